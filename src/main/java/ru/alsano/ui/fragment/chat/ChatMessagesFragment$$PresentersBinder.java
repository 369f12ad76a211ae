/*
 * Lets the Moxy library create and attach the chat messages presenter of ChatMessagesFragment.
 * getPresenterFields returns one entry for the fragment's own mPresenter, followed by every entry
 * from the base fragment's binder. Each entry asks the fragment's provideMessagesPresenter for a
 * new presenter, then writes the result into mPresenter through bind.
 */
package ru.alsano.ui.fragment.chat;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.chat.ChatMessagesPresenter;

public class ChatMessagesFragment$$PresentersBinder extends PresenterBinder<ChatMessagesFragment> {

	@Override
	public List<PresenterField<? super ChatMessagesFragment>> getPresenterFields() {
		List<PresenterField<? super ChatMessagesFragment>> presenters = new ArrayList<>(1);

		presenters.add(new MPresenterBinder());
		// Appending the base class entries keeps the presenters declared in BaseMvpFragment bound
		// as well.
		presenters.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());

		return presenters;
	}

	public class MPresenterBinder extends PresenterField<ChatMessagesFragment> {
		@SuppressWarnings("unchecked")
		public MPresenterBinder() {
			super("mPresenter", null, ChatMessagesPresenter.class);
		}

		@Override
		public void bind(ChatMessagesFragment target, MvpPresenter presenter) {
			// The cast is safe only because the provider below always returns a
			// ChatMessagesPresenter.
			target.mPresenter = (ChatMessagesPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(ChatMessagesFragment delegated) {
			return delegated.provideMessagesPresenter();
		}
	}
}
