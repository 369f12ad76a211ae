/*
 * Supplies Moxy with the view state for the document card presenter: each call returns a new
 * BaseCardView$$State.
 */
package ru.alsano.presentation.presenter.doc;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.base.BaseCardView$$State;

public class DocCardPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BaseCardView$$State();
    }
}
