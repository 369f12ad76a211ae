/*
 * Glide listener for PictureDrawable loads that switches the target ImageView to a software layer
 * when a picture arrives. On failure it switches the view back to no layer.
 */
package ru.alsano.utils.glide;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model,
                                Target<PictureDrawable> target, boolean isFirstResource) {
        // The cast requires the target to be an ImageViewTarget; any other target throws
        // ClassCastException.
        ImageView view = ((ImageViewTarget<?>) target).getView();
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        // Returning false keeps Glide's default handling, so the target still shows its error
        // drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model,
                                   Target<PictureDrawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        // Pictures are drawn through a software layer because hardware-accelerated canvases may
        // not support drawing Picture objects.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }
}
