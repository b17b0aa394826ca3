// Stand-in for the AMap map SDK (native renderer): map state without drawing - markers, polylines,
// camera, location layer (activates the LocationSource when enabled) and the loaded/camera callbacks.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    /** Beijing at zoom 10, the SDK's starting view. */
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private MyLocationStyle mMyLocationStyle = new MyLocationStyle();
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private boolean mActivated;
    private Location mMyLocation;
    private OnMapLoadedListener mLoadedListener;
    private OnCameraChangeListener mCameraListener;
    private boolean mLoaded;

    private final LocationSource.OnLocationChangedListener mLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = location;
        }
    };

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(mPolylines, options);
        mPolylines.add(line);
        return line;
    }

    /**
     * The real SDK returns only the markers inside the current screen; this stub gives every added
     * marker, wherever the camera is.
     */
    public List<Marker> getMapScreenMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(mPolylines));
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** No animation here: the camera goes straight to the end position. */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /**
     * Both camera listener callbacks run here, synchronously and once each, with the final
     * position. In the real SDK they come as the map draws its frames.
     */
    private void changeCamera(CameraUpdate update) {
        if (update == null) return;
        mCamera = update.apply(mCamera, mMapView.getWidth(), mMapView.getHeight());
        if (mCameraListener != null) {
            mCameraListener.onCameraChange(mCamera);
            mCameraListener.onCameraChangeFinish(mCamera);
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        if (style != null) mMyLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        deactivate();
        mLocationSource = source;
        activateIfNeeded();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (enabled) activateIfNeeded();
        else deactivate();
    }

    /** The last location the LocationSource reported to the map. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    private void activateIfNeeded() {
        if (mMyLocationEnabled && mLocationSource != null && !mActivated) {
            mActivated = true;
            mLocationSource.activate(mLocationListener);
        }
    }

    void deactivate() {
        if (mActivated && mLocationSource != null) {
            mActivated = false;
            mLocationSource.deactivate();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mLoadedListener = listener;
        if (mLoaded) notifyLoaded();
    }

    void onLoaded() {
        if (mLoaded) return;
        mLoaded = true;
        notifyLoaded();
    }

    private void notifyLoaded() {
        final OnMapLoadedListener listener = mLoadedListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }
}
