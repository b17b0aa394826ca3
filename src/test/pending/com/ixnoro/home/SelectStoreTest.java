package com.ixnoro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixnoro.api.model.home.Area;
import com.ixnoro.api.model.home.Store;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.HHCSelectNearStoreActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choose a city and a store: the store list the home screen opens (HomeNewFragment, request 101). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectStoreTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        d = new AppDriver(new File("target/test-shots/home-store"));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void pickAnotherCityThenAStore_returnsThatStore() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HHCSelectNearStoreActivity.class);
        i.putExtra("entity", new Area(430100, "长沙市", 2, false));
        Activity a = d.start(i);
        assertTrue(d.texts().toString(), d.texts().contains("星河健身 五一广场店"));
        assertTrue(d.texts().contains("星河健身 天心阁店"));

        d.tap("ll_select_city");
        d.tap("北京市");
        assertTrue("stores of the chosen city, got " + d.texts(), d.texts().contains("星河健身 国贸店"));
        assertTrue(!d.texts().contains("星河健身 五一广场店"));

        d.tap("tv_item_chose_shop");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Store store = shadowOf(a).getResultIntent().getParcelableExtra("store");
        assertEquals("503", store.getShopId());
    }
}
