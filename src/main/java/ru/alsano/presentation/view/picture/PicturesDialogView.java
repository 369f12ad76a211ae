/*
 * Declares the multi-picture dialog's view calls and how its view state queues each one. The show
 * and hide calls for progress and for the picture are paired by tag, so a hide removes its queued
 * show. Each addFileToList entry replays once. The nested listener interface declares two
 * callbacks: one taking a UriInfo and one with no arguments.
 */
package ru.alsano.presentation.view.picture;

import moxy.MvpView;
import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.strategy.SkipStrategyByTag;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import ru.alsano.utils.MimeUtils;

public interface PicturesDialogView extends MvpView {

    @StateStrategyType(tag = "progress", value = AddToEndSingleStrategyByTag.class)
    void showProgress();

    @StateStrategyType(tag = "progress", value = OneExecutionAddToEndSingleStrategyByTag.class)
    void hideProgress();

    @StateStrategyType(tag = "showPicture", value = AddToEndSingleStrategyByTag.class)
    void showPicture(MimeUtils.UriInfo uriInfo);

    /**
     * Nothing from this call stays in the queue; its only lasting effect is removing a queued
     * showPicture.
     */
    @StateStrategyType(tag = "showPicture", value = SkipStrategyByTag.class)
    void hidePicture();

    /**
     * This command has no shared tag, so the progress and picture commands neither remove it nor
     * are removed by it.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void addFileToList(MimeUtils.UriInfo uriInfo);

    interface AsyncConvertPhotoListener {
        void onConvertedPicture(MimeUtils.UriInfo uriInfo);
        void onConvertedComplete();
    }
}
