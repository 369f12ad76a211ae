/*
 * Chat list screen built on DataRowsFragment. Its presenter is created from the moduleId and
 * menuId arguments. Tapping a row posts an event to open that chat, and a card-select cell event
 * posts an event to open the chat's card. Signals about incoming or outgoing messages make the
 * presenter refresh the list.
 */
package ru.alsano.ui.fragment.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import mdw.tablefix.adapter.Id;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.alsano.core.App;
import ru.alsano.events.EventsChat;
import ru.alsano.presentation.presenter.chat.ChatDialogsPresenter;
import ru.alsano.presentation.view.chat.ChatDialogsView;
import ru.alsano.ui.fragment.data.DataRowsFragment;

public class ChatDialogsFragment extends DataRowsFragment implements ChatDialogsView {

    @Override
    protected ChatDialogsPresenter getPresenter() {
        return mPresenter;
    }

    @InjectPresenter
    ChatDialogsPresenter mPresenter;

    @ProvidePresenter
    ChatDialogsPresenter provideDialogsPresenter() {
        return new ChatDialogsPresenter(getArguments().getLong("moduleId"), getArguments().getLong("menuId"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public String getSubtitleText(int count) {
        // An empty list shows no subtitle; three chats give "Чатов: 3".
        return count > 0 ? "Чатов: " + count : "";
    }

    @Override
    public boolean onClick(Cell cell, Row row, String event) {
        if (".CARD_SELECT.".equals(event)) {
            App.postEvent(new EventsChat.OpenChatCard(mPresenter.getMenu(), Id.idOrEmp(row.getData())));
            return true;
        }
        return false;
    }

    @Override
    protected boolean selectData(Cell cell, Row row) {
        // Only data rows open a chat, but true is returned for every tap.
        if (row != null && row.isData())
            App.postEvent(new EventsChat.OpenChat(row.getData()));
        return true;
    }

    /**
     * Subscribed on the main thread, so refresh runs on the UI thread for both incoming and
     * outgoing messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalInputMesageEvent(EventsChat.SignalInputMesage event) {
        mPresenter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalOutputMesageEvent(EventsChat.SignalOutputMesage event) {
        mPresenter.refresh();
    }
}
