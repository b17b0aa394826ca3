/*
 * Collects an order's details from the launching intent and lets the user pay by WeChat Pay,
 * Alipay or Alipay Huabei installments, or sign an Alipay agreement when the product id is
 * "21023". The buy button either creates an order, asks again for payment on an existing order
 * code, or starts signing. Order and repay responses fill payOrder and orderCode, and payNow then
 * sends them to the selected channel. Results come back by three paths: the Alipay SDK result in a
 * coroutine, a WxPayResultEvent on EventBus, or, for signing, onResume querying the agreement. The
 * selected pay method lives only in the isSelected flags of the three pay rows, so data2View must
 * set a default before getPayType, payNow or reOrder read them.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.HHCOrderHuabeiAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.SignPage
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCOrderHuabeiModel
import com.ixnoro.entity.HuabeiCalculator
import com.ixnoro.event.WxPayResultEvent
import com.ixnoro.ext.setEnable
import com.ixnoro.ext.setUnEnable
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DeviceUtil
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinUtil
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.ixnoro.utils.thridlogin.ThirdLoginManager
import com.ixnoro.widget.dialogfragment.DialogData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 支付页面
 */
class PayActivity : BaseActivity<IBasePresenter>() {

    /**
     * Amount shown to the user and sent to the server. At zero or below, payNow skips the payment
     * SDKs entirely; at 3000 or above, with orderType 4005 to 4008, the Huabei option is offered.
     */
    private var payFee = 0.0
    private var productName = ""//产品名称
    private var orderType = ""//产品类型
    private var productId = ""//产品id
    private var quantity = ""//数量
    private var shopId = ""//门店id
    private var orderCode = ""//订单code
    private var couponIdStr = ""//优惠券id
    private var classId = ""//classId
    private var goodsProperty = ""//goodsProperty
    /**
     * Set just before the Alipay signing intent is started, and cleared in onResume once
     * agreementNo is non-empty, so the agreement query runs once per return from Alipay.
     */
    var isAlipayPageSign=false

    /**
     * Filled by initHuabeiData with three plans in the order 3, 6 and 12 installments, and handed
     * to the adapter as its list.
     */
    var arrayHuabei = arrayListOf<HHCOrderHuabeiModel>()
    /**
     * The installment plan now chosen, starting as the 3-installment plan. It stays null when the
     * Huabei grid is never built, which is why getOrderMap checks it and reOrder reads it only
     * when the Huabei row is selected.
     */
    private var currentHuabeiModel: HHCOrderHuabeiModel? = null
    /**
     * Order code taken from the signing response and used as the key for alipayPageSignQuery.
     */
    var agreementNo: String?=null

    private val huabeiAdapter by lazy { HHCOrderHuabeiAdapter() }
    private val courseApi: ICourseApi by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }

    /**
     * Every string extra is read with !!, so the caller must put all of them, as launch does. The
     * Huabei row is shown only for these four order types with payFee at least 3000; for example,
     * 2999.99 leaves the row's visibility as the layout sets it.
     */
    override fun initInjector() {
        payFee = intent.getDoubleExtra("payFee", 0.0)
        productName = intent.getStringExtra("product")!!
        orderType = intent.getStringExtra("orderType")!!
        productId = intent.getStringExtra("productId")!!
        quantity = intent.getStringExtra("quantity")!!
        shopId = intent.getStringExtra("shopId")!!
        orderCode = intent.getStringExtra("order_code")!!
        couponIdStr = intent.getStringExtra("couponIdStr")!!
        classId = intent.getStringExtra("classId")!!
        goodsProperty = intent.getStringExtra("goodsProperty")!!
        if (orderType == "4005" || orderType == "4006" || orderType == "4007" || orderType == "4008") {
            if (payFee >= 3000) {
                findViewById<LinearLayout>(R.id.ll_pay_alipay_huabei).visibility = View.VISIBLE
                initHuabeiData()
            }
        }
    }

    /**
     * data2View runs before initListener, so a pay row is already selected before any click can
     * read the selection.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "支付订单"
        data2View()
        initListener()
    }

    private fun initListener() {

        // The toolbar back arrow shows the same confirmation as the system back key, and it
        // finishes only after the user confirms.
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            showConfirmDialog(
                DialogData().apply {
                    message = "支付未完成，确认退出吗？"
                    tag = "go_back"
                },
                { finish() }
            )
        }

        // The three pay rows act as a radio group: each click selects its own row and clears the
        // other two. The installment grid is visible only while the Huabei row is selected.
        findViewById<LinearLayout>(R.id.ll_pay_weixinPay).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_pay_weixinPay).isSelected = true
            findViewById<LinearLayout>(R.id.ll_pay_alipay).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pay_alipay_huabei).isSelected = false
            findViewById<RecyclerView>(R.id.rv_order_repay_comfirm_huabei).visibility =
                View.GONE
        }

        findViewById<LinearLayout>(R.id.ll_pay_alipay).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_pay_weixinPay).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pay_alipay).isSelected = true
            findViewById<LinearLayout>(R.id.ll_pay_alipay_huabei).isSelected = false
            findViewById<RecyclerView>(R.id.rv_order_repay_comfirm_huabei).visibility =
                View.GONE
        }

        findViewById<LinearLayout>(R.id.ll_pay_alipay_huabei).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_pay_weixinPay).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pay_alipay).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pay_alipay_huabei).isSelected = true
            findViewById<RecyclerView>(R.id.rv_order_repay_comfirm_huabei).visibility =
                View.VISIBLE
        }

        // The button is disabled before any request and re-enabled on the error paths. An empty
        // orderCode means no order exists yet, so a new order is placed, or signing starts for
        // product "21023". Otherwise reOrder asks for payment on the existing code with the
        // current pay method.
        findViewById<TextView>(R.id.tv_pay_buyNow).setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            //防止重复提交
            val btn = findViewById<TextView>(R.id.tv_pay_buyNow)
            btn.setUnEnable()
            if (orderCode.isNullOrEmpty()) {
                if (productId == "21023") {
                    toPageSign(getSignMap())
                } else {
                    order(getOrderMap())
                }
            } else {
                reOrder()
            }
        }

    }

    /**
     * 获取下单接口参数
     */
    private fun getOrderMap(): ArrayMap<String, Any> {
        // Built fresh on each press, so it carries the pay row selected at that moment. The
        // installment fields are added whenever a plan exists, whichever row is selected. reOrder,
        // by contrast, sends them only when the Huabei row is selected.
        val map = ArrayMap<String, Any>()
        map["payType"] = getPayType()
        map["payFee"] = payFee
        map["userId"] = SPUtils.getUserId()
        map["uuid"] = DeviceUtil.getDeviceId()
        map["orderType"] = orderType
        map["product"] = productId
        map["quantity"] = quantity
        map["shopId"] = shopId
        map["couponIdStr"] = couponIdStr
        map["comments"] = productName
        map["classId"] = classId
        map["goodsProperty"] = goodsProperty
        if ((orderType == "4005" || orderType == "4006" || orderType == "4007" || orderType == "4008") && currentHuabeiModel != null) {
            map["hbFqNum"] = currentHuabeiModel!!.hbFqNum
            map["hbFqPercent"] = currentHuabeiModel!!.hbFqPercent
        }
        return map
    }

    /**
     * 获取签约接口参数
     */
    private fun getSignMap(): ArrayMap<String, Any> {
        // Signing sends the product under "productId" rather than "product" and adds the phone. It
        // leaves out coupons, class, goodsProperty and installment fields.
        val map = ArrayMap<String, Any>()
        map["comments"] = productName
        map["orderType"] = orderType
        map["payFee"] = payFee
        map["payType"] = getPayType()
        map["phone"] =  SPUtils.getPhone()
        map["productId"] = productId
        map["quantity"] = quantity
        map["shopId"] = shopId
        map["userId"] =SPUtils.getUserId()
        map["uuid"] =DeviceUtil.getDeviceId()
        return map
    }

    /**
     * 获取支付方式
     */
    private fun getPayType(): String {
        // Rows are checked in the order WeChat, Alipay, Huabei. Huabei also maps to "alipay", so
        // installments are told apart only by the hbFq fields. With no row selected, the result is
        // an empty string.
        var payWay = ""
        if (findViewById<LinearLayout>(R.id.ll_pay_weixinPay).isSelected) {
            payWay = "wxpay"
        } else if (findViewById<LinearLayout>(R.id.ll_pay_alipay).isSelected) {
            payWay = "alipay"
        } else if (findViewById<LinearLayout>(R.id.ll_pay_alipay_huabei).isSelected) {
            payWay = "alipay"
        }
        return payWay
    }

    /**
     * On success the response is kept for payNow. Because of the safe-call chain, toString yields
     * the text "null" when the data or its code is missing. reOrder, by contrast, keeps the
     * previous code in that case.
     */
    private fun order(map: ArrayMap<String, Any>) {
        showLoadingDialog()
        courseApi.payInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    payOrder = it.data
                    orderCode = payOrder?.orderCode.toString()
                    payNow()
                } else {
                    val btn = findViewById<TextView>(R.id.tv_pay_buyNow)
                    btn.setEnable()
                    ToastUtils.showToast(it.messages)
                    // A failed response whose message is "支付成功" still goes on to payNow, after the
                    // button has been re-enabled and the message shown.
                    if (it.messages == "支付成功") {
                        payNow()
                    }
                }
            }, {
                // Network or parsing errors re-enable the button so the user can try again.
                val btn = findViewById<TextView>(R.id.tv_pay_buyNow)
                btn.setEnable()
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 签约
     */
    private fun toPageSign(map: ArrayMap<String, Any>) {
        // Only a successful response moves on to Alipay. A response with isSuccess false just
        // hides the loading dialog.
        showLoadingDialog()
        courseApi.alipayPageSign(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    val signPage = it.data
                    alipayPageSign(signPage)
                }
            },{
                val btn = findViewById<TextView>(R.id.tv_pay_buyNow)
                btn.setEnable()
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Holds the latest order or repay response. alipay reads its data field and weixinPay reads
     * its wxJson field.
     */
    private var payOrder: PayOrder? = null
    /**
     * A fee of zero or less skips the SDKs and goes straight to the success page with the current
     * orderCode. Otherwise the selected row decides the channel, and the Alipay and Huabei rows
     * share alipay().
     */
    private fun payNow() {
        if (payFee <= 0) {
            //跳转支付成功页面
            PaySucActivity.launch(mContext, orderCode)
            finish()
            return
        }

        //调app支付
        if (findViewById<LinearLayout>(R.id.ll_pay_weixinPay).isSelected) {//微信支付
            weixinPay()
        } else if (findViewById<LinearLayout>(R.id.ll_pay_alipay).isSelected) {//支付宝支付
            alipay()
        } else if (findViewById<LinearLayout>(R.id.ll_pay_alipay_huabei).isSelected) {//花呗支付宝支付
            alipay()
        }
    }

    /**
     * 支付宝支付
     */
    private fun alipay() {
        // Without the Alipay app, the button is re-enabled and nothing else happens.
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showToast("请先安装支付宝app")
            findViewById<TextView>(R.id.tv_pay_buyNow).setEnable()
            return
        }
        // payV2 blocks, so it runs on the IO dispatcher, and the result is awaited back in
        // lifecycleScope, which is cancelled with the activity.
        lifecycleScope.launch {
            val data = async(Dispatchers.IO) {
                PayTask(mActivity).payV2(
                    payOrder?.data,
                    true
                )
            }.await()
            val zfbPayResult = ZFBPayResult(data)
            zfbPayResult.getResult()
            val resultStatus = zfbPayResult.getResultStatus()
            // Only status "9000" leads to alipaySuccess. Any other status opens PayFailActivity
            // and leaves this screen open.
            if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                alipaySuccess()
            } else {//支付失败
                PayFailActivity.launch(mContext)
            }
        }
    }

    /**
     * 签约页跳支付宝
     */
    private fun alipayPageSign(signPage: SignPage) {
        // The same app check as alipay, re-enabling the button when Alipay is missing.
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showToast("请先安装支付宝app")
            findViewById<TextView>(R.id.tv_pay_buyNow).setEnable()
            return
        }
        //签约协议号
        agreementNo=signPage.orderCode
        val body = signPage.body
        // Finds the first '?' in the body. For "x?a=1&b=2", position is 1 and signParams is
        // "a=1&b=2". With no '?', position stays -1 and substring(0) takes the whole body.
        var position = -1
        for (i in 0 until body.length) {
            if (body[i].toString() == "?") {
                position = i
                break
            }
        }
        val signParams = body.substring(position + 1)
        // The query string is URL-encoded so it travels as the single sign_params value of the
        // alipays URI.
        val url =
            "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + URLEncoder.encode(
                signParams,
                "utf-8"
            )
        // The flag is set right before startActivity, so the next onResume after returning from
        // Alipay runs the agreement query.
        lifecycleScope.launch {
            async(Dispatchers.IO) {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                isAlipayPageSign = true
                startActivity(intent)
            }
        }
    }

    /**
     * The flag is cleared before querying so that later resumes do not repeat the query. If
     * agreementNo is empty, the flag stays set.
     */
    override fun onResume() {
        super.onResume()
        if (isAlipayPageSign) {
            if (!agreementNo.isNullOrEmpty()) {
                isAlipayPageSign = false
                if (productId == "21023") {
                    alipayPageSignQuery()
                }
            }
        }
    }

    /**
     * 支付宝签约查询
     */
    private fun alipayPageSignQuery() {
        // Parses data.body as JSON and reads code from alipay_user_agreement_query_response. Only
        // "10000" shows success and opens the success page; any other code just hides the dialog.
        showLoadingDialog()
        courseApi.alipayPageSignQuery(agreementNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    val jsonString = it.data.body
                    val parse = JsonParser().parse(jsonString)
                    val response = parse.asJsonObject
                        .getAsJsonObject("alipay_user_agreement_query_response")
                    val code = response.get("code").asString
                    if (code == "10000") {
                        ToastUtils.showToast("签约成功")
                        //跳转支付成功页面
                        PaySucActivity.launch(mContext, orderCode)
                        finish()
                    }
                }
            },{
                val btn = findViewById<TextView>(R.id.tv_pay_buyNow)
                btn.setEnable()
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Shared end of a successful Alipay payment: it opens the success page for orderCode and
     * closes this screen.
     */
    private fun alipaySuccess() {
        //跳转支付成功页面
        PaySucActivity.launch(mContext, orderCode)
        finish()
    }

    /**
     * 微信支付
     */
    private fun weixinPay() {
        // Turns the server's wxJson into WXPayInfo and hands it to ThirdLoginManager. The outcome
        // arrives later through weixinPayEvent, not from this call.
        val typeToken = TypeToken.get(PayOrder.WXPayInfo::class.java)
        val wxPayInfo: PayOrder.WXPayInfo = GsonUtil.fromJson(
            payOrder?.wxJson,
            typeToken
        )
        ThirdLoginManager.getInstance(mActivity).weixinPay(wxPayInfo)
    }

    /**
     * 页面赋值
     */
    private fun data2View() {
        // The fee is shown with Double formatting after the yen sign, so 3000.0 displays as
        // "¥3000.0". For product "21023", WeChat is hidden and Alipay is preselected; otherwise
        // WeChat is preselected. The Huabei row is never preselected here.
        findViewById<TextView>(R.id.tv_pay_amount).text = "\u00a5${payFee}"
        findViewById<TextView>(R.id.tv_pay_orderInfo).text = productName

        if (productId == "21023") {
            findViewById<LinearLayout>(R.id.ll_pay_weixinPay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pay_weixinPay).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pay_alipay).isSelected = true
        } else {
            findViewById<LinearLayout>(R.id.ll_pay_weixinPay).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_weixinPay).isSelected = true
            findViewById<LinearLayout>(R.id.ll_pay_alipay).isSelected = false
        }
    }

    /**
     * The system back key asks for confirmation and calls the base handler only if the user
     * confirms.
     */
    override fun onBackPressedSupport() {
        showConfirmDialog(
            DialogData().apply {
                message = "支付未完成，确认退出吗？"
                tag = "go_back"
            },
            { super.onBackPressedSupport() }
        )
    }

    /**
     * 花呗分期数据
     */
    private fun initHuabeiData() {
        // For each installment count, only the first element's total from HuabeiCalculator is
        // used. It is rounded to two places with HALF_UP, so a total of 1000.126 is shown as
        // 1000.13 per installment.
        val listThree = HuabeiCalculator.calculate(payFee, 3)
        val listSix = HuabeiCalculator.calculate(payFee, 6)
        val listTwelve = HuabeiCalculator.calculate(payFee, 12)
        val threeInstallment = listThree[0]
        val sixInstallment = listSix[0]
        val twelveInstallment = listTwelve[0]
        val threeTotal =
            BigDecimal(threeInstallment.total).setScale(2, RoundingMode.HALF_UP)
        val sixTotal =
            BigDecimal(sixInstallment.total).setScale(2, RoundingMode.HALF_UP)
        val twelveTotal =
            BigDecimal(twelveInstallment.total).setScale(2, RoundingMode.HALF_UP)

        // The 3- and 6-installment plans send hbFqPercent 100 and the 12-installment plan sends 0.
        // Only the first plan starts with isSelect true, matching the default currentHuabeiModel.
        val payHuabeiModelThree = HHCOrderHuabeiModel()
        payHuabeiModelThree.title = "分3期(0手续费)"
        payHuabeiModelThree.content = "\uffe5${threeTotal}/期"
        payHuabeiModelThree.hbFqNum = 3
        payHuabeiModelThree.hbFqPercent = 100
        payHuabeiModelThree.isSelect = true
        arrayHuabei.add(payHuabeiModelThree)

        val payHuabeiModelSix = HHCOrderHuabeiModel()
        payHuabeiModelSix.title = "分6期(0手续费)"
        payHuabeiModelSix.content = "\uffe5${sixTotal}/期"
        payHuabeiModelSix.hbFqNum = 6
        payHuabeiModelSix.hbFqPercent = 100
        payHuabeiModelSix.isSelect = false
        arrayHuabei.add(payHuabeiModelSix)

        val payHuabeiModelTwelve = HHCOrderHuabeiModel()
        payHuabeiModelTwelve.title = "分12期(含手续费)"
        payHuabeiModelTwelve.content = "\uffe5${twelveTotal}/期"
        payHuabeiModelTwelve.hbFqNum = 12
        payHuabeiModelTwelve.hbFqPercent = 0
        payHuabeiModelTwelve.isSelect = false
        arrayHuabei.add(payHuabeiModelTwelve)

        currentHuabeiModel = payHuabeiModelThree
        findViewById<RecyclerView>(R.id.rv_order_repay_comfirm_huabei).apply {
            // Three columns, so the three plans sit side by side in one row.
            layoutManager = GridLayoutManager(mContext, 3).apply {
                orientation = GridLayoutManager.VERTICAL
            }
            adapter = huabeiAdapter
            addItemDecoration(SpacesItemDecoration(2))
        }
        huabeiAdapter.setList(arrayHuabei)
        // Clearing every flag except the clicked one keeps exactly one plan marked.
        // notifyDataSetChanged redraws them all, and the clicked item becomes the plan sent with
        // the order.
        huabeiAdapter.setOnItemClickListener { _, view, position ->
            huabeiAdapter.data.forEachIndexed { index, item ->
                item.isSelect = index == position
            }
            huabeiAdapter.notifyDataSetChanged()
            currentHuabeiModel = huabeiAdapter.getItem(position)
        }
    }

    /**
     * Delivered on the main thread. Failure and success each open their result page and close this
     * screen; "wx_pay_fail_repay" requests payment again for the same orderCode. Other tags are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weixinPayEvent(event: WxPayResultEvent) {
        when (event.tag) {
            "wx_pay_fail" -> {//支付失败
                PayFailActivity.launch(mContext)
                finish()
            }
            "wx_pay_suc" -> {//支付成功
                PaySucActivity.launch(mContext, orderCode)
                finish()
            }
            "wx_pay_fail_repay" -> {//重新支付
                reOrder()
            }
        }
    }

    /**
     * The installment fields stay empty strings unless the order type is one of the four and the
     * Huabei row is selected. The new orderCode is taken only when it is non-empty and not the
     * text "null"; otherwise the old one is kept. No loading dialog is shown on this path, and the
     * button is re-enabled on both failure paths.
     */
    private fun reOrder() {
        var hbFqNum = ""
        var hbFqPercent = ""
        if (orderType == "4005" || orderType == "4006" || orderType == "4007" || orderType == "4008"
        ) {
            if (findViewById<LinearLayout>(R.id.ll_pay_alipay_huabei).isSelected) {
                hbFqNum = currentHuabeiModel!!.hbFqNum.toString()
                hbFqPercent = currentHuabeiModel!!.hbFqPercent.toString()
            }
        }
        courseApi.repayInfo(
            orderCode,
            getPayType(),
            DeviceUtil.getDeviceId(),
            SPUtils.getUserId(),
            hbFqNum,
            hbFqPercent
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    payOrder = it.data
                    val code = payOrder?.orderCode.toString()
                    if (code.isNotEmpty() && code != "null") {
                        orderCode = code
                    }
                    payNow()
                } else {
                    ToastUtils.showToast(it.messages)
                    val btn = findViewById<TextView>(R.id.tv_pay_buyNow)
                    btn.setEnable()
                }
            }, {
                ToastUtils.showToast(it.message)
                val btn = findViewById<TextView>(R.id.tv_pay_buyNow)
                btn.setEnable()
            })
    }

    override fun attachLayoutRes(): Int = R.layout.activity_pay
    override fun isRegistEventBus(): Boolean = true
    override fun updateViews(isRefresh: Boolean) {}

    companion object {

        /**
         * productTypeId is stored under the "orderType" key and orderCode under "order_code".
         * Passing an empty orderCode makes the buy button create a new order instead of repaying.
         */
        fun launch(context: Context,payFee:Double,productName: String,productTypeId: String,productId: String,quantity: String,shopId: String,orderCode: String,couponIdStr: String,classId: String,goodsProperty: String) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("payFee", payFee)
            intent.putExtra("product", productName)
            intent.putExtra("orderType", productTypeId)
            intent.putExtra("productId", productId)
            intent.putExtra("quantity", quantity)
            intent.putExtra("shopId", shopId)
            intent.putExtra("order_code", orderCode)
            intent.putExtra("couponIdStr", couponIdStr)
            intent.putExtra("classId", classId)
            intent.putExtra("goodsProperty", goodsProperty)
            context.startActivity(intent)
        }
    }

}
