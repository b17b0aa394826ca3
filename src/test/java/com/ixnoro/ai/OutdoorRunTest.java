package com.ixnoro.ai;

import android.content.Intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.RunMapActivity;
import com.ixnoro.module.RunRecordActivity;
import com.ixnoro.module.RunRecordDetailActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Outdoor run, opened from a web page of the app that names the screen: a track of given locations, saved, in the records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OutdoorRunTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "run");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        AMapLocationClient.setTestLocations();
    }

    /** Opens a screen the way a web page of the app does (JS bridge 50037, a native target); also used by RopeSkippingTest. */
    static void openFromWebPage(AppDriver d, String screen) {
        if (!(d.top() instanceof H5Activity)) {
            d.start(new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                    .putExtra("url", BackendServer.getBaseUrl() + "/v5/hybrid/recruit-partner.html"));
        }
        ((H5Activity) d.top()).postMessage("{\"funcNO\":\"50037\",\"object\":{\"jumpType\":2,"
                + "\"jumpTypeAndroid\":\"com.ixnoro.module." + screen + "\"}}");
        d.settle(1500);
    }

    private static AMapLocation at(double lat, double lng) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    private String text(int id) {
        return ((TextView) d.top().findViewById(id)).getText().toString();
    }

    @Test
    public void runOfGivenLocationsIsSavedWithItsDistanceAndDetail() {
        // three fixes while the GPS settles, then 0.0009 degrees of latitude (about 100 m) a fix, north
        AMapLocationClient.setTestLocations(at(28.2, 112.94), at(28.2, 112.94), at(28.2, 112.94),
                at(28.2, 112.94), at(28.2009, 112.94), at(28.2018, 112.94), at(28.2027, 112.94));
        openFromWebPage(d, "RunMapActivity");
        assertTrue("run screen, got " + d.top(), d.top() instanceof RunMapActivity);
        d.settle(16000);
        assertEquals("0.30", text(R.id.run_distance_tv));
        d.tap("rl_stop_start");                       // pause
        View end = d.top().findViewById(R.id.long_click_view);
        long t = SystemClock.uptimeMillis();
        end.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        d.settle(3000);                               // held until the ring is full
        end.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        d.settle(1500);
        assertEquals("0.30", text(R.id.tv_result_distance));
        d.tap("tv_complete");
        openFromWebPage(d, "RunRecordActivity");
        assertTrue("run records, got " + d.top(), d.top() instanceof RunRecordActivity);
        assertTrue(d.texts().toString(), d.texts().contains("户外跑步0.30公里"));
        d.tap("户外跑步0.30公里");
        d.settle(2000);
        assertTrue("run detail, got " + d.top(), d.top() instanceof RunRecordDetailActivity);
        List<Polyline> track = ((MapView) d.top().findViewById(R.id.mapView)).getMap().getPolylines();
        assertTrue("the track is drawn", !track.isEmpty());
        List<LatLng> points = track.get(0).getPoints();
        assertEquals(28.2, points.get(0).latitude, 1e-6);
        assertEquals(28.2027, points.get(points.size() - 1).latitude, 1e-6);
    }
}
