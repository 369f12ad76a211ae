/*
 * Supplies Moxy with a new MiniTermalPrinterDialogView$$State, which buffers the presenter's view
 * commands and replays them to attached views.
 */
package ru.alsano.presentation.presenter.report;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.report.MiniTermalPrinterDialogView$$State;

public class MiniTermalPrinterDialogPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MiniTermalPrinterDialogView$$State();
    }

}
