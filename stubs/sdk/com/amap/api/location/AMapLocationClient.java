// Stand-in for the AMap location SDK (server-bound): reports only the fixes a run or test gives it
// (setTestLocations, or the system property amap.location=lat,lng[,province,city,district,address,poiName,cityCode];...),
// on the main thread.
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AMapLocationClient {
    private static volatile List<AMapLocation> sGiven;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new ArrayList<>();
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;
    private int mNext;

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            AMapLocation location = nextFix();
            for (AMapLocationListener l : new ArrayList<>(mListeners)) {
                l.onLocationChanged(location);
            }
            if (mOption.isOnceLocation()) {
                mStarted = false;
            } else if (mStarted) {
                mHandler.postDelayed(this, mOption.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) throw new IllegalArgumentException("Context参数不能为null");
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The fixes every client reports, in order; the last one repeats. null or none: each fix
     * reports ERROR_CODE_FAILURE_LOCATION.
     */
    public static void setTestLocations(AMapLocation... locations) {
        sGiven = locations == null || locations.length == 0 ? null : new ArrayList<>(Arrays.asList(locations));
    }

    public static void setTestLocation(double latitude, double longitude) {
        setTestLocations(point(latitude, longitude));
    }

    private static AMapLocation point(double latitude, double longitude) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    private static List<AMapLocation> given() {
        List<AMapLocation> given = sGiven;
        if (given != null) return given;
        String prop = System.getProperty("amap.location");
        if (prop == null || prop.trim().isEmpty()) return null;
        List<AMapLocation> list = new ArrayList<>();
        for (String fix : prop.split(";")) {
            String[] f = fix.trim().split(",", -1);
            if (f.length < 2) continue;
            AMapLocation l = point(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
            // then its address, as far as given: province, city, district, address, poiName, cityCode
            if (f.length > 2) l.setProvince(f[2].trim());
            if (f.length > 3) l.setCity(f[3].trim());
            if (f.length > 4) l.setDistrict(f[4].trim());
            if (f.length > 5) l.setAddress(f[5].trim());
            if (f.length > 6) l.setPoiName(f[6].trim());
            if (f.length > 7) l.setCityCode(f[7].trim());
            list.add(l);
        }
        return list.isEmpty() ? null : list;
    }

    private AMapLocation nextFix() {
        List<AMapLocation> given = given();
        AMapLocation fix;
        if (given == null) {
            fix = new AMapLocation("lbs");
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            fix.setErrorInfo("定位失败: no location source");
        } else {
            fix = new AMapLocation(given.get(Math.min(mNext, given.size() - 1)));
            mNext++;
        }
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void startLocation() {
        if (mStarted) return;
        mStarted = true;
        mHandler.post(mFix);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mFix);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Empty body that ignores both arguments, unlike the SDK, which keeps locating in the
     * background as a foreground service showing the given notification under the given id.
     */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    /**
     * Empty body: removeNotification is ignored, whereas the SDK stops background location and,
     * when it is true, removes the notification.
     */
    public void disableBackgroundLocation(boolean removeNotification) {
    }

    public void onDestroy() {
        stopLocation();
        mListeners.clear();
    }
}
