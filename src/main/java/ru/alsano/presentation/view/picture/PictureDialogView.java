/*
 * Declares the calls a picture dialog presenter can make on its view, each with its queueing
 * strategy. Each progress call keeps only its latest queued instance, while every picture or file
 * setter replaces all queued state. The nested listener interface declares a single callback that
 * takes a UriInfo.
 */
package ru.alsano.presentation.view.picture;

import android.graphics.Bitmap;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import ru.alsano.utils.MimeUtils;

public interface PictureDialogView extends MvpView {

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showProgress();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hideProgress();

    @StateStrategyType(SingleStateStrategy.class)
    void setPicture(Bitmap bitmap);

    @StateStrategyType(SingleStateStrategy.class)
    void setPicture(byte[] byteArray);

    @StateStrategyType(SingleStateStrategy.class)
    void setPicture(MimeUtils.UriInfo uriInfo);

    @StateStrategyType(SingleStateStrategy.class)
    void setFile(MimeUtils.UriInfo uriInfo);

    interface AsyncLoadPhotoListener {
        void onLoadedPicture(MimeUtils.UriInfo uriInfo);
    }
}
