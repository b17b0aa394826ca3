package com.ixnoro.api.model.jsmodel

/**
 * Settings an H5 page sends to native code; one flat class serves every page type, so each page
 * fills only the fields it uses. Every field is non-null with no default, so building it requires
 * every value. The val fields are fixed after construction, while wxJson, data, userName, path,
 * content, jumpType, jumpTypeAndroid and jumpTypeIOS are var and can be changed after
 * construction. Counts, prices and ranks are held as String, so arithmetic on them needs parsing
 * first; latitude and longitude are Double and shopId and jumpType are Int.
 */
data class H5Setting(
    /**
     * 是否显示native标题栏的分享按钮
     */
    val showShareBtn: Boolean,
    /**
     * native标题栏显示的标题
     */
    val title:String,
    /**
     * 头像
     */
    val avatar:String,
    /**
     * 昵称
     */
    val nickname:String,
    /**
     * 消耗卡路里
     */
    val calories:String,
    /**
     * 超越百分比
     */
    val overRate:String,
    /**
     * 门店排名
     */
    val rankByShop:String,
    /**
     * 城市排名
     */
    val rankByCity:String,
    /**
     * 全国排名
     */
    val rank:String,
    /**
     * 月份
     */
    val month:String,
    /**
     * 手机号码
     */
    val phone:String,
    /**
     * 是否显示导航栏
     */
    val showNavBar:Boolean,
    /**
     * 课程名字
     */
    val className:String,
    /**
     * 课程id
     */
    val classId:String,
    /**
     * 课程有效时长
     */
    val  product_days:String,
    /**
     * 商品id
     */
    val product_id:String,
    /**
     * 商品名字
     */
    val product: String,
    /**
     * 商品价格
     */
    val class_price:String,
    /**
     * 店铺
     */
    val shop_name:String,
    /**
     * 购买数量
     */
    val quantity:String,
    /**
     * 课程名称
     */
    val class_name:String,
    /**
     * 订单类型
     */
    val orderType:String,
    /**
     * 开课时间
     */
    val class_begin_time:String,
    /**
     * 上课门店
     */
    val class_shop:String,
    /**
     * 纬度
     */
    val latitude:Double,
    /**
     * 经度
     */
    val longitude:Double,
    /**
     * wifi 名字
     */
    val wifiName:String,
    /**
     * wifi 密码
     */
    val wifiPassword:String,
    /**
     * 店铺id
     */
    val shopId:Int,
    /**
     * 门店名称
     */
    val shopName:String,
    /**
     * 支付金额
     */
    val payFee:String,
    /**
     * user_id
     */
    val userID:String,
    /**
     * 用户头像
     */
    val faceUrl:String,
    /**
     * url 地址
     */
    val url:String,
    /**
     * 描述
     */
    val des:String,
    /**
     * 图片
     */
    val img:String,
    /**
     * 评论文字
     */
    val comments:String,
    val coverPic:String,
    val spuName:String,
    val spuTag:String,
    val price:String,
    val marketPrice:String,
    val unit:String,
    val spuId:String,
    /**
     * 支付方式
     */
    val payType: String,
    /**
     *微信支付参数
     */
    var wxJson:String,
    /**
     * 数据
     */
    var data:String,
    /**
     * 用户名字
     */
    var userName:String,
    /**
     * 跳转地址
     */
    var path:String,
    /**
     * 内容
     */
    var content:String,
    /**
     * 跳转类型
     */
    var jumpType:Int,
    /**
     * 安卓跳转页面
     */
    var jumpTypeAndroid:String,
    /**
     * ios跳转页面
     */
    var jumpTypeIOS:String
)
