/*
 * Mutable static strings shared between screens: mini-program page paths, and profile fields that
 * hold the last edited values and stay empty until something sets them.
 */
package com.ixnoro;

/**
 * 全局配置：小程序页面路径，以及个人资料页修改后留给其他页面读取的资料
 */
public class Config {
    /** 小程序首页（我的页面、支付成功页跳转） */
    public static String MinigramPath = "pages/index/index";
    /** 小程序陪练申请页 */
    public static String MinigramPathPartnerApply = "pages/partner/apply";
    /** 小程序陪练添加助理页 */
    public static String MinigramPathPartnerAddAssistant = "pages/partner/assistant";

    /** 个人资料：昵称、性别、生日、身高（cm）、体重（kg） */
    public static String MeNickName = "";
    public static String MeSix = "";
    public static String MeBirth = "";
    public static String MeHeight = "";
    public static String MeWeight = "";
}
