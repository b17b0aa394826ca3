/*
 * Converts between the SDK's message objects and MessageInfo. Outgoing text is wrapped at once
 * with status sending and the login user as sender. Incoming messages are mapped by element type
 * to their text, a group tip line or a fixed custom-message label. Tip lines are built from member
 * display names and mute data.
 */
package com.ixnoro.module.im.uikit.modules.message;

import android.content.Context;
import android.text.TextUtils;

import com.ixnoro.R;
import com.ixnoro.module.im.uikit.TUIKit;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds MessageInfo from text to send and from SDK messages.
 */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String message) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(message);
        return sending(v2TIMMessage, message);
    }

    public static MessageInfo buildTextAtMessage(List<String> atUserList, String message) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextAtMessage(message, atUserList);
        return sending(v2TIMMessage, message);
    }

    /**
     * Shared by both builders: extra holds the raw text so the list can show the message before
     * the SDK answers, and the status starts at sending rather than the default sent.
     */
    private static MessageInfo sending(V2TIMMessage v2TIMMessage, String text) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(v2TIMMessage);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(text);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        return info;
    }

    /**
     * A null input yields an empty list, never null, and the output keeps the input order.
     */
    public static List<MessageInfo> TIMMessages2MessageInfos(List<V2TIMMessage> timMessages) {
        List<MessageInfo> infos = new ArrayList<>();
        if (timMessages != null) {
            for (V2TIMMessage message : timMessages) {
                infos.add(TIMMessage2MessageInfo(message));
            }
        }
        return infos;
    }

    /**
     * Expects a non-null message. Only the SDK's send-fail status becomes MSG_STATUS_SEND_FAIL;
     * any other status, including one still sending, is shown as sent.
     */
    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage timMessage) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(timMessage);
        info.setFromUser(timMessage.getSender());
        info.setStatus(timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL
                ? MessageInfo.MSG_STATUS_SEND_FAIL : MessageInfo.MSG_STATUS_SEND_SUCCESS);
        // Without an application context, tip and custom texts become empty strings, while plain
        // text still comes straight from the message.
        Context context = TUIKit.getAppContext();
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(timMessage.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
                info.setExtra(context == null ? "" : tipsText(context, timMessage.getGroupTipsElem()));
                break;
            // Every element type other than text and group tips is shown as a custom message with
            // one fixed label.
            default:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(context == null ? "" : context.getString(R.string.im_custom_message));
                break;
        }
        return info;
    }

    /**
     * Builds one line for a group tip. The mute flag is set when any listed member has a
     * mute-until time above 0, or any change entry has a mute time above 0. So one muted member
     * makes the whole tip read as muted. For example, a member-info change for A and B with one
     * mute time of 600 uses the mute string with "A、B"; with all times at 0 it uses the unmute
     * string.
     */
    private static String tipsText(Context context, V2TIMGroupTipsElem elem) {
        List<String> names = new ArrayList<>();
        boolean muted = false;
        for (V2TIMGroupMemberInfo member : elem.getMemberList()) {
            names.add(displayName(member));
            if (member instanceof V2TIMGroupMemberFullInfo && ((V2TIMGroupMemberFullInfo) member).getMuteUntil() > 0) {
                muted = true;
            }
        }
        for (V2TIMGroupMemberChangeInfo change : elem.getMemberChangeInfoList()) {
            if (change.getMuteTime() > 0) {
                muted = true;
            }
        }
        // Names keep the SDK's order and are joined with the ideographic comma; an empty member
        // list gives an empty string.
        String who = TextUtils.join("、", names);
        switch (elem.getType()) {
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN:
                return context.getString(R.string.im_tips_join, who);
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT:
                return context.getString(R.string.im_tips_quit, who);
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED:
                return context.getString(R.string.im_tips_kicked, who);
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE:
                return context.getString(muted ? R.string.im_tips_mute : R.string.im_tips_unmute, who);
            // All other tip types share one string that takes no names.
            default:
                return context.getString(R.string.im_tips_group_info);
        }
    }

    /**
     * Prefers the name card, then the nickname, then the user id; an empty string counts as
     * absent, just like null.
     */
    private static String displayName(V2TIMGroupMemberInfo member) {
        if (!TextUtils.isEmpty(member.getNameCard())) {
            return member.getNameCard();
        }
        if (!TextUtils.isEmpty(member.getNickName())) {
            return member.getNickName();
        }
        return member.getUserID();
    }
}
