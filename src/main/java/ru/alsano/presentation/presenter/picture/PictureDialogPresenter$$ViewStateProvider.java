/*
 * Supplies Moxy with a new PictureDialogView$$State, the view state that keeps and replays the
 * commands PictureDialogPresenter sends to its view.
 */
package ru.alsano.presentation.presenter.picture;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import ru.alsano.presentation.view.picture.PictureDialogView$$State;

public class PictureDialogPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PictureDialogView$$State();
    }
}
