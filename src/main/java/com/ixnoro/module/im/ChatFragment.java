/*
 * Shows one conversation described by the ChatInfo in the fragment arguments. initViews reads the
 * arguments, and data2View wires the ChatLayout title bar, message clicks and the @-member picker,
 * whose result returns through onActivityResult. For group chats it also loads unread @-mentions
 * into a banner that jumps through them one at a time. It then renames the user in the group and
 * loads the user's member info, muting the input until the mute time ends, and group tips messages
 * reload that info. When asked, it sends a class-request text once the layout is ready, and
 * onDestroy leaves the chat, cancels the unmute timer and removes the IM listener.
 */
package com.ixnoro.module.im;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixnoro.R;
import com.ixnoro.RunApplication;
import com.ixnoro.event.ClearChatRecordEvent;
import com.ixnoro.module.UserCenterActivity;
import com.ixnoro.module.base.BaseFragment;
import com.ixnoro.module.im.cache.IMUserInfoCache;
import com.ixnoro.module.im.uikit.TUIKit;
import com.ixnoro.module.im.uikit.base.IMEventListener;
import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.component.AudioPlayer;
import com.ixnoro.module.im.uikit.component.TitleBarLayout;
import com.ixnoro.module.im.uikit.modules.chat.ChatLayout;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.chat.layout.input.InputLayout;
import com.ixnoro.module.im.uikit.modules.chat.layout.message.MessageLayout;
import com.ixnoro.module.im.uikit.modules.chat.layout.message.MessageListAdapter;
import com.ixnoro.module.im.uikit.modules.group.info.GroupInfo;
import com.ixnoro.module.im.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.ixnoro.module.im.uikit.modules.message.MessageInfo;
import com.ixnoro.module.im.uikit.modules.message.MessageInfoUtil;
import com.ixnoro.utils.FastClickUtils;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.im.helper.ChatLayoutHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天窗口界面，用于显示用户聊天消息
 */

public class ChatFragment extends BaseFragment {
    private View mBaseView;
    private TitleBarLayout mTitleBar;
    private ChatLayout mChatLayout;
    private GroupInfoPresenter mGroupInfoPresenter;
    /**
     * Comes from the "chat_info" argument. When it is missing, initViews returns early and
     * mChatLayout stays null, which the null checks in onDestroy and clearChatRecordEvent rely on.
     */
    private ChatInfo mChatInfo;
    private boolean isAutoSend = false;
    /**
     * Empty when the "coachName" argument is absent, which turns the auto-sent message off.
     */
    private String name;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment must be created with
        // arguments, as ChatActivity.transaction does.
        Bundle bundle = getArguments();
        mChatInfo = (ChatInfo) bundle.getSerializable("chat_info");
        isAutoSend = bundle.getBoolean("isAutoSend");
        name = bundle.getString("coachName", "");
        if (mChatInfo == null) {
            return;
        }
        data2View();
        // Runs after data2View, because it needs mChatLayout to be found and initialised.
        new ChatLayoutHelper(mActivity).customizeChatLayout(mChatLayout);
    }

    private void data2View() {
        mBaseView = mRootView;
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);
        mTitleBar = mChatLayout.getTitleBar();
        mTitleBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        mTitleBar.getLeftIcon().setImageResource(R.drawable.back_left_black_36dp);
        mTitleBar.getRightIcon().setImageResource(R.drawable.set_up_mine_icon);
        mTitleBar.getMiddleTitle().setTextColor(Color.parseColor("#FF46475E"));
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClicked()) {
                    return;
                }

                // Type 2 opens the group screen with the group id, and type 1 opens the friend
                // profile with the whole ChatInfo, while any other type ignores the click.
                if (mChatInfo.getType() == 2) {
                    Intent intent = new Intent(RunApplication.getContext(), GroupChatActivity.class);
                    intent.putExtra("group_id", mChatInfo.getId());
                    startActivity(intent);
                } else if (mChatInfo.getType() == 1) {
                    Intent intent = new Intent(RunApplication.getContext(), FriendProfileActivity.class);
                    intent.putExtra("content", mChatInfo);
                    startActivity(intent);
                }
            }
        });

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (FastClickUtils.isFastClicked()) {
                    return;
                }
                UserCenterActivity.launch(mContext, messageInfo.getFromUser());
            }
        });

        mChatLayout.getInputLayout().setStartActivityListener(new InputLayout.onStartActivityListener() {
            @Override
            public boolean handleStartGroupLiveActivity() {
                return true;
            }

            @Override
            public void onStartGroupMemberSelectActivity() {
                // Request code 1 ties the picker's result to onActivityResult, which then inserts
                // the chosen member as a mention.
                Intent intent = new Intent(RunApplication.getContext(), StartGroupMemberSelectActivity.class);
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setId(mChatInfo.getId());
                groupInfo.setChatName(mChatInfo.getChatName());
                intent.putExtra("groupInfo", groupInfo);
                // Request code 1 pairs with onActivityResult, which accepts only RESULT_SELECTED.
                startActivityForResult(intent, 1);
            }
        });

        // 获取自己是否被@
        if (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            // The group conversation is looked up as "group_" plus the group id, and only a
            // non-null result fills the mention list and banner.
            V2TIMManager.getConversationManager().getConversation("group_" + mChatInfo.getId(), new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    if (v2TIMConversation == null) {
                        return;
                    }
                    mChatInfo.setAtInfoList(v2TIMConversation.getGroupAtInfoList());
                    // Captured once here and reused as the load anchor for every later banner
                    // click.
                    V2TIMMessage msg = v2TIMConversation.getLastMessage();
                    updateAtInfoLayout();
                    mChatLayout.getAtInfoLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<V2TIMGroupAtInfo> atInfos = mChatInfo.getAtInfoList();
                            // An empty list only hides the banner and loads nothing.
                            if (atInfos == null || atInfos.isEmpty()) {
                                mChatLayout.getAtInfoLayout().setVisibility(View.GONE);
                                return;
                            }
                            // Mentions are consumed from the end of the list: the last entry's
                            // sequence is loaded, and it is removed only on success. With three
                            // mentions, a click jumps to the third, leaves two and recomputes the
                            // banner from them.
                            mChatLayout.getChatManager().getAtInfoChatMessages(atInfos.get(atInfos.size() - 1).getSeq(), msg, new IUIKitCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    // data is the mentioned message; the list scrolls to its row (row 0 is the header).
                                    MessageListAdapter adapter = (MessageListAdapter) mChatLayout.getMessageLayout().getAdapter();
                                    // Scans backwards by reference equality, and if the message is
                                    // not found the loop stops at 0, so the list scrolls to the
                                    // top.
                                    int position = adapter.getItemCount() - 1;
                                    while (position > 0 && adapter.getItem(position) != data) {
                                        position--;
                                    }
                                    mChatLayout.getMessageLayout().scrollToPosition(position);
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) mChatLayout.getMessageLayout().getLayoutManager();
                                    // Offset 0 pins the found row to the top edge instead of
                                    // merely bringing it into view.
                                    layoutManager.scrollToPositionWithOffset(position, 0);
                                    // This is the same list object that mChatInfo holds, so the
                                    // removal changes the stored list directly.
                                    List<V2TIMGroupAtInfo> atInfoList = atInfos;
                                    atInfoList.remove(atInfoList.size() - 1);
                                    mChatInfo.setAtInfoList(atInfoList);
                                    updateAtInfoLayout();
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {

                                }
                            });
                        }
                    });

                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }

        if (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            modifyMyGroupNickName();
        }
        // Registered for every chat type and removed in onDestroy, so a group tips message
        // refreshes the user's own member info, such as the mute end.
        mIMEventListener = new IMEventListener() {
            @Override
            public void onNewMessage(V2TIMMessage msg) {
                super.onNewMessage(msg);
                // 收到群提示消息后重新加载当前用户群资料
                if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
                    loadCurrentUserGroupInfo();
                }
            }
        };
        TUIKit.addIMEventListener(mIMEventListener);

        // 自动发送约课消息
        if (isAutoSend) {
            // Auto-send needs a non-empty name, and name X gives the text "你好，我想上X的私教课".
            if (name.isEmpty()) return;
            MessageInfo msgCard = MessageInfoUtil.buildTextMessage("你好，我想上" + name + "的私教课");
            mChatLayout.sendMessage(msgCard, false);
        }
    }

    private void modifyMyGroupNickName() {
        // Sets the user's group name card to the locally stored nickname. Success, and any error
        // except 10010, go on to load the member info, so the mute state is loaded even when the
        // rename fails.
        getGroupInfoPresenter().modifyMyGroupNickname(mChatInfo.getId(), SPUtils.getNickName(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                loadCurrentUserGroupInfo();
            }

            @Override
            public void onError(int code, String desc) {
                // 10010：讨论组已解散
                if (code == 10010) {
                    ToastUtils.showToast("该讨论组已解散");
                    mActivity.finish();
                    return;
                }
                loadCurrentUserGroupInfo();
            }

        });
    }

    /**
     * Created on first use and shared by the rename and member-info calls.
     */
    private GroupInfoPresenter getGroupInfoPresenter() {
        if (mGroupInfoPresenter == null) {
            mGroupInfoPresenter = new GroupInfoPresenter();
        }
        return mGroupInfoPresenter;
    }

    /**
     * 加载当前用户群资料信息
     *
     * 包括禁言时长等
     */
    private void loadCurrentUserGroupInfo() {
        // The query targets the logged-in user in the current group.
        String selfUserId = V2TIMManager.getInstance().getLoginUser();
        getGroupInfoPresenter().getGroupMemberInfo(mChatInfo.getId(), selfUserId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                V2TIMGroupMemberFullInfo memberInfo = (V2TIMGroupMemberFullInfo) data;
                // 缓存当前用户群资料信息
                IMUserInfoCache.getInstance().setUserGroupFullInfo(memberInfo);
                // 是否被禁言
                if (memberInfo.getMuteUntil() > 0) {
                    // muteUntil is multiplied by 1000 to compare it with the millisecond clock, so
                    // it counts seconds. A value 60 s ahead gives about 60000 ms, which mutes the
                    // input and schedules the unmute after that delay. A past value gives zero or
                    // less and unmutes at once, while 0 leaves the mute state untouched.
                    long realMuteUntil = memberInfo.getMuteUntil() * 1000 - System.currentTimeMillis();
                    mChatLayout.getInputLayout().setMute(realMuteUntil > 0);
                    if (realMuteUntil > 0) {
                        // One main-looper handler per fragment, whose pending tasks are cleared
                        // before posting, so only the latest mute end stays scheduled.
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        } else {
                            handler.removeCallbacksAndMessages(null);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mChatLayout != null) {
                                    mChatLayout.getInputLayout().setMute(false);
                                }
                            }
                        }, realMuteUntil);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    private void updateAtInfoLayout() {
        // Codes 1, 2 and 3 show the matching string resource, and 0 or any other code hides the
        // banner.
        switch (getAtInfoType(mChatInfo.getAtInfoList())) {
            case 1:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(RunApplication.getContext().getString(R.string.ui_at_me));
                break;
            case 2:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(RunApplication.getContext().getString(R.string.ui_at_all));
                break;
            case 3:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(RunApplication.getContext().getString(R.string.ui_at_all_me));
                break;
            default:
                mChatLayout.getAtInfoLayout().setVisibility(View.GONE);
                break;
        }
    }

    private int getAtInfoType(List<V2TIMGroupAtInfo> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }

        boolean atMe = false;
        boolean atAll = false;
        for (V2TIMGroupAtInfo atInfo : list) {
            if (atInfo.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ME) {
                atMe = true;
            } else if (atInfo.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL) {
                atAll = true;
            } else if (atInfo.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME) {
                atAll = true;
                atMe = true;
                // Both flags are already set, so the rest of the list cannot change the result.
                break;
            }
        }

        if (atAll && atMe) {
            return 3;
        } else if (atAll) {
            return 2;
        } else if (atMe) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_SELECTED from the member picker carries the selected user id and name card, which are
        // inserted into the input as a mention.
        if (requestCode == 1 && resultCode == StartGroupMemberSelectActivity.RESULT_SELECTED) {
            String id = data.getStringExtra("user_id_select");
            String name = data.getStringExtra("user_namecard_select");
            mChatLayout.getInputLayout().updateInputText(name, id);
        }
    }

    @Override
    protected boolean isRegistEventBus() {
        // Returns true, the opt-in that the clearChatRecordEvent subscriber depends on.
        return true;
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message still playing through the shared AudioPlayer when the chat
        // leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initViews returned early because chat info was missing.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
        if (handler != null) {
            // Drops a pending unmute so it never runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (mIMEventListener != null) {
            TUIKit.removeIMEventListener(mIMEventListener);
            // Nulling the field makes a repeated onDestroy skip the removal.
            mIMEventListener = null;
        }
    }

    private Handler handler;
    private IMEventListener mIMEventListener;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearChatRecordEvent(ClearChatRecordEvent eventInfo) {
        // A null chat info means the layout was never built, so this check also guards mChatLayout
        // before the adapter's data source is set to null.
        if (mChatInfo != null) {
            ((MessageListAdapter) mChatLayout.getMessageLayout().getAdapter()).setDataSource(null);
        }
    }
}
