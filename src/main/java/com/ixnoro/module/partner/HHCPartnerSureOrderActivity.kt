/*
 * Confirms a partner course booking and takes payment for it. initViews reads JSON intent extras
 * into the course, store and partner models and works out the lesson time strings. clickPayAction
 * turns that state into a JSON order request, stores the returned PayOrder and hands it to payNow.
 * payNow then branches to the Weixin path or the Alipay path. The Weixin result comes back later
 * as an EventBus event, while the Alipay result is awaited in a coroutine. Both success paths end
 * in jumpToSuccess, which passes the display time, nickname, course and store on to the success
 * page.
 */
package com.ixnoro.module.partner

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.SignPage
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerCourseModel
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.event.WxPayResultEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.DeviceUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinUtil
import com.ixnoro.utils.thridlogin.ThirdLoginManager
import com.ixnoro.widget.dialogfragment.DialogData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.net.URLEncoder
import kotlinx.android.synthetic.main.hhc_activity_partner_sureorder.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Uses the base presenter type and injects nothing, so all the order and pay logic lives in this
 * activity and its callbacks.
 */
class HHCPartnerSureOrderActivity : BaseActivity<IBasePresenter>() {
    private var courseModel: HHCPartnerCourseModel? = null
    private var partnerListModel: HHCPartnerModel? = null
    private var store: Store? = null
    private var beginDate = ""
    private var beginTime = ""
    private var endTime = ""
    /**
     * Starts true to match the Weixin row being preselected in initViews, and is flipped only by
     * the two pay-method row listeners.
     */
    private var isWXPay = true
    /**
     * Mirrors the agreement checkbox, and payment is refused while it is false.
     */
    var isAgreeState = false
    /**
     * Filled from payOrder.orderCode.toString(), so a null code becomes the text "null" rather
     * than staying empty.
     */
    private var orderCode = ""
    private var payOrder: PayOrder? = null
    private var dateTimeStr = ""//返回显示在成功页的时间
    /**
     * Created on first use, which is the first pay tap in clickPayAction.
     */
    private val partnerApi by lazy { RetrofitService.getAPIService(IPartnerApi::class.java) }


    /**
     * ********************************************************************************
     * /**初始化操作 */
     * ******************************************************************************
     */
    override fun initViews() {
        tv_default_toolbar_title.text = "确认订单"
        tv_partner_notice.isSelected = true
        ll_partner_sureorder_weixinPay.isSelected = true
        ImageLoader.load(
            im_partner_sureorder_course_cover,
            SPUtils.getPartnerCover()
        )
        // The course extra must be parsed before the date extra, because the end time is derived
        // from courseModel's duration.
        if (intent.hasExtra("partner_course_model")) {
            val str = intent.getStringExtra("partner_course_model")!!
            courseModel = GsonUtil.fromJson(str, object : TypeToken<HHCPartnerCourseModel>() {}.type) as HHCPartnerCourseModel?
            tv_partner_coursename.text = courseModel?.productName
            tv_partner_ordersure_time.text = "${courseModel?.duration}分钟"
            tv_partner_sureorder_price.text = "￥${courseModel?.price}"
            tv_partner_sureorder_bottom_price.text = "￥${courseModel?.price}"
        }

        // The store is parsed before the partner model so that a nearby partner can show the
        // store's shop name.
        if (intent.hasExtra("store")) {
            val str = intent.getStringExtra("store")!!
            store = GsonUtil.fromJson(str, object : TypeToken<Store>() {}.type) as Store?
        }

        if (intent.hasExtra("partner_list_model")) {
            val str = intent.getStringExtra("partner_list_model")!!
            partnerListModel = GsonUtil.fromJson(str, object : TypeToken<HHCPartnerModel>() {}.type) as HHCPartnerModel?
            tv_partner_sureorder_partnername.text = partnerListModel?.nickname
            // isNear picks where the shop comes from, and clickPayAction makes the same choice
            // when it fills shopId and shopName.
            if (partnerListModel?.isNear == true) {
                tv_shop_change.text = store?.shopName
            } else {
                tv_shop_change.text = partnerListModel?.shopName
            }
        }

        if (intent.hasExtra("date")) {
            beginDate = intent.getStringExtra("date")!!
            var showBeginTime = ""
            var showEndTime = ""
            // The end is computed by DateHelper.addTime with the course duration as its third
            // argument, and the duration must be non-null here.
            val endDate = DateHelper.addTime(beginDate, 0, courseModel?.duration?.toInt()!!, 0)
            // With a beginDate like "D 14:30:00", splitting on ":" gives ["D 14","30","00"].
            // endTime and beginTime keep "D 14:30", and the show values keep only "14:30".
            if (endDate.contains(":")) {
                val dates = endDate.split(":")
                if (dates.size > 1) {
                    endTime = dates[0] + ":" + dates[1]
                    // A time part with no space leaves the show value empty, so the label then
                    // shows only "~" between the missing times.
                    if (dates[0].contains(" ")) {
                        showEndTime = dates[0].split(" ").last() + ":" + dates[1]
                    }
                }
            }

            if (beginDate.contains(":")) {
                val dates2 = beginDate.split(":")
                if (dates2.size > 1) {
                    beginTime = dates2[0] + ":" + dates2[1]
                    if (dates2[0].contains(" ")) {
                        showBeginTime = dates2[0].split(" ").last() + ":" + dates2[1]
                    }
                }
            }

            // day is the text before the first space, and it stays empty when beginDate has no
            // space.
            var day = ""
            if (beginDate.contains(" ")) {
                val dates = beginDate.split(" ")
                day = dates.first()
            }
            tv_partner_sureorder_traintime.text = day + " " + showBeginTime + "~" + showEndTime
            dateTimeStr = day + " " + showBeginTime + "~" + showEndTime
        }

        initListener()
    }


    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener { finish() }
        cb_partner_new.setOnClickListener {
            isAgreeState = cb_partner_new.isChecked
        }
        tv_partner_pay.setOnClickListener {
            // The tip stays visible for 2000 ms and is hidden by a post to the main looper. Each
            // refused tap queues another hide.
            if(!isAgreeState){
                partner_agree_tip.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({partner_agree_tip.visibility = View.GONE}, 2000)
                return@setOnClickListener
            }
            //预约需提前两个小时
            if (DateHelper.hoursCurrentBetween(beginDate) < 2) {
                ToastUtils.showToast("需提前两小时预约")
            } else {//可以支付
                clickPayAction()
            }
        }
        ll_partner_sureorder_weixinPay.setOnClickListener {
            ll_partner_sureorder_weixinPay.isSelected = true
            ll_partner_sureorder_alipay.isSelected = false
            isWXPay = true
        }
        ll_partner_sureorder_alipay.setOnClickListener {
            ll_partner_sureorder_weixinPay.isSelected = false
            ll_partner_sureorder_alipay.isSelected = true
            isWXPay = false
        }
        tv_partner_protocol.setOnClickListener {
            H5Activity.goH5(mContext,"http://www.partner-service.example/activity/coachingService.html", "示例应用陪练服务用户协议")
        }
    }

    /**
     * 支付按钮
     * ***/
    private fun clickPayAction() {
        //model 转成后台能识别的map
        val kv = ArrayMap<String, Any>()
        kv.put("endTime", endTime)
        kv.put("beginTime", beginTime)//上课时间
        // When partnerListModel is null the else branch runs, so shopId and shopName are put as
        // null.
        if (partnerListModel != null && partnerListModel?.isNear == true) {//附近的
            kv.put("shopId", store?.shopId)//场馆id
            kv.put("shopName", store?.shopName)
        } else {
            kv.put("shopId", partnerListModel?.shopId)//场馆id
            kv.put("shopName", partnerListModel?.shopName)
        }
        kv.put("userId", SPUtils.getUserId())
        kv.put("partnerId", courseModel?.partnerId)//陪练id
        kv.put("productName", courseModel?.productName)
        kv.put("productId", courseModel?.id)//商品id
        kv.put("ip", DeviceUtil.getLocalIpAddress())
        // The price is rounded half-up to two places, so 99.5 is sent as 99.50.
        kv.put("payfee", BigDecimal(courseModel?.price).setScale(2, BigDecimal.ROUND_HALF_UP))//本次课时金额,默认为2位小数
        // payType is fixed from isWXPay at request time, while payNow reads isWXPay again when the
        // response arrives.
        if (isWXPay == true) {
            kv.put("payType", "wxpay")
        } else {
            kv.put("payType", "alipay")
        }
        System.out.println(kv)
        showLoadingDialog()

        //生成支付订单
        val postBody = RequestBody.create(MediaType.parse("application/json"), GsonUtil.toJson(kv))
        // The request runs on the io scheduler and its result is delivered on the main thread.
        partnerApi.partnerPayInfo(postBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ it ->
                hideLoadingDialog()
                if (it.isSuccess) {
                    payOrder = it.data
                    orderCode = payOrder?.orderCode.toString()
                    // payNow depends on payOrder being set first, because both pay paths read from
                    // it.
                    payNow()
                } else {
                    hideLoadingDialog()
                    ToastUtils.showCenterToast(it.messages)
                    // A failure response whose message reads "支付成功" still goes on to payNow with
                    // the payOrder from the last success, but only when one exists.
                    if(it.messages == "支付成功" && payOrder != null){
                        payNow()
                    }
                }
            }, {
                ToastUtils.showCenterToast(it.message)
                hideLoadingDialog()
            })
    }

    private fun jumpToSuccess() {
        val intent = Intent(mContext, HHCPartnerPaySuccessActivity::class.java)
        intent.putExtra("date", dateTimeStr)
        intent.putExtra("nickname", partnerListModel?.nickname)
        intent.putExtra("partner_course_model", GsonUtil.toJson(courseModel))
        intent.putExtra("store", GsonUtil.toJson(store))
        mContext.startActivity(intent)
        // Finishing here takes the confirm page out of the back stack once the success page opens.
        finish()
    }

    /**
     * ***************************************************************************************************
     * /**支付相关*/
     * **************************************************************************************************
     */
    /**
     * 监听微信支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun weixinPayEvent(event: WxPayResultEvent) {
        // Only these three tags are handled, and any other tag is ignored.
        when (event.tag) {
            "wx_pay_suc" -> {
                // On success this uses the same hand-off to the success page as the Alipay path.
                jumpToSuccess()
                finish()
            }
            "wx_pay_fail" -> {
                val intent = Intent(mContext, HHCPartnerPayFailActivity::class.java)
                mContext.startActivity(intent)//支付失败
                finish()
            }
            "wx_pay_fail_repay" -> {//重支付
                reOrder()
            }
        }
    }

    private fun reOrder() {

    }

    /**支付接口*/
    private fun payNow() {
        // The choice follows isWXPay as it stands when the order response arrives.
        if (isWXPay == true) {
            weixinPay()
        } else {
            alipay()
        }
    }

    /** 微信支付  */
    private fun weixinPay() {
        // wxJson from the order response is parsed into WXPayInfo and passed to ThirdLoginManager.
        // The outcome arrives later through weixinPayEvent, not as a return value.
        val wxPayInfo: PayOrder.WXPayInfo = GsonUtil.fromJson(payOrder?.wxJson, TypeToken.get(PayOrder.WXPayInfo::class.java))
        ThirdLoginManager.getInstance(mActivity).weixinPay(wxPayInfo)
    }

    private fun alipaySuccess() {
        jumpToSuccess()
        finish()
    }


    /**
     * 支付宝支付
     * */
    private fun alipay() {
        // Without the Alipay app installed, payment stops here with a toast and no PayTask is
        // created.
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showCenterToast("请先安装支付宝app")
            return
        }
        lifecycleScope.launch() {
            // payV2 blocks until the Alipay flow returns, so it runs on Dispatchers.IO and the
            // result is awaited back in lifecycleScope.
            val result = async(Dispatchers.IO) {
                val payTask = PayTask(mActivity)
                payTask.payV2(payOrder?.data, true)
            }.await()
            val zfbPayResult = ZFBPayResult(result)
            zfbPayResult.getResult()
            // Only status "9000" leads to the success page. Every other status opens the fail page
            // and, unlike the Weixin failure branch, leaves this activity open.
            if (TextUtils.equals(zfbPayResult.getResultStatus(), "9000")) {
                alipaySuccess()
            } else {
                val intent = Intent(mContext, HHCPartnerPayFailActivity::class.java)
                mContext.startActivity(intent)
            }
        }
    }

    var isAlipayPageSign = false
    var agreementNo: String? = null
    private fun alipayPageSign(signPage: SignPage) {
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showCenterToast("请先安装支付宝app")
            return
        }
        agreementNo = signPage.orderCode
        var mSignParams = signPage.body
        val str: String = signPage.body?.toString()!!
        var signParamsStartIndex = 0
        var i = 0
        val length = str.length
        // 签约参数从第一个 "?" 之后开始，没有 "?" 时取整个字符串
        while (i < length) {
            if (str[i].toString() == "?") {
                signParamsStartIndex = i + 1
                break
            }
            i++
        }
        mSignParams = mSignParams.substring(signParamsStartIndex)
        mSignParams = URLEncoder.encode(mSignParams, "utf-8")
        val signUrl = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=$mSignParams"

        lifecycleScope.launch {
            async(Dispatchers.IO) {
                val intent = Intent.parseUri(signUrl, Intent.URI_INTENT_SCHEME)
                isAlipayPageSign = true
                startActivity(intent)
            }
        }
    }

    override fun onBackPressedSupport() {
        // Back is intercepted with a confirmation dialog tagged "go_back", and the default back
        // handling runs only from the dialog's confirm callback.
        showConfirmDialog(DialogData().apply {
            message = "支付未完成，确认退出吗？"
            tag = "go_back"
        }, { super.onBackPressedSupport() })
    }

    /***
     * **********************************************************************************************************************
     * *************************************************以下是公共方法模版，新增请放到上面*********************************************************
     * *********************************************以下是公共方法模版*********************************************************************
     */
    override fun isRegistEventBus(): Boolean = true
    /**
     * This layout supplies the synthetic view references imported at the top of the file.
     */
    override fun attachLayoutRes(): Int = R.layout.hhc_activity_partner_sureorder
    override fun initInjector() {}
    /**
     * Has no refresh work to do, because the screen is filled once from the intent extras in
     * initViews.
     */
    override fun updateViews(isRefresh: Boolean) {}
}
