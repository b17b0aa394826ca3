/*
 * Robolectric tests of a one-to-one chat's friend profile, of a message that arrives while another
 * screen is on top, and of the system notices tab, each against the moments data file and logged
 * in as ME. Messages from RUNNER are pushed in through V2TIMStandInServer.sendText, whose boolean
 * result tells whether the message was taken. That result lets the refuse switch be checked by
 * sending the same text before and after turning it on. Notices are rows added to the userMessage
 * collection, and reading one is checked through that row's read_status in the store.
 */
package com.ixnoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixnoro.chat.ChatJobsTest.ME;
import static com.ixnoro.chat.ChatJobsTest.RUNNER;
import static com.ixnoro.chat.ChatJobsTest.idOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.google.gson.JsonObject;
import com.ixnoro.module.MessageDetailActivity;
import com.ixnoro.module.SpokesPersonDetailActivity;
import com.ixnoro.module.im.ChatActivity;
import com.ixnoro.module.im.ConversationListActivity;
import com.ixnoro.module.im.FriendProfileActivity;
import com.tencent.imsdk.v2.V2TIMStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The friend profile of a one-to-one chat, a message that comes while another screen is on top, and the system notices tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatMessagesTest {
    /**
     * Driver of the running app, made anew for each test by setUp.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // Same data file as the other chat tests, started under its own "chat-messages" name.
        d = LoggedIn.start("src/test/resources/moments/data.json", "chat-messages");
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's setUp starts a backend of its own.
        BackendServer.stop();
    }

    @Test
    public void friendProfile_opensFromTheChat_andItsSwitchRefusesTheirMessages() {
        d.start(new Intent(RuntimeEnvironment.getApplication(), SpokesPersonDetailActivity.class)
                .putExtra("user_id", idOf(RUNNER)));
        d.tap("tv_spokesPerson_detail_chatTitle");
        // From the chat, the title bar's right icon opens the other account's friend profile.
        d.tap("page_title_right_icon");
        assertTrue("friend profile, got " + d.top(), d.top() instanceof FriendProfileActivity);
        assertTrue(d.texts().toString(), d.texts().contains("李跑跑")); // the spokesperson name the chat was opened with

        // Before the switch, a message from RUNNER to ME is accepted.
        assertTrue(V2TIMStandInServer.sendText(idOf(RUNNER), idOf(ME), "在吗"));
        // Turning on the refuse switch makes the very next identical send return false.
        d.tap("switch_friendprofile_refuse");
        assertFalse(V2TIMStandInServer.sendText(idOf(RUNNER), idOf(ME), "在吗"));
    }

    @Test
    public void aMessageWhileTheMainScreenIsOnTop_raisesANotification_thatOpensTheChat() {
        // No chat is open after login, so the incoming message must be raised as a system
        // notification.
        assertTrue(V2TIMStandInServer.sendText(idOf(RUNNER), idOf(ME), "晚上一起夜跑"));
        // Gives the message 1000 ms to arrive and be notified.
        d.settle(1000);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification: its title is the sender's nickname and its text is the
        // message.
        assertEquals(1, shown.size());
        assertEquals("跑步达人", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("晚上一起夜跑", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Starting the intent kept in the notification's PendingIntent must open the chat that
        // shows the message.
        d.start(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        assertTrue("chat, got " + d.top(), d.top() instanceof ChatActivity);
        assertTrue(d.texts().toString(), d.texts().contains("晚上一起夜跑"));
    }

    @Test
    public void noticesTab_ofTheMessageCentre_listsMySystemNotices_andATapReadsOne() {
        // A userMessage row for ME with read_status 0; id and notice_id are both 901, and the
        // check at the end looks the row up by notice_id.
        JsonObject m = new JsonObject();
        m.addProperty("id", 901);
        m.addProperty("userId", idOf(ME));
        m.addProperty("notice_id", 901);
        m.addProperty("notice_title", "系统通知");
        m.addProperty("notice_context", "门店周日闭馆维护");
        m.addProperty("create_time", "2026-12-12 09:00:00");
        m.addProperty("read_status", 0);
        m.addProperty("msg_type", "1");
        BackendServer.store().add("userMessage", m);
        d.start(new Intent(RuntimeEnvironment.getApplication(), ConversationListActivity.class));
        // The 通知 tab lists the logged-in user's system notices.
        d.tap("通知");
        assertTrue(d.texts().toString(), d.texts().contains("门店周日闭馆维护"));

        d.tap("门店周日闭馆维护");
        assertTrue("notice detail, got " + d.top(), d.top() instanceof MessageDetailActivity);
        assertTrue(d.texts().toString(), d.texts().contains("门店周日闭馆维护"));
        // Opening the notice must have changed the row's read_status from 0 to 1.
        assertEquals(1, BackendServer.store().find("userMessage", "notice_id", "901").get("read_status").getAsInt());
    }
}
