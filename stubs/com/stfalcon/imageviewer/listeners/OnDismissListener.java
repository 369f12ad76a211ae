// Stand-in for StfalconImageViewer's OnDismissListener: told when the viewer closes.
package com.stfalcon.imageviewer.listeners;

public interface OnDismissListener {
    void onDismiss();
}
