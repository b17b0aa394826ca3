/*
 * Runs the checkout screen for a small-group or group class bought with a single payment.
 * initInjector reads the course details from the launching Intent into fields and a request map,
 * injects the presenter, and subscribes to RxBus for coupon picks and payment-result messages.
 * Tapping buy sends that map to the presenter. The reply arrives in buySuc, which hands off to the
 * "wxpay", "abcpay" or "alipay" path. Each path ends in PaySucActivity or PayFailActivity, coming
 * back through RxBus, presenter callbacks or onResume. The order code is kept in a field so the
 * fail screen can ask for a repayment.
 */
package com.ixnoro.module.home.small

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.caller.BankABCCaller
import com.framwork.rxbus.RxBus
import com.framwork.utils.DateUtils
import com.framwork.utils.ToastUtils
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.ixnoro.injector.components.home.small.DaggerSmallGroupBuyComponent
import com.ixnoro.injector.modules.home.small.SmallGroupBuyModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.PayFailActivity
import com.ixnoro.module.home.PaySucActivity
import com.ixnoro.module.home.SelectCouponActivity
import com.ixnoro.module.view.IBuyView
import com.ixnoro.presenter.home.IBuyPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.CalcUtils
import com.ixnoro.utils.DeviceIdUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.mapStringToMap
import com.ixnoro.utils.WeixinUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_small_group_buy.*
import java.util.Calendar

class SmallGroupBuyActivity : BaseActivity<IBuyPresenter>(), IBuyView {
    /**
     * Created in initInjector, so it is null only before that runs; buySuc sends through it only
     * when it is set.
     */
    private var api: IWXAPI? = null

    private var courseType = 0
    /**
     * The default order-type code; initInjector may replace it, and the value goes into the
     * request map as is.
     */
    private var orderType = "8"
    private var teachShopList: List<PrivateCoachDetail.TeacherShopName>? = null
    private var unitFee = 0.0
    /**
     * Never changed here, so every order is sent with a quantity of 1.
     */
    private var quantity = 1

    /**
     * product, shopId and classId stay at -1 when the launching Intent has no such extra, and -1
     * is then sent in the request map and the coupon queries.
     */
    private var product = -1
    private var shopId = -1
    private var shopName: String? = ""
    private var classId = -1
    private val compositeDisposable = CompositeDisposable()
    private var userId: String? = ""
    /**
     * Set by buySuc, zfbPayFail or the "abcpay" return in onResume, and read when a
     * "message_re_pay" event asks to pay again.
     */
    private var orderCode: String? = ""
    private var uuid = ""

    /**
     * The body of the order request, filled once in initInjector. A chosen coupon later changes
     * "payFee" and adds "couponIdStr", and the buy button sets "payType" just before sending.
     */
    private val map = ArrayMap<String, Any?>()
    private var payType = "wxpay"
    private var teachName = ""
    private var classNum: String? = ""
    private var className: String? = ""

    /**
     * Marks PayFailActivity launches, so onActivityResult can tell them from other results.
     */
    val REQUEST_CODE = 1001

    /**
     * A cancelled PayFailActivity closes this screen too. Only launches made with
     * startActivityForResult reach here; zfbPayFail uses plain startActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            finish()
        }
    }

    /**
     * Reads the Intent, builds the request map, creates the WeChat API, injects the presenter and
     * subscribes to RxBus. The order matters: the map must be complete before a coupon event edits
     * it, and mPresenter must be injected before an event handler calls it.
     */
    override fun initInjector() {
        if (intent.hasExtra(COURSE_TYPE)) {
            courseType = intent.getIntExtra(COURSE_TYPE, COURSE_SMALL_GROUP)
        }

        // The order type is chosen in three steps: it starts as "8", becomes "2001" for
        // COURSE_GROUP, and an explicit "orderType" extra overrides both.
        if (courseType == COURSE_GROUP) {
            orderType = "2001"
        }

        if (intent.hasExtra("orderType")) {
            orderType = intent.getStringExtra("orderType")!!
        }

        if (intent.hasExtra("payFee")) {
            unitFee = intent.getDoubleExtra("payFee", 0.0)
        }

        if (intent.hasExtra("class_id")) {
            classId = intent.getIntExtra("class_id", -1)
        }

        if (intent.hasExtra("product")) {
            product = intent.getIntExtra("product", -1)
        }

        if (intent.hasExtra("shopId")) {
            shopId = intent.getIntExtra("shopId", -1)
        }

        if (intent.hasExtra("class_num")) {
            classNum = intent.getStringExtra("class_num")
        }

        if (intent.hasExtra(CLASS_NAME)) {
            className = intent.getStringExtra(CLASS_NAME)
        }

        if (intent.hasExtra("shop_name")) {
            shopName = intent.getStringExtra("shop_name")
        }

        // The user id comes from shared preferences, not the Intent. It goes into the request and
        // is needed by updateViews and the re-pay handler.
        userId = SPUtils.get("user_id", "")
        val uuid = DeviceIdUtil.getDeviceId(applicationContext)

        map["uuid"] = uuid
        map["userId"] = userId
        // Used as the order comment: the class name, or the screen title when the name is null or
        // empty.
        if (className.isNullOrEmpty()) {
            map["comments"] = getString(R.string.title_activity_small_group_buy)
        } else {
            map["comments"] = className
        }

        map["product"] = product
        map["shopId"] = shopId
        map["orderType"] = orderType
        // Starts as the full unit price, e.g. 99.0. A coupon event later replaces it with the
        // discounted value.
        map["payFee"] = unitFee
        map["quantity"] = quantity
        map["classId"] = classId

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)

        // Dagger supplies mPresenter here. Nothing that calls the presenter may run before this
        // line.
        DaggerSmallGroupBuyComponent.builder()
            .applicationComponent(appComponent)
            .smallGroupBuyModule(SmallGroupBuyModule(this))
            .build()
            .inject(this)

        // When a Coupon is posted, the screen shows a count of one selected coupon, reprices the
        // order and records the coupon id in the request.
        var disposable =
            RxBus.getDefault().register<Any>(Coupon::class.java, Consumer { t ->
                if (t is Coupon) {
                    var headStr = getString(R.string.coupon_count_use_start)
                    var endStr = getString(R.string.coupon_count_use_end)
                    val spannableString =
                        SpannableString(headStr + "1" + endStr)
                    // Colours only the inserted "1". With a head string of length 4 the span
                    // covers offsets 4 to 5.
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this@SmallGroupBuyActivity,
                                R.color.colorPrimary
                            )
                        ),
                        headStr.length,
                        headStr.length + 1.toString().length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    coupon_count_tv.text = spannableString
                    // A face value of exactly 0.0 sets the fee to 0.0. Any other value sets both
                    // the label and "payFee" to CalcUtils.sub(unitFee, face_value), always
                    // computed from the original unitFee, so picking a second coupon replaces the
                    // first discount instead of stacking on it.
                    if (t.face_value == 0.0) {
                        map["payFee"] = 0.0
                        findViewById<TextView>(R.id.teach_price_tv).text =
                            "￥${0.0}"
                    } else {
                        var calcPrice = CalcUtils.sub(unitFee, t.face_value)
                        map["payFee"] = calcPrice
                        findViewById<TextView>(R.id.teach_price_tv).text =
                            "￥${calcPrice}"
                    }
                    // The coupon id is wrapped in a one-element list and serialized through
                    // GsonUtil as a JSON array, e.g. id 12 becomes "[12]".
                    var couponIdStr =
                        GsonUtil.toJson(ArrayList<Int>().apply {
                            add(t.coupon_info_id)
                        }, object :
                            TypeToken<List<Int>>() {}.type)
                    map["couponIdStr"] = couponIdStr
                }
            })
        compositeDisposable.add(disposable)
        disposable =
            RxBus.getDefault().register<Any>(MessageEvent::class.java, Consumer {
                if (it is MessageEvent) {
                    if (it.getTAG() == "message_re_pay") {//重新支付
                        if (orderCode != null) {
                            // Runs only after an order code has been stored. Before the first
                            // payment attempt, a re-pay message does nothing.
                            mPresenter.repayInfo(orderCode!!, payType, userId!!, uuid)
                        }
                    } else if (it.getTAG() == "message_wx_pay_suc") {
                        var intent = Intent(
                            this@SmallGroupBuyActivity,
                            PaySucActivity::class.java
                        )
                        // pay_type 3 marks the "wxpay" result; buyFail and zfbPaySuc send 2, and
                        // the "abcpay" return in onResume sends 1.
                        intent.putExtra("pay_type", 3)
                        if (courseType != COURSE_GROUP) {
                            intent.putExtra("pay_name", getString(R.string.mine_small_group))
                        } else {
                            intent.putExtra("pay_name", getString(R.string.mine_group))
                        }

                        intent.putExtra("course_name", className)
                        startActivity(intent)
                        finish()
                    } else if (it.getTAG() == "message_wx_pay_fail") {
                        val intent = Intent(
                            this@SmallGroupBuyActivity,
                            PayFailActivity::class.java
                        )
                        // Opened for a result, so cancelling the fail screen also closes this one
                        // through onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE)
                    } else if (it.getTAG() == "message_pay_fail_back") {
                        finish()
                    }
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Fills the order summary from the fields read in initInjector and wires the coupon,
     * payment-method and buy buttons. It relies on initInjector having run first.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        if (courseType == COURSE_GROUP) {
            title_tv.text = "团操课订单详情"
        } else {
            title_tv.text = getString(R.string.title_activity_small_group_buy)
        }

        right_title_tv.visibility = View.GONE
        course_hour_tv.visibility = View.GONE
        // The time label shows the current moment when the screen opens, formatted as "yyyy/MM/dd
        // HH:mm".
        var coachInfo = Calendar.getInstance()
        val courseDateStr =
            DateUtils.date2str(
                coachInfo.time,
                "yyyy/MM/dd HH:mm"
            )
        course_time_tv.text = courseDateStr
        course_name_tv.text = className
        course_hour_count_tv.text = getString(R.string.small_group_all_count_start) + classNum
        price_tv.text = "￥${unitFee}"
        location_tv.text = shopName

        teach_price_tv.text = "￥${unitFee}"
        teach_unit_tv.text = getString(R.string.course_count_unit_start) + classNum

        findViewById<TextView>(R.id.location_tv).setOnClickListener {
        }

        //选择优惠劵
        findViewById<TextView>(R.id.coupon_count_tv).setOnClickListener {
            val intent =
                Intent(this@SmallGroupBuyActivity, SelectCouponActivity::class.java)
            intent.putExtra("productId", product.toString())
            intent.putExtra("shopId", shopId.toString())
            startActivity(intent)
        }

        //微信支付
        findViewById<RelativeLayout>(R.id.wx_rl).setOnClickListener {
            payType = "wxpay"
            updatePayType()
        }

        //支付宝支付
        findViewById<RelativeLayout>(R.id.zfb_rl).setOnClickListener {
            payType = "alipay"
            updatePayType()
        }

        //农行支付
        findViewById<RelativeLayout>(R.id.nh_rl).setOnClickListener {
            payType = "abcpay"
            updatePayType()
        }

        //购买
        findViewById<TextView>(R.id.teach_buy_tv).setOnClickListener {
            map["payType"] = payType
            mPresenter.payInfo(map)
        }
    }

    /**
     * Keeps exactly one of the three check icons selected, to match payType. An empty or unknown
     * value is reset to "wxpay".
     */
    private fun updatePayType() {
        if (TextUtils.isEmpty(payType)) {//默认微信支付
            payType = "wxpay"
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
        } else if (payType == "wxpay") {
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
        } else if (payType == "alipay") {
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
        } else if (payType == "abcpay") {
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_slected)
        } else {
            payType = "wxpay"
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
        }
    }

    /**
     * Asks for the number of usable coupons for this product and shop. It is skipped when userId
     * is null; the answer arrives in usableCouponSuc or usableCouponFail.
     */
    override fun updateViews(isRefresh: Boolean) {
        userId?.let {
            mPresenter.usableCoupon(it, product.toString(), shopId.toString())
        }
    }

    /**
     * Handles the created order according to the payment method chosen at tap time. Each branch
     * first checks that the matching app is installed and shows a toast if it is not.
     */
    override fun buySuc(payOrder: PayOrder) {
        if (payType == "wxpay") {
            if (WeixinUtil.isWeixinAvilible(this)) {
                orderCode = payOrder.orderCode
                // wxJson holds the signed prepay fields. They are parsed into WXPayInfo and copied
                // one by one into the PayReq; the result returns as a "message_wx_pay_suc" or
                // "message_wx_pay_fail" event.
                val wxPayInfo =
                    GsonUtil.fromJson(
                        payOrder.wxJson,
                        TypeToken.get(PayOrder.WXPayInfo::class.java)
                    )!!

                val req = PayReq()
                req.appId = "YOUR_WX_APP_ID"
                req.partnerId = wxPayInfo.partnerid    //商家id
                req.prepayId = wxPayInfo.prepayid  //预支付id
                req.packageValue = "Sign=WXPay"
                req.nonceStr = wxPayInfo.noncestr
                req.timeStamp = wxPayInfo.timestamp
                req.sign = wxPayInfo.sign

                if (api != null) {
                    api!!.sendReq(req)
                }
            } else {
                ToastUtils.showToast("请先安装微信")
            }
        } else if (payType == "abcpay") {//农行
            val paymentURL = payOrder.paymentURL
            // Keeps the URL from the last "TOKEN=" on, key included. For example,
            // ".../pay?a=1&TOKEN=xyz" gives "TOKEN=xyz".
            val tokenIndex = paymentURL.lastIndexOf("TOKEN=")
            val orderInfo = paymentURL.substring(tokenIndex)
            orderCode = payOrder.orderCode
            if (BankABCCaller.isBankABCAvaiable(this@SmallGroupBuyActivity)) {
                // Passes this activity's class name and "pay" so the bank app can return here. The
                // reply is read from the "from_bankabc_param" extra in onResume.
                BankABCCaller.startBankABC(
                    this@SmallGroupBuyActivity,
                    packageName,
                    "com.ixnoro.module.home.small.SmallGroupBuyActivity",
                    "pay",
                    orderInfo
                )
            } else {
                ToastUtils.showToast("没安装农行掌银，或已安装农行掌银版本不支持")
            }
        } else {
            if (WeixinUtil.isAliPayInstalled(applicationContext)) {
                // The order's data string goes to the presenter, which reports back through
                // zfbPaySuc or zfbPayFail.
                mPresenter.zfbPay(payOrder.data)
            } else {
                ToastUtils.showToast("请先安装支付宝")
            }
        }
    }

    /**
     * Every message is shown as a toast. A message equal to "支付成功" is also treated as a successful
     * payment and opens the success screen with pay_type 2.
     */
    override fun buyFail(msg: String) {
        ToastUtils.showToast(msg)
        if (msg == "支付成功") {
            var intent = Intent(
                this@SmallGroupBuyActivity,
                PaySucActivity::class.java
            )
            intent.putExtra("pay_type", 2)
            if (courseType != COURSE_GROUP) {
                intent.putExtra("pay_name", getString(R.string.mine_small_group))
            } else {
                intent.putExtra("pay_name", getString(R.string.mine_group))
            }

            intent.putExtra("course_name", className)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Zero coupons shows the empty text. Otherwise the count is placed between two strings and
     * coloured; for example, 12 with a head string of length 3 colours offsets 3 to 5.
     */
    override fun usableCouponSuc(couponNum: Int) {
        if (couponNum == 0) {
            coupon_count_tv.text = getString(R.string.coupon_count_empty)
        } else {
            val headStr = getString(R.string.coupon_count_start)
            val endStr = getString(R.string.coupon_count_end)
            val spannableString =
                SpannableString(headStr + couponNum.toString() + endStr)
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this@SmallGroupBuyActivity,
                        R.color.colorPrimary
                    )
                ),
                headStr.length,
                headStr.length + couponNum.toString().length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            coupon_count_tv.text = spannableString
        }
    }

    /**
     * Only a toast is shown; the coupon label keeps its layout text.
     */
    override fun usableCouponFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun zfbPaySuc(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.getMemo())

        var intent = Intent(
            this@SmallGroupBuyActivity,
            PaySucActivity::class.java
        )
        intent.putExtra("pay_type", 2)
        if (courseType != COURSE_GROUP) {
            intent.putExtra("pay_name", getString(R.string.mine_small_group))
        } else {
            intent.putExtra("pay_name", getString(R.string.mine_group))
        }

        intent.putExtra("course_name", className)
        startActivity(intent)
        finish()
    }

    /**
     * The trade number is read through a null-safe chain, so orderCode becomes null when any part
     * is missing; a later re-pay event then does nothing.
     */
    override fun zfbPayFail(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.getMemo())
        orderCode = zfbPayResult.getPayResponse()?.getAlipay_trade_app_pay_response()?.getTrade_no()
        val intent = Intent(this@SmallGroupBuyActivity, PayFailActivity::class.java)
        startActivity(intent)
    }

    /**
     * Handles the "abcpay" return. The extra is removed right after it is read, so each reply is
     * handled once, not on every later resume.
     */
    override fun onResume() {
        super.onResume()
        var reponse = intent.getStringExtra("from_bankabc_param")
        intent.removeExtra("from_bankabc_param")
        if (!reponse.isNullOrEmpty()) {
            // The reply string is parsed into key/value pairs, and the "STT" entry picks the
            // outcome.
            var map = reponse.mapStringToMap()!!
            var stt = map["STT"]
            // "0000" stores TokenID as the order code and opens the success screen with pay_type
            // 1. The return stops the fail handling below from running.
            if (map["STT"] == "0000") {
                var tokenId = map["TokenID"]
                val intent = Intent(this@SmallGroupBuyActivity, PaySucActivity::class.java)
                orderCode = tokenId
                intent.putExtra("pay_type", 1)
                if (courseType != COURSE_GROUP) {
                    intent.putExtra("pay_name", getString(R.string.mine_small_group))
                } else {
                    intent.putExtra("pay_name", getString(R.string.mine_group))
                }

                intent.putExtra("course_name", className)
                startActivity(intent)
                finish()
                return
            }
            // Every other STT value, including the two named ones, opens the same fail screen for
            // a result.
            if (map["STT"] == "9999") {
                val intent = Intent(this@SmallGroupBuyActivity, PayFailActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            } else if (map["STT"] == "PA500401") {
                val intent = Intent(this@SmallGroupBuyActivity, PayFailActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            } else {
                val intent = Intent(this@SmallGroupBuyActivity, PayFailActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            }
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_small_group_buy

    /**
     * Disposing the subscriptions stops RxBus events from reaching this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    companion object {
        const val COURSE_TYPE = "course_type"
        const val COURSE_SMALL_GROUP = 0
        const val COURSE_GROUP = 1//团操
        const val CLASS_NAME = "class_name"
        /**
         * Holds the same key that initInjector reads as the literal "class_num".
         */
        const val CLASS_NUM = "class_num"
    }
}
