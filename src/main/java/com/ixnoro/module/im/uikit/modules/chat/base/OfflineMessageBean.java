/*
 * Plain holder for push payload fields with public defaults, so a partly filled payload still
 * yields version 1, type 1 and empty strings rather than null.
 */
package com.ixnoro.module.im.uikit.modules.chat.base;

/**
 * 离线推送携带的会话信息（推送扩展字段 "ext" 中的 entity）
 */
public class OfflineMessageBean {
    public static final int DEFAULT_VERSION = 1;

    public int version = DEFAULT_VERSION;
    /** 1 单聊, 2 群聊 */
    public int chatType = 1;
    public int action = 1;
    /** 单聊为发送者id，群聊为群id */
    public String sender = "";
    public String nickname = "";
    public String faceUrl = "";
    public String content = "";
    public long sendTime = 0;
}
