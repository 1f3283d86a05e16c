// Stand-in for the Google Maps SDK, whose renderer lives in the Play services app, absent here.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker kept in its map's list; remove() takes it out of that list. */
public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    /**
     * Fixed here; the SDK's Marker also has setTitle, setSnippet, setIcon, setZIndex and
     * setDraggable.
     */
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float zIndex;
    private final boolean draggable;
    private boolean visible = true;
    private float alpha = 1f;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        zIndex = options.zIndex;
        draggable = options.draggable;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    /** Moves the marker, as a drag on the map would. */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
