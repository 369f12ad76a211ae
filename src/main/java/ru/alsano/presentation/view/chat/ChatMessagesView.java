/*
 * Declares the chat screen calls for progress, errors, messages, the menu and opening documents.
 * Each annotation sets how the view state queues that call for views attached later.
 */
package ru.alsano.presentation.view.chat;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import org.json.JSONArray;

public interface ChatMessagesView extends MvpView {
	@StateStrategyType(AddToEndSingleStrategy.class)
	void showProgress();

	@StateStrategyType(AddToEndSingleStrategy.class)
	void hideProgress();

	@StateStrategyType(SingleStateStrategy.class)
	void setError(String error);

	@StateStrategyType(SkipStrategy.class)
	void _showError(String error);

	@StateStrategyType(SkipStrategy.class)
	void showCriticalError(String error);

	/**
	 * Single-state calls replace everything queued before them.
	 */
	@StateStrategyType(SingleStateStrategy.class)
	void showMessages(JSONArray dataJson);

	@StateStrategyType(SingleStateStrategy.class)
	void showMenu();

	/**
	 * Skip calls reach only currently attached views.
	 */
	@StateStrategyType(SkipStrategy.class)
	void openDoc(byte[] bytes, String name, String mimeType);
}
