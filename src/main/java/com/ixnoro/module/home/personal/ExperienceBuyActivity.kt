/*
 * Drives the checkout screen for buying one trial coaching class, paying by WeChat, Alipay
 * ("alipay") or the bank app reached through BankABCCaller ("abcpay"). Intent extras fill a shared
 * parameter map that the coupon handler and pay-type taps keep changing, and the buy button sends
 * it to the presenter's payInfo. The presenter answers through the IBuyView callbacks, and buySuc
 * starts the chosen payment. Outcomes come back three ways: RxBus MessageEvent tags for WeChat,
 * the presenter's zfbPay callbacks for Alipay, and an Intent extra read in onResume for the bank
 * app.
 */
package com.ixnoro.module.home.personal

import android.annotation.SuppressLint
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

import androidx.appcompat.widget.Toolbar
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
import com.ixnoro.api.model.home.teach.PrivateCoachDetail.TeacherClass
import com.ixnoro.api.model.home.teach.PrivateCoachDetail.TeacherShopName
import com.ixnoro.injector.components.home.privateteach.DaggerExperienceBuyComponent
import com.ixnoro.injector.modules.home.privateteach.ExperienceBuyModule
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

import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as the IBuyView for the injected IBuyPresenter, so all network replies arrive through the
 * override methods below.
 */
class ExperienceBuyActivity : BaseActivity<IBuyPresenter>(),IBuyView {

    companion object {
        private val TAG=ExperienceBuyActivity::class.java.simpleName
        private const val WX_APP_ID="YOUR_WX_APP_ID"
    }
    private var teachClass: TeacherClass?=null
    private var teachShopList:List<TeacherShopName>?=null
    /**
     * Price of one class, later reduced by a coupon; it is null if the class extra is missing.
     */
    private var unitFee:Double?=0.toDouble()//单价
    private var quantity=1//默认购买数量
    /**
     * Fixed order type sent with every payInfo request.
     */
    private val orderType="2"
    /**
     * Request parameters for payInfo. They are filled in initInjector, and payFee and couponIdStr
     * change when a coupon is picked. payType is written only when buy is tapped.
     */
    private val map=ArrayMap<String,Any?>()
    /**
     * Always one of "wxpay", "alipay" or "abcpay"; updatePayType resets any other value to
     * "wxpay".
     */
    private var payType="wxpay"
    private var teachName:String?=""
    private var compositeDisposable=CompositeDisposable()
    private var userId:String?=""
    /**
     * Set by buySuc and by the payment result paths; the re-pay message sends it back through
     * repayInfo.
     */
    private var orderCode: String? =""
    private var uuid:String=""
    /**
     * WeChat API handle created in initInjector and used by buySuc to send the PayReq.
     */
    private var api:IWXAPI?=null

    /**
     * Gets the result of the PayFailActivity that onResume starts with REQUEST_CODE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogAppUtil.d(TAG,"requestCode=$requestCode"+",requestCode=$requestCode")
        // A canceled fail screen, for example one closed with back, also closes this checkout.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_CANCELED ) {
            finish()
        }
    }

    /**
     * Reads the extras, seeds the order map, sets up WeChat and Dagger, then subscribes to RxBus.
     * Both subscriptions go into compositeDisposable, which onDestroy disposes.
     */
    override fun initInjector() {
        if (intent.hasExtra("teach_info")){
            teachClass = intent.getParcelableExtra<TeacherClass>("teach_info")
        }
        if (intent.hasExtra("teach_name")){
            teachName  = intent.getStringExtra("teach_name")
        }
        if (intent.hasExtra("teach_shop_name_list")){
            teachShopList = intent.getParcelableArrayListExtra<TeacherShopName>("teach_shop_name_list")
        }
        userId= SPUtils.get("user_id","")
        uuid = DeviceIdUtil.getDeviceId(applicationContext)
        map["uuid"]=uuid
        // Only the first shop in the list is used, here and in the coupon and location views. An
        // empty but non-null list would throw here.
        map["shopId"]=teachShopList?.get(0)?.shop_id
        map["userId"]=userId
        // A class with no name still gets a comments value from the trial-class string resource.
        if (teachClass?.class_name.isNullOrEmpty()){
            map["comments"]=getString(R.string.teach_experience)
        }else {
            map["comments"]=teachClass?.class_name
        }
        map["product"]=teachClass?.product_id
        map["orderType"]=orderType
        map["classId"]=teachClass?.class_Id
        this.unitFee = teachClass?.class_price
        // payFee starts at the full class price and is replaced only when a Coupon event arrives.
        map["payFee"]=teachClass?.class_price
        map["quantity"]=quantity
        api= WXAPIFactory.createWXAPI(this,WX_APP_ID,true)

        // Builds the Dagger component with this activity as the module's view and injects it. The
        // presenter calls below depend on this.
        DaggerExperienceBuyComponent
            .builder()
            .applicationComponent(getAppComponent())
            .experienceBuyModule(ExperienceBuyModule(this))
            .build()
            .inject(this)

     // Handles a Coupon posted on RxBus, presumably picked in SelectCouponActivity. It shows "1
     // coupon in use", lowers the price by the coupon's face value and stores the coupon id.
     val disposable=   RxBus.getDefault().register(Coupon::class.java, object :Consumer<Any>{
            override fun accept(it: Any){
                if (it is Coupon){
                    val coupon_count_use_start=getString(R.string.coupon_count_use_start)
                    val coupon_count_use_end=getString(R.string.coupon_count_use_end)
                    val couponSS= SpannableString("$coupon_count_use_start${1}$coupon_count_use_end")
                    // The span colors only the "1": if the start text is 4 characters, it covers
                    // indices 4 to 5.
                    couponSS.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@ExperienceBuyActivity,R.color.colorPrimary)),coupon_count_use_start.length, coupon_count_use_start.length + 1.toString().length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.coupon_count_tv).text=couponSS

                    // A missing unit price counts as 0.0. The result of CalcUtils.sub becomes both
                    // the sent payFee and the shown price.
                    val finalFee=CalcUtils.sub(unitFee ?: 0.0,it.face_value)
                    map["payFee"]=finalFee
                    val fee="￥$finalFee"
                    findViewById<TextView>(R.id.teach_price_tv).text=fee

                    val list= ArrayList<Int>()
                    list.add(it.coupon_info_id)
                    // Coupon ids go to the server as a JSON array of one element, for example id
                    // 57 gives "[57]".
                    val couponIdStr=GsonUtil.toJson(list,object : TypeToken<List<Int>>() {}.type)
                    map["couponIdStr"]=couponIdStr
                }
            }
        })
        compositeDisposable.add(disposable)

      // Handles MessageEvent tags for re-pay, WeChat success, WeChat failure, and leaving from the
      // fail screen.
      val disposable1=  RxBus.getDefault().register(MessageEvent::class.java, object :Consumer<Any>{
            override fun accept(it: Any?) {
                if (it is MessageEvent){
                    if (it.tag == "message_re_pay"){
                        orderCode?.let {
                            // Re-pays the stored order with the currently selected pay type
                            // instead of creating a new order.
                            mPresenter.repayInfo(orderCode!!,payType, userId!!,uuid)
                        }
                    }else if (it.tag== "message_wx_pay_suc"){
                        val intent= Intent(this@ExperienceBuyActivity, PaySucActivity::class.java)
                        intent.putExtra("pay_type",2)
                        intent.putExtra("pay_name",getString(R.string.teach_experience))
                        intent.putExtra("course_name",teachClass?.class_name)
                        startActivity(intent)
                        finish()
                    }else if (it.tag== "message_wx_pay_fail"){
                        val intent= Intent(this@ExperienceBuyActivity, PayFailActivity::class.java)
                        startActivity(intent)
                    }else if (it.tag== "message_pay_fail_back"){
                        finish()
                    }
                }
            }
        })
        compositeDisposable.add(disposable1)
    }

    /**
     * Fills the static order summary and wires the coupon, pay-type and buy buttons.
     */
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.title_activity_experience_buy)
        findViewById<TextView>(R.id.right_title_tv).visibility=View.GONE
        findViewById<TextView>(R.id.course_hour_tv).visibility=View.GONE
        // The shown course time is the moment the screen opens, formatted as "yyyy/MM/dd HH:mm".
        val now=Calendar.getInstance()
        val nowStr=DateUtils.date2str(now.time,"yyyy/MM/dd HH:mm")
        findViewById<TextView>(R.id.course_time_tv).text=nowStr
        findViewById<TextView>(R.id.course_name_tv).text=teachClass?.class_name
        findViewById<TextView>(R.id.price_tv).text="${teachClass?.class_price}"
        findViewById<TextView>(R.id.teach_name_tv).text=teachName
        findViewById<TextView>(R.id.location_tv).text=teachShopList?.get(0)?.shop_name
        // Recomputes unitFee as price times quantity; with quantity 1 and a price of 99.0 this
        // stays 99.0.
        unitFee = teachClass?.class_price?.times(quantity)

        findViewById<TextView>(R.id.teach_price_tv).text="￥$unitFee"
        val teach_unit_start=getString(R.string.course_count_unit_start)
        val teach_unit_end=getString(R.string.course_count_unit_end)
        findViewById<TextView>(R.id.teach_unit_tv).text="$teach_unit_start$teach_unit_end"

        findViewById<TextView>(R.id.location_tv).setOnClickListener {
         }

        // Opens coupon selection for this product and shop. The chosen coupon comes back through
        // the RxBus Coupon handler, not through an activity result.
        findViewById<TextView>(R.id.coupon_count_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(this@ExperienceBuyActivity, SelectCouponActivity::class.java)
                intent.putExtra("productId",teachClass?.product_id.toString())
                intent.putExtra("shopId",teachShopList?.get(0)?.shop_id.toString())
                startActivity(intent)

            }
        })

        findViewById<RelativeLayout>(R.id.wx_rl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                payType="wxpay"
                updatePayType()
            }
        })
        findViewById<RelativeLayout>(R.id.zfb_rl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                payType="alipay"
                updatePayType()
            }
        })
        findViewById<RelativeLayout>(R.id.nh_rl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                payType="abcpay"
                updatePayType()
            }
        })
        // Copies the current payType into the map at tap time, then asks the presenter to create
        // the order. The reply arrives in buySuc or buyFail.
        findViewById<TextView>(R.id.teach_buy_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                map["payType"]=payType
                mPresenter.payInfo(map)
            }
        })
    }

    /**
     * Shows one selected icon among the three pay options to match payType. An empty or unknown
     * value falls back to WeChat.
     */
    private fun updatePayType() {
        if (TextUtils.isEmpty(payType)) {
            payType="wxpay"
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
            payType="wxpay"
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
        }
    }

    /**
     * Asks for the usable coupon count only when userId is not null. Missing product or shop ids
     * are sent as the text "null".
     */
    override fun updateViews(isRefresh: Boolean) {
        userId?.let {
            mPresenter.usableCoupon(it,teachClass?.product_id.toString(),teachShopList?.get(0)?.shop_id.toString())
        }
    }

    override fun attachLayoutRes() = R.layout.activity_experience_buy

    /**
     * Starts the payment for the chosen type once the server has created the order.
     */
    override fun buySuc(payOrder: PayOrder) {
        if (payType=="wxpay"){
            orderCode=payOrder.orderCode

            if (WeixinUtil.isWeixinAvilible(applicationContext)){
                // wxJson carries the WeChat prepay fields; they are copied one by one into the
                // PayReq.
                val type=TypeToken.get(PayOrder.WXPayInfo::class.java)
                val wxPayInfo= GsonUtil.fromJson<PayOrder.WXPayInfo>(payOrder.wxJson, type)
                val req = PayReq()
                req.appId =  WX_APP_ID
                req.partnerId = wxPayInfo.partnerid
                req.prepayId = wxPayInfo.prepayid
                // Fixed package value used in WeChat app payment requests.
                req.packageValue = "Sign=WXPay"
                req.nonceStr = wxPayInfo.noncestr
                req.timeStamp = wxPayInfo.timestamp
                req.sign=wxPayInfo.sign
                // Does nothing if api is null. The outcome is handled by the WeChat MessageEvent
                // tags in initInjector.
                api?.sendReq(req)
            }else{
                ToastUtils.showToast("请先安装微信")
            }

        }else if (payType=="abcpay"){
            payOrder.paymentURL.let {
                // The token starts at the last "TOKEN=" and keeps that prefix. For
                // "...&TOKEN=ab12" the token is "TOKEN=ab12", so paymentURL must contain "TOKEN=".
                val position=it.lastIndexOf("TOKEN=")
                val token=it.substring(position)
                orderCode=payOrder.orderCode
              val isBankABCAvaiable=  BankABCCaller.isBankABCAvaiable(this)
                if (isBankABCAvaiable){
                    // Passes this activity's class name to the bank app; onResume later reads its
                    // reply from the from_bankabc_param extra.
                    BankABCCaller.startBankABC(this,packageName,"com.ixnoro.module.home.personal.ExperienceBuyActivity","pay",token)
                }else{
                    ToastUtils.showToast("没安装农行掌银，或已安装农行掌银版本不支持")
                }
            }
        }else{
            // Any type other than wxpay or abcpay takes the Alipay path, which sends payOrder.data
            // to the presenter.
            val aliPayInstalled=WeixinUtil.isAliPayInstalled(applicationContext)
            if (aliPayInstalled){
                mPresenter.zfbPay(payOrder.data)
            }else{
                ToastUtils.showToast("请先安装支付宝")
            }
        }
    }

    override fun buyFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Zero gives the empty-coupon text. Otherwise the count is highlighted, for example 12 after a
     * 3-character prefix colors indices 3 to 5.
     */
    override fun usableCouponSuc(couponNum: Int) {
        if (couponNum ==0){
            findViewById<TextView>(R.id.coupon_count_tv).text=getString(R.string.coupon_count_empty)
        }else{
            val coupon_count_start=getString(R.string.coupon_count_start)
            val coupon_count_end=getString(R.string.coupon_count_end)
            val couponSS= SpannableString("$coupon_count_start$couponNum$coupon_count_end")
            couponSS.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.colorPrimary)),coupon_count_start.length, coupon_count_start.length + couponNum.toString().length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.coupon_count_tv).text=couponSS
        }
    }

    override fun usableCouponFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Unlike the WeChat path, this opens the success page without finishing, so checkout stays in
     * the back stack.
     */
    override fun zfbPaySuc(zfbPayResult: ZFBPayResult) {
            ToastUtils.showToast(zfbPayResult.memo)
        orderCode=zfbPayResult.payResponse?.alipay_trade_app_pay_response?.out_trade_no
        val intent= Intent(this, PaySucActivity::class.java)
        intent.putExtra("pay_type",2)
        intent.putExtra("pay_name",getString(R.string.teach_experience))
        intent.putExtra("course_name",teachClass?.class_name)
        startActivity(intent)
    }

    /**
     * Keeps the Alipay trade number as orderCode so a later re-pay message can reuse it.
     */
    override fun zfbPayFail(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        orderCode=zfbPayResult.payResponse?.alipay_trade_app_pay_response?.out_trade_no
        startActivity(Intent(this, PayFailActivity::class.java))
    }
    /**
     * Request code that links the bank-path PayFailActivity to onActivityResult.
     */
    val REQUEST_CODE=1001
    /**
     * Checks for a bank-app result on every resume. Removing the extra at once means each result
     * is handled only once, even after later resumes.
     */
    override fun onResume() {
        super.onResume()
        val bankabc=intent.getStringExtra("from_bankabc_param")
        intent.removeExtra("from_bankabc_param")
        if (!bankabc.isNullOrEmpty()){
          val bankabcMap=  bankabc.mapStringToMap()
            bankabcMap!!.get("STT")
          val code=  bankabcMap?.get("STT")
            // Only STT "0000" counts as success, and then TokenID becomes orderCode and the
            // success page gets pay_type 1.
            if (code=="0000"){
                val tokenId=  bankabcMap["TokenID"]
                val intent= Intent(this, PaySucActivity::class.java)
                orderCode=tokenId
                intent.putExtra("pay_type",1)
                intent.putExtra("pay_name",getString(R.string.teach_experience))
                intent.putExtra("course_name",teachClass?.class_name)
                startActivity(intent)
            }else{
                // Every STT other than "0000" opens the same fail screen for a result, so
                // canceling it closes checkout through onActivityResult.
                if (bankabcMap?.get("STT")=="9999"){ startActivityForResult(Intent(this,PayFailActivity::class.java),REQUEST_CODE)
                }else if (bankabcMap?.get("STT")=="PA500401"){
                    startActivityForResult(Intent(this,PayFailActivity::class.java),REQUEST_CODE)
                }else{ startActivityForResult(Intent(this,PayFailActivity::class.java),REQUEST_CODE) }
            }
        }
    }

    /**
     * Disposing stops both RxBus handlers, so no event can touch this activity's views after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }
}
