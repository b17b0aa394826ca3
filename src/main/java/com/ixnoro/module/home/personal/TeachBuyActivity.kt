/*
 * Runs the checkout screen for buying private coaching sessions: it reads the class, coach name,
 * shop list and minimum session count from the launching intent, lets the user change the session
 * count or pick a 20, 30 or 40 package, and shows the total after any coupon. A shared request map
 * collects the order fields from startup, from the coupon chosen on SelectCouponActivity
 * (delivered over RxBus) and from the buy click, and the whole map is passed to the presenter's
 * payInfo. buySuc then branches on payType to WeChat, the ABC bank app or Alipay. Results come
 * back through RxBus events, presenter callbacks, onActivityResult or the intent extra read in
 * onResume, and one CompositeDisposable holds the bus subscriptions until onDestroy.
 */
package com.ixnoro.module.home.personal

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View

import androidx.core.content.ContextCompat

import butterknife.OnClick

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
import com.ixnoro.injector.components.home.privateteach.DaggerTeachBuyComponent
import com.ixnoro.injector.modules.home.privateteach.TeachBuyModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.PayFailActivity
import com.ixnoro.module.home.PaySucActivity
import com.ixnoro.module.home.SelectCouponActivity
import com.ixnoro.module.view.IBuyView
import com.ixnoro.presenter.home.IBuyPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.DeviceIdUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinUtil
import com.ixnoro.utils.mapStringToMap
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_teach_buy.*

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar

/**
 * @Desc:教练预约
 */
class TeachBuyActivity : BaseActivity<IBuyPresenter>(), IBuyView {

    private var api: IWXAPI? = null
    private val TAG = TeachBuyActivity::class.java.simpleName
    /**
     * Holds the total after the coupon, not a per-session price: setCountAndPrice sets it to
     * class_price * quantity - couponPrice.
     */
    private var unitFee: Double? = 0.0
    /**
     * Starts at classNum when EXTRA_CLASS_NUM is given, and the minus button never takes it below
     * classNum.
     */
    private var quantity: Int = 1//数量
    /**
     * Stays 1 when the extra is missing or empty.
     */
    private var classNum: Int = 1//起售节数
    private val orderType = "2"
    /**
     * Used only for the PayFailActivity opened after a WeChat failure; onActivityResult finishes
     * this screen when that activity returns RESULT_CANCELED.
     */
    val REQUEST_CODE = 1002
    /**
     * Order parameters for payInfo, filled in three places: fixed fields in initInjector,
     * couponIdStr when a coupon arrives, and payFee, quantity and payType on each buy click.
     * Entries are overwritten but never removed, so a coupon once chosen stays in every later
     * request.
     */
    private val map = ArrayMap<String, Any?>()

    /**
     * Read by buySuc to pick the payment route and by the re-pay event; updatePayType keeps it to
     * wxpay, alipay or abcpay.
     */
    private var payType: String = "wxpay"
    private var teachClass: PrivateCoachDetail.TeacherClass? = null
    private var teachName: String? = ""
    private var teachShopList: List<PrivateCoachDetail.TeacherShopName>? = null
    /**
     * Face value of the chosen coupon, subtracted from every total; 0 until a Coupon event
     * arrives.
     */
    private var couponPrice: Double = 0.0
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var userId: String? = ""  // 用户ID
    /**
     * Set from the order response, the Alipay failure result or the bank's returned TokenID; the
     * re-pay event only runs while it is non-null.
     */
    private var orderCode: String? = ""//订单号

    companion object {
        //界面传值
        const val EXTRAL_TEACH_INFO = "teach_info"
        const val EXTRA_TEACH_NAME = "teach_name"
        const val EXtRA_SHOP_NAME_LIST = "teach_shop_name_list"
        const val EXTRA_CLASS_NUM = "class_num"
    }

    override fun attachLayoutRes() = R.layout.activity_teach_buy

    override fun initInjector() {
        if (intent.hasExtra(EXTRAL_TEACH_INFO)) {
            teachClass = intent.getParcelableExtra(EXTRAL_TEACH_INFO)
        }

        if (intent.hasExtra(EXTRA_TEACH_NAME)) {
            teachName = intent.getStringExtra(EXTRA_TEACH_NAME)
        }

        if (intent.hasExtra(EXtRA_SHOP_NAME_LIST)) {
            teachShopList = intent.getParcelableArrayListExtra(EXtRA_SHOP_NAME_LIST)
        }

        if (intent.hasExtra(EXTRA_CLASS_NUM)) {
            val str = intent.getStringExtra(EXTRA_CLASS_NUM)
            if (!str.isNullOrEmpty()) {
                // For example "10" gives classNum 10 and a starting quantity of 10, so the minus
                // button stops at 10.
                classNum = str.toInt()
                quantity = classNum
            }
        }

        userId = SPUtils.get("user_id", "")
        val uuid = DeviceIdUtil.getDeviceId(applicationContext)
        map["uuid"] = uuid
        // Only the first shop in the list is used, here and in the coupon query, the location
        // label and the extras for SelectCouponActivity.
        map["shopId"] = teachShopList?.get(0)?.shop_id
        map["userId"] = userId
        map["comments"] = teachClass?.class_name
        map["product"] = teachClass?.product_id
        map["orderType"] = orderType
        map["classId"] = teachClass?.class_Id
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        DaggerTeachBuyComponent.builder().applicationComponent(appComponent)
                .teachBuyModule(TeachBuyModule(this))
                .build()
                .inject(this)

        // Receives the coupon picked on SelectCouponActivity: it shows one coupon in use,
        // subtracts its face_value from the total and stores its id under couponIdStr.
        val disposable = RxBus.getDefault().register(Coupon::class.java, Consumer<Any> {
            if (it is Coupon) {
                val startStr = getString(R.string.coupon_count_use_start)
                val endStr = getString(R.string.coupon_count_use_end)
                val couponCountStr = SpannableString("$startStr${1}$endStr")
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this@TeachBuyActivity, R.color.colorPrimary))
                // Colors just the inserted digit: with a 4-character startStr the span runs from 4
                // to 5, covering the "1".
                couponCountStr.setSpan(colorSpan, startStr.length, startStr.length + 1.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)//设置需要变色的文字
                coupon_count_tv.text = couponCountStr

                couponPrice = it.face_value
                premium_discount_tv.text = it.description//优惠描述
                setCountAndPrice()

                val list = ArrayList<Int>()
                list.add(it.coupon_info_id)
                // The one-element list is serialized with a TypeToken for List<Int>, so the server
                // receives a JSON list of ids.
                val couponIdStr = GsonUtil.toJson(list, (object : TypeToken<List<Int>>() {}).type)
                map["couponIdStr"] = couponIdStr//优惠券ID
            }
        })
        compositeDisposable.add(disposable)

        // Handles payment outcome events. Re-pay resends the stored order through repayInfo.
        // WeChat success opens PaySucActivity and closes this screen. WeChat failure opens
        // PayFailActivity for a result, and returning from the failure page closes this screen.
        val disposable1 = RxBus.getDefault().register(MessageEvent::class.java, Consumer<Any> {
            if (it is MessageEvent) {
                if (it.getTAG() == "message_re_pay") {
                    //重新支付
                    if (orderCode != null) {
                        // uuid is the device id captured in initInjector when this subscription
                        // was made.
                        mPresenter.repayInfo(orderCode!!, payType, userId!!, uuid)
                    }
                } else if (it.getTAG() == "message_wx_pay_suc") {
                    //界面跳转(支付成功页面)
                    val intent = Intent(this, PaySucActivity::class.java)
                    // pay_type is 2 here and in zfbPaySuc, and 1 for the bank return handled in
                    // onResume.
                    intent.putExtra("pay_type", 2)
                    intent.putExtra("pay_name", getString(R.string.motion_private_teaching))
                    intent.putExtra("course_name", teachClass?.class_name)
                    startActivity(intent)
                    finish()
                } else if (it.getTAG() == "message_wx_pay_fail") {
                    //微信支付失败
                    val intent = Intent(this, PayFailActivity::class.java)
                    startActivityForResult(intent, REQUEST_CODE)
                } else if (it.getTAG() == "message_pay_fail_back") {
                    //支付失败页面返回
                    finish()
                }
            }
        })
        compositeDisposable.add(disposable1)
    }

    @OnClick(R.id.hour_one_tv)
    fun onHourOneTv() {
        // Package buttons set quantity outright, whatever classNum is; a 20-session package gets
        // the 2-year validity in setCountAndPrice.
        quantity = 20
        private_course_hour_tv.text = "${quantity}课时(${classNum}节起售)"
        course_hour_tv.text = "20节套餐"

        setCountAndPrice()
        // Only the tapped package is drawn selected and the other two are reset, so exactly one
        // looks chosen.
        hour_one_tv.setBackgroundResource(R.drawable.store_selected)
        hour_one_tv.setTextColor(ContextCompat.getColor(this, R.color.white))
        hour_two_tv.setBackgroundResource(R.drawable.store_unselected)
        hour_two_tv.setTextColor(ContextCompat.getColor(this, R.color.title))
        hour_three_tv.setBackgroundResource(R.drawable.store_unselected)
        hour_three_tv.setTextColor(ContextCompat.getColor(this, R.color.title))
    }

    @OnClick(R.id.hour_two_tv)
    fun onHourTwoTv() {
        quantity = 30
        private_course_hour_tv.text = "${quantity}课时(${classNum}节起售)"
        course_hour_tv.text = "30节套餐"

        setCountAndPrice()
        hour_one_tv.setBackgroundResource(R.drawable.store_unselected)
        hour_one_tv.setTextColor(ContextCompat.getColor(this, R.color.title))
        hour_two_tv.setBackgroundResource(R.drawable.store_selected)
        hour_two_tv.setTextColor(ContextCompat.getColor(this, R.color.white))
        hour_three_tv.setBackgroundResource(R.drawable.store_unselected)
        hour_three_tv.setTextColor(ContextCompat.getColor(this, R.color.title))
    }

    @OnClick(R.id.hour_three_tv)
    fun onHourThreeTv() {
        quantity = 40
        private_course_hour_tv.text = "${quantity}课时(${classNum}节起售)"
        course_hour_tv.text = "40节套餐"

        setCountAndPrice()
        hour_one_tv.setBackgroundResource(R.drawable.store_unselected)
        hour_one_tv.setTextColor(ContextCompat.getColor(this, R.color.title))
        hour_two_tv.setBackgroundResource(R.drawable.store_unselected)
        hour_two_tv.setTextColor(ContextCompat.getColor(this, R.color.title))
        hour_three_tv.setBackgroundResource(R.drawable.store_selected)
        hour_three_tv.setTextColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun initViews() {
        //设置状态栏模式
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        title_tv.text = getString(R.string.title_activity_teach_buy)
        right_title_tv.visibility = View.GONE

        // Shows the time the screen was built as the course time; nothing updates it later.
        val calendar = Calendar.getInstance()
        val startDate = DateUtils.date2str(calendar.time, "yyyy/MM/dd HH:mm")
        course_time_tv.text = startDate
        course_name_tv.text = teachClass?.class_name
        price_tv.text = teachClass?.class_price.toString()
        teach_name_tv.text = teachName
        location_tv.text = teachShopList?.get(0)?.shop_name
        private_course_hour_tv.text = "${quantity}课时(${classNum}节起售)"

        // Fills count, price and validity before any tap, using the quantity taken from the
        // intent.
        setCountAndPrice()
        reduce_iv.setOnClickListener {
            if (quantity > classNum) {//不少于起售节数
                quantity--
                setCountAndPrice()
            }
        }

        add_iv.setOnClickListener {
            // There is no upper limit; each tap recomputes the total and the validity.
            quantity++
            setCountAndPrice()
        }

        location_tv.setOnClickListener {
        }

        coupon_count_tv.setOnClickListener {
            // The total after the coupon is passed to SelectCouponActivity as fee, rounded half-up
            // to 2 places: 150.0 * 20 - 50.0 gives 2950.0.
            var fee = (teachClass?.class_price!! * quantity - couponPrice)
            fee = BigDecimal(fee).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble();//保留2位小数点
            val intent = Intent(this@TeachBuyActivity, SelectCouponActivity::class.java)
            intent.putExtra("productId", teachClass?.product_id.toString())
            intent.putExtra("shopId", teachShopList?.get(0)?.shop_id.toString())
            intent.putExtra("fee", fee)
            startActivity(intent)
        }

        //多种支付方式
        wx_rl.setOnClickListener {//微信支付
            payType = "wxpay"
            updatePayType()
        }

        zfb_rl.setOnClickListener {//支付宝支付
            payType = "alipay"
            updatePayType()
        }

        nh_rl.setOnClickListener {//农行支付
            payType = "abcpay"
            updatePayType()
        }

        teach_buy_tv.setOnClickListener {//立即购买
            //更新支付金额（课程费用-优惠券费用）
            var fee = (teachClass?.class_price!! * quantity - couponPrice)
            fee = BigDecimal(fee).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble();//保留2位小数点
            // The same rounded total is sent as payFee: 99.9 * 3 gives 299.70000000000005 as a
            // double, and rounding turns it into 299.7.
            map["payFee"] = fee
            map["quantity"] = quantity
            map["payType"] = payType
            // The response arrives in buySuc or buyFail.
            mPresenter.payInfo(map)
        }
    }

    /******************************************************************************
     *
     *  支付方式选择
     *
     ******************************************************************************/
    private fun updatePayType() {
        // Empty or unknown values fall back to wxpay, so payType leaves this method as one of the
        // three known values and exactly one selection icon is lit.
        if (TextUtils.isEmpty(payType)) {
            payType = "wxpay"
            wei_xin_select_iv.setImageResource(R.mipmap.sotre_slected)
            nh_select_iv.setImageResource(R.mipmap.sotre_unslected)
            zhi_fu_select_iv.setImageResource(R.mipmap.sotre_unslected)

        } else {
            if (payType == "wxpay") {
                wei_xin_select_iv.setImageResource(R.mipmap.sotre_slected)
                zhi_fu_select_iv.setImageResource(R.mipmap.sotre_unslected)
                nh_select_iv.setImageResource(R.mipmap.sotre_unslected)

            } else if (payType == "alipay") {
                wei_xin_select_iv.setImageResource(R.mipmap.sotre_unslected)
                zhi_fu_select_iv.setImageResource(R.mipmap.sotre_slected)
                nh_select_iv.setImageResource(R.mipmap.sotre_unslected)

            } else if (payType == "abcpay") {
                wei_xin_select_iv.setImageResource(R.mipmap.sotre_unslected)
                zhi_fu_select_iv.setImageResource(R.mipmap.sotre_unslected)
                nh_select_iv.setImageResource(R.mipmap.sotre_slected)

            } else {
                payType = "wxpay"
                wei_xin_select_iv.setImageResource(R.mipmap.sotre_slected)
                zhi_fu_select_iv.setImageResource(R.mipmap.sotre_unslected)
                nh_select_iv.setImageResource(R.mipmap.sotre_unslected)

            }
        }
    }

    private fun setCountAndPrice() {
        // Validity is 1 year below 20 sessions and 2 years from 20 up: 19 sessions end on the same
        // date next year, 20 sessions two years on.
        val validTime = if (quantity < 20) 1 else 2
        val calendar = Calendar.getInstance()
        val startDate = DateUtils.date2str(calendar.time, "yyyy/MM/dd")

        calendar.add(Calendar.YEAR, validTime)
        val endDate = DateUtils.date2str(calendar.time, "yyyy/MM/dd")
        teach_period_title_tv?.text = "有效期：$startDate-$endDate"
        course_count_tv.text = quantity.toString()
        unitFee = ((teachClass?.class_price!! * quantity - couponPrice))//(课程费用-优惠券费用)
        val tempFee = BigDecimal(unitFee!!).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble();//保留2位小数点
        val priceStr = "￥$tempFee"
        teach_price_tv.text = priceStr
        val unitStr = "${getString(R.string.course_count_unit_start)}${quantity}${getString(R.string.course_count_unit_end)}"
        teach_unit_tv.text = unitStr
        // Also refreshes the hours label so package taps and the plus and minus buttons keep it in
        // step.
        private_course_hour_tv.text = "${quantity}课时(${classNum}节起售)"
    }

    /******************************************************************************
     *
     *  Presenter
     *
     ******************************************************************************/
    override fun updateViews(isRefresh: Boolean) {
        //获取可用优惠券数量
        if (userId != null) {
            // Asks how many coupons apply to this product and the first shop; the count goes to
            // usableCouponSuc, errors to usableCouponFail.
            mPresenter.usableCoupon(userId!!, teachClass?.product_id.toString(), teachShopList?.get(0)?.shop_id.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogAppUtil.d(TAG, "requestCode=${requestCode},requestCode=${resultCode}")
        // A cancel from the PayFailActivity opened after a WeChat failure closes this screen as
        // well.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            finish()
        }
    }

    /******************************************************************************
     *
     *  IBuyView
     *
     ******************************************************************************/
    override fun buySuc(payOrder: PayOrder) {
        // Routes by the payType chosen at buy time; any value other than wxpay or abcpay goes to
        // Alipay.
        if (payType == "wxpay") {
            if (WeixinUtil.isWeixinAvilible(applicationContext)) {
                orderCode = payOrder.orderCode //订单id
                val typeToken = TypeToken.get(PayOrder.WXPayInfo::class.java)
                // wxJson is parsed into the prepay fields the WeChat PayReq needs; Sign=WXPay is
                // the fixed package value the WeChat SDK expects for app payments.
                val wxPayBean = GsonUtil.fromJson<PayOrder.WXPayInfo>(payOrder.wxJson, typeToken)
                val req = PayReq()

                req.appId = "YOUR_WX_APP_ID"
                req.partnerId = wxPayBean.partnerid
                req.prepayId = wxPayBean.prepayid

                req.packageValue = "Sign=WXPay"
                req.nonceStr = wxPayBean.noncestr
                req.timeStamp = wxPayBean.timestamp
                req.sign = wxPayBean.sign
                // No result comes back from this call; this screen reacts to the
                // message_wx_pay_suc and message_wx_pay_fail events handled in initInjector.
                api?.sendReq(req)
            } else {
                ToastUtils.showToast("请先安装微信")
            }
        } else if (payType == "abcpay") {
            val url = payOrder.paymentURL
            val tokenIndex = url.lastIndexOf("TOKEN=")
            // Keeps everything from the last TOKEN= onward, the key included: a URL ending in
            // &TOKEN=xyz yields TOKEN=xyz.
            val orderInfo = url.substring(tokenIndex)
            orderCode = payOrder.orderCode //订单id
            if (BankABCCaller.isBankABCAvaiable(this)) {
                // The bank app's answer is read in onResume from the from_bankabc_param extra.
                BankABCCaller.startBankABC(this, packageName, "com.ixnoro.module.home.personal.TeachBuyActivity", "pay", orderInfo)
            } else {
                ToastUtils.showToast("没安装农行掌银，或已安装农行掌银版本不支持")
            }
        } else {
            if (WeixinUtil.isAliPayInstalled(applicationContext)) {
                // The presenter makes the Alipay call with payOrder.data and reports through
                // zfbPaySuc or zfbPayFail.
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
        // Zero shows a separate empty text instead of a count.
        if (couponNum == 0) {
            coupon_count_tv.text = getString(R.string.coupon_count_empty)
        } else {
            val startStr = getString(R.string.coupon_count_start)
            val endStr = getString(R.string.coupon_count_end)
            val couponCountStr = SpannableString("$startStr${couponNum}$endStr")
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary))
            // Colors only the count digits: with a 4-character start and 12 coupons the span runs
            // from 4 to 6.
            couponCountStr.setSpan(colorSpan, startStr.length, startStr.length + couponNum.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)//设置需要变色的文字
            coupon_count_tv.text = couponCountStr
        }
    }

    override fun usableCouponFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun zfbPaySuc(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        //界面跳转(支付成功页面)
        val intent = Intent(this, PaySucActivity::class.java)
        intent.putExtra("pay_type", 2)
        intent.putExtra("pay_name", getString(R.string.motion_private_teaching))
        intent.putExtra("course_name", teachClass?.class_name)
        // Unlike the WeChat success event, this path does not call finish, so this screen stays
        // below the success page.
        startActivity(intent)
    }

    override fun zfbPayFail(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        val intent = Intent(this, PayFailActivity::class.java)
        // Keeps the Alipay out_trade_no so a later message_re_pay event can repay this order.
        orderCode = zfbPayResult.payResponse?.alipay_trade_app_pay_response?.out_trade_no
        startActivity(intent)
    }

    /******************************************************************************
     *
     *  Override
     *
     ******************************************************************************/
    override fun onResume() {
        super.onResume()
        //处理农行返回结果
        val scheme: String? = intent.getStringExtra("from_bankabc_param")
        // Removed at once so a later resume with the same intent does not handle the bank result
        // twice.
        intent.removeExtra("from_bankabc_param")
        if (!scheme.isNullOrEmpty()) {
            // The returned string is turned into a map; STT carries the status and TokenID the
            // order token.
            val resultMap = scheme.mapStringToMap()!!
            var status = resultMap["STT"]
            status = resultMap["STT"]

            // Only 0000 leads to PaySucActivity and closes this screen; 9999, PA500401 and any
            // other status open PayFailActivity and leave this screen open.
            if (status.equals("0000")) {
                val tokenId = resultMap["TokenID"]
                val intent = Intent(this, PaySucActivity::class.java)
                orderCode = tokenId
                intent.putExtra("pay_type", 1)
                intent.putExtra("pay_name", teachClass?.class_name)
                startActivity(intent)
                finish()
            } else if (resultMap["STT"].equals("9999")) {
                val intent = Intent(this, PayFailActivity::class.java)
                startActivity(intent)

            } else if (resultMap["STT"].equals("PA500401")) {
                val intent = Intent(this, PayFailActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this, PayFailActivity::class.java)
                startActivity(intent)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends both RxBus subscriptions so their handlers stop touching this activity's views once
        // it is destroyed.
        compositeDisposable.dispose()
    }
}
