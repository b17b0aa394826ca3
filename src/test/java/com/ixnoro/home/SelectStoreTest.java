/*
 * Robolectric tests choose a city and a store, starting from the home tab's store card. They go
 * through HHCSelectNearStoreActivity and the city list, then back to MainActivity, where the
 * chosen store must show. The two location tests run the current city list and an older one, found
 * in a different package. The first checks that a permission request is made. The second grants
 * the permissions, feeds a fixed AMap location, and switches the system location service off and
 * on through ShadowLocationManager, restoring both in a finally block.
 */
package com.ixnoro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.HHCSelectNearStoreActivity;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.PersonalCoachListActivity;
import com.ixnoro.module.home.SelectCityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Choose a city and a store from the home tab's store card; the home feed then shows that store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectStoreTest {

    @After
    public void tearDown() {
        // JUnit runs @After even after a failure, so the backend is always stopped.
        BackendServer.stop();
    }

    @Test
    public void pickAnotherCityThenAStore_homeShowsThatStore() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-store");
        d.tap("tv_home_shop_chose");
        assertTrue("store list, got " + d.top(), d.top() instanceof HHCSelectNearStoreActivity);
        assertTrue(d.top() instanceof HHCSelectNearStoreActivity);
        // The dialog does not always show, so it is tapped only when find returns a view.
        if (d.find("tv_stop") != null) d.tap("tv_stop"); // the location-permission dialog: not now
        assertTrue(d.texts().toString(), d.texts().contains("星河健身 五一广场店"));

        d.tap("ll_select_city");
        // The city is picked by its shown name, and the store list is then expected to change to
        // that city's stores.
        d.tap("北京市");
        assertTrue("stores of the chosen city, got " + d.texts(), d.texts().contains("星河健身 国贸店"));
        assertFalse(d.texts().contains("星河健身 五一广场店"));
        android.view.View row = d.find("星河健身 中心店"); // its row reads its status and hours
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        assertEquals("[营业中]", ((android.widget.TextView) row.findViewById(com.ixnoro.R.id.home_shop_status_tv)).getText().toString());
        assertEquals("全年无休 早06:00~晚23:00", ((android.widget.TextView) row.findViewById(com.ixnoro.R.id.home_time_tv)).getText().toString());

        assertTrue("the row's choice is shown, got " + d.texts(), d.texts().contains("选择"));
        d.tap("选择");
        // Gives the return to home and its reload time before MainActivity is checked.
        d.settle(1500);
        assertTrue("back home, got " + d.top() + " " + d.texts(), d.top() instanceof MainActivity);
        assertTrue(d.texts().toString(), d.texts().contains("星河健身 国贸店"));
    }

    /** The city list's locate on a first start: the system is asked for the location permission. */
    @Test
    public void cityListLocate_firstTime_asksForTheLocationPermission() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-store");
        // The current city list is the one in the module.home package.
        d.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        d.tap("location_tv");
        assertTrue("the location permission is asked, got " + d.texts(),
                Shadows.shadowOf(d.top()).getLastRequestedPermission() != null);
    }

    /** The older city list (its intent), location off: its dialog opens the location settings, the user turns location on there and comes back (cancelled, as that screen answers): the list locates. */
    @Test
    public void olderCityList_locationTurnedOnInSettings_locatesOnReturn() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-store");
        android.content.Context app = RuntimeEnvironment.getApplication();
        // With both permissions already granted, the older list has no permission to ask for, and
        // it moves straight to the location-off case.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        com.amap.api.location.AMapLocation here = new com.amap.api.location.AMapLocation("given");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setCity("北京市");
        // The fixed Beijing position and city are handed to the AMap client's test hook.
        com.amap.api.location.AMapLocationClient.setTestLocations(here);
        org.robolectric.shadows.ShadowLocationManager location = Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
        // With the service off, the older list shows its dialog, whose tv_ensure opens the
        // location settings.
        location.setLocationEnabled(false);
        try {
            d.start(new Intent(app, com.ixnoro.module.SelectCityActivity.class));
            d.tap("tv_ensure"); // 开启位置信息后…: to the system's location settings
            location.setLocationEnabled(true);
            // Delivers the settings screen's answer as RESULT_CANCELED with no data, so the list
            // must check the service again itself rather than trust the result code.
            Shadows.shadowOf(d.top()).receiveResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    android.app.Activity.RESULT_CANCELED, null);
            d.settle(1500);
            // The city name comes from the given location.
            assertEquals("北京市", ((android.widget.TextView) d.find("location_city_tv")).getText().toString());
        } finally {
            // Restores the service and clears the test locations (an empty argument list), so
            // later tests do not inherit them.
            location.setLocationEnabled(true);
            com.amap.api.location.AMapLocationClient.setTestLocations();
        }
    }

    @Test
    public void storeRowsCoachButton_opensThatStoresCoaches() throws Exception {
        AppDriver d = LoggedIn.start("stubs/backend/sample-data.json", "home-store");
        d.tap("tv_home_shop_chose");
        // Same guarded tap of the optional location dialog.
        if (d.find("tv_stop") != null) d.tap("tv_stop");
        assertTrue(d.texts().toString(), d.texts().contains("找教练"));
        // If several rows show the button, which one is tapped depends on AppDriver.tap.
        d.tap("tv_shop_item_coach");
        assertTrue("coach list, got " + d.top(), d.top() instanceof PersonalCoachListActivity);
    }
}
