// Stand-in for the AMap map SDK (native): a line on the map (its points are copied when added; not drawn).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public int getColor() { return color; }
    public float getWidth() { return width; }

    public void remove() {
        owner.remove(this);
    }
}
