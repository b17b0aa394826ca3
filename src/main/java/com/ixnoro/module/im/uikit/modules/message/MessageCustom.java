/*
 * Plain data holder for a custom message, with public fields for version, business ID, text, data
 * and operator user, plus string constants for the known business IDs.
 */
package com.ixnoro.module.im.uikit.modules.message;

/**
 * 自定义消息数据格式
 */
public class MessageCustom {
    public int version = 0;
    public String businessID;
    public String content;     // 文字
    public String data;
    public String opUser;

    // 业务类型
    public static final String BUSINESS_ID_GROUP_CREATE = "group_create";
    public static final String BUSINESS_ID_LIVE_GROUP = "group_live";

    public static final String BUSINESS_ID_AV_CALL = "av_call";
}
