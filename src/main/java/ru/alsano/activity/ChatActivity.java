/*
 * Lists chat dialogs by reusing the DataActivity screen with ChatDialogsFragment as its list
 * fragment. It also opens chats and chat cards in response to EventBus events. Several
 * DataActivity event handlers are overridden with empty bodies, so events for new or opened data
 * cards, documents and one-to-many links do nothing here. Filter and action-parameter events still
 * go to the base handlers. The static isCreated flag is true from onCreate until onDestroy.
 */
package ru.alsano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.data.CardData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.signal.ChatInfo;
import ru.alsano.core.App;
import ru.alsano.events.EventDoc;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsChat;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsFilter;
import ru.alsano.events.EventsOneToMany;
import ru.alsano.ui.fragment.chat.ChatDialogsFragment;
import ru.alsano.ui.fragment.data.DataCardFragment;
import ru.alsano.ui.fragment.data.DataRowsFragment;

public class ChatActivity extends DataActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Shared by all instances; set after super.onCreate returns and cleared after super.onDestroy.
     */
    public static boolean isCreated = false;

    public static void start(Context context, Menus.Menu menu) {
        context.startActivity(new Intent(context, ChatActivity.class)
                .putExtra("moduleId", menu.getIdModule())
                .putExtra("menuId", menu.getId())
        );
    }

    /**
     * This overload starts from the application context, so, unlike the Context overload above, it
     * adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Menus.Menu menu) {
        App.getContext().startActivity(new Intent(App.getContext(), ChatActivity.class)
                .putExtra("moduleId", menu.getIdModule())
                .putExtra("menuId", menu.getId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            Authorize.checkAuthorize();
        super.onCreate(savedInstanceState);
        // appBarFab is inherited from DataActivity and is set to the mini size only after the base
        // setup has run.
        appBarFab.setSize(FloatingActionButton.SIZE_MINI);
        isCreated = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreated = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getThemeResId(){
        return super.getThemeResId();
    }
    @Override
    protected Class<? extends DataRowsFragment> getListClass(){
        return ChatDialogsFragment.class;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenChatEvent(EventsChat.OpenChat e){
        // The event's chatInfo is wrapped in a new ChatInfo before ChatMessagesActivity starts
        // with it.
        ChatMessagesActivity.start(new ChatInfo(e.chatInfo));
    }

    @Override
    public void onRequestFilterEvent(EventsFilter.EventFilterRequest e) {
        super.onRequestFilterEvent(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenChatCardEvent(EventsChat.OpenChatCard e) {
        // getCardClass(null) picks DataActivity's card fragment class; CardData for the event's
        // menu carries the record id, and addfragment adds the card to this activity.
        addfragment(DataCardFragment.newInstanceView(getCardClass(null), new CardData(e.menu).id(e.id)));
    }

    @Override
    public void onActionParamsEvent(EventsAction.EventActionParams e) {
        super.onActionParamsEvent(e);
    }

    @Override
    public void onNewDataCardEvent(EventsDataCard.EventDataCardNew e) {
    }

    @Override
    public void onOpenDataCardEvent(EventsDataCard.EventDataCardOpen e) {
    }

    @Override
    public void onOpenDocEvent(EventDoc.EventOpenDoc e) {
    }

    @Override
    public void onOpenOneToManyEvent(EventsOneToMany.EventOneToManyOpen e) {
    }
}
