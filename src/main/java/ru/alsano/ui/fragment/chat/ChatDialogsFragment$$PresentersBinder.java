/*
 * Connects ChatDialogsFragment to its presenters. It declares the fragment's mPresenter field,
 * which provideDialogsPresenter creates and bind assigns. It also appends the presenter fields
 * declared for the DataRowsFragment base class, so those are bound as well.
 */
package ru.alsano.ui.fragment.chat;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.chat.ChatDialogsPresenter;
import ru.alsano.ui.fragment.data.DataRowsFragment$$PresentersBinder;

public class ChatDialogsFragment$$PresentersBinder extends PresenterBinder<ChatDialogsFragment> {
    @Override
    public List<PresenterField<? super ChatDialogsFragment>> getPresenterFields() {
        List<PresenterField<? super ChatDialogsFragment>> list = new ArrayList<>(1);
        list.add(new MPresenterBinder());
        // The base class's presenter fields are added after this class's own one.
        list.addAll(new DataRowsFragment$$PresentersBinder().getPresenterFields());
        return list;
    }

    public class MPresenterBinder extends PresenterField<ChatDialogsFragment> {
        public MPresenterBinder() {
            super("mPresenter", null, ChatDialogsPresenter.class);
        }

        @Override
        public void bind(ChatDialogsFragment target, MvpPresenter presenter) {
            target.mPresenter = (ChatDialogsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChatDialogsFragment target) {
            // The fragment builds the presenter itself, from its arguments.
            return target.provideDialogsPresenter();
        }
    }
}
