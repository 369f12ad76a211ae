/*
 * Declares the two paging-card callbacks: adapter setup is kept in full for replay, while
 * positioning keeps only its newest call.
 */
package ru.alsano.presentation.view.base;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import ru.alsano.presentation.presenter.base.BaseCardPagingPresenter;

public interface BaseCardPagingView extends MvpView {

    @StateStrategyType(AddToEndStrategy.class)
    void initAdapter(BaseCardPagingPresenter.IdConteiner idConteiner);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setPosition(int objectId);
}
