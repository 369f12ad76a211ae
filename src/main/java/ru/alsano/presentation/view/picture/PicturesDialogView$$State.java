/*
 * Queues and forwards calls for the multi-picture dialog view: each method builds a ViewCommand,
 * lets viewCommands apply its strategy, then invokes the same method on every attached view.
 * Progress and picture display each pair a show and a hide command under one tag, so the hide side
 * replaces or cancels its partner in the queue. Files added to the list are queued one by one and
 * each runs once, so additions made while no view is attached are delivered on the next attach.
 */
package ru.alsano.presentation.view.picture;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.strategy.SkipStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.alsano.utils.MimeUtils;

public class PicturesDialogView$$State extends MvpViewState<PicturesDialogView> implements PicturesDialogView {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(PicturesDialogView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        // Both progress commands use the "progress" tag, so beforeApply here removes any queued
        // ShowProgressCommand.
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(PicturesDialogView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void addFileToList(MimeUtils.UriInfo uriInfo) {
        AddFileToListCommand addFileToListCommand = new AddFileToListCommand(uriInfo);
        // Each addition is its own queued entry. Three calls made while no view is attached replay
        // as three addFileToList calls, in order, when a view attaches. An entry leaves the queue
        // once it has been applied.
        viewCommands.beforeApply(addFileToListCommand);

        if (hasNotView()) {
            return;
        }

        for(PicturesDialogView view : views) {
            view.addFileToList(uriInfo);
        }

        viewCommands.afterApply(addFileToListCommand);
    }

    @Override
    public void showPicture(MimeUtils.UriInfo uriInfo) {
        ShowPictureCommand showPictureCommand = new ShowPictureCommand(uriInfo);
        viewCommands.beforeApply(showPictureCommand);

        if (hasNotView()) {
            return;
        }

        for(PicturesDialogView view : views) {
            view.showPicture(uriInfo);
        }

        viewCommands.afterApply(showPictureCommand);
    }

    @Override
    public void hidePicture() {
        HidePictureCommand hidePictureCommand = new HidePictureCommand();
        // This runs even when no view is attached, which is how a pending showPicture gets dropped
        // before any view sees it.
        viewCommands.beforeApply(hidePictureCommand);

        if (hasNotView()) {
            return;
        }

        for(PicturesDialogView view : views) {
            view.hidePicture();
        }

        viewCommands.afterApply(hidePictureCommand);
    }

    public class ShowProgressCommand extends ViewCommand<PicturesDialogView> {
        ShowProgressCommand() {
            super("progress", AddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(PicturesDialogView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<PicturesDialogView> {
        HideProgressCommand() {
            // The hide replaces a queued show under the same tag and is removed once delivered,
            // which leaves the "progress" tag empty.
            super("progress", OneExecutionAddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(PicturesDialogView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class AddFileToListCommand extends ViewCommand<PicturesDialogView> {
        public final MimeUtils.UriInfo uriInfo;

        AddFileToListCommand(MimeUtils.UriInfo uriInfo) {
            super("addFileToList", OneExecutionStateStrategy.class);
            this.uriInfo = uriInfo;
        }

        @Override
        public void apply(PicturesDialogView mvpView) {
            mvpView.addFileToList(uriInfo);
        }
    }

    public class ShowPictureCommand extends ViewCommand<PicturesDialogView> {
        public final MimeUtils.UriInfo uriInfo;

        ShowPictureCommand(MimeUtils.UriInfo uriInfo) {
            // A newer showPicture replaces an older one with the same tag, so only the latest
            // picture is replayed.
            super("showPicture", AddToEndSingleStrategyByTag.class);
            this.uriInfo = uriInfo;
        }

        @Override
        public void apply(PicturesDialogView mvpView) {
            mvpView.showPicture(uriInfo);
        }
    }

    public class HidePictureCommand extends ViewCommand<PicturesDialogView> {
        HidePictureCommand() {
            // Reuses the "showPicture" tag, so SkipStrategyByTag removes a queued
            // ShowPictureCommand without queueing itself. A view that attaches afterwards
            // therefore shows no picture.
            super("showPicture", SkipStrategyByTag.class);
        }

        @Override
        public void apply(PicturesDialogView mvpView) {
            mvpView.hidePicture();
        }
    }
}
