/*
 * Supplies Moxy with a new ReferenceView$$State, the view state that keeps and replays the
 * commands ReferencePresenter sends to its view.
 */
package ru.alsano.presentation.presenter.preloadrefs;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.preloadrefs.ReferenceView$$State;

public class ReferencePresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ReferenceView$$State();
    }
}
