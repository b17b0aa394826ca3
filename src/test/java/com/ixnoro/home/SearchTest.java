package com.ixnoro.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.SearchActivity;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search from the home screen's search bar: courses, articles and users that hold the word. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// The app opens its database once a test JVM: the older-version case runs first, by name.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchTest {
    private AppDriver d;

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private List<String> search(String word) {
        d.type("et_search_search", word);
        d.enter("et_search_search"); // the keyboard's search key
        List<String> seen = new ArrayList<>(d.texts());
        d.tap("用户"); // the users found, on their own tab below the other results
        seen.addAll(d.texts());
        d.tap("综合");
        return seen;
    }

    /** An update over a search database of an older version (4) that no migration reads: the history starts again. */
    @Test
    public void historyStartsAgainOverAnOlderVersionsDatabase() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("ixnoro.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(4);
        old.close();
        d = LoggedIn.start("stubs/backend/sample-data.json", "home-search-older-db");
        d.tap("ll_home_nav_search");
        search("拳击");
        d.tap("tv_search_cancel");
        d.tap("ll_home_nav_search");
        assertTrue(d.texts().toString(), d.texts().contains("拳击"));
    }

    @Test
    public void twoWordsFindTheirCoursesArticlesAndUsers_aThirdFindsNothing() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "home-search");
        d.tap("ll_home_nav_search");
        assertTrue("search screen, got " + d.top(), d.top() instanceof SearchActivity);
        assertTrue("hot words, got " + d.texts(), d.texts().contains("燃脂"));

        List<String> t = search("燃脂");
        assertTrue(t.toString(), t.contains("燃脂入门 12 分钟"));
        assertTrue(t.contains("燃脂跑步的三个误区"));
        assertTrue(t.contains("燃脂达人小周"));
        assertFalse(t.contains("瑜伽初学者指南"));

        t = search("瑜伽");
        assertTrue(t.toString(), t.contains("瑜伽初学者指南"));
        assertTrue(t.contains("瑜伽阿月"));
        assertFalse(t.contains("燃脂达人小周"));

        t = search("拳击");
        assertFalse(t.toString(), t.contains("瑜伽初学者指南") || t.contains("瑜伽阿月") || t.contains("晨间瑜伽拉伸"));
    }
}
