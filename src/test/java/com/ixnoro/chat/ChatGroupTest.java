/*
 * Robolectric tests of group chats, each run against a backend loaded from the moments data file
 * and logged in through LoggedIn.start, with the backend stopped after every test. One test has
 * V2TIMStandInServer create a group owned by the logged-in account and opens it through a ChatInfo
 * intent. It then edits the group notice and removes a member on the member management screen. The
 * other test opens a group the data file already holds from the conversation list and checks its
 * notice and members. Account ids come from ChatJobsTest.idOf, which reads the users of the store,
 * so it works only after setUp has loaded the data.
 */
package com.ixnoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixnoro.chat.ChatJobsTest.ME;
import static com.ixnoro.chat.ChatJobsTest.RUNNER;
import static com.ixnoro.chat.ChatJobsTest.idOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.ixnoro.RunApplication;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.google.gson.JsonObject;
import com.ixnoro.module.MomentsDetailActivity;
import com.ixnoro.module.SpokesPersonDetailActivity;
import com.ixnoro.module.im.ChatActivity;
import com.ixnoro.module.im.ConversationListActivity;
import com.ixnoro.module.im.GroupChatActivity;
import com.ixnoro.module.im.GroupMemberManageActivity;
import com.ixnoro.module.im.GroupNoticeActivity;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The chat (IM) jobs: two accounts of the sample data talk through the IM stand-in of one run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatGroupTest {
    /**
     * Driver of the running app, made anew by setUp for every test; taps, typing and screen checks
     * all go through it.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in on this data file, so the ids idOf returns exist in it.
        d = LoggedIn.start("src/test/resources/moments/data.json", "chat");
    }

    @After
    public void tearDown() {
        // Each test starts its own backend in setUp, so the one from the test before is stopped
        // here.
        BackendServer.stop();
    }

    @Test
    public void groupSettings_changeTheNoticeAndRemoveAMember() {
        // The logged-in account is made the group's owner, which is why its settings offer the
        // owner's remove-member cell used below.
        String me = idOf(ME);
        // the backend makes the group (the app only joins the ones it is given)
        V2TIMStandInServer.createGroup("g1", "Work", "周末跑团", me, Arrays.asList(idOf(RUNNER), idOf("13800000002")));
        // A ChatInfo of group type carries the id "g1" of the group just made, and ChatActivity is
        // handed it under the "chat_info" extra.
        ChatInfo group = new ChatInfo();
        group.setType(V2TIMConversation.V2TIM_GROUP);
        group.setId("g1");
        group.setChatName("周末跑团");
        d.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chat_info", group));
        // The title bar's right icon of a group chat opens the group settings screen.
        d.tap("page_title_right_icon");
        assertTrue("group settings, got " + d.top(), d.top() instanceof GroupChatActivity);

        d.tap("ll_groupchat_groupnotice");
        // The first tap on tv_right makes the notice editable and the second, after typing, saves
        // it; the new text must then be on screen.
        d.tap("tv_right");
        d.type("et_groupchat_notice", "周六早上七点公园集合");
        d.tap("tv_right");
        assertTrue(d.texts().toString(), d.texts().contains("周六早上七点公园集合"));
        // Back to the group settings, where the member list rv is.
        d.back();

        // The last child of rv is taken as the remove cell, so any cell placed after it would
        // change what this click opens.
        ViewGroup members = (ViewGroup) d.find("rv");
        members.getChildAt(members.getChildCount() - 1).performClick(); // the owner's remove-member cell
        // Gives the screen change 1500 ms before the top activity is checked.
        d.settle(1500);
        assertTrue("member management, got " + d.top(), d.top() instanceof GroupMemberManageActivity);
        // right_iv enters removal, a tap on the member's name selects them, tv_right confirms and
        // 确定 accepts the dialog; the toast and the vanished name prove the removal.
        d.tap("right_iv");
        d.tap("路人甲");
        d.tap("tv_right");
        d.tap("确定");
        assertEquals("移出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(d.texts().toString(), d.texts().contains("路人甲"));
    }

    @Test
    public void aGroupOfTheDataFile_opensItsSettingsNoticeAndMembers() {
        // Starts at the conversation list, where the data file's group is listed by its name.
        d.start(new Intent(RuntimeEnvironment.getApplication(), ConversationListActivity.class));
        d.tap("周末跑团");
        assertTrue("group chat, got " + d.top(), d.top() instanceof ChatActivity);
        d.tap("page_title_right_icon");
        assertTrue("group settings, got " + d.top(), d.top() instanceof GroupChatActivity);
        // The settings screen shows the notice text from the data file, and the notice screen then
        // shows the same text.
        assertTrue(d.texts().toString(), d.texts().contains("每周六晨跑，七点集合"));
        d.tap("ll_groupchat_groupnotice");
        assertTrue("notice, got " + d.top(), d.top() instanceof GroupNoticeActivity);
        assertTrue(d.texts().toString(), d.texts().contains("每周六晨跑，七点集合"));
        d.back();
        // The more-members link opens member management, which must list both members of the data
        // file's group.
        d.tap("tv_groupchat_moremember");
        assertTrue("members, got " + d.top(), d.top() instanceof GroupMemberManageActivity);
        assertTrue(d.texts().toString(), d.texts().contains("跑步达人") && d.texts().contains("路人甲"));
    }
}
