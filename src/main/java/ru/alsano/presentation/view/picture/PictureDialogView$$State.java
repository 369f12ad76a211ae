/*
 * Records and forwards picture dialog view calls: each method creates a ViewCommand, applies its
 * strategy to the shared queue and, if any view is attached, passes the call to every one. A
 * picture can be set from a Bitmap, raw bytes or a MimeUtils.UriInfo, and a file from a UriInfo.
 * All four of these setters use SingleStateStrategy, so whichever was called last is the only one
 * of them a reattached view replays. The progress commands instead accumulate by class, with at
 * most one of each kind queued.
 */
package ru.alsano.presentation.view.picture;

import android.graphics.Bitmap;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;

import ru.alsano.utils.MimeUtils;

public class PictureDialogView$$State extends MvpViewState<PictureDialogView> implements PictureDialogView {

    @Override
    public void setPicture(Bitmap bitmap) {
        SetPictureCommand setPictureCommand = new SetPictureCommand(bitmap);
        // The queue is updated before the view check, so a picture set while the dialog has no
        // view is still shown when a view attaches.
        viewCommands.beforeApply(setPictureCommand);

        if (hasNotView()) {
            return;
        }

        for(PictureDialogView view : views) {
            view.setPicture(bitmap);
        }

        viewCommands.afterApply(setPictureCommand);
    }

    @Override
    public void setPicture(byte[] byteArray) {
        SetPicture1Command setPicture1Command = new SetPicture1Command(byteArray);
        // The byte-array overload has its own command class. It shares the "setPicture" tag, but
        // because its strategy clears the whole queue, the tag has no effect here.
        viewCommands.beforeApply(setPicture1Command);

        if (hasNotView()) {
            return;
        }

        for(PictureDialogView view : views) {
            view.setPicture(byteArray);
        }

        viewCommands.afterApply(setPicture1Command);
    }

    @Override
    public void setPicture(MimeUtils.UriInfo uriInfo) {
        SetPicture2Command setPicture2Command = new SetPicture2Command(uriInfo);
        viewCommands.beforeApply(setPicture2Command);

        if (hasNotView()) {
            return;
        }

        for(PictureDialogView view : views) {
            view.setPicture(uriInfo);
        }

        viewCommands.afterApply(setPicture2Command);
    }

    @Override
    public void setFile(MimeUtils.UriInfo uriInfo) {
        SetFileCommand setFileCommand = new SetFileCommand(uriInfo);
        // setFile is also single-state: a setFile after a setPicture leaves only the file command
        // queued, and the reverse order leaves only the picture.
        viewCommands.beforeApply(setFileCommand);

        if (hasNotView()) {
            return;
        }

        for(PictureDialogView view : views) {
            view.setFile(uriInfo);
        }

        viewCommands.afterApply(setFileCommand);
    }

    @Override
    public void showProgress() {
        // This strategy works by command class, not by tag, so a queued HideProgressCommand stays
        // alongside this one. For example, show, hide, show queues [hide, show], and replay ends
        // with progress visible.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(PictureDialogView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        // Mirrors showProgress: show then hide queues [show, hide], so the later hide wins on
        // replay.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(PictureDialogView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class SetPictureCommand extends ViewCommand<PictureDialogView> {
        public final Bitmap bitmap;

        SetPictureCommand(Bitmap bitmap) {
            // Clearing the queue here also drops any pending progress commands. A view that
            // attaches after a picture is set gets no progress call from the queue.
            super("setPicture", SingleStateStrategy.class);
            this.bitmap = bitmap;
        }

        @Override
        public void apply(PictureDialogView mvpView) {
            mvpView.setPicture(bitmap);
        }
    }

    public class SetPicture1Command extends ViewCommand<PictureDialogView> {
        /**
         * Keeps the caller's array itself, not a copy, so any later change the caller makes to
         * that array shows up when the command is replayed.
         */
        public final byte[] image;

        SetPicture1Command(byte[] bytes) {
            super("setPicture", SingleStateStrategy.class);
            image = bytes;
        }

        @Override
        public void apply(PictureDialogView mvpView) {
            mvpView.setPicture(image);
        }
    }

    public class SetPicture2Command extends ViewCommand<PictureDialogView> {
        public final MimeUtils.UriInfo uriInfo;

        SetPicture2Command(MimeUtils.UriInfo uriInfo) {
            super("setPicture", SingleStateStrategy.class);
            this.uriInfo = uriInfo;
        }

        @Override
        public void apply(PictureDialogView mvpView) {
            mvpView.setPicture(uriInfo);
        }
    }

    public class SetFileCommand extends ViewCommand<PictureDialogView> {
        public final MimeUtils.UriInfo uriInfo;

        SetFileCommand(MimeUtils.UriInfo uriInfo) {
            super("setFile", SingleStateStrategy.class);
            this.uriInfo = uriInfo;
        }

        @Override
        public void apply(PictureDialogView mvpView) {
            mvpView.setFile(uriInfo);
        }
    }

    public class ShowProgressCommand extends ViewCommand<PictureDialogView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PictureDialogView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<PictureDialogView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PictureDialogView mvpView) {
            mvpView.hideProgress();
        }
    }
}
