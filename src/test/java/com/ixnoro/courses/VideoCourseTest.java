package com.ixnoro.courses;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.module.home.mycourse.MyCourseActivity;
import com.ixnoro.module.home.video.VideoCourseActivity;
import com.ixnoro.module.home.video.VideoProductActivity;
import com.ixnoro.start.LoggedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older video courses (module/home/video, opened by their intent): book a class, buy one, cancel from my courses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoCourseTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "courses");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The class of the data is booked; a class of a type is bought at the user's store; the booking is cancelled in my courses. */
    @Test
    public void bookBuyAndCancelAVideoClass() {
        d.start(new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("天心区天心路 18 号"));
        d.tap("buy_btn");
        assertTrue(d.texts().toString(), d.texts().contains("取消预约"));

        d.tap("right_title_tv");
        assertTrue(d.top() instanceof VideoProductActivity);
        assertTrue(d.texts().toString(), d.texts().contains("跟随视频完成 45 分钟的有氧燃脂操"));
        d.tap("select_shop_tv");
        d.tap("确定");
        assertTrue(d.texts().toString(), d.texts().contains("6人"));
        d.tap("select_time_tv");
        d.tap("确定");
        d.tap("course_detail_bottom_tv");
        assertTrue(d.top() instanceof VideoCourseActivity);
        assertTrue(d.texts().toString(), d.texts().contains("燃脂操") && d.texts().contains("取消课程"));

        d.start(new Intent(RuntimeEnvironment.getApplication(), MyCourseActivity.class).putExtra("course_type", "liveClass"));
        assertTrue(d.texts().toString(), d.texts().contains("瑜伽"));
        d.tap("motion_course_order_tv");
        d.tap("tv_Confirm");
        assertTrue(d.texts().toString(), !d.texts().contains("瑜伽"));
    }
}
