/*
 * Turns a list of picked Uris into UriInfo entries for PicturesDialogView, in the background, once
 * the first view attaches. AsyncConvertPhoto re-saves large images through GraphicUtils.savePhoto
 * and publishes each entry one by one. onConvertedPicture adds each entry to both the view and
 * uriInfos, and onConvertedComplete ends the progress that convertPictures started. showPicture
 * and hidePicture only forward the user's choice to the view.
 */
package ru.alsano.presentation.presenter.picture;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;

import ru.alsano.api.utils.Executer;
import ru.alsano.presentation.view.picture.PicturesDialogView;
import ru.alsano.utils.GraphicUtils;
import ru.alsano.utils.MimeUtils;

public class PicturesDialogPresenter extends MvpPresenter<PicturesDialogView> implements PicturesDialogView.AsyncConvertPhotoListener {

    /**
     * Fills as converted entries arrive, in the same order they are added to the view; getUriInfos
     * returns this same list, so it may still be growing while conversion runs.
     */
    private final List<MimeUtils.UriInfo> uriInfos = new ArrayList<>();
    private final List<Uri> uris;

    public PicturesDialogPresenter(List<Uri> uris) {
        this.uris = uris;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        convertPictures();
    }

    public List<MimeUtils.UriInfo> getUriInfos() {
        return uriInfos;
    }

    public void showPicture(MimeUtils.UriInfo uriInfo) {
        getViewState().showPicture(uriInfo);
    }

    public void hidePicture() {
        getViewState().hidePicture();
    }


    private void convertPictures() {
        getViewState().showProgress();
        // Copies the list into an array for the task; null Uris inside it are dropped in the
        // background step.
        new PicturesDialogPresenter.AsyncConvertPhoto(this).execute(uris.toArray(new Uri[0]));
    }

    @Override
    public void onConvertedPicture(MimeUtils.UriInfo uriInfo) {
        // A null entry reaches neither the view nor uriInfos.
        if (uriInfo == null) {
            return;
        }
        getViewState().addFileToList(uriInfo);
        uriInfos.add(uriInfo);
    }

    @Override
    public void onConvertedComplete() {
        getViewState().hideProgress();
    }

    /**
     * Progress values carry one finished UriInfo at a time, so the view list grows while later
     * items are still being converted.
     */
    private static class AsyncConvertPhoto extends Executer<Uri[], MimeUtils.UriInfo, Void> {

        PicturesDialogView.AsyncConvertPhotoListener asyncConvertPhotoListener;

        public AsyncConvertPhoto(PicturesDialogView.AsyncConvertPhotoListener asyncConvertPhotoListener) {
            this.asyncConvertPhotoListener = asyncConvertPhotoListener;
        }

        @Override
        protected Void doInBackground(Uri[] uris) {
            List<MimeUtils.UriInfo> uriInfos = new ArrayList<>();

            for (Uri uri : uris) {
                if (uri != null) {
                    // newUriInfo results are kept even if null; the second loop skips those.
                    uriInfos.add(MimeUtils.UriInfo.newUriInfo(uri));
                }
            }

            MimeUtils.UriInfo tempUriInfo;

            // Called once, before any item in the loop is saved.
            GraphicUtils.tempDir(false);
            for (MimeUtils.UriInfo item : uriInfos) {
                if (item == null) {
                    continue;
                }
                tempUriInfo = null;
                // Only images larger than 600 * 1024 = 614400 bytes are re-saved: a 716800-byte
                // photo is converted, while a 500 KB photo and any non-image pass through
                // unchanged.
                if (item.isImage() && item.getSize() > 600 * 1024) {
                    try {
                        tempUriInfo = MimeUtils.UriInfo.newUriInfo(MimeUtils.uriForFile(GraphicUtils.savePhoto(item, false)));
                    } catch (Exception e) {
                        Log.e("Ass", "", e);
                    }
                }
                if (tempUriInfo != null) {
                    // Unlike the single-picture dialog, the original display name is kept as is;
                    // only uri, size and mime type come from the saved file.
                    item = new MimeUtils.UriInfo(tempUriInfo.getUri(), item.getDisplayName(), tempUriInfo.getSize(), tempUriInfo.getMimeType());
                }
                publishProgress(item);
            }
            // Returning ends the task, which leads to onPostExecute and onConvertedComplete after
            // every item has been published.
            return null;
        }

        @Override
        protected void onProgressUpdate(MimeUtils.UriInfo uriInfo) {
            super.onProgressUpdate(uriInfo);
            asyncConvertPhotoListener.onConvertedPicture(uriInfo);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            asyncConvertPhotoListener.onConvertedComplete();
        }
    }

}
