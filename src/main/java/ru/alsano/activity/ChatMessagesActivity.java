/*
 * Shows the message thread of one chat, opened either from a ChatInfo or from a menu plus a record
 * Id. The start overloads put one of these two forms into the intent. onCreate reads both back and
 * builds a ChatMessagesFragment from whichever is present, preferring chatInfo. When a new intent
 * arrives, onNewIntent posts its ChatInfo as an EventsChat.ChangeChat event instead of recreating
 * the screen. Action-parameter events run the requested action directly from this activity.
 */
package ru.alsano.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import mdw.tablefix.adapter.Id;
import mdw.utils.drawable.DrawableUtils;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.signal.ChatInfo;
import ru.alsano.api.model.signal.SignalChat;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.databinding.ActivityChatMessagesBinding;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsChat;
import ru.alsano.ui.fragment.action.ActionFragment;
import ru.alsano.ui.fragment.chat.ChatMessagesFragment;

public class ChatMessagesActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Static, and true only after an onCreate that did not finish early; onDestroy resets it.
     */
    public static boolean isCreated = false;

    ActivityChatMessagesBinding binding;

    Menus.Menu menu;
    Id id;
    ChatInfo chatInfo;
    long menuId;
    long moduleId;


    /**
     * A chat tied to a module item opens through its menu only when both ids are non-zero and a
     * menu matches. Otherwise, for example when getItemId() is 0, the chat's own ChatInfo is used.
     */
    public static void start(SignalChat chat) {
        if (chat.getModuleId() != 0 && chat.getItemId() != 0) {
            Menus.Menu menu = ModelData.getMenus().getByIdItem(chat.getModuleId(), chat.getItemId());
            if (menu != null) {
                // The chat id becomes the record Id, with an empty string as the second argument.
                start(new Id(chat.getIdChat(), ""), menu);
                return;
            }
        }
        start(chat.getChatInfo());
    }

    public static void start(ChatInfo chatInfo) {
        App.getContext().startActivity(new Intent(App.getContext(), ChatMessagesActivity.class)
                .putExtra("chatInfo", chatInfo)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * onCreate casts the Id back.
     */
    public static void start(Id id, Menus.Menu menu) {
        // Only the module and menu ids travel, not the menu itself; onCreate looks the menu up
        // again from them.
        App.getContext().startActivity(new Intent(App.getContext(), ChatMessagesActivity.class)
                .putExtra("moduleId", menu.getIdModule())
                .putExtra("menuId", menu.getId())
                .putExtra("Id", id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            Authorize.checkAuthorize();
        super.onCreate(savedInstanceState);

        // Both intent forms are read every time; extras that the chosen start overload did not set
        // come back as 0 or null.
        menuId = getIntent().getLongExtra("menuId", 0);
        moduleId = getIntent().getLongExtra("moduleId", 0);
        id = (Id) getIntent().getSerializableExtra("Id");
        menu = ModelData.getMenus().getById(moduleId, menuId);
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        // The screen needs either a menu that resolves or a ChatInfo; with neither it finishes and
        // shows a toast.
        if (menu == null && chatInfo == null) {
            finish();
            App.showToast("Данные чата не найдены!", false);
            return;
        }

        binding = ActivityChatMessagesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The floating button gets a white faw-star icon from DrawableUtils.Iconic, with 24 as the
        // size argument.
        binding.appBarFab.setImageDrawable(DrawableUtils.Iconic(this, "faw-star", 24, Color.WHITE));

        setSupportActionBar(binding.appBar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (savedInstanceState == null) {
            // chatInfo takes precedence when both are present; the menu and Id form is used only
            // when chatInfo is null.
            setfragment(chatInfo != null ? ChatMessagesFragment.newInstance(chatInfo) : ChatMessagesFragment.newInstance(menu, id));
        }
        // The title is a fixed string, not the menu name.
        setTitle("Чат");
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; without it, the ChatInfo read below
        // would come from the first intent.
        setIntent(intent);
        // Only the chatInfo extra is read here; an intent from the Id and menu overload carries
        // none, so the event then holds null.
        App.postEvent(new EventsChat.ChangeChat((ChatInfo) getIntent().getSerializableExtra("chatInfo")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public int getThemeResId(){
        return R.style.ChatTheme;
    }

    /**
     * Uses EventBus's default posting mode, unlike ChatActivity's MAIN handlers, so it runs on the
     * thread that posted the event.
     */
    @Subscribe
    public void onActionParamsEvent(EventsAction.EventActionParams e) {
        ActionFragment.runAction(this, e.action, e.record);
    }
}
