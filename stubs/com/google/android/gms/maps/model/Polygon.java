// Stand-in for the Google Maps SDK, whose renderer lives in the Play services app, absent here.
package com.google.android.gms.maps.model;

import java.util.List;

/** A polygon kept in its map's list; remove() takes it out of that list. */
public final class Polygon {

    private final List<Polygon> owner;
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final boolean clickable;
    private boolean visible;
    private Object tag;

    public Polygon(PolygonOptions options, List<Polygon> owner) {
        this.owner = owner;
        // The options' strokeWidth and zIndex are dropped; the SDK's Polygon keeps both.
        points = options.points;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        clickable = options.clickable;
        visible = options.visible;
    }

    public void remove() {
        owner.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
