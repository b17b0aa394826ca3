/*
 * Shows group-chat details and carries out group actions by combining IM SDK calls through
 * V2TIMManager with server requests through RetrofitService, and reports each outcome to a
 * callback the caller supplies. Member loading is a chain: getGroupMemberList first fetches user
 * profiles into mUserProfileList, then loadGroupMembers pages through the member list, fills in
 * avatars and nicknames from those profiles, and empties both lists when it finishes. History
 * retrieval and chat clearing share mHistoryMessageList and the mLastMessage paging cursor, which
 * getHistoryMessage fills recursively and resets after delivery. Dismiss, exit and kick requests
 * go to the server on an IO thread and their results are observed on the main thread.
 */
package com.ixnoro.module.im;

import android.text.TextUtils;

import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.im.DeleteGroupMember;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.modules.chat.GroupChatManagerKit;
import com.ixnoro.module.im.uikit.modules.conversation.ConversationManagerKit;
import com.ixnoro.module.im.uikit.modules.group.info.GroupInfo;
import com.ixnoro.module.im.uikit.modules.group.info.GroupInfoProvider;
import com.ixnoro.module.im.uikit.modules.group.member.GroupMemberInfo;
import com.ixnoro.module.im.uikit.utils.ToastUtil;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.SPUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupInfoPresenter {

    /**
     * Passed as the module name to IUIKitCallBack.onError by the member-info and member-list
     * paths.
     */
    private static final String TAG = "GroupInfoPresenter";

    /**
     * Reported whenever there is no SDK or server error code to forward: an empty query result, a
     * null server response, a thrown error, or an empty history.
     */
    public static final int ERROR_CODE = 0x1001;

    /**
     * Created once in the constructor and used for group loading, reading the user's own member
     * info, and pinning the conversation.
     */
    private GroupInfoProvider mProvider;
    /**
     * Paging cursor for getHistoryMessage: null means start from the newest message, otherwise the
     * last message of the previous page; reset to null after each full delivery and by reset().
     */
    private V2TIMMessage mLastMessage = null;
    /**
     * Collects converted members across pages in loadGroupMembers and is cleared after each
     * success or error.
     */
    private List<GroupMemberInfo> mGroupMembers;//群成员
    /**
     * Profiles fetched by getGroupMemberList; loadGroupMembers reads them to fill avatars and
     * nicknames, then clears them.
     */
    private List<V2TIMUserFullInfo> mUserProfileList;
    /**
     * Passed as the count to getGroupHistoryMessageList; a short page does not stop paging, only
     * an empty page does.
     */
    private final int PAGE_SIZE = 50;//每次拉取50条历史消息
    /**
     * Accumulates every history page; created lazily and nulled after a delivery that has content.
     */
    private List<V2TIMMessage> mHistoryMessageList;

    public GroupInfoPresenter() {
        this.mProvider = new GroupInfoProvider();
    }

    /**
     * 加载群组信息
     *
     * @param targetId 群ID
     * @param callBack 回调
     */
    public void loadGroupInfo(String targetId, IUIKitCallBack callBack) {
        // Wraps the caller's callback so that an error is forwarded first and then also shown as a
        // long toast; success is forwarded unchanged.
        mProvider.loadGroupInfo(targetId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                callBack.onError(module, errCode, errMsg);
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    /**
     * 获取群详情
     *
     * @param groupId  群id
     * @param callback 回调
     */
    public void loadGroupDetailInfo(final String groupId, V2TIMValueCallback<V2TIMGroupInfoResult> callback) {
        // Queries a single ID, so only the first result is ever used.
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(groupId);
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                // An empty result list is turned into an ERROR_CODE error rather than a success
                // with no data.
                if (v2TIMGroupInfoResults.size() > 0) {
                    callback.onSuccess(v2TIMGroupInfoResults.get(0));
                } else {
                    callback.onError(ERROR_CODE, "未查询到群信息");
                }
            }
        });
    }

    /**
     * 先拉取群成员的用户资料，再分页加载群成员列表
     */
    public void getGroupMemberList(final GroupInfo groupInfo, final long offset, final IUIKitCallBack callBack) {

        // Profiles are requested only for accounts already in groupInfo's member details, so paged
        // members outside that set keep their SDK name card and get no avatar.
        List<GroupMemberInfo> groupMemberInfoList = groupInfo.getMemberDetails();
        List<String> ids = new ArrayList<>();
        for (GroupMemberInfo groupMemberInfo : groupMemberInfoList) {
            ids.add(groupMemberInfo.getAccount());
        }

        V2TIMManager.getInstance().getUsersInfo(ids, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("getGroupMemberInfo", code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfoList) {
                // Profiles are appended rather than replaced, so entries from an earlier call stay
                // until loadGroupMembers clears the list.
                if (mUserProfileList == null) {
                    mUserProfileList = new ArrayList<>();
                }
                mUserProfileList.addAll(v2TIMUserFullInfoList);
                // Member paging starts only after the profiles arrive, so the matching loop in
                // loadGroupMembers has data to read; a profile failure means no members are
                // loaded.
                loadGroupMembers(groupInfo.getId(), offset, callBack);
            }
        });
    }


    /**
     * 获取群成员资料
     *
     * @param groupId  群id
     * @param userId   用户id
     * @param callBack 回调
     */
    public void getGroupMemberInfo(final String groupId, final String userId, final IUIKitCallBack callBack) {
        // Wraps the single user ID in a list because the SDK call takes many IDs; only the first
        // returned member is delivered.
        String[] ids = {userId};
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, Arrays.asList(ids), new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                if (v2TIMGroupMemberFullInfos != null && v2TIMGroupMemberFullInfos.size() > 0) {
                    callBack.onSuccess(v2TIMGroupMemberFullInfos.get(0));
                } else {
                    callBack.onError(TAG, ERROR_CODE, "未获取到用户的群资料");
                }

            }
        });
    }

    /**
     * 获取群成员信息
     *
     * @param groupId  群标识
     * @param offset   分页拉取的起始序号
     * @param callBack 回调
     */
    private void loadGroupMembers(final String groupId, final long offset, final IUIKitCallBack callBack) {
        // Created lazily and reused across recursive page calls so that every page is added to the
        // same list.
        if (mGroupMembers == null) {
            mGroupMembers = new ArrayList<>();
        }
        // Requests all member roles starting at offset; the SDK's nextSeq from each page becomes
        // the offset of the next call.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, offset, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                // The error is reported first, then both shared lists are emptied so a later
                // request does not merge stale pages or profiles.
                callBack.onError(TAG, code, desc);
                mGroupMembers.clear();
                mUserProfileList.clear();
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                List<GroupMemberInfo> infos = new ArrayList<>();
                for (int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++) {
                    // Converts each SDK member into the UI kit's GroupMemberInfo before profile
                    // data is merged in.
                    GroupMemberInfo info = new GroupMemberInfo().covertTIMGroupMemberInfo(v2TIMGroupMemberInfoResult.getMemberInfoList().get(i));
                    infos.add(info);
                }

                // Links each member to the profile with the same user ID. For example, member "u1"
                // with an empty name card and profile "u1" with nickname "Ann" gets the profile's
                // face URL as its icon and "Ann" as its name card; break stops at the first match.
                for (GroupMemberInfo memberInfo : infos) {
                    for (V2TIMUserFullInfo userFullInfo : mUserProfileList) {
                        if (TextUtils.equals(userFullInfo.getUserID(), memberInfo.getAccount())) {
                            memberInfo.setIconUrl(userFullInfo.getFaceUrl());
                            // An existing group name card takes precedence, and the profile
                            // nickname is used only as a fallback.
                            if (CommonUtils.isEmpty(memberInfo.getNameCard())) {
                                memberInfo.setNameCard(userFullInfo.getNickName());
                            }
                            break;
                        }
                    }
                }
                mGroupMembers.addAll(infos);
                // A nonzero nextSeq means more pages remain. For example, offset 0 returns nextSeq
                // 100, the next call with 100 returns 0, and only then is the callback invoked
                // with both pages.
                if (v2TIMGroupMemberInfoResult.getNextSeq() != 0) {
                    loadGroupMembers(groupId, v2TIMGroupMemberInfoResult.getNextSeq(), callBack);
                } else {
                    // The callback receives the shared list itself, which is emptied together with
                    // the profiles once the callback returns.
                    callBack.onSuccess(mGroupMembers);
                    mGroupMembers.clear();
                    mUserProfileList.clear();
                }
            }
        });
    }

    /**
     * 修改群名称
     *
     * @param groupId  群标识
     * @param groupNew 新群名
     * @param callback 回调
     */
    public void modifyGroupName(String groupId, String groupNew, V2TIMCallback callback) {
        // Only the ID and the new name are set on a fresh info object, and the SDK result goes
        // straight to the caller's callback.
        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        v2TIMGroupInfo.setGroupID(groupId);
        v2TIMGroupInfo.setGroupName(groupNew);
        V2TIMManager.getGroupManager()
                .setGroupInfo(v2TIMGroupInfo, callback);
    }

    /**
     * 修改群通告
     *
     * @param groupId  群标识
     * @param groupNew 新群通告
     * @param callback 回调
     */
    public void modifyGroupNotice(String groupId, String groupNew, V2TIMCallback callback) {
        // Same pattern as modifyGroupName but sets only the notification text.
        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        v2TIMGroupInfo.setGroupID(groupId);
        v2TIMGroupInfo.setNotification(groupNew);
        V2TIMManager.getGroupManager()
                .setGroupInfo(v2TIMGroupInfo, callback);
    }

    /**
     * 获取我的群昵称
     */
    public String getNickName() {
        // Yields an empty string both when the provider has no self info and when the name card
        // itself is null.
        String myNickName = mProvider.getSelfGroupInfo() != null ? mProvider.getSelfGroupInfo().getNameCard() : "";
        myNickName = myNickName != null ? myNickName : "";
        return myNickName;
    }

    /**
     * 修改个人在群聊中的昵称
     *
     * @param groupId  群标识
     * @param groupNew 新群昵称
     * @param callback 回调
     */
    public void modifyMyGroupNickname(String groupId, String groupNew, V2TIMCallback callback) {
        V2TIMGroupMemberFullInfo v2TIMGroupMemberInfo = new V2TIMGroupMemberFullInfo();
        // Targets the currently logged-in user, so this can only change the caller's own name card
        // in groupId.
        v2TIMGroupMemberInfo.setUserID(V2TIMManager.getInstance().getLoginUser());
        v2TIMGroupMemberInfo.setNameCard(groupNew);
        V2TIMManager.getGroupManager().setGroupMemberInfo(groupId, v2TIMGroupMemberInfo, callback);
    }

    //解散群
    public void dismissGroup(String groupId, V2TIMCallback callback) {
        // Dismissal goes through the server API instead of the IM SDK; the request runs on the IO
        // scheduler and the result is handled on the main thread.
        RetrofitService.getAPIService(IUserApi.class)
                .dismissGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<DeleteGroupMember>>() {
                    @Override
                    public void accept(DataResponse<DeleteGroupMember> response) throws Exception {
                        // A null response is reported as a failure, so the conversation is not
                        // deleted.
                        if (response == null) {
                            callback.onError(GroupInfoPresenter.ERROR_CODE, "解散失败");
                            return;
                        }
                        if (response.isSuccess()) {
                            // After a server success, the local conversation is deleted and a
                            // forced group exit is signalled before the caller is told of success.
                            ConversationManagerKit.getInstance().deleteConversation(groupId, true);
                            GroupChatManagerKit.getInstance().onGroupForceExit();
                            callback.onSuccess();
                        } else {
                            callback.onError(GroupInfoPresenter.ERROR_CODE, response.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onError(GroupInfoPresenter.ERROR_CODE, e.getMessage());
                    }
                });
    }

    //通过服务端接口退出群
    public void exitsGroup(String groupId, V2TIMCallback callback) {
        // Leaves the group through the server API, sending the group ID and the stored user ID;
        // success and failure handling match dismissGroup.
        RetrofitService.getAPIService(IUserApi.class)
                .existGroup(groupId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<DeleteGroupMember>>() {
                    @Override
                    public void accept(DataResponse<DeleteGroupMember> response) throws Exception {
                        // A null response is reported with the same message text that dismissGroup
                        // uses.
                        if (response == null) {
                            callback.onError(GroupInfoPresenter.ERROR_CODE, "解散失败");
                            return;
                        }
                        if (response.isSuccess()) {
                            ConversationManagerKit.getInstance().deleteConversation(groupId, true);
                            GroupChatManagerKit.getInstance().onGroupForceExit();
                            callback.onSuccess();
                        } else {
                            callback.onError(GroupInfoPresenter.ERROR_CODE, response.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onError(GroupInfoPresenter.ERROR_CODE, e.getMessage());
                    }
                });
    }

    /**
     * 群聊置顶
     *
     * @param isChecked true：置顶  false：取消置顶
     */
    public void setTopConversation(boolean isChecked) {
        // Delegates pinning or unpinning of the group conversation to the provider.
        mProvider.setTopConversation(isChecked);
    }

    //退出群聊
    public void quitGroup(final String groupId, final V2TIMCallback callback) {
        // Leaves through the IM SDK directly rather than the server API used by exitsGroup.
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                // Only on success are the conversation deleted, the forced exit signalled and this
                // presenter's member, profile and cursor state reset, all before the caller is
                // notified.
                ConversationManagerKit.getInstance().deleteConversation(groupId, true);
                GroupChatManagerKit.getInstance().onGroupForceExit();
                reset();
                callback.onSuccess();
            }
        });
    }

    //销毁群信息
    private void reset() {
        // Clears and drops the member and profile lists and the history cursor;
        // mHistoryMessageList is left as it is.
        if (mGroupMembers != null) {
            mGroupMembers.clear();
            mGroupMembers = null;
        }
        if (mUserProfileList != null) {
            mUserProfileList.clear();
            mUserProfileList = null;
        }
        mLastMessage = null;
    }

    /**
     * 禁言
     *
     * @param groupId    群标识
     * @param muteUserId 被禁言的用户
     * @param muteTime   禁言时长
     * @param callback   回调
     */
    public void mute(String groupId, String muteUserId, int muteTime, V2TIMCallback callback) {
        // muteTime is passed to the SDK unchanged, along with the caller's callback.
        V2TIMManager.getGroupManager().muteGroupMember(groupId, muteUserId, muteTime, callback);
    }

    /**
     * 踢人
     *
     * @param groupId    群标识
     * @param removeList 需要踢出的人
     * @param callback   回调
     */
    public void kick(String groupId, final List<String> removeList, final V2TIMCallback callback) {
        // The members to remove are sent as one comma-joined string, for example ["a","b"] becomes
        // "a,b"; an empty list sends an empty string.
        RetrofitService.getAPIService(IUserApi.class)
                .kick(groupId, TextUtils.join(",", removeList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<DeleteGroupMember>>() {
                    @Override
                    public void accept(DataResponse<DeleteGroupMember> response) throws Exception {
                        // Success only notifies the caller; unlike dismiss and exit, no local
                        // conversation state changes.
                        if (response == null) {
                            callback.onError(GroupInfoPresenter.ERROR_CODE, "踢人失败");
                            return;
                        }
                        if (response.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onError(GroupInfoPresenter.ERROR_CODE, response.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onError(GroupInfoPresenter.ERROR_CODE, e.getMessage());
                    }
                });
    }

    /**
     * 清理聊天记录
     *
     * @param groupId  群标识
     * @param callback 回调
     */
    public void clearChatRecord(final String groupId, final V2TIMCallback callback) {
        // First collects the full history with getHistoryMessage and then deletes the collected
        // messages in one request.
        getHistoryMessage(groupId, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                // The field still refers to the accumulated list here, because getHistoryMessage
                // clears it only after this callback returns; the deletion result goes to the
                // caller's callback.
                V2TIMManager.getMessageManager()
                        .deleteMessages(mHistoryMessageList, callback);
            }
        });
    }

    /**
     * 设置群聊监听器
     *
     * @param listener 监听器
     */
    public void addGroupListener(V2TIMGroupListener listener) {
        // Registers the listener through the SDK manager's setGroupListener.
        V2TIMManager.getInstance().setGroupListener(listener);
    }

    /**
     * 获取群聊历史记录
     *
     * @param groupId  群标识
     * @param callback 回调
     */
    public void getHistoryMessage(final String groupId, final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // Created here on the first call of a collection run; recursive calls for later pages
        // reuse it.
        if (mHistoryMessageList == null) mHistoryMessageList = new ArrayList<>();
        V2TIMManager.getMessageManager()
                .getGroupHistoryMessageList(groupId, PAGE_SIZE, mLastMessage,
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onError(int code, String desc) {
                                // A failure after some pages were collected still delivers those
                                // pages as a success and resets the paging state; with nothing
                                // collected, the SDK error is forwarded.
                                if (mHistoryMessageList != null && mHistoryMessageList.size() > 0) {
                                    callback.onSuccess(mHistoryMessageList);
                                    mHistoryMessageList.clear();
                                    mHistoryMessageList = null;
                                    mLastMessage = null;
                                } else {
                                    callback.onError(code, desc);
                                }
                            }

                            @Override
                            public void onSuccess(List<V2TIMMessage> list) {
                                // Each non-empty page is appended and its last message becomes the
                                // cursor for the next request. For example, 120 messages arrive as
                                // pages of 50, 50 and 20, and a fourth request returns empty.
                                if (list != null && list.size() > 0) {
                                    mHistoryMessageList.addAll(list);
                                    mLastMessage = list.get(list.size() - 1);
                                    getHistoryMessage(groupId, callback);
                                } else {
                                    // The empty page ends the run: the collected messages are
                                    // delivered, then the list and cursor are reset for the next
                                    // run.
                                    if (CommonUtils.isNotEmpty(mHistoryMessageList)) {
                                        callback.onSuccess(mHistoryMessageList);
                                        mHistoryMessageList.clear();
                                        mHistoryMessageList = null;
                                        mLastMessage = null;
                                    } else {
                                        // A run that collects no messages at all is reported as an
                                        // ERROR_CODE error, so clearChatRecord does not attempt a
                                        // deletion.
                                        callback.onError(ERROR_CODE, "消息已清空");
                                    }
                                }
                            }
                        });
    }


}
