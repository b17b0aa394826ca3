/*
 * Runs the checkout screen for a joint card. It reads a store and a card list as JSON from the
 * launch intent, shows the selected card's price, and fetches product details that drive the
 * header picture, colours, text and a WebView of detail images. A buy tap first requires the
 * agreement checkbox. It then creates an order through payInfo, or repays the existing orderCode
 * through repayInfo. payNow then hands off to the Alipay SDK in a coroutine, or to WeChat, whose
 * result returns as a WxPayResultEvent. HHCVipTimerManager posts CardCoBrandTimerEvent updates
 * that refresh the countdown views and set upTimeFlag, which is sent with the order. productInfo
 * must be loaded before any order can be built.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.icu.text.DecimalFormat
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.my.HHCJointCardOrderItemAdapter
import com.ixnoro.adapter.my.HHCJointCardPayTypeAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.api.model.act.ProductInfo
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.SignPage
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.model.my.HHCJointCardPayTypeModel
import com.ixnoro.api.server.IActApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.CardCoBrandTimerEvent
import com.ixnoro.event.WxPayResultEvent
import com.ixnoro.ext.setEnable
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DeviceUtil
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.HHCVipTimerManager
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinUtil
import com.ixnoro.utils.thridlogin.ThirdLoginManager
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.HHCVipCoBrandTimerDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HHCOrderConfirmJointCardActivity : BaseActivity<IBasePresenter>() {

    /**
     * Set to true only in alipayPageSign, just before the signing intent is started.
     */
    var isAlipayPageSign = false
    private var payOrder: PayOrder? = null

    /**
     * Holds the orderCode of the SignPage handled by alipayPageSign. alipayPageSignQuery sends it
     * as the key to look up the signing result.
     */
    var agreementNo: String? = null
    /**
     * Stays 0 until startDefualtCountdown's delayed runnables set it to 4 (after 3 s) or 6 (after
     * 5 s). configShowAlertAction(true) shows the alert only when it is at least 4.
     * startDefualtCountdown schedules its work only while it is still 0.
     */
    var secondCurrent = 0
    private val cardJoinAdapter: HHCJointCardOrderItemAdapter by lazy { HHCJointCardOrderItemAdapter() }
    private val payAdapter: HHCJointCardPayTypeAdapter by lazy { HHCJointCardPayTypeAdapter() }
    private val actApi: IActApi by lazy { RetrofitService.getAPIService(IActApi::class.java) }
    /**
     * Drives the countdown. Its ticks reach this screen as CardCoBrandTimerEvent through
     * cardTimeEvent.
     */
    val timerManager = HHCVipTimerManager.newInstance()
    /**
     * Nothing in this class changes it from true, so startCounting takes its start branch unless
     * it is set from outside.
     */
    var isHasCoBrand = true
    private val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private var shopModel: Store? = null
    private var currentCardModel: CardInfo? = null  //当前选中的卡片
    /**
     * The same CardInfo objects are handed to cardJoinAdapter, so flipping isSelected here and
     * calling setList again redraws the selection.
     */
    private var cardItemList: MutableList<CardInfo> = mutableListOf()  //卡片列表
    /**
     * Empty means no order exists yet. Once payInfo or repayInfo succeeds it holds the server's
     * code, and every later buy tap goes to reOrder instead of creating a new order.
     */
    private var orderCode: String = ""
    private var payFee: BigDecimal? = null
    private var payItemList: MutableList<HHCJointCardPayTypeModel> = mutableListOf()
    /**
     * Starts false, so Alipay is used until a payment item whose isWX is true is tapped. It is
     * read both when building the order parameters and when payNow picks the channel.
     */
    private var isWXPay = false
    /**
     * Mirrors both agreement checkboxes. clickStartOrder refuses to order while it is false.
     */
    var isAgreeState = false
    /**
     * Becomes true once a topPic is loaded. It raises the scroll threshold for the floating pay
     * bar from 1000 to 1800 px and keeps the plain top view hidden on later product loads.
     */
    var isLoadTopPic = false
    private var timeDialogFragment: HHCVipCoBrandTimerDialogFragment? = null
    var isTimeCounting = false
    /**
     * Set by cardTimeEvent: 1 while the countdown reports it is counting, 0 otherwise. It is sent
     * as upTimeFlag in the order parameters and passed to PaySucActivity.
     */
    private var upTimeFlag = 0
    /**
     * Assigned only by queryPoductInfoById. getOrderMap, getSignMap and the WeChat success path
     * dereference it with !!, so they depend on that query having succeeded.
     */
    private var productInfo: ProductInfo? = null

    var isShowTimeAlert = false  //是否弹出过闹钟

    override fun initInjector() {
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * Each control exists twice: once in the page and once in the floating bottom bar shown while
     * scrolling. Both copies are wired to the same action, and the checkbox handlers copy the new
     * state to the twin so the two never disagree.
     */
    private fun initListener() {

        findViewById<FrameLayout>(R.id.fm_jointcard_order_bottom).setOnClickListener {
            clickStartOrder()
        }
        findViewById<FrameLayout>(R.id.fm_jointcard_order_bottom_1).setOnClickListener {
            clickStartOrder()
        }

        findViewById<TextView>(R.id.tv_card_shopchange).setOnClickListener {
            SelectNearStoreActivity.launch(this,TempData.area)
        }

        findViewById<TextView>(R.id.tv_jointcard_protocol_new).setOnClickListener {
            H5Activity.goH5(
                mContext,
                "http://www.shop.example/activity/protocal.html",
                "门店会员服务协议"
            )
        }
        findViewById<TextView>(R.id.tv_jointcard_protocol_new_1).setOnClickListener {
            H5Activity.goH5(
                mContext,
                "http://www.shop.example/activity/protocal.html",
                "门店会员服务协议"
            )
        }
        // The click fires after the box has toggled, so isChecked is already the new state. That
        // state is stored and then pushed to the other checkbox.
        findViewById<CheckBox>(R.id.cb_jointcard_new).setOnClickListener {
            isAgreeState = findViewById<CheckBox>(R.id.cb_jointcard_new).isChecked
            findViewById<CheckBox>(R.id.cb_jointcard_new_1).isChecked = isAgreeState
        }

        findViewById<CheckBox>(R.id.cb_jointcard_new_1).setOnClickListener {

            isAgreeState = findViewById<CheckBox>(R.id.cb_jointcard_new_1).isChecked
            findViewById<CheckBox>(R.id.cb_jointcard_new).isChecked = isAgreeState
        }
        findViewById<ImageView>(R.id.im_jointcard_ordercomfirm_customer).setOnClickListener {
            ThirdLoginManager.getInstance(mActivity).openWeiXinCustomer()
        }

    }


    /**
     * 立即购买按钮点击事件
     */
    private fun clickStartOrder() {
        // With no selected card there is nothing to buy. FastClickUtils drops rapid repeat taps so
        // one tap cannot place two orders.
        if (currentCardModel == null) return
        if (FastClickUtils.isFastClicked()) return
        //是否已同意用户协议
        if (!isAgreeState) {
            // Shows both agreement hints, the page one and the floating one, then hides them after
            // 2000 ms on the main looper. The order is aborted.
            findViewById<ImageView>(R.id.joincard_order_agree_tip_1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.joincard_order_agree_tip).visibility = View.VISIBLE

            Handler(Looper.getMainLooper()).postDelayed({
                findViewById<ImageView>(R.id.joincard_order_agree_tip_1).visibility = View.GONE
                findViewById<ImageView>(R.id.joincard_order_agree_tip).visibility = View.GONE

            }, 2000)
            return
        }
        // An empty orderCode means this is the first purchase: an analytics event is logged and a
        // new order is placed. Otherwise the existing order is paid again, using whichever payment
        // type is now selected.
        if (orderCode.isEmpty()) {
            val map = SPUtils.getUMClickMap()
            // productInfo is filled only by the product query, so a tap before that query succeeds
            // orders nothing.
            if (productInfo == null) return
            // productId is sent under both the productId and pId keys of the analytics map.
            map["productId"] = productInfo!!.productId.toString()
            map["pId"] = productInfo!!.productId.toString()
            map["name"] = productInfo!!.productName
            map["router"] = "联名卡"
            MobclickAgent.onEventObject(mContext, "card_item_pay_click", map)
            // getOrderMap also dereferences currentCardModel and shopModel with !!. A missing
            // store would throw here.
            order(getOrderMap())
        } else {
            // Reusing orderCode means that after a failed or cancelled payment, switching between
            // Alipay and WeChat repays the same order with the new type.
            reOrder()
        }
    }

    override fun initViews() {

        // On the first tap, configShowAlertAction(false) may show the timer alert; in that case
        // counting starts and the screen stays open. Otherwise the leave event is logged, the
        // timer is stopped and the screen closes. Unlike the system back key, no confirmation
        // dialog is shown.
        findViewById<ImageView>(R.id.iv_cardjoint_toolbar_back).setOnClickListener {
            if (configShowAlertAction(false)) {
                startCounting()
                return@setOnClickListener
            }

            val umClickMap = SPUtils.getUMClickMap()
            MobclickAgent.onEventObject(mContext, "leave_jointcard_buy_page", umClickMap)
            if (timerManager.isCounting) {
                timerManager.stopTimer()
            }
            finish()
        }

        // Both extras are JSON strings written by launch().
        if (intent.hasExtra("store")) {
            val store = intent.getStringExtra("store")!!
            shopModel = GsonUtil.fromJson(store, object : TypeToken<Store>() {}.type)
        }
        val list = ArrayList<CardInfo>()
        if (intent.hasExtra("joint_card_list")) {
            val store = intent.getStringExtra("joint_card_list")!!
            cardItemList =
                GsonUtil.fromJson(store, object : TypeToken<MutableList<CardInfo>>() {}.type)
            cardJoinAdapter.setList(cardItemList)
            // If several cards are flagged, the last one wins. If none is, currentCardModel stays
            // null: no product query runs, the price is not filled in, and clickStartOrder returns
            // at once.
            for (card in cardItemList) {
                if (card.isSelected) {
                    currentCardModel = card
                }
            }
        }

        currentCardModel?.run {
            //            获取商品缺失信息 topPic,detailPic
            queryPoductInfoById(this.productId, this.productTypeId, shopModel?.shopId)

            val price = this.price
            // "#.##" keeps at most two decimals and drops trailing zeros. For example, 99.0
            // becomes "99", 99.5 becomes "99.5" and 99.456 becomes "99.46".
            val digit = DecimalFormat("#.##")
            val priceStr = digit.format(price)
            findViewById<TextView>(
                R.id.tv_jointcard_bottom_price
            ).text = "￥$priceStr"
            findViewById<TextView>(
                R.id.tv_jointcard_bottom_price_1
            ).text = "￥$priceStr"
        }

        shopModel?.run {
            findViewById<TextView>(R.id.tv_order_joint_card_address).text = this.shopName
        }
        // The two payment options. Their order in payItemList is their order in the two-column
        // grid: Alipay first, WeChat second.
        val alipay = HHCJointCardPayTypeModel(
            "支付宝",
            true,
            "alipay",
            R.drawable.card_joint_pay_ali,
            false
        )
        val wxpay = HHCJointCardPayTypeModel(
            "微信支付",
            false,
            "wxpay",
            R.drawable.card_joint_pay_wx,
            true
        )
        payItemList.add(alipay)
        payItemList.add(wxpay)
        payAdapter.setList(payItemList)

        initListener()
        initRv()

        // Past a scroll threshold this shows the floating pay bar, and also the floating timers
        // when the timer is counting. Below the threshold it hides only the bar. The timer
        // floaters are hidden by cardTimeEvent when counting stops.
        findViewById<NestedScrollView>(R.id.nv_vip_card_joint).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val view = v.getChildAt(0)
            // The viewport's bottom edge is compared with the content height. For example, 800 +
            // 1200 ≥ 2000 means the bottom is reached. Reaching it only prints a line.
            val topDistance = v.height + scrollY
            val bottomDistance = view.height
            if (topDistance >= bottomDistance) {
                System.out.println("到达底部，执行你需要的操作")
            }
            // With a top picture loaded the header is taller, so the threshold rises from 1000 to
            // 1800 px.
            if (scrollY > if (isLoadTopPic) 1800 else 1000) {
                findViewById<LinearLayout>(R.id.ll_bottom_cobrand_joint_pay).visibility =
                    View.VISIBLE
                if (timerManager.isCounting) {
                    findViewById<FrameLayout>(R.id.fl_joint_card_pay_bottom_floattime).visibility =
                        View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_joint_card_pay_bottom_floattime_1).visibility =
                        View.VISIBLE

                }
            } else {
                findViewById<LinearLayout>(R.id.ll_bottom_cobrand_joint_pay).visibility = View.GONE
            }
        })
        // configTime runs before the checks. With a limit, counting starts only when
        // getTimeIsInnerTenMin is true. Without one, startDefualtCountdown schedules a delayed
        // start.
        timerManager.configTime()
        if (timerManager.getIsHasLimit()) {
            if (timerManager.getTimeIsInnerTenMin()) startCounting()
        } else startDefualtCountdown()
    }

    /**
     * 初始化列表
     */
    private fun initRv() {
        //添加适配器
        val recyclerView = findViewById<RecyclerView>(R.id.rv_order_comfirm_joinCard)
        //设置布局管理器
        val mLayoutManager = LinearLayoutManager(mContext)
        // Cards scroll horizontally in a single row.
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mLayoutManager.isSmoothScrollbarEnabled = true
        recyclerView.layoutManager = mLayoutManager
        //添加分割线
        recyclerView.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(recyclerView.context, R.color.transparent),
                recyclerView.resources.getDimension(R.dimen.dp_0).toInt(),
                recyclerView.resources.getDimension(R.dimen.dp_0).toInt(),
                false, false
            )
        )
        recyclerView.adapter = cardJoinAdapter
        // Tapping the card already shown does nothing. Otherwise the new card becomes current and
        // its product is re-queried, which replaces productInfo and re-renders the page. Both
        // prices are updated and the selection flags are rebuilt. shopModel!! means a store is
        // required here.
        cardJoinAdapter.setOnItemClickListener { adapter, _, position ->
            //            切换卡片
            val item = adapter.getItem(position) as CardInfo
            if (item.productId == currentCardModel!!.productId) return@setOnItemClickListener
            currentCardModel = item
            val productId = item.productId
            val productTypeId = item.productTypeId
            queryPoductInfoById(productId, productTypeId, shopModel!!.shopId)

            val price = currentCardModel!!.price
            val digit = DecimalFormat("#.##")
            val priceStr = digit.format(price)
            findViewById<TextView>(
                R.id.tv_jointcard_bottom_price
            ).text = "￥$priceStr"
            findViewById<TextView>(
                R.id.tv_jointcard_bottom_price_1
            ).text = "￥$priceStr"


            // All flags are cleared first. Then every card whose productId matches is flagged, so
            // cards sharing a productId become selected together.
            cardItemList.forEach {
                it.isSelected = false
            }
            cardItemList.forEach {
                if (it.productId == item.productId) {
                    it.isSelected = true
                }
            }
            cardJoinAdapter.setList(cardItemList)
        }

        //添加适配器
        val recyclerView2 = findViewById<RecyclerView>(R.id.rv_order_comfirm_joinCard_pay)
        // Two payment options per row.
        val mLayoutManager2 = GridLayoutManager(mContext, 2)
        recyclerView2.layoutManager = mLayoutManager2
        recyclerView2.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(recyclerView2.context, R.color.transparent),
                recyclerView2.resources.getDimension(R.dimen.dp_0).toInt(),
                recyclerView2.resources.getDimension(R.dimen.dp_0).toInt(),
                false, false
            )
        )
        recyclerView2.adapter = payAdapter
        // The tapped option sets isWXPay, and all options are deselected before the tapped one is
        // selected. This keeps exactly one option marked when the same list is redrawn.
        payAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as HHCJointCardPayTypeModel
            isWXPay = item.isWX
            for (select in payItemList) {
                select.isSelect = false
            }
            item.isSelect = true

            payAdapter.setList(payItemList)
        }
    }

    private fun queryPoductInfoById(productId: Int, productTypeId: Int, shopId: String?) {
        // Without a shop no request is made, and productInfo keeps its previous value.
        if (shopId == null) return

        actApi.queryPoductInfoById(productId, productTypeId, shopId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response == null) return@subscribe
                if (response.isSuccess) {
                    // response.data is serialised back to JSON and parsed again to turn the
                    // generic payload into a ProductInfo. Errors are ignored, so after a failure
                    // productInfo may still be null and buy taps do nothing.
                    productInfo = GsonUtil.fromJson<ProductInfo>(
                        GsonUtil.toJson(response.data),
                        object : TypeToken<ProductInfo>() {}.type
                    )
                    if (productInfo != null) {
                        shopBaseWebview(productInfo!!)
                    }
                }
            }, {

            })

    }

    /**
     * goodsProperty is a JSON object in text form. Each key's presence is checked with a substring
     * test on the raw text before the key is read. equity, plus an optional detailPic, becomes the
     * list of detail images. topPic, borderColor and upContent style the header.
     */
    fun shopBaseWebview(poductInfo: ProductInfo) {
        val goodsProperty = poductInfo.goodsProperty
        // The JSON is parsed once. Every optional field below is read from this object.
        val jsonObject = JSONObject(goodsProperty)
        var detailPic: String? = null
        // detailPic is only used together with equity; a detailPic without equity shows no images.
        if (goodsProperty!!.contains("equity")) {
            detailPic = jsonObject.getString("equity")
            if (goodsProperty.contains("detailPic")) {
                val detailPic2 = jsonObject.optString("detailPic") ?: ""
                if (!TextUtils.isEmpty(detailPic2)) {
                    // For example, equity "a.png" and detailPic "b.png,c.png" give
                    // "a.png,b.png,c.png", which becomes three images.
                    detailPic += ",$detailPic2"
                }
            }
        }
        // The comma-joined text is split into one URL per image. A single URL becomes a
        // one-element list, and with no equity the list is null so the WebView stays hidden.
        val imageList: MutableList<String>? =
            if (detailPic != null) {
                if (detailPic.contains(",")) {
                    ArrayList(detailPic.split(",").toList())
                } else {
                    ArrayList(listOf(detailPic))
                }
            } else null
        // When a later product has no topPic, the image already loaded stays. The plain top view
        // is shown only if no top picture was ever loaded.
        if (goodsProperty.contains("topPic")) {
            val topPic = jsonObject.getString("topPic")
            ImageLoader.load(findViewById(R.id.im_joint_card_top_bg), topPic)
            isLoadTopPic = true
        } else if (!isLoadTopPic) {
            findViewById<View>(R.id.view_card_top).visibility = View.VISIBLE
        }
        if (goodsProperty.contains("borderColor")) {
            val borderColor = jsonObject.getString("borderColor")
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, for
            // example a colour without a leading '#'.
            findViewById<LinearLayout>(R.id.ll_card_joint_content).setBackgroundColor(
                Color.parseColor(
                    borderColor
                )
            )
        }
        if (goodsProperty.contains("upContent")) {
            val upContent = jsonObject.getString("upContent")
            findViewById<TextView>(R.id.tv_cobrand_content).text = upContent
        }
        DisplayUtils.width()
        if (imageList != null && imageList.size > 0) {
            findViewById<WebView>(R.id.webView_pic_jointcard_comfirm).visibility = View.VISIBLE

            // header holds one img tag per URL, with ids img0, img1 and so on. image holds one
            // paragraph per URL, each with a -20px top margin so the stacked pictures close the
            // gaps between them.
            var header = ""
            if (imageList.size > 0) {
                imageList.forEachIndexed { idx, item ->
                    header =
                        header + "<img id=\"img" + idx + "\" " + "src=\"" + imageList[idx] + "\"style=\"max-width:100%;\" contenteditable=\"false\"/>"
                }
            }
            var image = ""
            if (imageList.size > 0) {
                imageList.forEachIndexed { idx, item ->
                    image =
                        image + "<p><img src=\"" + imageList[idx] + "\" style=\"max-width:100%;margin-top: -" + 20 + "px;\" contenteditable=\"false\"/></p>"
                }
            }
            val html =
                "<html><body><style type=\"text/css\">body{morgin:0px;}</style>$header<body><html>"
            // The page content is CommonUtils.getWebTemplate(image). The html string is passed in
            // the first argument, the base-URL slot.
            findViewById<WebView>(R.id.webView_pic_jointcard_comfirm).loadDataWithBaseURL(
                html,
                CommonUtils.getWebTemplate(image),
                "text/html",
                "utf-8",
                null
            )
            // The WebView background is made transparent, and its background drawable is then
            // given alpha 150.
            findViewById<WebView>(R.id.webView_pic_jointcard_comfirm).setBackgroundResource(com.ixnoro.R.color.transparent)
            findViewById<WebView>(R.id.webView_pic_jointcard_comfirm).setBackgroundColor(Color.TRANSPARENT)
            findViewById<WebView>(R.id.webView_pic_jointcard_comfirm).background.alpha = 150
        }


    }


    /**
     * 支付宝签约
     */
    private fun toPageSign(params: ArrayMap<String, Any?>) {
        // Shows a loading dialog while the sign page is requested. On success it hands the
        // SignPage to alipayPageSign. On error it re-enables btn_order_ok and shows the error
        // message.
        showLoadingDialog()
        courseApi.alipayPageSign(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                hideLoadingDialog()
                if (response.isSuccess) {
                    val alipayPageSign = response.data as SignPage
                    alipayPageSign(alipayPageSign)
                }
            }, { throwable ->
                findViewById<Button>(R.id.btn_order_ok).setEnable()
                ToastUtils.showCenterToast(throwable.message)
                hideLoadingDialog()
            })
    }

    /**
     * 签约参数
     */
    private fun getSignMap(): ArrayMap<String, Any?> {
        // Builds the parameters for the Alipay signing request. Like getOrderMap, it needs
        // currentCardModel, productInfo and shopModel to be present.
        val params = ArrayMap<String, Any?>()
        params["comments"] = currentCardModel!!.productName
        params["orderType"] = productInfo!!.productTypeId
        params["payFee"] = payFee
        params["payType"] = getPayType()
        params["phone"] = SPUtils.getPhone()
        params["productId"] = currentCardModel?.productId
        // Elvis binds tighter than '>', so this reads as (classId ?: 0) > 0. For example, classId
        // 3 with selectCardNum 2 sends quantity 2 and classId 3. A null or 0 classId sends
        // quantity 1 and no classId.
        if (currentCardModel?.classId ?: 0 > 0) {
            params["classId"] = currentCardModel?.classId
            params["quantity"] = currentCardModel?.selectCardNum
        } else {
            params["quantity"] = 1
        }

        params["shopId"] = shopModel!!.shopId
        params["userId"] = SPUtils.getUserId()
        params["uuid"] = DeviceUtil.getDeviceId()
        params["usePoint"] = 0
        return params
    }

    /**
     * Builds the new-order parameters. payFee is the card's price, product is productInfo's id,
     * and comments is "shopName-productName". expireTime is added only when productDays is
     * non-null, and upTimeFlag records whether the countdown was running.
     */
    private fun getOrderMap(): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["payType"] = getPayType()
        params["payFee"] = currentCardModel!!.price
        params["userId"] = SPUtils.getUserId()
        params["uuid"] = DeviceUtil.getDeviceId()
        params["orderType"] = productInfo!!.productTypeId
        params["product"] = productInfo!!.productId
        //默认为1
        if (currentCardModel?.classId ?: 0 > 0) {
            params["quantity"] = currentCardModel?.selectCardNum
            params["classId"] = currentCardModel?.classId
        } else {
            params["quantity"] = 1
        }

        params["shopId"] = shopModel!!.shopId
        params["comments"] = shopModel!!.shopName + "-" + currentCardModel?.productName

        params["usePoint"] = 0
        params["extFlag"] = 0

        val calendar = Calendar.getInstance()
        productInfo!!.productDays?.run {
            // The expiry date comes from CalendarUtil.getDateWithLate applied to the product's
            // number of days.
            params["expireTime"] = CalendarUtil.getDateWithLate(this)
        }
        params["upTimeFlag"] = upTimeFlag

        return params
    }

    /**
     * 下单
     */
    private fun order(params: ArrayMap<String, Any?>) {
        // On success it stores payOrder and orderCode, which makes later buy taps repay through
        // reOrder, and starts payment. On failure it shows the server message. One particular
        // message also continues to payNow with whatever payOrder currently holds.
        Log.e("order map ", GsonUtil.toJson(params))
        showLoadingDialog()
        courseApi.payInfo(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                hideLoadingDialog()
                if (response.isSuccess) {
                    payOrder = response.data
                    orderCode = payOrder?.orderCode.toString()
                    payNow()
                } else {
                    ToastUtils.showCenterToast(response.messages)
                    if (response.messages == "支付成功") {
                        payNow()
                    }
                }
            }, { throwable ->
                hideLoadingDialog()
                ToastUtils.showCenterToast(throwable.message)
            })
    }

    private fun getPayType(): String {
        // WeChat when isWXPay is set, otherwise Alipay. The same string is sent for new orders,
        // repayments and signing.
        return if (isWXPay) {
            "wxpay"
        } else if (!isWXPay) {
            "alipay"
        } else {
            ""
        }
    }

    /**
     * 微信支付结果
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun weixinPayEvent(event: WxPayResultEvent) {
        // Handles WeChat results by tag. On success the success page opens and this screen closes.
        // wx_pay_fail opens the failure page and closes. wx_pay_fail_repay repays the same
        // orderCode and starts payment again. Any other tag is ignored.
        when (event.tag) {
            "wx_pay_suc" -> {
                // For productTypeId 1011 the success page is built with the card details, the shop
                // name and upTimeFlag. Any other type opens it with just the orderCode.
                if (currentCardModel != null && currentCardModel!!.productTypeId == 1011) {
                    HHCVipTimerManager.newInstance().requestGetCoBrandCardInfo()

                    val intent = Intent(mContext, PaySucActivity::class.java)
                    intent.putExtra(
                        "productTypeId",
                        currentCardModel?.productTypeId as Serializable
                    )
                    intent.putExtra("productName", currentCardModel?.productName)
                    intent.putExtra("productTypeName", currentCardModel?.productTypeName)
                    intent.putExtra("shop_name", shopModel?.shopName)
                    intent.putExtra("upTimeFlag", upTimeFlag)
                    if (currentCardModel != null && currentCardModel!!.productTypeId == 1011) {
                        // productInfo must be loaded here; placing the order already required it.
                        val poductInfo = productInfo!!
                        val goodsProperty = poductInfo.goodsProperty
                        val jsonObject = JSONObject(goodsProperty)
                        if (goodsProperty!!.contains("reProductName")) {
                            val reProductName = jsonObject.optString("reProductName") ?: ""
                            intent.putExtra("reProductName", reProductName)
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
                reOrder()
            }
            else -> {
            }
        }
    }

    /**
     * Unlike order, no loading dialog is shown. The existing orderCode is repaid with the
     * currently selected type, and on success payOrder and orderCode are replaced before payNow
     * runs.
     */
    private fun reOrder() {
        courseApi.repayInfo(orderCode, getPayType(), DeviceUtil.getDeviceId(), SPUtils.getUserId(), "", "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    payOrder = response.data
                    orderCode = payOrder?.orderCode.toString()
                    payNow()
                } else {
                    ToastUtils.showCenterToast(response.messages)
                }
            }, { throwable ->
                ToastUtils.showCenterToast(throwable.message)
            })
    }

    /**
     * 开始支付
     */
    private fun payNow() {
        // The channel is chosen from isWXPay at the moment of the call, after the order or
        // repayment has succeeded.
        if (isWXPay) {
            weixinPay()
        } else {
            alipay()
        }
    }

    /**
     * 支付宝支付
     */
    private fun alipay() {
        // Without the Alipay app installed, a toast is shown and no payment is attempted. The
        // order already exists, so a later tap goes through reOrder.
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showCenterToast("请先安装支付宝app")
            return
        }
        // PayTask.payV2 blocks until Alipay returns, so it runs on Dispatchers.IO. Awaiting it
        // inside lifecycleScope brings the result back to the main thread.
        lifecycleScope.launch {
            val alipayResult = async(Dispatchers.IO) {
                val alipay = PayTask(mActivity)
                alipay.payV2(payOrder?.data, true)
            }.await()

            val zfbPayResult = ZFBPayResult(alipayResult)
            val resultInfo = zfbPayResult.result // 同步返回需要验证的信息
            // Only the status "9000" counts as success. Any other status opens the failure page
            // without finishing, so the user can come back and repay the same order.
            if (TextUtils.equals(zfbPayResult.resultStatus, "9000")) {
                alipaySuccess()
            } else {
                PayFailActivity.launch(mContext)
            }
        }
    }

    /**
     * 支付宝支付成功
     */
    private fun alipaySuccess() {
        // Mirrors the WeChat success branch: the same extras for productTypeId 1011, except that
        // reProductName is not passed.
        if (currentCardModel != null && currentCardModel!!.productTypeId == 1011) {
            HHCVipTimerManager.newInstance().requestGetCoBrandCardInfo()

            val intent = Intent(mContext, PaySucActivity::class.java)
            intent.putExtra(
                "productTypeId",
                currentCardModel?.productTypeId as Serializable
            )
            intent.putExtra("productName", currentCardModel?.productName)
            intent.putExtra("productTypeName", currentCardModel?.productTypeName)
            intent.putExtra("shop_name", shopModel?.shopName)
            intent.putExtra("upTimeFlag", upTimeFlag)
            mContext.startActivity(intent)
        } else {
            PaySucActivity.launch(mContext, orderCode)
        }
        finish()
    }

    /**
     * 调起支付宝签约支付
     */
    private fun alipayPageSign(alipayPageSign: SignPage) {
        // Stores agreementNo for the later query. The text after the first '?' in the body, or the
        // whole body if there is none, is URL-encoded into sign_params of an alipays: URI. That
        // URI is then started as an intent.
        if (!WeixinUtil.isAliPayInstalled(mContext)) {
            ToastUtils.showCenterToast("请先安装支付宝app")
            return
        }
        agreementNo = alipayPageSign.orderCode
        val tempString = alipayPageSign.body!!
        // 没有"?"时使用整个body
        var paramsStr: String? = tempString
        // Finds the first '?'. For example, a body "path?a=1&b=2" yields "a=1&b=2".
        for (i in 0 until tempString.length) {
            if (tempString[i].toString() == "?") {
                paramsStr = tempString.substring(i + 1)
                break
            }
        }
        val uriStr = "alipays://platformapi/startapp?appId=60000157&appClearTop=false" +
                "&startMultApp=YES" + "&sign_params=" + URLEncoder.encode(paramsStr, "utf-8")
        lifecycleScope.launch {
            async(Dispatchers.IO) {
                val intent = Intent.parseUri(uriStr, Intent.URI_INTENT_SCHEME)
                isAlipayPageSign = true
                startActivity(intent)
            }
        }

    }

    /**
     * 查询支付宝签约结果
     */
    private fun alipayPageSignQuery() {
        // Parses the returned body as JSON and reads code from the
        // alipay_user_agreement_query_response object. Only code "10000" shows the success toast,
        // opens the success page and finishes. Any other code just closes the loading dialog.
        showLoadingDialog()
        courseApi.alipayPageSignQuery(agreementNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                hideLoadingDialog()
                if (response.isSuccess) {
                    val alipayPageSign = response.data as SignPage
                    val jsonParser = JsonParser()
                    val jo = jsonParser.parse(alipayPageSign.body).asJsonObject
                        .getAsJsonObject("alipay_user_agreement_query_response")
                    val code = jo.get("code").asString
                    if (code == "10000") {
                        ToastUtils.showCenterToast("签约成功")
                        PaySucActivity.launch(mContext, orderCode)
                        finish()
                    }
                }
            }, { throwable ->
                findViewById<Button>(R.id.btn_order_ok).setEnable()
                hideLoadingDialog()
                ToastUtils.showCenterToast(throwable.message)
            })
    }

    /*微信支付*/
    private fun weixinPay() {
        // payOrder.wxJson is parsed into the parameters the WeChat payment call needs. The outcome
        // returns later as a WxPayResultEvent handled by weixinPayEvent.
        val reflectionTypeToken =
            TypeToken.get(PayOrder.WXPayInfo::class.java)
        val wxPayInfo =
            GsonUtil.fromJson<PayOrder.WXPayInfo>(
                payOrder?.wxJson,
                reflectionTypeToken
            )
        ThirdLoginManager.getInstance(mActivity).weixinPay(wxPayInfo)
    }

    /**
     * 是否显示倒计时弹窗
     */
    private fun configShowAlertAction(auto: Boolean): Boolean {
        // Returns true only when it has just shown the alert; callers then stay on the page. The
        // alert appears at most once per screen, and only when the timer manager allows it.
        // Automatic calls need secondCurrent of at least 4. Back-arrow calls need a timer without
        // a limit.
        if (isShowTimeAlert || !timerManager.getIsShowAlert()) {
            return false
        }
        if (auto) {
            if (secondCurrent >= 4) {
                showTimeAlert()
                return true
            }
        } else {
            if (!timerManager.getIsHasLimit()) {
                showTimeAlert()
                return true
            }
        }
        return false
    }

    /**
     * 返回键处理
     */
    override fun onBackPressedSupport() {

        (this as FragmentActivity).showConfirmDialog(DialogData().apply {
            message = "支付未完成，确认退出吗？"
            tag = "go_back"
        }, {
            // Runs only after the user confirms leaving. It logs the leave event and stops a
            // running countdown before the default back handling closes the screen.
            val map = SPUtils.getUMClickMap()
            MobclickAgent.onEventObject(mContext, "leave_jointcard_buy_page", map)

            if (timerManager.isCounting) {
                timerManager.stopTimer()
            }

            super.onBackPressedSupport()
        })

    }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_order_confirm_jointcard
    }

    override fun updateViews(refresh: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 101 is handled. The returned store replaces
        // shopModel, so later orders use its shopId. productInfo is not re-queried here; that
        // happens on the next card tap.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val store = data?.getParcelableExtra<Store?>("store")
            shopModel = store
            findViewById<TextView>(R.id.tv_order_joint_card_address).text = store?.shopName
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        /**
         * Both objects travel as JSON strings. initViews parses them back with GsonUtil.
         */
        fun launch(context: Context, shopModel: Store, cardItemList: List<CardInfo>) {
            val intent = Intent(context, HHCOrderConfirmJointCardActivity::class.java)
            intent.putExtra("store", GsonUtil.toJson(shopModel))
            intent.putExtra("joint_card_list", GsonUtil.toJson(cardItemList))
            context.startActivity(intent)
        }
    }

    private fun startDefualtCountdown() {

        // Runs only while secondCurrent is still 0. Timeline: after 3 s it becomes 4, the
        // automatic alert is tried and counting starts; after 5 s it becomes 6. If the alert has
        // been shown at least twice before, counting starts immediately and no alert is tried.
        if (secondCurrent == 0) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(Runnable {
                secondCurrent = 6
            }, 5000)

            if (timerManager.getShowAlertNumber() >= 2) {
                startCounting()
            } else {
                handler.postDelayed(Runnable {
                    secondCurrent = 4
                    configShowAlertAction(true)
                    startCounting()
                }, 3000)
            }
        }
    }

    private fun startCounting() {
        // Always reconfigures the timer first. A new countdown starts only if none is running and
        // isShouldCountTime allows it, so repeated calls do not start a second one.
        if (isHasCoBrand) {

            timerManager.configTime()
            if (!timerManager.isCounting) {
                if (timerManager.isShouldCountTime()) {
                    timerManager.startCountDownTimer()
                }
            }
        } else {
            if (timerManager.isCounting) {
                timerManager.stopTimer()
            }
        }
    }

    /**
     * 处理倒计时时间的event
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun cardTimeEvent(event: CardCoBrandTimerEvent) {
        // event.time is in milliseconds. For example, 125340 gives min 2, sec 5 and tenths 3,
        // shown as "02:05:3". Minutes wrap at 60, so hours are dropped.
        val second = event.time
        val min: Long = second / 1000 / 60 % 60
        val minStr = String.format("%02d", min)
        val sec: Long = second / 1000 % 60
        val secStr = String.format("%02d", sec)
        val mils: Long = second % 1000 / 100
        val milsStr = String.format("%01d", mils)
        findViewById<TextView>(R.id.tv_cobrand_time_min).text = minStr
        findViewById<TextView>(R.id.tv_cobrand_time_sec).text = secStr
        findViewById<TextView>(R.id.tv_cobrand_time_milsec).text = milsStr
        val timeStr = String.format("%02d:%02d:%01d", min, sec, mils)
        findViewById<TextView>(R.id.tv_joint_card_bottom_floattime).text = timeStr
        findViewById<TextView>(R.id.tv_joint_card_bottom_floattime_1).text = timeStr
        // The open timer dialog, if any, shows the same time as the page.
        timeDialogFragment?.updateTime(min, sec, mils)

        // While counting, the timer block and the second floater are shown and upTimeFlag becomes
        // 1. When counting stops, every timer view is hidden, upTimeFlag returns to 0 and the
        // dialog is dismissed. The first floater is shown only by the scroll listener.
        if (event.isCounting) {

            findViewById<LinearLayout>(R.id.ll_card_time_content)?.visibility = View.VISIBLE
            upTimeFlag = 1
            findViewById<FrameLayout>(R.id.fl_joint_card_pay_bottom_floattime_1).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_card_time_content)?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_joint_card_pay_bottom_floattime_1).visibility =
                View.GONE
            findViewById<FrameLayout>(R.id.fl_joint_card_pay_bottom_floattime).visibility =
                View.GONE
            upTimeFlag = 0
            timeDialogFragment?.dismiss()
        }
    }

    private fun showTimeAlert() {
        // popPic is blank when productInfo is not loaded or the key is absent.
        val poductInfo = productInfo
        val goodsProperty = poductInfo?.goodsProperty
        // Parsing "{}" in place of a missing goodsProperty avoids passing null to JSONObject.
        val jsonObject = JSONObject(goodsProperty ?: "{}")
        val popPic = if (goodsProperty != null && goodsProperty.contains("popPic")) {
            jsonObject.optString("popPic") ?: ""

        } else ""
        // The reference is kept so cardTimeEvent can update and dismiss the dialog.
        // setShowNumAction counts this showing for the manager's limit, and isShowTimeAlert stops
        // configShowAlertAction from showing it again on this screen.
        val dialogFragment = HHCVipCoBrandTimerDialogFragment(mActivity, popPic)
        dialogFragment.show()
        timeDialogFragment = dialogFragment
        timerManager.setShowNumAction()
        isShowTimeAlert = true
    }
}
