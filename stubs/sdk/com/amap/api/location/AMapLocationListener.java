// Stand-in for the AMap location SDK (server-bound): receives each location fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
