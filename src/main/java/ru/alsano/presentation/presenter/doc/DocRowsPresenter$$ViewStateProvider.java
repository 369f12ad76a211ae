/*
 * Supplies Moxy with the view state for the document rows presenter: each call returns a new
 * DocRowsView$$State.
 */
package ru.alsano.presentation.presenter.doc;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.doc.DocRowsView$$State;

public class DocRowsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DocRowsView$$State();
    }
}
