package com.ixnoro.api;

/**
 * 错误码定义
 */
public class NetUtil {
    /*成功*/
    public static int SUCCESS =  1;

    /*返回状态码*/
    public static int FAILURE =  30000001;            //失败
    /**
     * These codes are compared against ResponseData.flag; fields are mutable statics, not
     * constants.
     */
    public static int PRAM_ERR =  30000003;           //参数错误
    public static int DATE_EMPTY =  30000002;         //数据为空
    public static int NOT_LOGIN =  30000004;          //用户未登录
    public static int SYSTEM_ERR =  30000005;         //系统错误

    public static int LOGIN_OVERTIME =  30000007;     //登录信息过期


    /**
     * Codes do not share one range; small values like 5, 7 and 11 sit beside eight-digit ones.
     */
    public static int NEED_COMPLETION =  40018;       //需要完善会员信息
    public static int BANK_UNFIND =  30010012;        //未找到银行卡
    public static int BANK_BIND_FAIL =  30010020;     //银行卡绑定失败
    public static int PASSWROD_ERROE =  30010003;     //密码错误
    public static int PHONE_REGISTERED =  60001;      //手机号已注册

    /*钱包相关*/
    public static int WALLET_NO =  5;                  //钱包账号为空
    //余额不足
    public static int ACCOUNT_NO_MONEY =  7;
    /**
     * Both 7 and 11 mean insufficient balance, so checks should accept either.
     */
    public static int ACCOUNT_NO_MONEY1 =  11;
    /*扫码*/
    public static int SCAN_VIP_SELF_INFO =  1004;      //"会员基本信息信息码  正常跳转
    /**
     * The 1000 to 1005 values are scan result kinds rather than errors.
     */
    public static int SCAN_DOOR =  1000;               //门禁码  正常跳转
    /**
     * Uses 60007 in the same series as the 60001 registration code.
     */
    public static int SCAN_MACHINE_BE_APPOINTMENT =  60007;//高频健身房器械已被预约
    public static int SCAN_RUNNING_MACHINE =  1001;    //智能跑步机码  正常跳转
    public static int SCAN_TEAM_PRIVATE_COURSE =  1002;//团课上课码、私教上课码 正常跳转
    public static int SCAN_POWERRFUL =  1003;          //公共力量训练
    public static int SCAN_TI_ZHI_HEAVY =  1005;       //体脂称内容跳转

    public static int SCAN_ACCOUNT_NO_VIP = 40008;     //高频健身房器械未被预约，支付成功扫码未开通会员
}
