package com.ixnoro.smartgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnoro.launch.AppDriver.inWindow;
import static com.ixnoro.smartgym.SmartGymTest.intent;
import static com.ixnoro.smartgym.SmartGymTest.run;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.AppointmentSuccActivity;
import com.ixnoro.module.MachineAppointmentActivity;
import com.ixnoro.module.MachineAppointmentDetailActivity;
import com.ixnoro.module.SmartRankActivity;
import com.ixnoro.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Smart gym: booking a gym machine and the machines' week rank, after logging in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartGymMachinesTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "smartgym");
        BackendServer.store().delete("machineRuns", "user_id", SPUtils.getUserId()); // the runs counted are the test's own, not the sample account's
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Book a free machine, see the booking in the unfinished list, cancel it: the machine is free again. */
    @Test
    public void bookAMachineThenCancelIt() {
        d.start(intent(MachineAppointmentActivity.class));
        assertTrue("store, machines and booking button in the window", inWindow(d.find("tv_shopname")) && inWindow(d.find("mBtnAppointment")));
        assertTrue(d.texts().toString(), d.texts().contains("TRD-02"));
        d.tap("mBtnAppointment");
        assertEquals("请选择可预约机器进行预约", ShadowToast.getTextOfLatestToast());
        d.tap("TRD-02");
        d.tap("mBtnAppointment");
        assertTrue("booked, got " + d.top(), d.top() instanceof AppointmentSuccActivity);
        JsonObject booking = BackendServer.store().find("machineBookings", "device_mac", "AA:02");
        assertEquals(0, booking.get("isFlag").getAsInt());

        d.start(intent(MachineAppointmentDetailActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("TRD01(T7)02"));
        d.tap("btn_cancel");
        d.tap("确定");
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, booking.get("isFlag").getAsInt());
    }

    /** A machine picked, then another store chosen: its (empty) machine list comes unpicked, booking asks for a pick. */
    @Test
    public void machinePicked_thenAnotherStore_bookingAsksForAMachineOfIt() {
        d.start(intent(MachineAppointmentActivity.class));
        d.tap("TRD-02");
        d.tap("tv_othershop");
        if (d.find("tv_stop") != null) d.tap("tv_stop"); // the location-permission dialog: not now
        d.tap("星河健身 天心阁店");
        assertTrue("back on the machines, got " + d.top(), d.top() instanceof MachineAppointmentActivity);
        assertEquals("星河健身 天心阁店", ((TextView) d.find("tv_shopname")).getText().toString());
        assertTrue(d.texts().toString(), !d.texts().contains("TRD-02"));
        d.tap("mBtnAppointment");
        assertEquals("请选择可预约机器进行预约", ShadowToast.getTextOfLatestToast());
        assertTrue("nothing booked", BackendServer.store().all("machineBookings").isEmpty());
        d.back(); // leaves the machines: the screen stops listening for booking events
    }

    /** A machine reports runs; the week rank puts the higher total first and shows my place and today's data. */
    @Test
    public void smartRankFromTheMachinesRuns() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        run("99001", "跑友甲", today, 500, 5.0);
        run(SPUtils.getUserId(), "演示用户", today, 120, 1.5);
        run(SPUtils.getUserId(), "演示用户", "2000-01-03", 900, 9.0);
        d.start(intent(SmartRankActivity.class));
        assertEquals("第2名", ((TextView) d.top().findViewById(R.id.rank_tv)).getText().toString());
        assertTrue(d.texts().toString(), d.texts().contains("本周消耗：120KCal"));
        assertTrue(d.texts().toString(), d.texts().contains("跑友甲"));
        d.tap("路程排行");                        // the other rank tab: the week's distance
        assertTrue(d.texts().toString(), d.texts().contains("今日路程[Km]"));
    }

    /** The network down when the other rank tab is chosen: the error shows, and the first tab's numbers and rows are gone. */
    @Test
    public void smartRankTabFailing_leavesNoFiguresOfTheOtherTab() {
        run("99001", "跑友甲", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 500, 5.0);
        d.start(intent(SmartRankActivity.class));
        assertTrue(d.texts().toString(), d.texts().contains("跑友甲") && d.texts().contains("本周消耗：0KCal"));
        BackendServer.stop();
        d.tap("路程排行");
        assertEquals("连接超时, 请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(d.texts().toString(), !d.texts().contains("跑友甲") && !d.texts().contains("本周消耗：0KCal"));
    }
}
