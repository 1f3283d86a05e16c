// Stand-in for the Google Maps SDK, whose renderer lives in the Play services app, absent here.
package com.google.android.gms.maps.model;

import java.util.List;

/** A tile overlay kept in its map's list; remove() takes it out of that list. */
public final class TileOverlay {

    private final List<TileOverlay> owner;
    private final TileProvider tileProvider;
    private final float zIndex;
    private boolean visible;

    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        this.owner = owner;
        tileProvider = options.tileProvider;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    public void remove() {
        owner.remove(this);
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
