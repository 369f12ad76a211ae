/*
 * Declares the wizard screen calls for pages, progress, info and errors. Each annotation tells
 * Moxy how the view state keeps that call for views attached later.
 */
package ru.alsano.presentation.view.base;

import moxy.MvpView;
import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface WizardPagingView extends MvpView {
	@StateStrategyType(SingleStateStrategy.class)
	void setInfo(String info);

	@StateStrategyType(SingleStateStrategy.class)
	void setError(String error);

	/**
	 * Skip calls reach only views attached at call time.
	 */
	@StateStrategyType(SkipStrategy.class)
	void hideError();

	@StateStrategyType(SkipStrategy.class)
	void _showError(String error);

	@StateStrategyType(AddToEndSingleStrategy.class)
	void hideProgress();

	@StateStrategyType(AddToEndSingleStrategy.class)
	void showProgress();

	/**
	 * One-execution calls are replayed at most once, then dropped.
	 */
	@StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
	void showPage(int position);

	@StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
	void showData();
}
