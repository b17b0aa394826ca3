/*
 * Collects the app's shared fixed values: string keys for moving data between screens and for
 * stored settings, numeric codes grouped in nested interfaces by topic, and builders that join
 * path and query text onto one web base address. Nothing here holds changing state, and every
 * field is implicitly public static final. String and int fields with constant initializers are
 * copied into calling classes at compile time, so changing one means rebuilding its callers. The
 * two Double defaults are the exception: they are boxed, so they are set when Constant is first
 * initialized. The URL builders read only their arguments and BASE_URL.
 */
package com.ixnoro.utils;

import com.ixnoro.api.model.home.Store;

/**
 * A class that implements this interface can use the top-level fields without a prefix, but the
 * nested groups still need their own name. That matters where one name exists at two levels:
 * SELECT_ADDRESS is a String here and an int in ResultCode and RequestCode.
 */
public interface Constant {

    String PHONE_NUM = "ixnoro";

    /**
     * 默认定位的经纬度（长沙市）
     */
    Double DEFAULT_LATITUDE = 28.227435;
    /**
     * The field is a boxed Double. Reading it where a primitive double is expected unboxes it, and
     * that cannot fail because the initializer is a non-null literal.
     */
    Double DEFAULT_LONGITUDE = 112.903826;
    // the same default position as plain doubles (SPUtils.get("lat"/"lon", ...) defaults)
    double DEF_LAT = DEFAULT_LATITUDE;
    /**
     * DEF_LAT and DEF_LON unbox the Double fields above while the interface initializes, which the
     * textual order allows. Declaring them above those fields would be an illegal forward
     * reference and would not compile. Their initializers are not constant expressions, so callers
     * read them at run time instead of inlining them.
     */
    double DEF_LON = DEFAULT_LONGITUDE;
    // SPUtils keys of the chosen position (SelectCityActivity stores them)
    String LAT = "lat";
    /**
     * These short keys are separate from LATITUDE and LONGITUDE further down, whose values are
     * "latitude" and "longitude". A value saved under one pair is not found under the other.
     */
    String LON = "lon";
    /**
     * 默认城市
     */
    String DEFAULT_CITY = "长沙市";

    /**
     * 数据互相传递
     */
    String UUID = "uuid";
    /**
     * Each key from here on is matched exactly, case included, so editing a value makes anything
     * already stored or passed under the old text unreachable. A new key needs text that no other
     * constant in this interface uses, or the two would overwrite each other.
     */
    String ID = "id";
    String ROLE = "role";
    String ROLE_NAME = "roleName";
    String DATE = "date";
    String END_TIME = "end_time";
    String IS_LOGIN = "is_login";
    String AVATAR = "avatar";
    String NICK_NAME = "nickname";
    String PWD = "pwd";
    String ORDER_CODE = "order_code";
    String SHOP_NAME = "shop_name";
    String PRODUCT = "product";
    String STORE = "store";
    String TYPE = "type";
    String SHOPPINGADRESS = "shoppingAdress";
    String GOODSPROPERTY = "goodsProperty";
    String RECORDID = "recordId";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String TASKID = "taskid";
    String SHOP_WEB_TITLE = "shop_web_title";
    String SHOP_WEB_URL = "shop_web_url";
    /**
     * "course" is a different key from COURSE_ID ("course_id") further down, so a value put under
     * one is not read through the other.
     */
    String COURSE = "course";
    String PRODUCTNAME = "productName";
    String PRODUCTPIC = "productPic";
    String PRODUCTID = "productId";
    String SKUID = "skuId";
    String SHOPID = "shopId";
    String KEFU_PHONE_NUMBER = "400-555-0100";
    /**
     * The constant name and its string value differ. Lookups go by the value, so the stored entry
     * carries that text rather than the name.
     */
    String TOKEN = "credential";
    String USERID = "userId";
    /**
     * Holds a currency sign, not a key. Putting it in front of an amount string such as "12.50"
     * gives the sign followed by 12.50.
     */
    String MONEY = "¥";
    String SEX = "sex";
    /**
     * Gender values are one-character strings, not ints, so they must be compared with equals. The
     * int 1, or an == check on a string built at run time, will not match GENDER_MAN.
     */
    String GENDER_MAN = "1";
    String GENDER_WOMAN = "0";
    String HEIGHT = "height";
    String WEIGHT = "weight";
    String NOTE = "note";
    String WEIXIN = "weixin";
    String QQ = "qq";
    String SLOGAN = "slogan";
    String BIRTHDAY = "birthday";
    String DEVICE_TYPE = "device_type";
    String DEVICE_NAME = "deviceName";
    String CLASSID = "classId";
    String TEACHERID = "teacherId";
    String COUPONID = "couponId";
    String COUPONIDSTR = "couponIdStr";
    String SURPLUSCLASS = "surplusClass";
    String EXPIRETIME = "expireTime";
    String HBFQHUM = "hbFqNum";
    String HBFQPERCENT = "hbFqPercent";
    String PAYFEE = "payFee";
    String PRODUCTTYPE = "productType";
    String PRODUCTTYPEID = "productTypeId";
    String PRODUCTTYPENAME = "productTypeName";
    String REPRODUCTNAME = "reProductName";
    String QUANTITY = "quantity";
    String ORDERID = "orderId";
    String ORDERTYPE = "orderType";
    String EXTFLAG = "extFlag";
    String UPTIMEFLAG = "upTimeFlag";
    String USECLASSNUM = "useClassNum";
    String LIVE_URL = "liveUrl";
    String PAYTYPE = "payType";
    String SERVER_TYPE = "server_type";
    String USEPOINT = "usePoint";
    String PIC = "pic";
    /**
     * "teacher_id" is not the same key as TEACHERID ("teacherId") above. The two differ only in
     * case and underscore, and each reaches only what was stored under it.
     */
    String TEACHER_ID = "teacher_id";
    String VIDEO = "video";
    String VIDEO_COVER = "video_cover";
    String VIDEO_ID = "video_id";
    String ENTITY = "entity";
    String PIC_LIST = "pic_list";
    String VIDEO_URL = "video_url";
    String DURATION = "duration";
    String IMAGE_URL = "image_url";
    String TOPIC_ID = "topic_id";
    String INDEX = "index";
    String CHAT_INFO = "chat_info";
    /**
     * "user_id" is a separate key from USERID ("userId"), in the same way as the two teacher keys.
     */
    String USER_ID = "user_id";
    String IDENTIFIER = "identifier";
    String SEARCH_CONTENT = "search_content";
    String CALENDAR = "calendar";
    String USER_ADDR_DETAIL_ADD = "user_addr_detail_add";
    /**
     * The redirect parameter inside this address is already percent-encoded, so encoding the whole
     * string again would double-encode that part.
     */
    String DEBUG_H5_URL = "http://dev.fitness-app.example:8000/admin-h5/login.html?redirect=http%3A%2F%2Fdev.fitness-app.example%3A8000%2Fadmin-h5%2Fcreate-user.html";
    String DEBUG_PIC_URL = "http://media.fitness-app.example/userfiles/1635164988442.png";
    String DEBUG_MOV_URL = "http://media.fitness-app.example/videos/1616404264242.mp4";

    String TOPIC_TYPE = "topic_type";
    String TOPIC_NAME = "topic_name";
    String SELECT_ADDRESS = "select_address";
    String COMMENTS = "comments";
    /**
     * FACE_FLAG_NO and FACE_FLAG_HAS are int values, while the FACE_FLAG key below is a String.
     * The value put under the key must therefore be an int to compare equal to these.
     */
    int FACE_FLAG_NO = 0;//未购买
    int FACE_FLAG_HAS = 1;//已购买

    /**
     * The explicit public static final here changes nothing, because interface fields have those
     * modifiers implicitly. These two fields behave exactly like their neighbours.
     */
    public static final String FACE_FLAG = "face_flag";
    public static final String CARD_NAME = "cardName";

    /**
     * 微信支付失败
     */
    String WX_PAY_FAIL = "wx_pay_fail";
    String WX_PAY_FAIL_REPAY = "wx_pay_fail_repay";
    String WX_PAY_SUC = "wx_pay_suc";

    String CARD_HALF_YEAR_LIST = "card_half_year_list";
    String JOINT_CARD_LIST = "joint_card_list";
    /**
     * 联合卡购卡时激活卡
     */
    String JOINT_CARD = "joint_card";
    /**
     * 联合卡 跳转其它页面 购卡时激活卡
     */
    String JOINT_CARD_OTHER = "joint_card_other";
    String CARD_YEAR_LIST = "card_year_list";
    String CARD_SHOPCLASS_LIST = "card_shopclass_list";
    String CARD_LIST = "card_list";

    /*********************** Intent Request **************************/
    /**
     * 推荐用户的经纬度不能获取
     */
    String LOCATION_PERMISSON_DENIED = "location_permisson_denied";

    /**
     * 登陆类型
     */
    String LOGIN_TYPE = "login_type";
    /**
     * These are the values carried under LOGIN_TYPE. They are lowercase words and must be compared
     * exactly.
     */
    String LOGIN_TYPE_PHONE = "phone";
    String LOGIN_TYPE_SMS = "sms";

    String MOTION_NAME = "motion_name";
    /**
     * 跳转类型
     */
    String CHAT_TYPE = "chat_type";
    String ROUTER = "router";
    /**
     * 记录当前版本号, 便于判断更新程序
     */
    String LAST_VERSION_CODE = "last_version_code";
    /**
     * 账号合并
     */
    String MERGE_ACCOUNT = "merge_account";
    String MERGE_TYPE = "merge_type";

    String OPERATION_TYPE = "operation_type";
    String IDENTITY_TYPE = "identity_type";
    String CITY = "city";
    String IS_FLAG = "is_flag";
    String COURSE_ID = "course_id";
    String IS_REINPUT = "is_reinput";

    /************************ 播放与下载设置 *******************************/
    String PLAY_WHEN_WIFI = "play_when_wifi";
    String DOWNLOAD_WHEN_4G = "download_when_4g";
    String PLAY_WHEN_4G = "play_when_4g";

    /************************* ai计划 *******************************/
    String AI_PLAN_ID = "ai_plan_id";
    String AI_PLAN_MODEL = "ai_plan_model";
    String AI_PLAN_NOTE_MODEL = "ai_plan_note_model";
    String AI_EXERCISE_MODEL = "ai_exercise_model";

    /************************* 同行计划 ******************************/
    String PARTNER_ORDER_MODEL = "partner_order_model";
    String PARTNER_INFO_MODEL = "partner_info_model";
    String PARTNER_LIST_MODEL = "partner_list_model";
    String PARTNER_COURSE_MODEL = "partner_course_model";
    String TARGET_DATE_NUM = "target_date_num";

    /******************** 日记 *********************************/
    String GYM_RECORD_MODEL = "gym_record_model";
    String ACTIVITYID = "activityId";
    String PLAN_ID = "plan_id";
    String PLAN_TYPE = "plan_type";
    /**
     * Neighbouring keys mix styles ("activityId", "plan_id", "planUrl"), so the value cannot be
     * inferred from the constant's name. Always use the constant rather than retyping the text.
     */
    String PLAN_URL = "planUrl";

    /************************* 个人教练 **********************************/
    String PART_ID = "part_id";
    String IS_FROM_EXERCISE_HISTORY = "is_from_exercise_history";

    /************************* 是否首次登录 ******************************/
    String IS_FIRST_ENTER = "is_first_enter";

    /************************* 同行计划 *********************************/
    String PARTNER_COVER = "partner_cover";

    String DEVICE_ID = "deviceId";
    String TRAIN_ID = "train_id";

    /******************* 发现页面中的圈子 *********************/
    String MOMENTS_ENTRANCE = "moments_entrance";
    //话题选中
    String SELECTED_TOPIC = "selected_topic";
    //地址选中
    String SELECTED_LOCATION = "selected_location";
    //用户住址详细
    String USER_ADDR_DETAIL = "user_addr_detail";
    String ARTICLE_ID = "article_id";
    String IS_VR = "is_vr";
    String ORIENTATION = "orientation";

    //VR图片类型
    int PIC_TYPE_VR = 800170;

    //分类
    interface ExerciseTabContentCategory {
        //特色推荐
        int EXERCISE_BASE_POPULAR = 800176;
        //爆款主动文章
        int EXERCISE_GOOD_ARTICLE = 800177;
        //跑操达人
        int EXERCISE_GOT_TALENT = 800178;
        //话题列表
        int TOPIC_LIST = 800179;
        //线下门店服务
        int OFFLINE_SHOP_SERVICE = 800180;
        //人气推荐
        int EXERCISE_GOOD_PRODUCT_RECOMMEND = 800181;
        //广告位
        int ADVERTISEMENT=800182;
        //  跑操记录
        int SKIPPING_RECORD=800183;
        //跑操活动
        int SKIPPING_ACTIVITY=800184;
        //跑操爆款文章
        int SKIPPING_GOOD_ARTICLE=800185;
        //户外跑步
        int RUNNING_OUTDOOR=800186;
        //在线私教
        int ONLINE_EXERCISE_COURSE=800175;
    }

    //页面返回结果code
    interface ResultCode {
        //选择私教老师
        int SELECT_COACH = 4099;
        //选择视频封面
        int SELECT_VIDEO_COVER = 4098;
        //选择地址
        int SELECT_LOCATION = 4102;
        //地址编辑
        int SELECT_ADDRESS = 4104;
        //选择话题
        int SELECT_TOPIC = 4101;
        //发布话题
        int CREATE_TOPIC = 4103;
    }

    //请求code
    interface RequestCode {
        /**
         * A request code must be unique within this group so that a returned result can be matched
         * to the request that made it. Every value listed here is distinct, and none equals a
         * ResultCode value. Several names (SELECT_COACH, SELECT_TOPIC, SELECT_LOCATION,
         * CREATE_TOPIC, SELECT_ADDRESS, SELECT_VIDEO_COVER) also exist in ResultCode with other
         * numbers, so the group must always be named.
         */
        int REQUEST_CODE_STORE = 101;
        int REQUEST_CODE_CITY = 102;
        int REQUEST_CODE_LOCATION_SERVER = 887;
        //更新app
        int REQUEST_CODE_UPDATE = 273;
        //打开图库
        int REQUEST_CODE_PICK_IMAGE = 274;
        /**
         * 272, 273 and 274 are consecutive, and 257 to 265 is another run below. A new code has to
         * avoid every number already taken in this group.
         */
        int REQUEST_CODE_EXERCISE = 272;
        //修改群公告
        int IM_MODIFY_GROUP_NOTICE = 257;
        //选择私教老师
        int SELECT_COACH = 259;
        //选择视频封面
        int SELECT_VIDEO_COVER = 258;
        //训练后放松
        int TRAINING_RELAX = 260;
        //选择话题
        int SELECT_TOPIC = 261;
        //选择地点
        int SELECT_LOCATION = 262;
        //发布话题
        int CREATE_TOPIC = 263;
        //选择地址
        int SELECT_ADDRESS = 264;
        //更新用户信息
        int UPDATE_MINEUSERINFO = 265;
    }

    /**
     * IM 群管理跳转相关
     */
    interface IntentKey {
        /**
         * These keys sit under IntentKey, so their short names cannot clash with top-level keys.
         * For example, VIDEO_PATH ("video_path") is distinct from the top-level VIDEO_URL
         * ("video_url").
         */
        String IM_GROUP_ID = "im_group_id";
        String IM_GROUP_NOTICE = "im_group_notice";
        String IM_GROUP_MANAGE_OPERATION = "im_group_manage_operation";
        String VIDEO_PATH = "video_path";
    }

    /**
     * IM 群管理操作类型
     */
    interface ImGroupManageOperation {
        /**
         * The operation values start at 1, so an int field left at Java's default 0 matches none
         * of them.
         */
        int IM_GROUP_MANAGE_FORBID_SPEAK = 1;
        int IM_GROUP_MANAGE_LOOK_MORE_MEMBER = 2;
        int IM_GROUP_MANAGE_DELETE_MEMBER = 3;
    }

    /**
     * 用户角色
     */
    interface UserRole {
        /**
         * 1:普通用户
         */
        int NORMAL = 1;
        /**
         * 2:VIP会员
         */
        int VIP = 2;
        /**
         * 3:私人教练
         */
        int COACH = 3;
        /**
         * 4:店主
         */
        int SHOP_KEEPER = 4;
        /**
         * 5:超级管理员
         */
        int SUPER_MANAGER = 5;
        /**
         * 6:街道负责人
         */
        int GROUP_OWNER = 6;
        /**
         * 7:小区管理员
         */
        int SHOP_MANAGER = 7;
        /**
         * 8:社区公益馆管理员
         */
        int COMMUNITY_CHARITY_SHOP_MANAGER = 8;
        /**
         * 9: 社区公益馆vip
         */
        int COMMUNITY_CHARITY_SHOP_VIP = 9;
        /**
         * 10: 用户管理 负责人
         */
        int HEAD_COACH = 10;
        /**
         * 13: 企业客户
         */
        int COMPANY_CUSTOMER = 13;
        /**
         * 14: 运营中心管理员
         */
        int OPERATION_CENTER_ADMINISTRATOR = 14;
        /**
         * 15: 市场中心管理员
         */
        int MARKET_CENTER_ADMINISTRATOR = 15;
        /**
         * 16: 财务中心管理员
         */
        int FINANCIAL_CENTER_ADMINISTRATOR = 16;
        /**
         * 17: 技术中心管理员
         */
        int TECHNICAL_CENTER_ADMINISTRATOR = 17;
        /**
         * 18: 运营中心推广部
         */
        int OPERATION_CENTER_PROMOTION_DEPARTMENT = 18;

        /**
         * 19: 益阳市健身中心
         */
        int YIYANG_FITNESS_CENTER = 19;
        /**
         * 21: 股粒会客户
         */
        int GULI = 21;
        /**
         * 22: 同行计划
         */
        int SHOP_PARTNER = 22;
        /**
         * 23: 在线私教
         */

        int PRIVATE_COACH=23;
        /**
         * 24: 瑜伽教练
         */
        int YOGA_COACH = 24;
        /**
         * 25 app管理员
         *
         */
        int APP_MANAGER = 25;
        /**
         * 26. 产品部在线运营部
         *
         */
        int PRODUCT_DEPARTMENT_ONLINE_OPERATION = 26;
    }

    /**
     * 推荐码类型
     */
    interface ShareType {
        /**
         * 0 stands apart from the 1001 to 1007 range. Because 0 is also the default value of an
         * int field, an unset share type reads as NOT_SHARE. The other numbers recur in other
         * groups, for example 1002 is COURSE_PACKAGE here and NONPROFIT_VIP_CARD in OrderType, so
         * a bare int only has meaning together with its group.
         */
        int NOT_SHARE = 0;
        //在线课程
        int ONLINE_COURSE = 1001;
        //课程包
        int COURSE_PACKAGE = 1002;
        //资讯文章（文本，音频，视频等）
        int ARTICLE = 1003;
        //电商
        int PRODUCT = 1004;
        //私教课邀请码
        int PRIVATE_COURSE = 1005;
        //小程序
        int MINI_COURSE = 1006;
        //招募代言人审核通过后分享到好友圈
        int RECRUIT_SPOKESPERSON_RESULT = 1007;
    }

    /**
     * 字典标识
     */
    interface DictValueType {
        //私教课难度类型
        String COURSE_DIFFICULTY = "100004";
        //私教课上课地点类型
        String COURSE_GROUND = "100005";
        //私教课上课器械类型
        String COURSE_MACHINE = "100006";
        //私教课标签类型
        String COURSE_TAG = "100007";
        //课程评论标签
        String COURSE_COMMENT = "100009";
        //课程评论难度
        String COURSE_COMMENT_DIFFICULTY = "100010";
        //课程分组
        String COURSE_USE_GROUP = "100011";
        //运动bgm音乐
        String EXERCISE_BGM = "100008";
        //运动模块
        String EXERCISE_MODULE = "100003";
        //运动筛选条件之身体部位
        String FILTER_CONDITION_BODY_PART="100013";
        //运动筛选条件之运动方式
        String FILTER_CONDITION_WAY="100014";
        //运动筛选条件之运动目标
        String FILTER_CONDITION_GOAL="100015";
        //入会信息登记卡的协议
        String CARD_PROTOCOL_CHECK = "300003";
    }

    /**
     * 动态类型
     */
    interface MomentsType {
        //图文、文章
        int IMAGE_TEXT = 1;
        //视频
        int VIDEO = 2;
    }

    /**
     * 默认状态
     */
    interface DefaultStatus {
        //不是默认
        int NOT_DEFAULT = 0;
        //是默认
        int DEFAULTED = 1;
    }


    /**
     * 会员卡订单类型
     */
    interface VipCardType {
        //商家月卡
        int MONTH_CARD_FOR_BUSINESS = 21001;
        //商家季卡
        int SEASON_CARD_FOR_BUSINESS = 21002;
        //商家年卡
        int YEAR_CARD_FOR_BUSINESS = 21003;
        //公益馆年卡
        int YEAR_CARD_FOR_COMMUNITY = 21018;
        //公益馆季卡
        int SEASON_CARD_FOR_COMMUNITY = 21021;
        //社区公益馆当月有效会员卡
        int MONTH_CARD_FOR_COMMUNITY = 21022;
        //公益馆月度自动续费 21023
        int AUTO_MONTHLY_CARD_FOR_COMMUNITY = 21023;
    }

    /**
     * 订单状态
     */
    interface OrderStatus {
        //待支付
        int WAITING_FOR_PAY = 1;
        //已完成
        int COMPLETED = 2;
        //已取消
        int CANCELED = 3;
        //已关闭(超过支付时间)
        int CLOSED = 4;
        //退款
        int REFUND = 5;
    }

    /**
     * 订单类型
     */
    interface OrderType {
        /**
        * 公益馆会员卡
        */
        int NONPROFIT_VIP_CARD=1002;

        //在线课程
        int ONLINE_COURSE = 5008;
        //在线课程套餐
        int ONLINE_COURSE_PACKAGE = 5009;
        //私教课程
        int PRIVATE_COURSE = 4005;
        //私教体验课
        int PRIVATE_COURSE_EXPERIENCE_COURSE = 4002;
        //商家会员卡
        int BUSINESS_VIP_CARD = 1001;
    }

    /**
     * 消息类型
     */
    interface MessageType {
        //评论
        String COMMENT = "comment";
        //收藏
        String COLLECT = "collect";
        //关注
        String FOCUS = "focus";
        //转发
        String FORWARD = "forward";
        //赞
        String FAVOR = "favor";
        //文章评论 articleComment
        String ARTICLE_COMMENT = "articleComment";
        //文章赞 articleFavor
        String FAVOR_FOR_ARTICLE_COMMENT = "articleFavor";
        //线上课程评论 onlineCourseComment
        String SINGLE_COURSE_COMMENT = "onlineCourseComment";
        //线上课程赞 onlineCourseFavor
        String FAVOR_FOR_SINGLE_COURSE_COMMENT = "onlineCourseFavor";
        //课程包评论 planComment
        String COURSE_PACKAGE_COMMENT = "planComment";
        //课程包赞 planFavor
        String FAVOR_FOR_COURSE_PACKAGE_COMMENT = "planFavor";
        //门店课程评论 shopclassComment
        String SHOP_COURSE_COMMENT = "shopclassComment";
        //门店赞 shopClassFavor
        String FAVOR_FOR_SHOP_COURSE_COMMENT = "shopClassFavor";
    }

    /**
     *  支付方式
     */
    String PAY_TYPE_ZFB = "alipay";
    /**
     * The two payment identifiers are lowercase strings. Any comparison against them must be exact
     * and case-sensitive.
     */
    String PAY_TYPE_WX = "wxpay";

    /**
     *  打开广告页方式
     */
    interface DialogType {
        //全屏
        int FULL = 800155;
        //窗口
        int WINDOW = 800156;
        //悬浮窗
        int FLOAT_WINDOW = 800157;
        //浮动按钮
        int FLOAT_BUTTON = 800158;
    }

    /**
     * Names and values in this group do not always match. CLICK_SCANNING maps to
     * "click_main_scanning", SHOW_SHOP to "shop_view_click", and COACH_DETAIL_BUY_CARD to
     * "coach_detail_buy_click". When tracing a recorded event back to code, search for the value,
     * not the name.
     */
    interface UMengEventID {
        /* 注册，获取验证码 */
        String GET_SMS = "get_sms";
        /* 登录，登录方式 */
        String PASSWORD_LOGIN = "password_login";
        String WECHAT_LOGIN = "wechat_login";
        String QQ_LOGIN = "qq_login";
        String FACE_REMIND = "face_remind";
        /* 头部点击 */
        String CLICK_FIND_TAB = "click_find_tab";
        String CLICK_SCANNING = "click_main_scanning";
        String CLICK_TOP = "click_top";
        String CLICK_SEARCHING = "click_searching";
        String CLICK_DIALOG_FULL = "click_dialog_full";
        String CLICK_DIALOG_BOTTOM = "click_dialog_bottom";
        String DIALOG_FULL = "dialog_full";
        String DIALOG_BOTTOM = "dialog_bottom";
        String CLICK_DIALOG_WINDOW = "click_dialog_window";
        String CLICK_DIALOG_FLOAT_BUTTON = "click_dialog_float_button";
        String DIALOG_WINDOW = "dialog_window";
        String DIALOG_FLOAT_BUTTON = "dialog_float_button";
        String CLICK_BANNER = "click_banner";
        String CLICK_MAIN_COURSE = "click_main_course";
        String CLICK_SPOKES = "click_spokes";
        String CLICK_SPOKES_PERSON = "click_spokes_person";
        String CLICK_COACH = "click_coach";
        String CLICK_SPOKES_RANK = "click_spokes_rank";
        String CLICK_BECOME_COACH = "click_become_coach";
        String COACH_DETAIL_BUY_CARD = "coach_detail_buy_click";
        String CLICK_SETTING = "click_setting";
        /* 我的页面点击 */
        String CLICK_COURSE_FILTER = "click_course_filter";
        String CLICK_FITNESS_RECORD = "click_fitness_record";
        String CLICK_CAMERA = "click_camera";
        String CLICK_TEEN_FITNESS = "click_teen_fitness";
        String CLICK_ONLINE_COURSE_MORE = "click_online_course_more";
        String CLICK_SELECT_STORE = "click_select_store";
        String CLICK_PERSONAL_COACH = "click_personal_coach";
        String CLICK_STORE_CONTACT = "click_store_contact";
        String CLICK_STORE_ADDRESS = "click_store_address";
        String CLICK_STORE_DETAIL = "click_store_detail";
        String CLICK_STORE_PIC = "click_store_pic";
        String SETTING_PRIVATE = "setting_private";
        String SETTING_INFO = "setting_info";
        String SETTING_ACCOUNT = "setting_account";
        String SETTING_FACE_INPUT = "setting_face_input";
        /* 我的页面 */
        String TO_USER_CENTER = "to_user_center";
        String TO_CENTER_CREATOR = "to_center_creator";
        String TO_MY_COURSE = "to_my_course";
        String TO_MY_ORDER = "to_my_order";
        String TO_COLLECTION = "to_collection";
        String TO_BROWSING_HISTORY = "to_browsing_history";
        String TO_RECOMMEND_FRIEND = "to_recommend_friend";
        String TO_FEED_BACK = "to_feed_back";
        String TO_ABOUT_US = "to_about_us";
        /* 记录今日页面展示 */
        String FITNESS_RECORD = "fitness_record";
        String RENEWAL_MEMBER = "renewal_member";
        String OPEN_MEMBER = "open_member";
        /**
         * The value is singular ("add_sport") while the name is plural. SPORTS_MUSIC and
         * SHOW_SPORTS follow the same pattern, and the recorded text is always the value.
         */
        String ADD_SPORTS = "add_sport";
        //训练音乐选择
        String SPORTS_MUSIC = "sport_music";

        /* 广告 */
        String ADV_SHOW = "adv_show";
        String ADV_CLICK = "adv_click";
        /**
         * The name's spelling differs from its value "adv_pass". Only the value is compared or
         * recorded.
         */
        String ADV_PSAA = "adv_pass";

        /* 运动页 */
        String EXERCISE_MODULE_ADDRESS = "exercise_module_address";
        String EXERCISE_MODULE_INTEGRAL = "exercise_module_integral";
        String EXERCISE_MODULE_MORE = "exercise_module_more";
        String EXERCISE_ONLINE_COURSE = "exercise_online_course";
        String EXERCISE_TABLE_FITNESS = "exercise_table_fitness";
        String EXERCISE_TABLE_RECOMMEND = "exercise_table_recommend";
        String EXERCISE_TABLE_YOGA = "exercise_table_yoga";

        //运动记录详情
        String M_CLICK_EXERCISE_RECORD_DETAIL = "m_click_exercise_record_detail";
        //运动记录详情
        String H_CLICK_EXERCISE_RECORD_DETAIL = "h_click_exercise_record_detail";
        //广场详情
        String H_CLICK_SQUARE_DETAIL = "h_click_square_detail";


        String SHOW_OPEN_MEMBER = "show_open_member";
        String SHOW_RENEWAL_MEMBER = "show_renewal_member";
        /**
         * SHOW_HOME and SHOW_MINE carry longer values ("show_my_home", "show_tab_mine") than their
         * names suggest. Renaming either constant leaves the recorded text unchanged.
         */
        String SHOW_HOME = "show_my_home";
        String SHOW_FIND = "show_find";
        String SHOW_SPORTS = "show_sport";
        String SHOW_MINE = "show_tab_mine";
        String SHOW_TOP = "show_top";
        String SHOW_SHOP = "shop_view_click";

        //ai健身助理发送一次聊天
        String AI_CHAT_SEND = "ai_chat_send";
        //点击观看一次助理回复内容
        String AI_CHAT_SHOW = "ai_chat_show";
        //打开ai计划生成页点击
        String AI_PLAN_GENERATION = "ai_plan_generation";
        //开始训练时点击
        String AI_PLAN_TRAIN_START = "ai_plan_train_start";
        //加入ai健身助理 早起七天打卡训练计划 点击
        String AI_PLAN_ADD = "ai_plan_add";
        //ai健身助理 早起七天打卡训练计划页面 填写日记按钮
        String AI_PLAN_NOTE = "ai_plan_note";
        //ai健身助理 要导入的训练计划（从ai健身助理导入到时间表）点击
        String AI_PLANDETAIL_SET = "ai_plandetail_set";
        //ai健身助理 要导入的训练计划（从ai健身助理导入到时间表）点击 打开页面时点击
        String AI_PLANDETAIL_SHOW = "ai_plandetail_show";
        //减动计划页面 点击问卷调查跳转按钮
        String AI_QUESTIONNAIRE_JUMP = "ai_questionnaire_jump";
        //打开卡列表 点击选渠道商家课时tab
        String CARD_CHOSE_SHOPCLASS_TAB = "card_chose_shopclass_tab";
        //打开卡列表 点击选会员tab
        String CARD_CHOSE_VIP_TAB = "card_chose_vip_tab";
        //打开卡列表 点击选联合卡tab
        String CARD_CHOSE_JOINT_TAB = "card_chose_joint_tab";
        /* 包月列表广告推荐 */
        //点击
        String CARD_FACE_CLICK_AD = "card_face_click_ad";
        //点击卡子项
        String CARD_ITEM_CLICK = "card_item_click";
        //点击卡子项开卡
        String CARD_ITEM_PAY_CLICK = "card_item_pay_click";
        //点击我的联合卡开卡
        String CARD_JOINT_CLICK = "card_joint_click";

        //商城项目相关
        String SHOP_CLICK_ITEM = "shop_click_item";
        String SHOP_CLICK_CATEGORY = "shop_click_category";//分类
        String SHOP_LIST_TO_CARD = "shop_list_to_card";
        String SHOP_LIST_TO_COACH = "shop_list_to_coach";


        String ONLINE_COURSE_CLICK  = "online_course_click";
        String ONLINE_COURSE_SCREEN  = "online_course_screen"; //点击筛选选择tag

        /**
         * 广告相关跳转问题
         */
        String H_CLICK_MAINADV = "h_click_mainadv";
        /**
         * 私教课条目
         */
        String H_ITEM_SIJIAOKE = "h_item_sijiaoke";
        String H_CLICK_AI_QUESTIONNAIRE = "h_click_ai_questionnaire";
        String H_CLICK_AI_PLAN_DETAIL = "h_click_ai_plan_detail";
        String H_CLICK_AI_CHAT = "h_click_ai_chat";
        String LEAVE_JOINTCARD_BUY_PAGE = "leave_jointcard_buy_page";

    }

    /**
     * Top-level keys resume here after the nested groups. These fields belong to Constant itself,
     * not to UMengEventID.
     */
    String INDIVIDUAL_RECOMMEND = "individual_recommend";
    String VIP_CARD_TIME = "vip_card_time";
    String HOME_VIP_CARD = "home_vip_card";
    String APP_VERSION_INFO = "app_version_info";
    String IS_BUY_CARD_FACE = "is_buy_card_face";

    String DIALOG_INFO_LOCAL = "dialog_info_local";

    String IS_FIRST_SHOW_PROTOCOL = "is_first_show_protocol";
    String IS_FIRST_MARK = "is_first_mark";
    String IS_CLICK_MUSIC_POPUP = "is_click_music_popup";
    String IS_CLICK_FAST_SETTING = "is_click_fast_setting";
    String IS_FIRST_GUIDE = "is_first_guide";//首次打开App标记

    String TOPIC_NUM = "topic_num";

    /****************************** H5 链接 ***********************************/
    interface AppUrl {
        //H5 web url
        String BASE_URL = "http://www.fitness-app.example";

        /**
         * Each URL field is BASE_URL plus a literal. The compiler folds that into one constant and
         * copies it into every reader, so changing BASE_URL only takes effect in classes that are
         * rebuilt.
         */
        String PROTOCOL_AFTERSALERULE_URL = BASE_URL + "/v5/simpleApp/afterSalesRules.html";
        String PROTOCOL_URL = BASE_URL + "/activity/privacy.html";
        String PROTOCOL_SERVICE_AGREEMENT_URL = BASE_URL + "/v5/simpleApp/serviceAgreement.html";
        String PROTOCOL_VIP_URL = BASE_URL + "/activity/protocal.html";
        //运动课协议  健身课
        String PROTOCOL_COACHING_SERVICE = BASE_URL + "/activity/coachingService.html";

        String PROTOCOL_AUTO_MONTHLY_URL = BASE_URL + "/v5/hybrid/serviceAgreement.html";
        String WEEKLY_REPORT_URL = BASE_URL + "/activity/weeklyReport.html";
        String ANNUAL_REPORT_URL = BASE_URL + "/activity/annualReport.html";

        //积分交换说明
        String INTEGRAL_H5_URL = BASE_URL + "/v5/simpleApp/intervalSet.html";
        /**
         * These three fields end with an empty userId parameter, and the caller appends the id.
         * Appending "42" gives the history page with userId=42, while appending nothing leaves the
         * parameter empty.
         */
        String HEALTH_CHECK_URL = BASE_URL + "/activity/healthDocument.html?userId=";
        String TOTAL_WASTE_CHART = BASE_URL + "/activity/history.html?userId=";
        String HISTORY_SHARE_URL = BASE_URL + "/activity/historyOfHealth.html?userId=";
        String FREQUENT_QUESTION_URL = BASE_URL + "/activity/FAQPage.html";
        String ANNIVERSARY_URL = BASE_URL + "/activity/anniversary.html";
        //添加客服微信
        String ADD_WECHAT_URL = BASE_URL + "/v5/simpleApp/customerWechat.html";
        //证照信息 (关于我们)
        String companionCertificate = BASE_URL + "/activity/certificate.html";
        //商务合作 (关于我们)
        String businessCooperationUrl = BASE_URL + "/activity/businessCooperation.html";
        //邀请好友图片
        String INVITE_FRIENDS_IMG_URL = BASE_URL + "/pub/methods/sysConfig?configName=WD_BANNER";
        /**
         * String.format puts String.valueOf(shopId) in place of %s. A shopId of "7" gives the
         * homepage path with shopId=7, and a null shopId gives the literal text null. No URL
         * encoding is applied to the argument.
         */
        static String getShopDetailUrl(String shopId) {
            return String.format(BASE_URL + "/v5/hybrid/homePage.html?shopId=%s", shopId);
        }

        static String getShareSingleCourseUrl(String courseId) {
            return String.format(BASE_URL + "/v5/hybrid/share-course.html?courseId=%s", courseId);
        }

        static String getShareCoursePackageUrl(String planId) {
            return String.format(BASE_URL + "/v5/hybrid/share-coursePkg.html?planId=%s", planId);
        }

        /**
         * This builder joins the id with + instead of String.format. The result has the same
         * shape, and a null talkId likewise becomes the text null.
         */
        static String getShareTopicUrl(String talkId) {
            return BASE_URL + "/v5/hybrid/share-topic.html?talkId=" + talkId;
        }

        static String getShareArticleUrl(String articleId) {
            return String.format(BASE_URL + "/v5/hybrid/article.html?articleId=%s", articleId);
        }

        static String getSpokesPersonUrl(String targetUser) {
            return String.format(BASE_URL + "/v5/hybrid/share-shop-spokesperson.html?targetUser=%s", targetUser);
        }

        static String getSpokesPersonRankUrl(String userId) {
            return String.format(BASE_URL + "/v5/hybrid/share-popularity-rank.html?userId=%s", userId);
        }

        static String getUserCenterUrl(String targetUser) {
            return String.format(BASE_URL + "/v5/hybrid/share-user-profile.html?targetUser=%s", targetUser);
        }

        /**
         * Arguments fill the placeholders in order: userId first, then msgId. Swapping them at a
         * call site swaps the two query values without any error.
         */
        static String getMomentsUrl(String userId, String msgId) {
            return String.format(BASE_URL + "/v5/hybrid/share-idea.html?userId=%s&msgId=%s", userId, msgId);
        }

        /**
         * 分享教练
         */
        static String getShareCoachDetailUrl(String teacherId, String shopId) {
            // teacherId fills the first placeholder and shopId the second, matching the parameter
            // order.
            return String.format(BASE_URL + "/v5/hybrid/share-coach.html?teacherId=%s&shopId=%s", teacherId, shopId);
        }

        /**
         * 分享课程
         */
        static String getSharecourseDetailUrl(String typeId, Store store) {
            // The store must not be null, or the first getter call throws NullPointerException.
            // Everything after the # is the URL fragment, which the page reads in the browser, not
            // a query the server receives. The shop name and address are inserted as given, so
            // spaces or & in them stay raw in the string.
            return String.format(BASE_URL + "/v5/uweb/#/pages/course-intro/course-intro?template=CoachLayout&typeId=%s&shopId=%s&shopName=%s&shopAddress=%s",
                    typeId, store.getShopId(), store.getShopName(), store.getShopAddr());
        }

        /**
         * 分享私教课程
         */
        static String getShareCoachListUrl(Store store) {
            // The format order maps getX_postion to longitude and getY_postion to latitude. If a
            // getter returns a number, %s inserts its toString form.
            return String.format(BASE_URL + "/v5/uweb/#/pages/coach-list/coach-list?shopId=%s&shopName=%s&longitude=%s&latitude=%s",
                    store.getShopId(), store.getShopName(), store.getX_postion(), store.getY_postion());
        }

        //vr直播地址
        static String getVRUrl(String shopId) {
            return String.format(BASE_URL + "/v5/hybrid/vr-shop.html?shopId=%s", shopId);
        }

        //行业合作
        static String getBusinessCooperationUrl() {
            // This path differs from the businessCooperationUrl field above, one being an activity
            // page and the other a hybrid page. The two are not interchangeable.
            return BASE_URL + "/v5/hybrid/cooperation.html";
        }

        //会员卡激活
        static String getCardActivateUrl() {
            return BASE_URL + "/v5/hybrid/cardActivate.html";
        }

        /**
         * birthday is inserted in whatever text form the caller passes; no date formatting happens
         * here.
         */
        static String getBirthdayUrl(String nickname, String birthday) {
            return String.format(BASE_URL + "/v5/hybrid/birthday-wishes.html?nickname=%s&birthday=%s", nickname, birthday);
        }

        //个人中心 同行证明
        static String getCompanionCertificate() {
            // getCompanionCertificate returns a hybrid page, while the companionCertificate field
            // points at an activity page. Each returns its own address.
            return BASE_URL + "/v5/hybrid/certificate.html";
        }

        //个人中心 健身达人
        static String getCreatorUrl() {
            return BASE_URL + "/v5/publisher";
        }

        //个人中心 招募代言人
        static String getPartnerRecruit() {
            return BASE_URL + "/v5/hybrid/recruit-partner.html";
        }

        //商城首页推广
        static String getHomePromotion() {
            return BASE_URL + "/v5/simpleApp/homePromotion.html";
        }

        /**
         * With no arguments and no % in the pattern, String.format returns the pattern unchanged:
         * BASE_URL followed by "/v5". The mall builders below build on this result.
         */
        static String getBASE_H5_Url() {
            return String.format(BASE_URL + "/v5");
        }

        //商城首页
        static String getShopMainUrl() {
            // Appends "/app-mall" to the /v5 base, giving the mall root that the three builders
            // below extend with fragment routes.
            return String.format(getBASE_H5_Url() + "/app-mall");
        }

        //商品详情
        static String getShopDetailGoodsUrl(String spuId) {
            // The spuId is joined into the pattern before String.format runs, so the whole joined
            // string is what gets formatted. The source parameter is fixed at 1 here and at 2 in
            // the order-list builder.
            return String.format(getBASE_H5_Url() + "/app-mall/#/pages/productDetail/index?source=1&spuId=" + spuId);
        }

        //订单列表
        static String getShopOrderListUrl() {
            return String.format(getBASE_H5_Url() + "/app-mall/#/pages/orderList/index?source=2");
        }

        //订单支付结果页
        static String getShopPayResultUrl(int state) {
            // Any int is accepted, negatives included. A state of 0 gives the pay-status route
            // ending in state=0.
            return String.format(getBASE_H5_Url() + "/app-mall/#/pages/payStatus/index?state=" + state);
        }

        /**
         * App下载链接
         */
        static String APP_DOWNLOAD_URL = BASE_URL + "/AppManager/web/app_download.html";
    }

    /**
     * A count of text lines, not a key. As an int constant it is inlined wherever it is read.
     */
    int TEXT_FOLDED_LINES = 3;
    /**
     * The suffix includes the leading dot. Appending it to a base name such as "plan" gives
     * "plan.zip", and an endsWith check should use it unchanged.
     */
    String ZIP_FILE_SUFFIX = ".zip";
}
