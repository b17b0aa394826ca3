/*
 * Holds numeric status and scan-type codes as public static ints, for comparison with codes in
 * server replies. The fields are not final, so they cannot be used as switch case labels, and any
 * code can reassign them.
 */
package com.ixnoro.api;

public class NetCode {


    public static int PHONE_REGISTERED = 60001;

    public static int CHANGE_BIND = 60013;

    public static int NO_FOCUS_USER = 1001;//取消关注

    public static int LOGIN_OVERTIME = 30000007;//登录超时

    public static int SCAN_DOOR = 1000;

    /**
     * Has the same value, 1001, as NO_FOCUS_USER, so a bare 1001 matches both.
     */
    public static int SCAN_RUNNING_MACHINE = 1001;
    public static int SCAN_TEAM_PRIVATE_COURSE = 1002;
    public static int SCAN_POWERRFUL = 1003;
    public static int SCAN_VIP_SELF_INFO = 1004;

    public static int SCAN_TI_ZHI_HEAVY = 1005;
    public static int ACCOUNT_MERGE = 60012;//账号合并
    public static int NEED_COMPLETION = 40018;//需要完善信息

    public static int SCAN_MACHINE_BE_APPOINTMENT = 60007;

    public static int SCAN_ACCOUNT_NO_VIP = 40008;

    public static int SUCCESS = 1;

    //已经阅读过文章
    public static int READED_ARTICLE_AND_COURSE_PRIVATE = 80001;

}
