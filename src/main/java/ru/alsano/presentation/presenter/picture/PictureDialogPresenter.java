/*
 * Decides how one picture reaches PictureDialogView, based on the PictireMode given at
 * construction. In Bitmap and Image modes the picture is handed to the view at once. In every
 * other case the view shows progress while AsyncLoadPhoto converts the image behind the Uri. The
 * result returns through onLoadedPicture, which shows the converted picture or, if conversion gave
 * nothing, shows the original as a file, and then hides progress. The getters expose the
 * constructor inputs and the current uriInfo, which is replaced only after a successful
 * conversion.
 */
package ru.alsano.presentation.presenter.picture;

import android.graphics.Bitmap;
import android.net.Uri;

import moxy.MvpPresenter;

import org.apache.commons.io.FilenameUtils;

import ru.alsano.api.utils.Executer;
import ru.alsano.presentation.view.picture.PictureDialogView;
import ru.alsano.utils.GraphicUtils;
import ru.alsano.utils.MimeUtils;

public class PictureDialogPresenter extends MvpPresenter<PictureDialogView> implements PictureDialogView.AsyncLoadPhotoListener {

    private Bitmap picture;
    private byte[] binary;
    private MimeUtils.UriInfo uriInfo;
    private PictireMode mode;

    public PictureDialogPresenter(Bitmap picture, Uri uri, byte[] binary, PictireMode mode) {
        this.picture = picture;
        this.binary = binary;
        this.mode = mode;
        // Built in every mode, so getUriInfo has a value even when the picture came as a Bitmap or
        // bytes; in Uri mode it is the input to the background conversion.
        this.uriInfo = MimeUtils.UriInfo.newUriInfo(uri);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Moxy calls this on the first view attach only, so the picture is loaded once per
        // presenter; views attached later get the commands replayed from the view state.
        loadPicture();
    }

    private void loadPicture() {
        if (mode == PictireMode.Bitmap) {
            getViewState().setPicture(picture);
        } else if (mode == PictireMode.Image) {
            getViewState().setPicture(binary);
        } else {
            getViewState().showProgress();
            new AsyncLoadPhoto(this).execute(uriInfo);
        }
    }

    @Override
    public void onLoadedPicture(MimeUtils.UriInfo uriInfo) {
        // A null result means the source was not an image or the conversion threw; the original
        // uriInfo is kept and shown as a plain file.
        if (uriInfo != null) {
            this.uriInfo = uriInfo;
            getViewState().setPicture(this.uriInfo);
        } else {
            getViewState().setFile(this.uriInfo);
        }
        // Runs after either branch, ending the progress started in loadPicture.
        getViewState().hideProgress();
    }

    public Bitmap getPicture() {
        return picture;
    }

    public MimeUtils.UriInfo getUriInfo() {
        return uriInfo;
    }

    public byte[] getBinary() {
        return binary;
    }

    public PictireMode getMode() {
        return mode;
    }

    public enum PictireMode {
        Uri,
        Bitmap,
        Image
    }

    /**
     * Background step of Uri mode: it re-saves an image through GraphicUtils.savePhoto and returns
     * a UriInfo for the saved file, or null.
     */
    private static class AsyncLoadPhoto extends Executer<MimeUtils.UriInfo, Void, MimeUtils.UriInfo> {

        PictureDialogView.AsyncLoadPhotoListener asyncLoadPhotoListener;

        public AsyncLoadPhoto(PictureDialogView.AsyncLoadPhotoListener asyncLoadPhotoListener) {
            this.asyncLoadPhotoListener = asyncLoadPhotoListener;
        }

        @Override
        protected MimeUtils.UriInfo doInBackground(MimeUtils.UriInfo uriInfo) {
            MimeUtils.UriInfo newUriInfo = null;
            try {
                // Non-images are never converted; the null result sends the presenter to its file
                // fallback.
                if (!uriInfo.isImage()) {
                    return null;
                }
                MimeUtils.UriInfo tempUriInfo = MimeUtils.UriInfo.newUriInfo(MimeUtils.uriForFile(GraphicUtils.savePhoto(uriInfo, false)));

                if (tempUriInfo != null) {
                    // Takes uri, size and mime type from the saved file but keeps the source's
                    // base name with a ".jpg" ending, e.g. "scan.png" becomes "scan.jpg".
                    newUriInfo = new MimeUtils.UriInfo(tempUriInfo.getUri(), FilenameUtils.removeExtension(uriInfo.getDisplayName()) + ".jpg", tempUriInfo.getSize(), tempUriInfo.getMimeType());
                }
            } catch (Exception e) {
            }

            // Still null if savePhoto or any step above threw, because the catch leaves newUriInfo
            // unset.
            return newUriInfo;
        }

        @Override
        protected void onPostExecute(MimeUtils.UriInfo uriInfo) {
            super.onPostExecute(uriInfo);
            // Passes the result, null included, back to the presenter, which owns the view
            // updates.
            asyncLoadPhotoListener.onLoadedPicture(uriInfo);
        }
    }
}
