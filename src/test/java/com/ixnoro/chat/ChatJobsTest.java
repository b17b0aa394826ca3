/*
 * Robolectric tests of one-to-one chat and of the interaction tab of the message centre, each
 * against a backend loaded from the moments data file and logged in as the ME account. Tests put
 * rows straight into BackendServer.store() before opening a screen, so the screen finds them on
 * its first load. They then check both the screen texts and the rows the app recorded. ME, RUNNER
 * and idOf are package-visible so the other chat tests, which load the same data, can share them.
 */
package com.ixnoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
public class ChatJobsTest {
    /** The two accounts of the test data that talk (also used by the other chat tests). */
    static final String ME = "13800000000";
    /**
     * These are phone identifiers, not user ids; idOf turns them into the user_id that the screens
     * and V2TIMStandInServer use.
     */
    static final String RUNNER = "13800000001";
    /**
     * Driver of the running app, made anew for each test by setUp.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("src/test/resources/moments/data.json", "chat");
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's setUp starts a backend of its own.
        BackendServer.stop();
    }

    /** The user id of an account of the test data (also used by the other chat tests). */
    static String idOf(String phone) {
        // Looks up the users row whose identifier equals the phone and returns its user_id as a
        // string; it works only while a backend started by setUp is running.
        return BackendServer.store().find("users", "identifier", phone).get("user_id").getAsString();
    }

    @Test
    public void chatWithASpokesperson_theOtherUserSeesBothMessagesUnread() {
        // The spokesperson page of RUNNER has the title button that opens a chat with that
        // account.
        d.start(new Intent(RuntimeEnvironment.getApplication(), SpokesPersonDetailActivity.class)
                .putExtra("user_id", idOf(RUNNER)));
        d.tap("tv_spokesPerson_detail_chatTitle");
        assertTrue("chat screen, got " + d.top(), d.top() instanceof ChatActivity);
        // Two messages are sent so that the other account later sees a count of two.
        d.type("chat_message_input", "你好");
        d.tap("send_btn");
        d.type("chat_message_input", "明天一起跑步吗");
        d.tap("send_btn");
        // Gives the sent messages 1000 ms to appear before the screen is read.
        d.settle(1000);
        assertTrue(d.texts().toString(), d.texts().contains("明天一起跑步吗"));

        // Logging out and restarting lets the same run log in as RUNNER; the messages sent above
        // must still be there for that account's list.
        RunApplication.getInstance().logout();
        d.restart();
        // The login screen is switched to its password form before RUNNER logs in with a password.
        LoggedIn.passwordForm(d);
        LoggedIn.logIn(d, RUNNER, "123456");
        d.start(new Intent(RuntimeEnvironment.getApplication(), ConversationListActivity.class));
        d.settle(1000);
        assertTrue(d.texts().toString(), d.texts().contains("明天一起跑步吗"));
        // The "2" is the unread count of the conversation, one for each message sent above.
        assertTrue(d.texts().toString(), d.texts().contains("2"));
    }

    @Test
    public void spokespersonPage_theMessageButtonInItsBody_opensTheChatToo() {
        d.start(new Intent(RuntimeEnvironment.getApplication(), SpokesPersonDetailActivity.class)
                .putExtra("user_id", idOf(RUNNER)));
        // A second chat button in the page body, apart from the title one, must open the same chat
        // screen.
        d.tap("tv_spokesPersonDetail_chat");
        assertTrue("chat screen, got " + d.top(), d.top() instanceof ChatActivity);
    }

    @Test
    public void interactionTab_showsOthersCommentsOnMyPost_andATapReadsIt() {
        // The row uses the comments collection's own field names: msgId for the post, user_id for
        // the author and content for the text.
        JsonObject c = new JsonObject();
        c.addProperty("msgId", "22"); // my post
        c.addProperty("user_id", idOf(RUNNER));
        c.addProperty("content", "欢迎常来");
        BackendServer.store().add("comments", c);
        d.start(new Intent(RuntimeEnvironment.getApplication(), ConversationListActivity.class));
        // The 互动 tab lists others' actions on my posts, and the commenter's nickname is shown with
        // the comment.
        d.tap("互动");
        assertTrue(d.texts().toString(), d.texts().contains("欢迎常来"));
        assertTrue(d.texts().contains("跑步达人"));

        d.tap("欢迎常来");
        assertTrue("moment detail, got " + d.top(), d.top() instanceof MomentsDetailActivity);
        // Opening the comment adds a read row; the count of exactly 1 holds only if the data file
        // starts with no messageReads rows.
        assertEquals(1, BackendServer.store().all("messageReads").size());
    }

    @Test
    public void interactionTab_showsALikeAndANewFan() {
        // postFavors rows name the liker as userId, unlike the user_id of comments.
        JsonObject like = new JsonObject();
        like.addProperty("msgId", "22"); // my post
        like.addProperty("userId", idOf(RUNNER));
        BackendServer.store().add("postFavors", like);
        // A follows row with RUNNER as follower and ME as the followed account makes RUNNER a new
        // fan of the logged-in user.
        JsonObject fan = new JsonObject();
        fan.addProperty("userId", idOf(RUNNER));
        fan.addProperty("focusUserId", idOf(ME));
        BackendServer.store().add("follows", fan);
        d.start(new Intent(RuntimeEnvironment.getApplication(), ConversationListActivity.class));
        d.tap("互动");
        assertTrue(d.texts().toString(), d.texts().contains("赞了我的动态"));
        assertTrue("the new fan's row offers to follow back", d.texts().contains("回关"));
    }
}
