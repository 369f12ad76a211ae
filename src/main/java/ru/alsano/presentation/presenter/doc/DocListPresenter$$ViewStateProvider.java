/*
 * Supplies Moxy with the view state for the document list presenter: each call returns a new
 * DocListView$$State.
 */
package ru.alsano.presentation.presenter.doc;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.doc.DocListView$$State;

public class DocListPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DocListView$$State();
    }
}
