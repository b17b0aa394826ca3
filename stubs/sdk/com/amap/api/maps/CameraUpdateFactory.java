// Stand-in for the AMap map SDK (native): camera moves (centre, zoom, fit to bounds with Mercator zoom).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final double TILE = 256;

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, clampZoom(zoom), c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, clampZoom(zoom), c.tilt, c.bearing);
            }
        };
    }

    /** Centres on the bounds and picks the largest zoom at which they fit inside the map less padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                if (bounds == null || bounds.southwest == null) return c;
                LatLng sw = bounds.southwest, ne = bounds.northeast;
                double ySouth = mercatorY(sw.latitude), yNorth = mercatorY(ne.latitude);
                double centerLat = Math.toDegrees(Math.atan(Math.sinh((ySouth + yNorth) / 2)));
                LatLng center = new LatLng(centerLat, (sw.longitude + ne.longitude) / 2);
                float zoom = c.zoom;
                int availW = w - 2 * padding, availH = h - 2 * padding;
                if (availW > 0 && availH > 0) {
                    double fx = (ne.longitude - sw.longitude) / 360.0;
                    double fy = (yNorth - ySouth) / (2 * Math.PI);
                    double zx = fx > 0 ? log2(availW / (TILE * fx)) : MAX_ZOOM;
                    double zy = fy > 0 ? log2(availH / (TILE * fy)) : MAX_ZOOM;
                    zoom = clampZoom((float) Math.min(zx, zy));
                }
                return new CameraPosition(center, zoom, c.tilt, c.bearing);
            }
        };
    }

    private static double mercatorY(double latDeg) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latDeg)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
