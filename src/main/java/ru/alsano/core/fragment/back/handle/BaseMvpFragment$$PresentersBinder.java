/*
 * Tells Moxy which presenter fields BaseMvpFragment holds and how to fill them. getPresenterFields
 * returns a single entry tagged "messagesPresenter". That entry creates a fresh MessagesPresenter
 * when asked, then writes the presenter it is handed into the fragment's public field.
 */
package ru.alsano.core.fragment.back.handle;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.messages.MessagesPresenter;

public class BaseMvpFragment$$PresentersBinder extends PresenterBinder<BaseMvpFragment>
{

    @Override
    public List<PresenterField<? super BaseMvpFragment>> getPresenterFields()
    {
        // The capacity of 1 matches the single entry added below.
        List<PresenterField<? super BaseMvpFragment>> list = new ArrayList<>(1);
        list.add(new MessagesPresenterBinder());

        return list;
    }

    public class MessagesPresenterBinder extends PresenterField<BaseMvpFragment>
    {
        public MessagesPresenterBinder()
        {
            super("messagesPresenter", null, MessagesPresenter.class);
        }

        @Override
        public void bind(BaseMvpFragment target, MvpPresenter presenter)
        {
            target.messagesPresenter = (MessagesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BaseMvpFragment target)
        {
            return new MessagesPresenter();
        }
    }
}
