// Stand-in for the Maps SDK's CameraUpdate (the map renderer can't run here): a camera move, either to a position or to fit bounds with padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The position moved to, or null for a move that fits bounds. */
    public CameraPosition getPosition() {
        return position;
    }

    /** The bounds fitted, or null for a move to a position. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
