package com.ixnoro.courses;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnoro.api.model.home.Store;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.home.personal.PrivateTeachActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Private coaching, the older flow (module/home/personal): a store's coach list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateCoachListTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "courses");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The older private coaching list of a store: its coaches with the price of their lessons. */
    @Test
    public void storeCoachesOfTheOlderList() {
        Store store = new Store();
        store.setShopId("101");
        store.setShopName("星河健身 中心店");
        d.start(new Intent(RuntimeEnvironment.getApplication(), PrivateTeachActivity.class).putExtra("store", store));
        assertTrue(d.texts().toString(), d.texts().contains("李教练"));
        assertTrue(d.texts().contains("王教练"));
        assertTrue(d.texts().contains("￥299"));
    }
}
