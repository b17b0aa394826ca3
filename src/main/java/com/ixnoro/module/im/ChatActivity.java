/*
 * Opens a chat screen. launch puts the peer id, nickname and avatar, and optionally an auto-send
 * flag and coach name, into the intent. chat turns the extras into a ChatInfo, either from an
 * offline push message or from those extras. The same bundle, with chat_info and isAutoSend added,
 * becomes the arguments of a new ChatFragment placed in R.id.empty_view, after an IM login when
 * the SDK is not logged in. onNewIntent repeats this, so a later intent replaces the chat being
 * shown.
 */
package com.ixnoro.module.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnoro.R;
import com.ixnoro.event.DismissGroupEvent;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.chat.base.OfflineMessageBean;
import com.ixnoro.thirdpush.OfflineMessageDispatcher;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.TempData;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天窗口页面
 */
public class ChatActivity extends BaseIMActivity {
    private ChatFragment mChatFragment;
    private ChatInfo mChatInfo;
    private boolean isAutoSend = false;

    public static void launch(Context context, String title, String imUserId, String avatar) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", imUserId);
        intent.putExtra("nickname", title);
        intent.putExtra("avatar", avatar);
        context.startActivity(intent);
    }

    public static void launch(Context context, String title, String imUserId, String avatar, boolean autoSend, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", imUserId);
        intent.putExtra("nickname", title);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isAutoSend", autoSend);
        // ChatFragment reads "coachName" as the name inside the auto-sent message, so autoSend
        // true with name X sends a greeting that mentions X.
        intent.putExtra("coachName", name);
        context.startActivity(intent);
    }

    @Override
    protected void initInjector() {
        // Read only here, and chat copies this field, not a new intent's flag, into the fragment
        // arguments.
        if (getIntent().hasExtra("isAutoSend"))
            isAutoSend = getIntent().getBooleanExtra("isAutoSend", false);
    }

    @Override
    protected boolean isRegistEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissGroup(DismissGroupEvent eventInfo) {
        finish();
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        chat(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        chat(intent);
    }

    private void chat(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras no fragment is shown.
        if (bundle == null) {
            return;
        }

        String avatar = bundle.getString("avatar");
        if (!TextUtils.isEmpty(avatar)) {
            TempData.setImUserAvatar(avatar);
        }

        // An offline push message takes priority over any chat_info or user_id extras already
        // present.
        OfflineMessageBean messageBean = OfflineMessageDispatcher.parseOfflineMessage(intent);
        if (messageBean != null) {
            mChatInfo = new ChatInfo();
            mChatInfo.setType(messageBean.chatType);
            mChatInfo.setId(messageBean.sender);
            mChatInfo.setChatName(messageBean.nickname);

            bundle.putSerializable("chat_info", mChatInfo);
        } else {
            mChatInfo = (ChatInfo) bundle.getSerializable("chat_info");

            if (mChatInfo == null) {
                String userId = bundle.getString("user_id");
                String nickname = bundle.getString("nickname");
                // launch never sets chat_type, so chats opened through it use type 1, and an empty
                // user id leaves the screen without a chat fragment.
                int chatType = bundle.getInt("chat_type", 1);
                if (CommonUtils.isEmpty(userId)) {
                    return;
                }
                mChatInfo = new ChatInfo();
                mChatInfo.setType(chatType);
                mChatInfo.setId(userId);
                mChatInfo.setChatName(nickname);

                bundle.putSerializable("chat_info", mChatInfo);
            }
        }

        bundle.putBoolean("isAutoSend", isAutoSend);
        // When the user is not logged in, the fragment is added only after a successful login, and
        // a failed login leaves the screen empty.
        if(V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED){
            transaction(bundle);
        }else{
            ChatInfoPresenter chatInfoPresenter = new ChatInfoPresenter();
            chatInfoPresenter.login(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    transaction(bundle);
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    private void transaction(Bundle bundle) {
        // Each call creates a fresh fragment, so a new intent replaces the current chat rather
        // than updating it.
        mChatFragment = new ChatFragment();
        mChatFragment.setArguments(bundle);
        replaceFragment(R.id.empty_view, mChatFragment);
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_chat;
    }

}
