// Stand-in for StfalconImageViewer's ImageLoader: loads one of the viewer's images into an ImageView.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
