/*
 * Supplies the Moxy view state for ReferenceDialogPresenter by returning a new
 * ReferenceDialogView$$State on each request.
 */
package ru.alsano.presentation.presenter.reference;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.reference.ReferenceDialogView$$State;

public class ReferenceDialogPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ReferenceDialogView$$State();
    }
}
