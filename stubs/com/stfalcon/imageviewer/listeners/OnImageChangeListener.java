// Stand-in for StfalconImageViewer's OnImageChangeListener: told the position of the image paged to.
package com.stfalcon.imageviewer.listeners;

public interface OnImageChangeListener {
    void onImageChange(int position);
}
