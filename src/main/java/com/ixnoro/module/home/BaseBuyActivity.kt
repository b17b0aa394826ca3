/*
 * Runs the checkout step shared by purchase screens. It reads order details from the launching
 * intent into fields and a request map, asks the presenter for usable coupons, and sends a created
 * order to WeChat, the ABC bank app or Alipay according to payType. Results come back three ways:
 * an RxBus subscription for WeChat outcomes and repay requests, presenter callbacks for Alipay,
 * and an intent extra read in onResume for the bank app. Every success route records orderCode,
 * opens PaySucActivity with the same three extras, and finishes.
 */
package com.ixnoro.module.home

import android.content.Intent
import android.util.ArrayMap
import com.example.caller.BankABCCaller
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.google.gson.reflect.TypeToken
import com.ixnoro.api.model.home.BuyReq
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.IBuyView
import com.ixnoro.presenter.home.IBuyPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.DeviceIdUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.WeixinUtil
import com.ixnoro.utils.mapStringToMap
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

abstract class BaseBuyActivity : BaseActivity<IBuyPresenter>(), IBuyView {

    open val TAG = BaseBuyActivity::class.simpleName

    var buyReq: BuyReq? = null
    var couponPrice = 0.0
    var store: Store? = null

    var orderType: String? = ""
    var unitFee: Double? = 0.0
    var quantity: Int? = 1
    var product: String? = ""
    var shopId = ""
    var api: IWXAPI? = null
    /**
     * Used both as the request code for PayFailActivity and as the result code onActivityResult
     * expects, so only a PayFailActivity result of 1001 closes this screen.
     */
    private val REQUEST_CODE = 1001

    private var userId: String? = ""
    var orderCode: String? = ""
    var comments: String? = ""
    var name: String? = ""
    /**
     * Holds the request parameters. initReqMap fills it once, so later changes to the fields do
     * not reach it.
     */
    val map = ArrayMap<String, Any?>()
    /**
     * buySuc matches this exactly against "wxpay" and "abcpay". Any other value takes the Alipay
     * path.
     */
    var payType: String = "wxpay"
    var courseType: Int = 3

    val compositeDisposable = CompositeDisposable()

    var uuid = ""
    /**
     * Appended to the package name to build the activity path the bank app returns to. Subclasses
     * can reassign it so the result comes back to them.
     */
    var activityName: String? = ".module.home.BaseBuyActivity"

    companion object {
        const val ONE = 1
        const val THREE = 3
        const val ACTIVITY_NAME = "activity_name"
        const val CLASS_NAME = "class_name"
        const val CLASS_NUM = "class_num"
        const val PRODUCT_DAYS = "product_days"
        const val SIX = 6
        const val COURSE_TYPE = "course_type"
        const val FOUR = 4
        const val TWELVE = 12

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogAppUtil.d(TAG, "requestCode=" + requestCode + ",requestCode=" + resultCode)
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
            finish()
        }
    }

    override fun initInjector() {
        if (intent.hasExtra(COURSE_TYPE))
            courseType = intent.getIntExtra(COURSE_TYPE, 0)


        if (intent.hasExtra("orderType")) {
            orderType = intent.getStringExtra("orderType")
        }

        if (intent.hasExtra(CLASS_NAME))
            name = intent.getStringExtra(CLASS_NAME)
        LogAppUtil.d(TAG, "name=" + name)

        if (intent.hasExtra("comments"))
            comments = intent.getStringExtra("comments")

        // Falls back to the course name when no comments extra is given or it is empty. This keeps
        // "pay_name" on the success screen filled.
        if (comments.isNullOrEmpty())
            comments = name

        LogAppUtil.d(TAG, "comments=" + comments)


        if (intent.hasExtra("payFee")) {
            unitFee = intent.getDoubleExtra("payFee", 0.0)
        }

        if (intent.hasExtra("quantity")) {
            quantity = intent.getIntExtra("quantity", 1)
        }

        if (intent.hasExtra("store")) {
            store = intent.getParcelableExtra("store")
        }
        if (intent.hasExtra("product")) {
            product = intent.getStringExtra("product")
        }

        // Defaults to an empty string when no user id is stored.
        userId = SPUtils.get("user_id", "")

        uuid = DeviceIdUtil.getDeviceId(applicationContext)

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)

        // Must follow all the intent reads and the uuid lookup, because initReqMap copies those
        // values at this moment.
        initReqMap()
        initRegister()
    }

    private fun initRegister() {
        // The subscription is kept in compositeDisposable so onDestroy can end it. Only the tags
        // tested below have any effect.
        val disposable = RxBus.getDefault().register(MessageEvent::class.java, Consumer {
            if (it is MessageEvent) {
                if (it.getTAG() == "message_re_pay") {

                    // A repay needs orderCode, which buySuc sets before it starts any payment.
                    orderCode?.let {

                        mPresenter.repayInfo(it, payType, userId!!, uuid)

                    }

                } else if (it.getTAG() == "message_wx_pay_suc") {
                    val intent = Intent(this@BaseBuyActivity, PaySucActivity::class.java)

                    intent.putExtra("pay_type", courseType)
                    intent.putExtra("pay_name", comments)
                    intent.putExtra("course_name", name)
                    startActivity(intent)
                    // Finishing closes the checkout, so Back from the success screen does not
                    // return to it.
                    finish()
                } else if (it.getTAG() == "message_wx_pay_fail") {

                    val intent = Intent(this@BaseBuyActivity, PayFailActivity::class.java)
                    // On failure this screen stays open, so the user can try again.
                    startActivity(intent)

                } else if (it.getTAG() == "message_pay_fail_back") {
                    finish()
                }
            }
        })
        compositeDisposable.add(disposable)
    }

    private fun initReqMap() {

        map["comments"] = comments
        map["orderType"] = orderType
        map["quantity"] = quantity
        LogAppUtil.d(TAG, "unitFee=" + unitFee)

        // Kotlin's toString on a nullable value gives the text "null". With no store, shopId
        // becomes "null" rather than empty.
        shopId = store?.shopId.toString()


        map["payFee"] = unitFee
        map["product"] = product
        map["uuid"] = uuid
        // Unlike the shopId field, the map stores the raw value, which may be null.
        map["shopId"] = store?.shopId
        map["userId"] = userId

    }


    override fun updateViews(isRefresh: Boolean) {

        if (userId != null && product != null)
            // Passes the same "null" text as shopId when there is no store.
            mPresenter.usableCoupon(userId!!, product!!, store?.shopId.toString())

    }


    override fun buySuc(payOrder: PayOrder) {

        if (payType == "wxpay") {
            orderCode = payOrder.orderCode
            if (WeixinUtil.isWeixinAvilible(applicationContext)) {
                val typeToken = TypeToken.get(PayOrder.WXPayInfo::class.java)
                // The WeChat payment fields arrive as a JSON string inside the order and are
                // parsed into WXPayInfo.
                val wxPayInfo = GsonUtil.fromJson<PayOrder.WXPayInfo>(payOrder.wxJson, typeToken)
                val req = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID"
                req.partnerId = wxPayInfo.partnerid
                req.prepayId = wxPayInfo.prepayid
                // The WeChat SDK expects this fixed package value for app payments.
                req.packageValue = "Sign=WXPay"
                req.nonceStr = wxPayInfo.noncestr
                req.timeStamp = wxPayInfo.timestamp
                req.sign = wxPayInfo.sign

                // The outcome is not returned here. This class reacts to it through the
                // "message_wx_pay_suc" and "message_wx_pay_fail" RxBus tags.
                api?.sendReq(req)

            } else {

                ToastUtils.showToast("请先安装微信")
            }
        } else if (payType == "abcpay") {

            val str = payOrder.paymentURL
            // 截取出TOKEN：
            val result = str.substring(str.lastIndexOf("TOKEN="))

            orderCode = payOrder.orderCode


            if (BankABCCaller.isBankABCAvaiable(this)) {
                val packageName = this.packageName // 本应用的包名
                // With package "com.x" and the default activityName, this gives
                // "com.x.module.home.BaseBuyActivity".
                val activityPath = packageName + activityName // 接收支付结果的界面
                BankABCCaller.startBankABC(this, packageName, activityPath, "pay", result)
            } else ToastUtils.showToast("没安装农行掌银，或已安装农行掌银版本不支持")


        } else {

            if (WeixinUtil.isAliPayInstalled(applicationContext)) {
                // Alipay is started by the presenter with the order's data string. Its result
                // arrives in zfbPaySuc or zfbPayFail.
                mPresenter.zfbPay(payOrder.data)
            } else {
                ToastUtils.showToast("请先安装支付宝")
            }


        }
    }

    override fun buyFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun zfbPaySuc(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        val intent = Intent(this, PaySucActivity::class.java)

        val payResponse = zfbPayResult.payResponse

        // Stays null if any part of the Alipay response is missing.
        orderCode = payResponse?.alipay_trade_app_pay_response?.out_trade_no

        intent.putExtra("pay_type", courseType)
        intent.putExtra("pay_name", comments)
        intent.putExtra("course_name", name)
        startActivity(intent)
        finish()
    }

    override fun zfbPayFail(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        val payResponse = zfbPayResult.payResponse

        orderCode = payResponse?.alipay_trade_app_pay_response?.out_trade_no


        // Started for a result so that PayFailActivity can close this screen by returning
        // REQUEST_CODE.
        startActivityForResult(Intent(this, PayFailActivity::class.java), REQUEST_CODE)
    }

    override fun onResume() {
        super.onResume()

        // 农行掌银支付返回的结果
        val stringExtra = intent.getStringExtra("from_bankabc_param")
        // Removing the extra means the bank result is handled only once. Otherwise each later
        // onResume would process it again.
        intent.removeExtra("from_bankabc_param")
        if (!stringExtra.isNullOrEmpty()) {

            val map = mapStringToMap(stringExtra)
            // Only "0000" leads to the success screen. Every other STT value, including a missing
            // one, opens PayFailActivity, because the three remaining branches all do the same
            // thing.
            if (map!!["STT"] == "0000") {
                // 支付成功
                val tokenId = map!!["TokenID"]

                val intent = Intent(this, PaySucActivity::class.java)
                // For bank payments, the bank's TokenID takes the place of the order code.
                orderCode = tokenId

                intent.putExtra("pay_type", courseType)
                intent.putExtra("pay_name", comments)
                intent.putExtra("course_name", name)
                startActivity(intent)
                finish()
            } else if (map["STT"] == "9999") {
                // 支付失败

                startActivity(Intent(this, PayFailActivity::class.java))

            } else if (map["STT"] == "PA500401") {

                startActivity(Intent(this, PayFailActivity::class.java))

            } else {

                startActivity(Intent(this, PayFailActivity::class.java))
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing the subscription stops RxBus events from starting activities or calling the
        // presenter after the activity is destroyed.
        compositeDisposable.dispose()

    }
}
