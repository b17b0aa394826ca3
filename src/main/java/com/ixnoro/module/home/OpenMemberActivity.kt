/*
 * Drives a membership purchase screen. It reads the product, price, duration and store from the
 * launching intent, then shows the resulting validity period and price. The user can pick a coupon
 * and one of three pay types, and the order is submitted through the injected presenter. Request
 * fields collect in one shared map: the intent, a coupon event and the buy button each write into
 * it before payInfo sends it. The presenter answers through the IBuyView callbacks, which pass the
 * order to the WeChat SDK, the bank app or zfbPay. Results come back as RxBus events, presenter
 * callbacks or an intent extra read in onResume, and all of them lead to PaySucActivity or
 * PayFailActivity.
 */
package com.ixnoro.module.home

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.example.caller.BankABCCaller
import com.framwork.rxbus.RxBus
import com.framwork.utils.DateUtils
import com.framwork.utils.ToastUtils
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.model.home.BuyReq
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.injector.components.home.DaggerOpenMemberComponent
import com.ixnoro.injector.modules.home.OpenMemberModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.IBuyView
import com.ixnoro.presenter.home.IBuyPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.CalcUtils
import com.ixnoro.utils.DeviceIdUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.mapStringToMap
import com.ixnoro.utils.WeixinUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Calendar

class OpenMemberActivity : BaseActivity<IBuyPresenter>(), IBuyView {
    private val TAG = OpenMemberActivity::class.simpleName
    /**
     * These defaults hold only when the intent lacks the matching extra; initInjector overwrites
     * them before initReqMap copies them into the map.
     */
    private var orderType: String? = "1"
    private var quantity = 1
    private var unitFee = 0.0
    private var product: String? = "21001"
    private var shopId = ""
    private var userId: String? = ""
    /**
     * Set when an order is created or a payment result arrives; the message_re_pay event can only
     * request payment again once this is non-null.
     */
    private var orderCode: String? = ""
    private var days = 0
    /**
     * Stays empty unless the intent's comments extra is non-empty; it is sent as the order comment
     * and passed to PaySucActivity as pay_name.
     */
    var comments: String = ""
    var name: String? = ""
    private var store: Store? = null
    private var api: IWXAPI? = null
    /**
     * Tags the PayFailActivity launches from onResume, so that onActivityResult can recognise that
     * activity's answer.
     */
    val REQUEST_CODE = 1001
    /**
     * Request body for payInfo. initReqMap fills the base keys, a Coupon event overwrites payFee
     * and adds couponIdStr, and the buy button sets payType just before sending, so the last
     * writer of each key wins.
     */
    private val map: ArrayMap<String, Any?> = ArrayMap()
    private var payType: String? = "wxpay"
    /**
     * Holds both RxBus subscriptions so that onDestroy can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()
    private var buyReq: BuyReq? = null
    private var uuid: String = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a cancel coming back from the PayFailActivity started in onResume closes this
        // screen; other results leave it open.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            finish()
        }
    }

    companion object {
        const val ONE = 1
        const val THREE = 3
        const val SIX = 6
        const val TWELVE = 12
        const val FOUR = 4
    }

    /**
     * Order matters here. The intent extras must be read before initReqMap copies them into the
     * map, and the Dagger component injects this activity last, after the map and the
     * subscriptions already exist.
     */
    override fun initInjector() {
        if (intent.hasExtra("orderType")) {
            orderType = intent.getStringExtra("orderType")
        }
        if (intent.hasExtra("comments")) {
            // The comments extra fills name, which becomes the title on screen; comments copies it
            // only when it is non-empty.
            name = intent.getStringExtra("comments")
            if (!name.isNullOrEmpty()) {
                comments = name!!
            }
        }
        if (intent.hasExtra("payFee")) {
            unitFee = intent.getDoubleExtra("payFee", 0.0)
        }
        if (intent.hasExtra("quantity")) {
            quantity = intent.getIntExtra("quantity", 1)
        }
        if (intent.hasExtra("days")) {
            days = intent.getIntExtra("days", 0)
        }
        if (intent.hasExtra("store")) {
            store = intent.getParcelableExtra("store")
        }
        if (intent.hasExtra("product")) {
            product = intent.getStringExtra("product")
        }
        // userId comes from stored preferences and uuid from the device; both go into the request
        // map and into repayInfo.
        userId = SPUtils.get("user_id", "")
        uuid = DeviceIdUtil.getDeviceId(applicationContext)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        initReqMap()
        initRegister()
        DaggerOpenMemberComponent.builder()
                .applicationComponent(appComponent)
                .openMemberModule(OpenMemberModule(this))
                .build()
                .inject(this)
    }

    private fun initRegister() {
        // When a Coupon arrives on the bus, the label, the shown price and the request price all
        // switch to reflect that single coupon.
        compositeDisposable.add(RxBus.getDefault().register(Coupon::class.java, Consumer {
            if (it is Coupon) {
                val coupon_count = getString(R.string.coupon_count_use_start)
                val coupon_count_end = getString(R.string.coupon_count_use_end)
                val coupon_count_title = coupon_count + "1" + coupon_count_end
                val builder = SpannableString(coupon_count_title)
                // The span covers the one-character count after the prefix; with a 4-character
                // prefix it colours characters 4 to 5, which is the inserted 1.
                builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), coupon_count.length, (coupon_count.length + 1.toString().length), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                findViewById<TextView>(R.id.coupon_count_tv).text = builder
                // The coupon's face_value is applied to unitFee through CalcUtils.sub, and the
                // result replaces payFee in the map, so the order is priced with the coupon taken
                // into account.
                val unitPrice = CalcUtils.sub(unitFee, it.face_value)
                map["payFee"] = unitPrice
                val priceStr = "￥" + unitPrice
                findViewById<TextView>(R.id.teach_price_tv).text = priceStr
                var list = ArrayList<Int>()
                list.add(it.coupon_info_id)
                val couponStr = GsonUtil.toJson(list, object : TypeToken<List<Int>>() {}.type)
                // Only this one coupon id is sent; a later Coupon event replaces the list rather
                // than adding to it.
                map["couponIdStr"] = list
            }
        }))

        // Payment status messages posted on the bus drive navigation: re-pay, WeChat success,
        // WeChat failure, and back from the fail screen.
        compositeDisposable.add(RxBus.getDefault().register(MessageEvent::class.java, Consumer {
            if (it is MessageEvent) {
                if (it.getTAG() == "message_re_pay") {
                    val code = orderCode
                    // Re-pay needs an order code from an earlier buySuc or zfbPay callback;
                    // without one the event is ignored.
                    if (code != null) {
                        mPresenter.repayInfo(code, payType!!, userId!!, uuid)
                    }
                } else if (it.getTAG() == "message_wx_pay_suc") {
                    var intent = Intent(this, PaySucActivity::class.java)
                    intent.putExtra("pay_type", 1)
                    intent.putExtra("pay_name", comments)
                    startActivity(intent)
                } else if (it.getTAG() == "message_wx_pay_fail") {
                    var intent = Intent(this, PayFailActivity::class.java)
                    startActivity(intent)
                } else if (it.getTAG() == "message_pay_fail_back") {
                    finish()
                }
            }
        }))
    }

    /**
     * Runs once from initInjector, so it captures the intent values as they are at that point.
     * Quantity is always sent as 1 here, and shopId is null when no store extra was given.
     */
    private fun initReqMap() {
        map["comments"] = comments
        map["orderType"] = orderType
        map["quantity"] = 1
        LogAppUtil.d(TAG, "unitFee=" + unitFee)
        shopId = store?.shopId.toString()
        map["payFee"] = unitFee
        map["product"] = product
        map["uuid"] = uuid
        map["shopId"] = store?.shopId
        map["userId"] = userId
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initToolBar(toolbar, true, "")
        val titleTv: TextView = findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.title_activity_open_member)
        val rightTitleTv: TextView = findViewById(R.id.right_title_tv)
        rightTitleTv.visibility = View.GONE
        // The calendar starts at the current time, which is the default start of the new
        // membership period.
        val calendar: Calendar = Calendar.getInstance()
        var endTime: String? = SPUtils.get("end_time", "")
        var startTime = calendar.time
        var startTimeStr = DateUtils.date2str(startTime, "yyyy/MM/dd HH:mm")
        findViewById<TextView>(R.id.open_member_time_tv).text = startTimeStr

        // A membership that is still running is extended from its current end date
        if (!endTime.isNullOrEmpty()) {
            var date = DateUtils.str2date(endTime, "yyyy-MM-dd")
            if (date != null) {
                // Only a stored end date later than now moves the start; an unparsable or past
                // end_time leaves the start at the current time.
                if (date.time > calendar.time.time) {
                    calendar.time = date
                    startTime = date
                }
            }
        }

        findViewById<TextView>(R.id.member_title_tv).text = name
        val vipPriceStr = "￥" + unitFee
        findViewById<TextView>(R.id.price_tv).text = vipPriceStr
        startTimeStr = DateUtils.date2str(startTime, "yyyy/MM/dd")
        // The end date is the start plus days. For example, with days 30 and a stored end date 10
        // days ahead, the period ends 40 days from now.
        calendar.add(Calendar.DATE, days)
        val endTimeStr = DateUtils.date2str(calendar.time, "yyyy/MM/dd")
        val vgiptime = getString(R.string.vip_effective_time)
        findViewById<TextView>(R.id.time_tv).text = "有效时长:" + days + "天"
        findViewById<TextView>(R.id.location_tv).text = store?.shopName
        findViewById<TextView>(R.id.teach_price_tv).text = vipPriceStr
        // Opens the coupon picker for this product and shop; this screen picks up a coupon only
        // through the Coupon bus event handled in initRegister.
        findViewById<TextView>(R.id.coupon_count_tv).setOnClickListener {
            val intent = Intent(this, SelectCouponActivity::class.java)
            intent.putExtra("productId", product)
            intent.putExtra("shopId", store?.shopId.toString())
            startActivity(intent)
            overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)
        }
        findViewById<RelativeLayout>(R.id.wx_rl).setOnClickListener {
            payType = "wxpay"
            updatePayType()
        }
        findViewById<RelativeLayout>(R.id.zfb_rl).setOnClickListener {
            payType = "alipay"
            updatePayType()
        }
        findViewById<RelativeLayout>(R.id.nh_rl).setOnClickListener {
            payType = "abcpay"
            updatePayType()
        }
        // payType is copied into the map at click time, so the last pay option tapped is the one
        // that gets sent.
        findViewById<TextView>(R.id.teach_buy_tv).setOnClickListener {
            map["payType"] = payType
            mPresenter.payInfo(map)
        }
    }

    private fun updatePayType() {
        // Exactly one of the three icons is marked at a time; an empty or unrecognised payType
        // falls back to wxpay, so this method leaves only one of the three known values in
        // payType.
        if (TextUtils.isEmpty(payType)) {
            payType = "wxpay"
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
        } else {
            if (payType == "wxpay") {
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
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_open_member
    }

    /**
     * Asks the presenter how many coupons fit this user, product and shop, and is skipped when
     * userId or product is null; usableCouponSuc or usableCouponFail answers.
     */
    override fun updateViews(isRefresh: Boolean) {
        val userId = this.userId
        val product = this.product
        if (userId != null && product != null) {
            mPresenter.usableCoupon(userId, product, store?.shopId.toString())
        }
    }

    override fun buySuc(payOrder: PayOrder) {
        // The branch follows payType at the moment the answer arrives; any value other than wxpay
        // or abcpay goes to zfbPay.
        if (payType == "wxpay") {
            orderCode = payOrder.orderCode;
            if (WeixinUtil.isWeixinAvilible(applicationContext)) {
                // wxJson carries the signed parameters for the WeChat SDK; they are copied one to
                // one into PayReq, along with the fixed package value that SDK expects for app
                // payments.
                val wxPayInfo = GsonUtil.fromJson<PayOrder.WXPayInfo>(payOrder.wxJson, TypeToken.get(PayOrder.WXPayInfo::class.java))
                val req = PayReq()
                req.appId = "YOUR_WX_APP_ID"
                req.partnerId = wxPayInfo.partnerid
                req.prepayId = wxPayInfo.prepayid
                req.packageValue = "Sign=WXPay"
                req.nonceStr = wxPayInfo.noncestr
                req.timeStamp = wxPayInfo.timestamp
                req.sign = wxPayInfo.sign
                api?.sendReq(req)
            } else {
                ToastUtils.showToast("请先安装微信")
            }
        } else if (payType == "abcpay") {
            val payUrl = payOrder.paymentURL
            orderCode = payOrder.orderCode
            if (BankABCCaller.isBankABCAvaiable(this)) {
                // The token part is cut from the last TOKEN= onward, keeping the prefix: for a
                // paymentURL ending in ?TOKEN=abc, the bank app receives TOKEN=abc together with
                // this package and activity name.
                BankABCCaller.startBankABC(this, packageName, "com.ixnoro.module.home.OpenMemberActivity", "pay", payUrl.substring(payUrl.lastIndexOf("TOKEN=")))
            } else {
                ToastUtils.showToast("没安装农行掌银，或已安装农行掌银版本不支持")
            }
        } else {
            if (WeixinUtil.isAliPayInstalled(applicationContext)) {
                // Only payOrder.data is forwarded; on this path orderCode is set later, from the
                // result's out_trade_no.
                mPresenter.zfbPay(payOrder.data)
            } else {
                ToastUtils.showToast("请先安装支付宝")
            }
        }
    }

    override fun buyFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun usableCouponSuc(couponNum: Int) {
        // A count of zero shows the empty-coupon text. Otherwise the count is coloured; for
        // example, a 3-character prefix and 12 coupons colour characters 3 to 5.
        if (couponNum == 0) {
            val coupon_count = getString(R.string.coupon_count_empty)
            findViewById<TextView>(R.id.coupon_count_tv).text = coupon_count
        } else {
            val coupon_count = getString(R.string.coupon_count_start)
            val coupon_count_end = getString(R.string.coupon_count_end)
            val coupon_count_title = coupon_count + couponNum.toString() + coupon_count_end
            val builder = SpannableString(coupon_count_title)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), coupon_count.length, (coupon_count.length + couponNum.toString().length), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.coupon_count_tv).text = builder
        }
    }

    override fun usableCouponFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun zfbPaySuc(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        val intent = Intent(this, PaySucActivity::class.java)
        // orderCode is taken from the response so that a later message_re_pay event can refer to
        // this order; it becomes null when any level of the response is missing.
        orderCode = zfbPayResult.payResponse?.getAlipay_trade_app_pay_response()?.out_trade_no
        intent.putExtra("pay_type", 1)
        intent.putExtra("pay_name", comments)
        startActivity(intent)
    }

    override fun zfbPayFail(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        // The failure path also keeps out_trade_no, so re-pay from the fail screen can still find
        // the order.
        orderCode = zfbPayResult.payResponse?.getAlipay_trade_app_pay_response()?.out_trade_no
        startActivity(Intent(this, PayFailActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // The bank app's result arrives as the from_bankabc_param extra; removing it after reading
        // means a later onResume on the same intent does not act on it a second time.
        var fromBankABCParam = intent.getStringExtra("from_bankabc_param")
        intent.removeExtra("from_bankabc_param")
        if (!fromBankABCParam.isNullOrEmpty()) {
            val params = mapStringToMap(fromBankABCParam)!!
            val STT = params["STT"]
            // Only STT 0000 counts as success, and its TokenID is kept as the order code; 9999,
            // PA500401 and every other value open PayFailActivity for a result.
            if (params["STT"] == "0000") {
                val token = params["TokenID"]
                var intent = Intent(this, PaySucActivity::class.java)
                orderCode = token
                intent.putExtra("pay_type", 1)
                intent.putExtra("pay_name", comments)
                startActivity(intent)
            } else if (params["STT"] == "9999") {
                startActivityForResult(Intent(this, PayFailActivity::class.java), REQUEST_CODE)
            } else if (params["STT"] == "PA500401") {
                startActivityForResult(Intent(this, PayFailActivity::class.java), REQUEST_CODE)
            } else {
                startActivityForResult(Intent(this, PayFailActivity::class.java), REQUEST_CODE)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops both bus subscriptions so that no further events reach this activity.
        compositeDisposable.dispose()
    }

}
