/*
 * Drives an order confirmation screen: it reads an order from the "orderInfo" intent extra,
 * recomputes the amount to pay from activity, coupon and point deductions, and submits a new order
 * or a repayment before handing off to WeChat pay, Alipay or an Alipay page-sign flow.
 * calculateAmt is the hub. The coupon, activity and point dialogs each write their choice into
 * shared fields (initcoupon, act, initIntegral, selectPoint) and then call it, and it writes
 * payFee and userIntegral, which getOrderMap and getSignMap read at submit time. The chosen
 * payment channel lives only in the isSelected flags of three rows, which getPayType, payNow and
 * reOrder read back. Results arrive through the WxPayResultEvent subscriber or the Alipay
 * coroutine.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.HHCOrderHuabeiAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.ActivityInfo
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.api.model.act.MyPoint
import com.ixnoro.api.model.act.OrderInfoNew
import com.ixnoro.api.model.act.ProductCoupon
import com.ixnoro.api.model.act.ProductInfo
import com.ixnoro.api.model.address.UserAddrData
import com.ixnoro.api.model.home.OrderCoupon
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.SignPage
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.server.IActApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCOrderHuabeiModel
import com.ixnoro.entity.HuabeiCalculator
import com.ixnoro.event.WxPayResultEvent
import com.ixnoro.ext.setEnable
import com.ixnoro.ext.setUnEnable
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.addr.AddrListActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DeviceUtil
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.HHCVipTimerManager
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinUtil
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.ixnoro.utils.thridlogin.ThirdLoginManager
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.OrderActDialogFragment
import com.ixnoro.widget.dialogfragment.OrderIntegralDialogFragment
import com.ixnoro.widget.dialogfragment.SelectCouponDialogFragment
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_order_confirm.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * State is spread across the mutable fields below. initViews fills most of them, then the dialog
 * callbacks and calculateAmt rewrite them, so the values seen at submit time are those of the last
 * recalculation.
 */
class OrderConfirmActivity : BaseActivity<IBasePresenter>() {
    /**
     * 订单信息
     */
    var orderInfo: OrderInfoNew? = null

    /**
     * 商品信息
     */
    var productInfo: ProductInfo? = null
    /**
     * Source of orderPrice, productId, classId and the display names. initViews and calculateAmt
     * dereference it with !!, so the screen needs orderInfo to carry a card.
     */
    var card: CardInfo? = null
    /**
     * Currently chosen activity. It starts as productInfo.activityInfo and is replaced from
     * OrderActDialogFragment; calculateAmt reads its discountsType, faceValue and fullMoney.
     */
    var act: ActivityInfo? = null

    /**
     * 可用活动列表
     */
    private var actList: List<ActivityInfo>? = null
    /**
     * Selected coupon. calculateAmt discounts by its couponTypeId and triggers loadUsableCoupon,
     * whose response may fill in the expireTime that getOrderMap then sends.
     */
    var initcoupon: ProductCoupon? = null
    /**
     * Supplies shopId and shopName; getOrderMap and getSignMap dereference it with !!.
     */
    var store: Store? = null

    /**
     * Created on first use; every order, repay and sign request of this screen goes through it.
     */
    private val courseApi by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }
    /**
     * Set only by refreshAddr. When isAdress is 1, the pay button refuses to submit while this is
     * still null.
     */
    var addrData: UserAddrData? = null
    /**
     * Empty until order or reOrder receives a PayOrder. A non-empty value makes the pay button
     * call reOrder instead of placing a new order.
     */
    private var orderCode: String = ""
    /**
     * Latest order response; weixinPay reads wxJson from it and alipay reads aliJson.
     */
    var payOrder: PayOrder? = null
    /**
     * Price after the activity and coupon but before points, floored at 0.01 by calculateAmt. It
     * is the base of the point cap and is handed to OrderIntegralDialogFragment.
     */
    var lastFee: BigDecimal? = BigDecimal(0)
    /**
     * Point count the user asks to spend. It starts at productInfo.usablePoint, is replaced by the
     * integral dialog, and calculateAmt caps it against lastFee before using it.
     */
    private var initIntegral: BigDecimal? = null
    /**
     * Point settings taken from the cached user. ratio converts money to points, and a
     * pointUseType of 0 applies points without the user opting in.
     */
    var myPoint: MyPoint? = null
    /**
     * orgAmt minus the activity discount, at scale 2. It is passed to the coupon dialog and is
     * what a full-reduction coupon's fullMoney is checked against.
     */
    var afterActTotal: BigDecimal = BigDecimal(0)
    /**
     * Capped point count from the last calculateAmt, or null when no points applied; sent as
     * usePoint.
     */
    private var userIntegral: BigDecimal? = null
    /**
     * Final amount to pay, sent as payFee. calculateAmt never leaves it below 0.01, and payNow
     * treats a value at or below zero as already paid.
     */
    private var payFee: BigDecimal? = null
    /**
     * Becomes true once the user confirms a non-zero point amount. When pointUseType is not 0,
     * points are deducted and sent only while this is true.
     */
    var selectPoint: Boolean = false
    /**
     * Analytics label, built in initViews as the incoming router extra followed by 付款页, and sent
     * with the pay click event.
     */
    private var mRouter: String? = null
    /**
     * Set to true just before the page-sign URL is opened.
     */
    var isAlipayPageSign: Boolean = false
    /**
     * Taken from SignPage.orderCode and passed to the sign-result query.
     */
    var agreementNo: String? = null
    override fun attachLayoutRes(): Int {
        return R.layout.activity_order_confirm
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun initInjector() {
    }

    /**
     * Parses orderInfo from the intent; the !! throws when the extra is missing. It then seeds
     * act, initcoupon and initIntegral from productInfo and starts address loading and Huabei
     * setup when flagged. Next it runs calculateAmt and picks the default payment row. Listeners
     * are attached afterwards, and loadUsableAct starts with the card's undiscounted orderPrice.
     */
    override fun initViews() {
        orderInfo = GsonUtil.fromJson<OrderInfoNew>(intent.getStringExtra("orderInfo")!!, object : TypeToken<OrderInfoNew>() {}.type)
        selectPoint = false
        if (orderInfo != null) {
            card = orderInfo!!.card
            productInfo = orderInfo!!.productInfo

            if (productInfo != null) {
                act = productInfo!!.activityInfo
                initcoupon = productInfo!!.couponInfo
                // usablePoint must be present; a null value throws here, before any total is
                // calculated.
                initIntegral = BigDecimal(productInfo!!.usablePoint!!)
                // Any non-zero isAdress loads a default address, though calculateAmt only shows
                // the address row when it is exactly 1.
                if (productInfo!!.isAdress != null && productInfo!!.isAdress != 0) {
                    loadAddrData()
                }
                if (productInfo!!.style != null && productInfo!!.style == 1) {
                    // Must run before calculateAmt, because calculateAmt writes instalment text
                    // into arrayHuabei and refreshes huabeiAdapter.
                    initHuabeiData()
                }
            }
            store = orderInfo!!.store
            // First recalculation. It needs card, productInfo, act, initcoupon and initIntegral
            // set above, and it dereferences card and productInfo with !!.
            calculateAmt()
            // For productId 21023 only the plain Alipay row stays visible and selected. For every
            // other product WeChat is preselected, while the Huabei row's visibility is left to
            // calculateAmt.
            if (21023 == card?.productId!!) {
                ll_order_confirm_wx_pay.visibility = View.GONE
                ll_order_confirm_ali_pay_huabei.visibility = View.GONE
                ll_order_confirm_wx_pay.isSelected = false
                ll_order_confirm_ali_pay.isSelected = true
            } else {
                ll_order_confirm_wx_pay.visibility = View.VISIBLE
                ll_order_confirm_wx_pay.isSelected = true
                ll_order_confirm_ali_pay.isSelected = false
            }
            // Product type 1011 hides the price breakdown block.
            if (card != null && card!!.productTypeId == 1011) {
                ll_confirm_price_detail.visibility = View.GONE
            }
        }
        tv_default_toolbar_title.text = "订单确认"
        val user = UserInfoCache.getInstance().getUser()
        if (user != null && user!!.pointsSetting != null) {
            // Serialising pointsSetting and parsing it back copies its fields into MyPoint by JSON
            // name, whatever type the cache holds.
            myPoint = GsonUtil.fromJson<MyPoint>(GsonUtil.toJson(user!!.pointsSetting), object : TypeToken<MyPoint>() {}.type)
            tv_order_detail_coin_title.text = myPoint?.pointName + "抵扣"
        }
        initListener()
        // 首次加载查询可用活动
        loadUsableAct(card!!.productId.toString(), BigDecimal(card!!.orderPrice))
        mRouter = "付款页"
        // With a router extra, mRouter becomes that text followed by 付款页; otherwise it is just
        // 付款页.
        if (intent.hasExtra("router")) {
            mRouter = intent.getStringExtra("router") + mRouter
        }
    }

    /**
     * Wires every click handler. Each dialog callback writes its choice into shared state and then
     * calls calculateAmt, so the shown totals and payFee follow the latest selection.
     */
    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            showConfirmDialog(DialogData().apply {
                message = "支付未完成，确认退出吗？"
                tag = "go_back"
            }, {
                // Calls super.onBackPressedSupport directly, so confirming does not run this
                // activity's override and reopen the same dialog.
                super.onBackPressedSupport()
            })
        }
        //点击切换收货地址
        tv_order_change_address.setOnClickListener {
            // type 1 is passed to AddrListActivity; the picked address comes back in
            // onActivityResult under SELECT_ADDRESS.
            val intent = Intent(mContext, AddrListActivity::class.java)
            intent.putExtra("type", 1)
            startActivityForResult(intent, Constant.RequestCode.SELECT_ADDRESS)
        }
        //点击选择优惠券
        ll_order_detail_coupon.setOnClickListener {
            // The dialog is given afterActTotal, the price after the activity discount, as the
            // amount to match coupons against.
            val dialog = SelectCouponDialogFragment(card!!.productId.toString(), afterActTotal.toString())
            dialog.setOnUseCouponClickListener { position, coupon ->
                val productCoupon = ProductCoupon(coupon.couponName, coupon.couponInfoId, coupon.faceValue, coupon.fullMoney, coupon.couponTypeId, coupon.couponId, coupon.endTime)
                //选中了对应的优惠券
                productInfo!!.couponInfo = productCoupon
                // The OrderCoupon fields were copied into a ProductCoupon in constructor order.
                // initcoupon is what calculateAmt and both request maps read, and
                // productInfo.couponInfo is kept in step with it.
                initcoupon = productCoupon
                calculateAmt()
            }
            dialog.show(mActivity, "order_coupon")
        }
        rl_order_detail_act.setOnClickListener {
            val dialog = OrderActDialogFragment(orderInfo)
            dialog.setOnActClickListener { activityInfo ->
                productInfo!!.activityInfo = activityInfo
                // act drives the activity discount in calculateAmt and the activityId field of
                // getOrderMap.
                act = activityInfo
                calculateAmt()
            }
            dialog.show(mActivity, "order_act")
        }
        ll_order_detail_integral.setOnClickListener {
            // Refuses to open the dialog without usable points or a positive ratio, because the
            // point cap multiplies lastFee by ratio.
            if (productInfo == null || productInfo?.usablePoint == null || productInfo?.usablePoint!! <= 0 || myPoint == null || myPoint!!.ratio <= 0) {
                ToastUtils.showCenterToast("没有可用的积分")
                return@setOnClickListener
            } else {
                // lastFee, the price before points, is handed to the dialog together with the
                // usable point count and settings.
                val dialog = OrderIntegralDialogFragment(productInfo?.usablePoint ?: null, lastFee!!, myPoint!!)
                dialog.setOnOrderIntegralClickListener { integral ->
                    selectPoint = true
                    initIntegral = integral
                    // Choosing zero points clears selectPoint again, so with a pointUseType other
                    // than 0 no points are deducted or sent.
                    if (initIntegral?.toDouble() == 0.0) {
                        selectPoint = false
                    }
                    calculateAmt()
                }
                dialog.show(mActivity, "order_confirm_integral")
            }


        }
        // Checks run in order: required address, card present, fast-click guard. Only after them
        // is the button disabled; the request methods re-enable it on error responses and
        // failures.
        btn_order_ok.setOnClickListener {
            //判断是否需要收货地址
            if (productInfo != null && productInfo!!.isAdress != null && (1 == productInfo!!.isAdress)) {
                if (addrData == null) {
                    ToastUtils.showCenterToast("请选择收货地址")
                    return@setOnClickListener
                }
            }
            if (card == null) {
                return@setOnClickListener
            }
            if (FastClickUtils.isFastClicked()) {
                return@setOnClickListener
            }
            btn_order_ok.setUnEnable()

            // 下单 or 重新支付
            if (orderCode.isEmpty()) {
                // Click analytics carry productId twice, under productId and pId, plus the product
                // name and mRouter.
                val data = SPUtils.getUMClickMap()
                data["productId"] = card!!.productId.toString()
                data["pId"] = card!!.productId.toString()
                data["name"] = card!!.productName
                data["router"] = mRouter
                MobclickAgent.onEventObject(mContext, "card_item_pay_click", data)
                // Product 21023 goes through the page-sign request built by getSignMap; all other
                // products use payInfo with getOrderMap.
                if (21023 == card!!.productId) {
                    val map = getSignMap()
                    Log.i("21023 pay", GsonUtil.toJson(map))
                    toPageSign(map)
                } else {
                    order(getOrderMap())
                }

            } else {
                // 重新支付
                reOrder()
            }
        }
        //微信支付
        ll_order_confirm_wx_pay.setOnClickListener {
            // The three rows behave as a radio group through isSelected. The instalment grid is
            // visible only while the Huabei row is selected.
            it.isSelected = true
            ll_order_confirm_ali_pay.isSelected = false
            //花呗支付
            ll_order_confirm_ali_pay_huabei.isSelected = false
            rv_order_comfirm_huabei.visibility = View.GONE
        }

        // 支付宝支付
        ll_order_confirm_ali_pay.setOnClickListener {
            ll_order_confirm_wx_pay.isSelected = false
            ll_order_confirm_ali_pay.isSelected = true
            //花呗支付
            ll_order_confirm_ali_pay_huabei.isSelected = false
            rv_order_comfirm_huabei.visibility = View.GONE
        }
        //支付宝花呗支付
        ll_order_confirm_ali_pay_huabei.setOnClickListener {
            ll_order_confirm_wx_pay.isSelected = false
            ll_order_confirm_ali_pay.isSelected = false
            ll_order_confirm_ali_pay_huabei.isSelected = true
            rv_order_comfirm_huabei.visibility = View.VISIBLE
        }
    }

    /**
     * 支付宝签约
     */
    private fun toPageSign(map: ArrayMap<String, Any?>) {
        // Requests a SignPage for the map from getSignMap and hands it to alipayPageSign. On an
        // error response or failure the pay button is re-enabled, so the user can retry.
        showLoadingDialog()
        courseApi.alipayPageSign(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    val data = it.data
                    alipayPageSign(data as SignPage)
                } else {
                    btn_order_ok.setEnable()
                    ToastUtils.showCenterToast(it.messages)
                    hideLoadingDialog()
                }
            }, {
                btn_order_ok.setEnable()
                ToastUtils.showCenterToast(it.message)
                hideLoadingDialog()
            })
    }

    /**
     * Builds the sign request from the values calculateAmt last computed, so payFee and usePoint
     * reflect the latest selection.
     */
    private fun getSignMap(): ArrayMap<String, Any?> {
        val map = ArrayMap<String, Any?>()
        map["comments"] = card!!.productName
        map["orderType"] = productInfo!!.productTypeId
        map["payFee"] = payFee
        map["payType"] = getPayType()
        map["phone"] = SPUtils.getPhone()
        map["productId"] = card?.productId
        // A positive classId is sent along with selectCardNum as the quantity; otherwise the
        // quantity is 1 and classId is omitted.
        if (card?.classId != null && card?.classId!! > 0) {
            map["classId"] = card?.classId
            map["quantity"] = card?.selectCardNum
        } else {
            map["quantity"] = 1
        }
        map["shopId"] = store!!.shopId
        map["userId"] = SPUtils.getUserId()
        map["uuid"] = DeviceUtil.getDeviceId()
        if (initcoupon != null) {
            map["couponId"] = initcoupon!!.couponInfoId
        }
        // activityId is sent only when loadUsableAct has returned a non-empty list and an activity
        // is chosen.
        if (actList != null && actList!!.size > 0 && act != null) {
            map["activityId"] = act!!.activityId
        }
        // usePoint carries the capped userIntegral, not initIntegral. For example, 20000 requested
        // points at ratio 100 on a lastFee of 153.00 send 15299.
        if (userIntegral != null && userIntegral!!.toDouble() > 0 && (selectPoint || myPoint?.pointUseType == 0)) {
            map["usePoint"] = userIntegral!!
        } else {
            map["usePoint"] = 0
        }
        return map
    }

    /**
     * Builds the payInfo request. Compared with getSignMap it sends product instead of productId,
     * shop and product name as comments, and optional goodsProperty, skuId, address and instalment
     * fields. For type 1011 it overrides payFee with card.price.
     */
    private fun getOrderMap(): ArrayMap<String, Any?> {
        val map = ArrayMap<String, Any?>()
        map["payType"] = getPayType()
        map["payFee"] = payFee
        map["userId"] = SPUtils.getUserId()
        map["uuid"] = DeviceUtil.getDeviceId()
        map["orderType"] = productInfo!!.productTypeId
        map["product"] = productInfo!!.productId
        if (card?.classId != null && card?.classId!! > 0) {
            map["quantity"] = card?.selectCardNum
            map["classId"] = card?.classId
        } else {
            map["quantity"] = 1
        }
        map["shopId"] = store!!.shopId
        if (initcoupon != null) {
            // expireTime comes from loadUsableCoupon, which only fills it when the server lists a
            // coupon with the same couponId and couponInfoId.
            map["couponId"] = initcoupon!!.couponInfoId
            if (initcoupon!!.expireTime != null) {
                map["expireTime"] = initcoupon!!.expireTime
            }
        }
        map["comments"] = "${store!!.shopName}-${card!!.productName}"
        if (card?.goodsProperty != null && !card?.goodsProperty.isNullOrBlank()) {
            map["goodsProperty"] = card?.goodsProperty
        }
        if (card?.skuId != null) {
            map["skuId"] = card?.skuId
        }
        if (addrData != null) {
            // The address is read back from the two labels refreshAddr filled: address text, then
            // contact and phone.
            map["shoppingAdress"] = tv_order_addr_detail.text.toString() + tv_order_addr_user.text.toString()
        }
        // Same point rule as getSignMap: the capped count is sent only when positive and either
        // opted in or pointUseType is 0; otherwise 0.
        if (userIntegral != null && userIntegral!!.toDouble() > 0 && (selectPoint || myPoint?.pointUseType == 0)) {
            map["usePoint"] = userIntegral!!
        } else {
            map["usePoint"] = 0
        }
        if (act != null) {
            map["activityId"] = act!!.activityId
        }
        map["extFlag"] = 0
        // For style 1, expireTime is replaced by CalendarUtil.getDateWithLate(productDays), which
        // overwrites any coupon expireTime. hbFqNum and hbFqPercent are added only while the
        // Huabei row is selected.
        if (productInfo!!.style != null && productInfo!!.style == 1) {
            val today = Calendar.getInstance()
            if (productInfo!!.productDays != null) {
                map["expireTime"] = CalendarUtil.getDateWithLate(productInfo!!.productDays!!)
            }
            if (ll_order_confirm_ali_pay_huabei.isSelected) {
                map["hbFqNum"] = currentHuabeiModel?.hbFqNum
                map["hbFqPercent"] = currentHuabeiModel?.hbFqPercent
            }
        }
        if (card != null && card!!.productTypeId == 1011) {
            // For type 1011 the request sends card.price as payFee instead of the computed payFee,
            // plus upTimeFlag.
            map["payFee"] = card?.price
            map["upTimeFlag"] = orderInfo?.upTimeFlag
        }
        return map
    }

    /**
     * 正常下单
     */
    private fun order(map: ArrayMap<String, Any?>) {
        // Posts the order map. On success the returned orderCode is stored so later taps repay
        // instead of re-ordering, and payNow starts the chosen channel. An error response whose
        // message equals 支付成功 also goes on to payNow.
        Log.e("order map ", GsonUtil.toJson(map))
        showLoadingDialog()
        courseApi.payInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    payOrder = it.data
                    // If orderCode is null, toString yields the text null, which is non-empty, so
                    // the next tap still takes the reOrder path.
                    orderCode = payOrder?.orderCode.toString()
                    payNow()
                } else {
                    btn_order_ok.setEnable()
                    ToastUtils.showCenterToast(it.messages)
                    if (it.messages == "支付成功") {
                        payNow()
                    }
                }
            }, {
                btn_order_ok.setEnable()
                hideLoadingDialog()
                ToastUtils.showCenterToast(it.message)
            })
    }

    private fun getPayType(): String {
        // Reads the selected row. Huabei is reported as plain alipay; its instalment terms travel
        // in separate fields. With no row selected the result is an empty string.
        return if (ll_order_confirm_wx_pay.isSelected) {
            "wxpay"
        } else if (ll_order_confirm_ali_pay.isSelected) {
            "alipay"
        } else if (ll_order_confirm_ali_pay_huabei.isSelected) {
            "alipay"
        } else {
            ""
        }
    }

    /**
     * Receives WeChat pay results on the main thread. A success for type 1011 calls
     * requestGetCoBrandCardInfo and opens PaySucActivity with product extras; other successes use
     * PaySucActivity.launch with orderCode, and both finish. wx_pay_fail_repay repays the same
     * orderCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun weixinPayEvent(event: WxPayResultEvent) {
        when (event.tag) {
            "wx_pay_suc" -> {
                if (card != null && card!!.productTypeId == 1011) {
                    HHCVipTimerManager.newInstance().requestGetCoBrandCardInfo()
                    val intent = Intent(mContext, PaySucActivity::class.java)
                    intent.putExtra("productTypeId", card?.productTypeId)
                    intent.putExtra("productName", card?.productName)
                    intent.putExtra("productTypeName", card?.productTypeName)
                    intent.putExtra("shop_name", store?.shopName)
                    intent.putExtra("upTimeFlag", orderInfo?.upTimeFlag)
                    if (card != null && card!!.productTypeId == 1011) {
                        // reProductName is only read when goodsProperty parses as JSON.
                        val jsonObject = try { JSONObject(productInfo!!.goodsProperty) } catch (e: Exception) { null }
                        // The contains test runs on the raw goodsProperty text, and reProductName
                        // is added only when it passes and the parse succeeded.
                        if (jsonObject != null && productInfo!!.goodsProperty!!.contains("reProductName")) {
                            intent.putExtra("reProductName", jsonObject.optString("reProductName") ?: "")
                        }
                    }
                    mContext.startActivity(intent)
                } else {
                    PaySucActivity.launch(mContext, orderCode)
                }
                finish()
            }
            "wx_pay_fail" -> {
                PayFailActivity.launch(mContext)
                finish()
            }
            "wx_pay_fail_repay" -> {
                // 重新支付
                reOrder()
            }

        }
    }

    /**
     * 重新支付
     */
    private fun reOrder() {
        // Repays the existing orderCode with the current payment choice. Instalment count and
        // percent are sent as strings only for style 1 with the Huabei row selected, otherwise as
        // empty strings. For style 1, initHuabeiData has set currentHuabeiModel, so the !! holds.
        val huabeiNum = if (productInfo!!.style != null && productInfo!!.style == 1) {
            if (ll_order_confirm_ali_pay_huabei.isSelected) {
                currentHuabeiModel!!.hbFqNum.toString()
            } else {
                ""
            }
        } else {
            ""
        }
        val huabeiPercent = if (productInfo!!.style != null && productInfo!!.style == 1) {
            if (ll_order_confirm_ali_pay_huabei.isSelected) {
                currentHuabeiModel!!.hbFqPercent.toString()
            } else {
                ""
            }
        } else {
            ""
        }
        // Success handling matches order: store the returned code and go to payNow. Errors only
        // toast and re-enable the button, and no loading dialog is shown.
        courseApi.repayInfo(orderCode, getPayType(), DeviceUtil.getDeviceId(), SPUtils.getUserId(), huabeiNum, huabeiPercent)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    payOrder = it.data
                    orderCode = payOrder?.orderCode.toString()
                    payNow()
                } else {
                    ToastUtils.showCenterToast(it.messages)
                    btn_order_ok.setEnable()
                }
            }, {
                ToastUtils.showCenterToast(it.message)
                btn_order_ok.setEnable()
            })
    }

    private fun payNow() {
        // A payFee at or below zero skips payment and goes straight to PaySucActivity with
        // orderCode.
        if (payFee!!.toDouble() <= 0) {
            PaySucActivity.launch(mContext, orderCode)
            finish()
            return
        }
        // Alipay and Huabei both go to alipay, since the instalment terms were already sent with
        // the order or repay request.
        if (ll_order_confirm_wx_pay.isSelected) {
            weixinPay()
        } else if (ll_order_confirm_ali_pay.isSelected) {
            alipay()
        } else if (ll_order_confirm_ali_pay_huabei.isSelected) {
            //调用支付宝
            alipay()
        }
    }

    /**
     * The installed check re-enables the button and stops early. Otherwise PayTask.payV2 runs on
     * Dispatchers.IO because it blocks until the Alipay flow returns, and the result is handled
     * back on lifecycleScope's main dispatcher.
     */
    private fun alipay() {
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showCenterToast("请先安装支付宝app")
            btn_order_ok.setEnable()
            return
        }
        lifecycleScope.launch {
            // 在IO线程调起支付宝支付并等待结果
            val job = async(Dispatchers.IO) {
                PayTask(this@OrderConfirmActivity).payV2(payOrder?.aliJson, true)
            }
            val result = job.await()
            val payResult = ZFBPayResult(result)
            payResult.result
            // Only a resultStatus of 9000 counts as success. Any other status opens
            // PayFailActivity and leaves this screen open.
            if (TextUtils.equals(payResult.resultStatus, "9000")) {
                alipaySuccess()
            } else {
                PayFailActivity.launch(mContext)
            }
        }
    }

    /**
     * 支付宝页面签约
     */
    private fun alipayPageSign(signPage: SignPage) {
        // The sign parameters are everything after the first ? in body; if body has no ?,
        // indexOfFirst returns -1 and the whole body is used. They are URL-encoded as UTF-8 and
        // opened as an alipays scheme intent. agreementNo keeps SignPage.orderCode for the later
        // sign query.
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showCenterToast("请先安装支付宝app")
            btn_order_ok.setEnable()
            return
        }
        agreementNo = signPage.orderCode
        val index = signPage.body!!.indexOfFirst { it.toString() == "?" }
        val params = signPage.body!!.substring(index + 1)
        val encodeParams = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + URLEncoder.encode(params, "utf-8")
        lifecycleScope.launch {
            isAlipayPageSign = true
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(encodeParams)))
        }
    }

    /**
     * 查询签约结果
     */
    private fun alipayPageSignQuery() {
        showLoadingDialog()
        courseApi.alipayPageSignQuery(agreementNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    val data = it.data
                    val json = JsonParser().parse(data?.body).asJsonObject
                    val alipay_user_agreement_batchquery_response = json.getAsJsonObject("alipay_user_agreement_query_response")
                    val code = alipay_user_agreement_batchquery_response.get("code").asString
                    if (code == "10000") {
                        ToastUtils.showCenterToast("签约成功")
                        PaySucActivity.launch(mContext, orderCode)
                        finish()
                    }
                }
            }, {
                btn_order_ok.setEnable()
                hideLoadingDialog()
                ToastUtils.showCenterToast(it.message)
            })

    }

    /**
     * Same success routing as the WeChat handler, except that no reProductName extra is added.
     */
    private fun alipaySuccess() {
        if (card != null && card!!.productTypeId == 1011) {
            HHCVipTimerManager.newInstance().requestGetCoBrandCardInfo()
            val intent = Intent(mContext, PaySucActivity::class.java)
            intent.putExtra("productTypeId", card?.productTypeId)
            intent.putExtra("productName", card?.productName)
            intent.putExtra("productTypeName", card?.productTypeName)
            intent.putExtra("shop_name", store?.shopName)
            intent.putExtra("upTimeFlag", orderInfo?.upTimeFlag)
            mContext.startActivity(intent)
        } else {
            PaySucActivity.launch(mContext, orderCode)
        }
        finish()
    }

    /**
     * Parses wxJson into WXPayInfo and passes it to ThirdLoginManager. The outcome arrives later
     * as a WxPayResultEvent in weixinPayEvent.
     */
    private fun weixinPay() {
        val typeToken = TypeToken.get(PayOrder.WXPayInfo::class.java)
        val information: PayOrder.WXPayInfo = GsonUtil.fromJson(payOrder?.wxJson, typeToken)
        ThirdLoginManager.getInstance(mActivity).weixinPay(information)
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * System back shows the same confirm dialog as the toolbar arrow; only confirming calls super.
     */
    override fun onBackPressedSupport() {
        showConfirmDialog(DialogData().apply {
            message = "支付未完成，确认退出吗？"
            tag = "go_back"
        }, {
            super.onBackPressedSupport()
        })
    }

    /**
     * 计算最后价格
     */
    private fun calculateAmt() {
        //商品原价格
        var orgAmt = BigDecimal(0)
        //优惠活动抵扣
        var actTotalDiscount = BigDecimal(0)
        //优惠券抵扣
        var couponTotalDiscount = BigDecimal(0)
        //积分抵扣
        var integralTotalDiscount = BigDecimal(0)
        // Rebuilds every total from scratch. payFee and userIntegral are reset, orgAmt comes from
        // card.orderPrice, and the activity and coupon discounts follow. Points are then capped
        // against lastFee, and payFee is orgAmt minus all three, floored at 0.01.
        payFee = BigDecimal(0)
        userIntegral = null
        var discount: BigDecimal
        var cardInfo = if (store != null) store!!.shopName.toString() else ""
        // 划线价
        var advicePrice = BigDecimal(0)
        // Strikethrough price precedence, from lowest to highest: productInfo.advicePrice,
        // card.advicePrice, a positive card.maxPrice, and finally the sum over card.selectSku.
        if (productInfo != null && productInfo!!.advicePrice != null) {
            advicePrice = BigDecimal(productInfo!!.advicePrice!!).setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        //商品价格
        if (card != null) {
            orgAmt = BigDecimal(card!!.orderPrice!!).setScale(2, BigDecimal.ROUND_HALF_UP)
            if (card?.advicePrice != null) {
                advicePrice = BigDecimal(card!!.advicePrice!!).setScale(2, BigDecimal.ROUND_HALF_UP)
            }
            if (card?.maxPrice != null && card!!.maxPrice!! > 0) {
                advicePrice = BigDecimal(card!!.maxPrice!!).setScale(2, BigDecimal.ROUND_HALF_UP)
            }
            // Sums each SKU's marketPrice; for example, SKUs at 59.9 and 40 give 99.90.
            if (card?.selectSku != null && card!!.selectSku!!.isNotEmpty()) {
                advicePrice = BigDecimal(0)
                card?.selectSku?.forEach {
                    advicePrice = advicePrice.add(BigDecimal(it.value.marketPrice)).setScale(2, BigDecimal.ROUND_HALF_UP)
                }
            }
            cardInfo = "$cardInfo ${card!!.productName}"
        }
        tv_order_card_info.text = cardInfo
        // The goodsProperty text before the first - is shown in parentheses; 256G-black shows
        // (256G).
        if (card!!.goodsProperty != null) {
            val goodsProperty = card!!.goodsProperty
            var storages = goodsProperty!!.split("-")
            tv_order_card_goodspro.text = "(" + storages[0] + ")"
        }
        // For type 1011 the label becomes reProductName plus 限时免费升级 when upTimeFlag is 1 and
        // goodsProperty holds that key, and the product name otherwise.
        if (card != null && card!!.productTypeId == 1011) {
            if (orderInfo != null && orderInfo!!.upTimeFlag == 1) {
                if (productInfo?.goodsProperty != null) {
                    val jsonObject = JSONObject(productInfo?.goodsProperty)
                    if (productInfo!!.goodsProperty!!.contains("reProductName")) {
                        tv_order_card_goodspro.text = (jsonObject.optString("reProductName") ?: "") + "(限时免费升级)"
                    }
                }
            } else {
                tv_order_card_goodspro.text = card?.productName
            }
            cardInfo = "$cardInfo ${productInfo?.productTypeName}"
        }
        if (act != null) {
            //优惠活动抵扣
            when (act!!.discountsType) {
                // discountsType 1000 gives nothing off and 1001 pays faceValue tenths of the
                // price. 1002 subtracts faceValue once orgAmt reaches fullMoney, and 1003
                // subtracts faceValue outright. Any other type leaves the discount at 0.
                1000 -> {
                    actTotalDiscount = BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP)
                }
                // Example: orgAmt 200 with faceValue 8.5 gives a rate of 0.85 and 200 × 0.15 =
                // 30.00 off. The subtraction runs in Double, so 1 - 0.85 carries binary noise that
                // the setScale(2) below rounds away.
                1001 -> {
                    //折扣
                    actTotalDiscount = orgAmt * BigDecimal(1 - BigDecimal(act!!.faceValue).divide(BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble())
                    actTotalDiscount = actTotalDiscount.setScale(2, BigDecimal.ROUND_HALF_UP)
                    if (!act!!.faceValue!!.contains(".")) {
                        BigDecimal(act!!.faceValue).toInt().toString() + "折"
                    } else {
                        act!!.faceValue + "折"
                    }
                }
                1002 -> {
                    //满减抵扣
                    var minMoney = BigDecimal(act!!.fullMoney).setScale(2, BigDecimal.ROUND_HALF_UP)
                    // Example: fullMoney 100 and faceValue 20. An orgAmt of 99.99 gets nothing
                    // off; 100.00 gets 20.00.
                    if (orgAmt >= minMoney) {
                        actTotalDiscount = BigDecimal(act!!.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                        "满" + act!!.fullMoney.toString() + "减￥" + act!!.faceValue
                    }
                }
                1003 -> {
                    //直接抵扣
                    actTotalDiscount = BigDecimal(act!!.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                }
            }
            tv_order_act_flg.visibility = View.VISIBLE
            tv_order_act_dec.visibility = View.VISIBLE
            // The activity row shows the computed deduction, which can be 0.00 when a
            // full-reduction threshold is not met.
            tv_order_act_title.text = "-￥" + actTotalDiscount
            tv_order_act_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        } else {
            tv_order_act_flg.visibility = View.GONE
            tv_order_act_dec.visibility = View.GONE
            tv_order_act_title.text = "无"
            tv_order_act_title.setTextColor(ContextCompat.getColor(mContext, R.color.black_333))
        }
        // Base for the coupon dialog and for the coupon full-reduction check.
        afterActTotal = orgAmt - actTotalDiscount
        afterActTotal = afterActTotal.setScale(2, BigDecimal.ROUND_HALF_UP)
        if (initcoupon != null) {
            // With a coupon, each recalculation re-queries usable coupons to refresh
            // initcoupon.expireTime. The reply lands asynchronously and does not change any
            // amount.
            loadUsableCoupon(card!!.productId.toString(), orgAmt)
            //优惠券
            when (initcoupon!!.couponTypeId) {
                1000 -> {
                    couponTotalDiscount = BigDecimal(0)
                    couponTotalDiscount = couponTotalDiscount.setScale(2, BigDecimal.ROUND_HALF_UP)
                }
                1001 -> {
                    discount = BigDecimal(initcoupon!!.faceValue).divide(BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    // A discount coupon applies to the price after the activity. Example: orgAmt
                    // 200, activity 30 and faceValue 9 give 170 × 0.1 = 17.00 off.
                    couponTotalDiscount = (orgAmt - actTotalDiscount).multiply(BigDecimal(1 - discount.toDouble()))
                    couponTotalDiscount = couponTotalDiscount.setScale(2, BigDecimal.ROUND_HALF_UP)
                    if (!initcoupon!!.faceValue!!.contains(".")) {
                        BigDecimal(initcoupon!!.faceValue).toInt().toString() + "折"
                    } else {
                        initcoupon!!.faceValue + "折"
                    }
                }
                1002 -> {
                    //满减抵扣
                    var minmoney = BigDecimal(initcoupon!!.fullMoney.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    // Coupon thresholds are checked against afterActTotal, whereas activity
                    // thresholds use orgAmt.
                    if (afterActTotal >= minmoney) {
                        couponTotalDiscount = BigDecimal(initcoupon!!.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                        "满" + initcoupon!!.fullMoney.toString() + "减￥" + initcoupon!!.faceValue
                    }
                }
                1003 -> {
                    //直接抵扣
                    couponTotalDiscount = BigDecimal(initcoupon!!.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                }
            }
            tv_order_coupon.text = "-￥" + couponTotalDiscount
            tv_order_coupon.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        } else {
            tv_order_coupon.text = "无"
            tv_order_coupon.setTextColor(ContextCompat.getColor(mContext, R.color.black_333))
        }
        // Continuing the example: 200 - 30 - 17 = 153.00. A result of zero or less becomes 0.01,
        // so the point cap always has a positive base.
        lastFee = orgAmt - actTotalDiscount - couponTotalDiscount
        lastFee = lastFee!!.setScale(2, BigDecimal.ROUND_HALF_UP)
        lastFee = if (lastFee!!.toDouble() > 0) {
            lastFee
        } else {
            BigDecimal(0.01).setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        if (initIntegral != null && initIntegral!!.toDouble() > 0) {
            if (myPoint != null && myPoint!!.ratio > 0) {
                // With pointUseType 0, points apply without the user opening the dialog; otherwise
                // they apply only after selectPoint is set.
                if (myPoint!!.pointUseType == 0 || selectPoint) {
                    // 可抵扣积分 = 按最大抵扣点计算的积分数 > 可用 ? 可用 : 按实际可抵扣金额计算的积分数
                    val maxIntegral = lastFee!!.multiply(BigDecimal(myPoint!!.ratio)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                    // 按最大抵扣点计算的积分数
                    var d: BigDecimal? = null
                    // At ratio 100 and lastFee 153.00 the cap is 15300 points. A request of 500 is
                    // used as is. A request of 20000 becomes 15300 - 1 = 15299, a 152.99 deduction
                    // that leaves 0.01 to pay. A lastFee of 0.01 allows 0 points.
                    d = if (maxIntegral > initIntegral!!.toDouble()) {
                        initIntegral
                    } else {
                        val b = lastFee!!.multiply(BigDecimal(myPoint!!.ratio)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        if (lastFee!!.toDouble() > 0.01) {
                            b.subtract(BigDecimal(1)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        } else {
                            BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP)
                        }
                    }
                    // The point count is converted back to money by dividing by ratio. The
                    // quotient is rounded to two decimals.
                    integralTotalDiscount = d!!.divide(BigDecimal(myPoint!!.ratio), 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP)

                    // userIntegral keeps the capped point count sent as usePoint in both request
                    // maps. It is only sent when selectPoint is true or pointUseType is 0.
                    userIntegral = d
                    // Shows the point count, the point name and the money it offsets.
                    tv_order_detail_coin.text = d.toString() + myPoint!!.pointName + "抵扣￥" + integralTotalDiscount
                    tv_order_detail_coin.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                } else {
                    tv_order_detail_coin.text = "无"
                    tv_order_detail_coin.setTextColor(ContextCompat.getColor(mContext, R.color.black_333))
                }
            } else {
                tv_order_detail_coin.text = "无"
                tv_order_detail_coin.setTextColor(ContextCompat.getColor(mContext, R.color.black_333))
            }
        } else {
            tv_order_detail_coin.text = "无"
            tv_order_detail_coin.setTextColor(ContextCompat.getColor(mContext, R.color.black_333))
        }

        // Example with 500 points at ratio 100: 200 - 17 - 30 - 5.00 = 148.00.
        payFee = orgAmt - couponTotalDiscount - actTotalDiscount - integralTotalDiscount
        payFee = payFee!!.setScale(2, BigDecimal.ROUND_HALF_UP)
        if (payFee!!.toDouble() <= 0) {
            payFee = BigDecimal(0.01).setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        tv_order_total_amt.text = "￥" + payFee
        tv_order_detail_total_amt.text = "￥" + payFee

        // The saving line shows advicePrice minus orgAmt only when that is positive. The
        // original-price label shows advicePrice when positive, else orgAmt.
        if (advicePrice.toDouble() > 0) {
            val price = advicePrice.subtract(orgAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
            if (price.toDouble() > 0) {
                ll_order_detail_price.visibility = View.VISIBLE
                tv_order_detail_price.text = "-￥$price"
            } else {
                ll_order_detail_price.visibility = View.GONE
            }
            tv_order_detail_org.text = "￥$advicePrice"
        } else {
            tv_order_detail_org.text = "￥$orgAmt"
            ll_order_detail_price.visibility = View.GONE
        }
        // The address row is shown only when isAdress is exactly 1, the same rule the pay button
        // enforces.
        if (productInfo != null && productInfo!!.isAdress != null && (1 == productInfo!!.isAdress)) {
            ll_order_addr.visibility = View.VISIBLE
        } else {
            ll_order_addr.visibility = View.GONE
        }
        // For style 1 the Huabei row is offered only when payFee is at least 3000. Each grid
        // item's content is the total of the first HuabeiCalculator entry for its period count;
        // any item that is not 3 or 6 periods gets the 12-period text.
        if (productInfo!!.style != null && productInfo!!.style == 1) {
            if (payFee!!.toDouble() >= 3000) {
                val huabeiArray3 = HuabeiCalculator.calculate(payFee!!.toDouble(), 3)
                val huabeiArray6 = HuabeiCalculator.calculate(payFee!!.toDouble(), 6)
                val huabeiArray12 = HuabeiCalculator.calculate(payFee!!.toDouble(), 12)
                val feestage3 = huabeiArray3[0]
                val feestage6 = huabeiArray6[0]
                val feestage12 = huabeiArray12[0]
                val totalsatge3 = BigDecimal(feestage3.total).setScale(2, RoundingMode.HALF_UP)
                val totalsatge6 = BigDecimal(feestage6.total).setScale(2, RoundingMode.HALF_UP)
                val totalsatge12 = BigDecimal(feestage12.total).setScale(2, RoundingMode.HALF_UP)
                for (huabeimodel in arrayHuabei) {
                    if (huabeimodel.hbFqNum == 3) {
                        huabeimodel.content = "￥$totalsatge3/期"
                    } else if (huabeimodel.hbFqNum == 6) {
                        huabeimodel.content = "￥$totalsatge6/期"
                    } else {
                        huabeimodel.content = "￥$totalsatge12/期"
                    }
                }
                huabeiAdapter.notifyDataSetChanged()
                if (ll_order_confirm_ali_pay_huabei.visibility == View.GONE) {
                    ll_order_confirm_ali_pay_huabei.visibility = View.VISIBLE
                }
            } else {
                if (ll_order_confirm_ali_pay_huabei.visibility == View.VISIBLE) {
                    ll_order_confirm_ali_pay_huabei.visibility = View.GONE
                }
                if (rv_order_comfirm_huabei.visibility == View.VISIBLE) {
                    rv_order_comfirm_huabei.visibility = View.GONE
                }
                // 如果之前选择了花呗，改为支付宝支付
                if (ll_order_confirm_ali_pay_huabei.isSelected) {
                    ll_order_confirm_ali_pay_huabei.isSelected = false
                    ll_order_confirm_ali_pay.isSelected = true
                }
            }
        }
    }

    /**
     * Filled once by initHuabeiData with the 3, 6 and 12 period models; calculateAmt rewrites
     * their content text.
     */
    var arrayHuabei: ArrayList<HHCOrderHuabeiModel> = arrayListOf()
    /**
     * Tracks the clicked grid item. It defaults to the 3-period model and supplies hbFqNum and
     * hbFqPercent to getOrderMap and reOrder.
     */
    private var currentHuabeiModel: HHCOrderHuabeiModel? = null

    private val huabeiAdapter by lazy {
        HHCOrderHuabeiAdapter()
    }


    /**
     * 初始化花呗支付数据
     */
    private fun initHuabeiData() {
        // Builds three fixed plans with hbFqPercent 100, 100 and 0, preselects the 3-period plan,
        // and binds them to a three-column grid.
        val threeModel = HHCOrderHuabeiModel()
        threeModel.title = "分3期(0手续费)"
        threeModel.hbFqNum = 3
        threeModel.hbFqPercent = 100
        threeModel.isSelect = true
        arrayHuabei.add(threeModel)
        val sixModel = HHCOrderHuabeiModel()
        sixModel.title = "分6期(0手续费)"
        sixModel.hbFqNum = 6
        sixModel.hbFqPercent = 100
        sixModel.isSelect = false
        arrayHuabei.add(sixModel)
        val twelveModel = HHCOrderHuabeiModel()
        twelveModel.title = "分12期(含手续费)"
        twelveModel.hbFqNum = 12
        twelveModel.hbFqPercent = 0
        twelveModel.isSelect = false
        arrayHuabei.add(twelveModel)
        currentHuabeiModel = threeModel
        rv_order_comfirm_huabei.apply {
            layoutManager = GridLayoutManager(mContext, 3).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = huabeiAdapter
            addItemDecoration(SpacesItemDecoration(2))
        }
        huabeiAdapter.setList(arrayHuabei)
        // Clearing every other item's isSelect keeps exactly one plan selected, and
        // currentHuabeiModel follows the click.
        huabeiAdapter.setOnItemClickListener { _, _, position ->
            for ((index, item) in huabeiAdapter.data.withIndex()) {
                item.isSelect = index == position
            }
            huabeiAdapter.notifyDataSetChanged()
            currentHuabeiModel = huabeiAdapter.getItem(position)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a SELECT_ADDRESS request with the matching result code and a non-null
        // select_address parcel replaces the address.
        if (requestCode == Constant.RequestCode.SELECT_ADDRESS && resultCode == Constant.ResultCode.SELECT_ADDRESS) {
            val addr = data?.getParcelableExtra<UserAddrData>("select_address")
            if (addr != null) {
                refreshAddr(addr)
            }
        }
    }

    private fun loadAddrData() {
        // Shows the first address whose isDefault is 1, or else the first in the list. An empty
        // list, error response or failure leaves addrData unset, so the pay button keeps asking
        // for an address.
        RetrofitService
            .getAPIService(IUserApi::class.java)
            .selectAddressList(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<*>>(bindToLife<DataResponse<*>>())
            .subscribe({
                if (it.isSuccess) {
                    if (it.data != null && (it.data as List<*>).isNotEmpty()) {
                        val result: List<UserAddrData> = (it.data as List<UserAddrData>).filter { addr ->
                            addr.isDefault != null && addr.isDefault == 1
                        }.toList()
                        if (result.isNotEmpty()) {
                            refreshAddr(result[0])
                        } else {
                            refreshAddr((it.data as List<*>).get(0) as UserAddrData)
                        }
                    }
                }
            }, {
            })
    }

    /**
     * 刷新收货地址
     */
    private fun refreshAddr(addr: UserAddrData?) {
        // Joins provinceName, cityName, areaName and adress with no separators. cityName and
        // areaName are added only when the city and area codes are non-blank. addr must be
        // non-null, since the !! throws otherwise.
        addrData = addr
        val sb = StringBuffer(addr!!.provinceName)
        if (addr!!.city != null && !addr!!.city.isNullOrBlank()) {
            sb.append(addr!!.cityName)
        }
        if (addr!!.area != null && !addr!!.area.isNullOrBlank()) {
            sb.append(addr!!.areaName)
        }
        if (addr!!.adress != null && !addr!!.adress.isNullOrBlank()) {
            sb.append(addr!!.adress)
        }
        tv_order_addr_detail.text = sb.toString()
        // Contact and phone are joined with no space; getOrderMap reads this label back into
        // shoppingAdress.
        tv_order_addr_user.text = "${addr.contacts}${addr.phone}"
    }

    /**
     * Created on first use; serves the usable coupon and activity queries.
     */
    private val actApi by lazy {
        RetrofitService.getAPIService(IActApi::class.java)
    }

    /**
     * 查询当前用户是否有可用优惠券
     */
    private fun loadUsableCoupon(productId: String, originalAmt: BigDecimal) {
        // Reads the usableCoupon array from the response and copies endTime into
        // initcoupon.expireTime when both couponId and couponInfoId match. The coupon choice and
        // the totals stay unchanged, and errors or empty lists are ignored.
        actApi.queryUsableCoupon(originalAmt.toString(), productId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<*>>((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                if (it == null || !it.isSuccess || it.data == null) return@subscribe
                // The untyped data is serialised back to JSON so its usableCoupon field can be
                // read by name.
                val json = JSONObject(GsonUtil.toJson(it.data))
                val usablecoupon = json.getString("usableCoupon")
                val orderCoupons: List<OrderCoupon> =
                    GsonUtil.fromJson(usablecoupon, object : TypeToken<List<OrderCoupon>>() {}.type)
                if (orderCoupons.size <= 0) return@subscribe
                orderCoupons.forEach {
                    if (this@OrderConfirmActivity.initcoupon != null
                        && this@OrderConfirmActivity.initcoupon!!.couponId == it.couponId
                        && this@OrderConfirmActivity.initcoupon?.couponInfoId == it.couponInfoId
                    ) {
                        this@OrderConfirmActivity.initcoupon?.expireTime = it.endTime
                    }
                }
            }, {
            })
    }

    /**
     * 查询当前用户是否有可用活动
     */
    private fun loadUsableAct(productId: String, originalAmt: BigDecimal) {
        actApi.selectUsableActivityList(originalAmt.toString(), productId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<*>>((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                if (it == null || !it.isSuccess || it.data == null) return@subscribe
                // Replaces actList with the server's activities for this product and amount. Error
                // responses and failures keep the previous list, which starts as null.
                actList = GsonUtil.fromJson<List<ActivityInfo>>(GsonUtil.toJson(it.data), object : TypeToken<List<ActivityInfo>>() {}.type)
            }, {
            })
    }

    companion object {
        /**
         * Passes orderInfo as a Gson string under orderInfo, which initViews parses back, and
         * router, which becomes the prefix of mRouter.
         */
        fun launch(context: Context, orderInfo: OrderInfoNew, router: String) {
            val intent = Intent(context, OrderConfirmActivity::class.java)
            intent.putExtra("orderInfo", GsonUtil.toJson(orderInfo))
            intent.putExtra("router", router)
            context.startActivity(intent)
        }
    }
}
