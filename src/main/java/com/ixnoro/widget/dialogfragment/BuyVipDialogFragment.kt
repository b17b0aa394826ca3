/*
 * Lets the user pick a store and a membership card, then walks the purchase through checks before
 * opening payment. initView binds the views, data2Store shows the chosen store, and
 * loadVipCardList fills cardAdapter and preselects its first card; tapping a card runs setText to
 * show the goods-spec rows and agreement text. The pay button validates its inputs, then may show
 * an auto-pay notice, then phone binding (getCode, checkSmsInfo, bindPhone, possibly changeBind
 * and loadUserInfo), then the user-info check, and finally gotoPay. myStore, item and the
 * isSelected flags inside cardAdapter are the state all these steps share.
 */
package com.ixnoro.widget.dialogfragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.my.MemberCenterAdapter
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.MergeAccount
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberInfo
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.AccountMergeActivity
import com.ixnoro.module.H5Activity
import com.ixnoro.module.PayActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.MD5Util
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * buy vip
 */
class BuyVipDialogFragment(val store: Store?, val endTiem: String) : BaseDialogFragment() {

    /**
     * Created once by nextStep and reused on later taps; bindPhone dismisses it as soon as a
     * non-null bind response arrives.
     */
    private var bindPhoneDialogFragment: BindPhoneDialogFragment? = null

    /**
     * Holds the most recent spec-detail dialog opened from setText; every click builds a new one
     * and overwrites this field.
     */
    private var detailPropertyDialogFragment: GoodsPropertyDialogFragment? = null

    /**
     * Holds the most recent spec-choosing dialog; both the modify and the select handlers in
     * setText overwrite it.
     */
    private var goodsPropertyDialogFragment: GoodsPropertyDialogFragment? = null

    /**
     * The card last tapped or auto-selected by loadVipCardList; the pay handler reads it to pick
     * the agreement wording and the auto-pay branch.
     */
    private var item: MemberInfo? = null

    private var bindBlock: ((BindPhoneDialogFragment.BindPhone) -> Unit)? = null

    /**
     * When null, setText shows the select row instead of the modify-detail row for type-1000
     * cards.
     */
    var goodsDetail: String? = null

    /**
     * The currently chosen store. It starts as the constructor store and is replaced by the store
     * picker or by onActivityResult; the pay checks and every request read it.
     */
    internal var myStore: Store? = null

    /**
     * The isSelected flags of this adapter's items decide which card is chosen; gotoPay and
     * isUserInfoComplete use first { it.isSelected }, which throws if no item is flagged.
     */
    private val cardAdapter: MemberCenterAdapter by lazy { MemberCenterAdapter() }

    /**
     * These views are looked up in initView and stay null before it runs; setText dereferences
     * modifyDetailLayout, selectLayout and selectContentTv with !!.
     */
    private var specialLayout: LinearLayout? = null
    internal var modifyDetailLayout: LinearLayout? = null
    internal var selectLayout: LinearLayout? = null
    internal var selectContentTv: TextView? = null

    private val userApi: IUserApi by lazy { RetrofitService.getAPIService(IUserApi::class.java) }

    /**
     * Built only the first time, with the DialogData of that first tap; later taps show the same
     * instance without rebuilding its message or positive action.
     */
    private var monthlyDialogFragment: MonthlyDialogFragment? = null

    fun setBindCallback(block: ((BindPhoneDialogFragment.BindPhone) -> Unit)?) {
        bindBlock = block
    }

    /**
     * Views are found first because initRv, data2Store and setText all read the inflated view; the
     * card list is requested last, once the adapter is attached.
     */
    override fun initView(view: View?) {
        super.initView(view)

        specialLayout = view?.findViewById(R.id.specialLayout)
        selectLayout = view?.findViewById(R.id.select_layout)
        modifyDetailLayout = view?.findViewById(R.id.modify_detail_layout)
        selectContentTv = view?.findViewById(R.id.select_content_tv)

        initRv()

        // data2Store also assigns myStore, so both paths leave it equal to the constructor store.
        myStore = store
        data2Store(store)

        // The store picker callback swaps myStore, refreshes the store header and reloads the
        // cards for the new shop.
        getView()!!.findViewById<TextView>(R.id.tv_buyVip_changeShop).setOnClickListener {
            val selectStoreDialogFragment = SelectStoreDialogFragment()
            selectStoreDialogFragment.setStoreCallback {
                myStore = it
                data2Store(it)

                // Compares against the constructor store, not the previous pick. Returning to the
                // original shop passes isChange false, so the adapter gets endTiem again; any
                // other shop gets an empty string.
                if (store != null && store.shopId == myStore!!.shopId) {
                    loadVipCardList(false)
                } else {
                    loadVipCardList(true)
                }
            }

            selectStoreDialogFragment.show(mActivity, "SelectStore")
        }

        // Checks run in a fixed order (agreement, store, selected card, shop status, spec, stock),
        // and each failure shows a toast and stops the click.
        getView()!!.findViewById<TextView>(R.id.tv_buyVip_pay).setOnClickListener { _ ->

            if (FastClickUtils.isFastClicked()) return@setOnClickListener

            val agree = getView()?.findViewById<CheckBox>(R.id.cb_buyVip)!!.isChecked

            if (!agree) {
                // The field item, not a local, decides the wording: product_id 21023 carries two
                // agreements in setText, so the toast names both.
                if ((item != null) && (item!!.product_id == 21023)) {
                    ToastUtils.showToast("请先阅读并并同意《门店会员服务协议》和《悦动熊连续包月服务协议》")
                } else {
                    ToastUtils.showToast("请先阅读并同意《门店会员服务协议》")
                }

                return@setOnClickListener
            }

            if (myStore == null) {
                ToastUtils.showToast("请先选择门店")
                return@setOnClickListener
            }
            // Guarantees a selected card exists, so the later first { it.isSelected } calls here,
            // in isUserInfoComplete and in gotoPay do not throw.
            if (cardAdapter.data.filter {
                    it.isSelected
                }.isEmpty()) {
                ToastUtils.showToast("请先选择会员卡")
                return@setOnClickListener
            }

            // Only shop_flag 1 passes; a null store was already rejected above.
            if (myStore?.shop_flag != 1) {
                ToastUtils.showToast("该门店未正常营业")
                return@setOnClickListener
            }

            // This local shadows the field item; the checks below use the adapter's selected card.
            val item = cardAdapter.data.first { it.isSelected }

            // Cards of product_type_id 1000 need a spec; select_content_tv is filled only by the
            // OK callbacks of the GoodsPropertyDialogFragment instances opened in setText.
            if (item.product_type_id == 1000) {
                if (getView()!!.findViewById<TextView>(R.id.select_content_tv).text.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择实物规格")
                    return@setOnClickListener
                }
            }

            // Stock is enforced only when card_is_show is 1; for example remainNum 0 is rejected.
            if (item.card_is_show == 1 && item.remainNum < 1) {
                ToastUtils.showToast("已售罄")
                return@setOnClickListener
            }

            // Fetches the AUTO_PAY config. If it returns at least one entry, the first config_url
            // becomes the dialog message and its positive button continues to nextStep; an empty
            // list, a failed response or an error goes straight to nextStep.
            if (this.item?.product_id == 21023) {

                RetrofitService.getAPIService(ICommonApi::class.java)
                    .sysConfig("AUTO_PAY")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response != null && response.isSuccess && response.data != null) {
                            if (response.data.size > 0) {
                                val dialogData = DialogData()
                                dialogData.setMessage(response.data[0].config_url)
                                    .setTag("MonthlyDialogFragment")
                                    .setOnPositiveButtonClickListener {
                                        nextStep()
                                    }
                                if (monthlyDialogFragment == null) {
                                    monthlyDialogFragment = MonthlyDialogFragment().apply { this.setDialogData(dialogData) }
                                }
                                monthlyDialogFragment?.show(mActivity, "MonthlyDialogFragment")
                                // Returning here keeps nextStep from running twice, once now and
                                // again on the dialog's positive button.
                                return@subscribe
                            }
                        }
                        nextStep()
                    }) {
                        nextStep()
                    }
                // The phone check below is skipped for this card because nextStep performs it
                // after the dialog or config call.
                return@setOnClickListener
            }
            // With no phone, or one shorter than 11 chars, nextStep runs and shows the binding
            // dialog. With a valid phone and a closed store, the user-info check runs. With a
            // valid phone and an open store, payment starts directly without that check.
            val phone = SPUtils.getPhone()
            if (phone.isNullOrEmpty() || phone.length < 11 || !myStore!!.isOpen()) {
                if (phone.isNullOrEmpty() || phone.length < 11) {
                    nextStep()
                } else {
                    isUserInfoComplete()
                }
                return@setOnClickListener
            }
            gotoPay()
        }

        // The first load passes isChange false, so the adapter receives endTiem.
        loadVipCardList(false)
    }

    /**
     * Binding comes first: without a phone of at least 11 chars the bind dialog opens and the flow
     * continues from bindPhone; otherwise the user-info check runs.
     */
    private fun nextStep() {
        val phone = SPUtils.getPhone()
        if (phone.isNullOrEmpty() || phone.length < 11) {
            if (bindPhoneDialogFragment == null) {
                bindPhoneDialogFragment = BindPhoneDialogFragment().apply {
                    // The SMS button triggers getCode; confirming triggers checkSmsInfo, which
                    // leads to bindPhone on success.
                    setSmsCallback { bindPhone -> getCode(bindPhone.phone.toString()) }
                    setBindCallback { phone -> checkSmsInfo(phone.phone.toString(), phone.smsCod.toString()) }
                }
            }
            bindPhoneDialogFragment?.show(mActivity, "bind_phone")
            return
        }

        isUserInfoComplete()
    }

    /**
     * Updates the store header and recomputes the distance each time the store changes. A null
     * store falls back to 0.0 coordinates, but its distance text is then replaced by the bare
     * label.
     */
    internal fun data2Store(store: Store?) {
        myStore = store
        getView()!!.findViewById<TextView>(R.id.tv_buyVip_shopName).text = store?.shopName
        val myLatitude = TempData.getLatitude()
        val myLongitude = TempData.getLongitude()
        // y_postion is used as latitude and x_postion as longitude when passed to
        // calculateDistance.
        val shopLatitude = store?.y_postion?.toDouble() ?: 0.0
        val shopLongitude = store?.x_postion?.toDouble() ?: 0.0
        val distance = MapLocationManager.calculateDistance(myLatitude, myLongitude, shopLatitude, shopLongitude)
        // The distance is formatted with a scale of 2 and then suffixed with KM in the text below.
        val orderShopDistance = CommonUtils.getDistanceByScale(2, distance)
        if (store == null) {
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_title).text = "请选择门店"
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_shopDistance).text = "距离："
            // The open badge stays hidden without a store and is shown only when the selected
            // store reports isOpen false.
            getView()!!.findViewById<View>(R.id.tv_buyVip_open).setInVisible()
        } else {
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_title).text = "已选门店"
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_shopDistance).text = "距离：".plus(orderShopDistance).plus("KM")
            if (store.isOpen()) {
                getView()!!.findViewById<View>(R.id.tv_buyVip_open).setInVisible()
            } else {
                getView()!!.findViewById<View>(R.id.tv_buyVip_open).setVisible()
            }
        }
    }

    /**
     * Sets up a horizontal card list with a transparent 5dp decoration and an empty-data view, and
     * makes selection single-choice.
     */
    private fun initRv() {
        val recyclerView = getView()!!.findViewById<RecyclerView>(R.id.rv_buyVip)
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(mContext, R.color.transparent),
                recyclerView.resources.getDimension(R.dimen.dp_5).toInt(),
                recyclerView.resources.getDimension(R.dimen.dp_5).toInt(),
                false, false
            )
        )

        recyclerView.adapter = cardAdapter
        cardAdapter.setEmptyView(R.layout.empty_no_data)
        // Clears every flag except the tapped index, so exactly one card is selected, then
        // refreshes the detail area for that card.
        cardAdapter.setOnItemClickListener { adapter, _, position ->
            cardAdapter.data.forEachIndexed { index, item ->
                item.isSelected = index == position
            }
            item = adapter.getItem(position) as MemberInfo
            setText(item!!)
            cardAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the goods-spec area and the agreement text for the given card. Spec rows apply only
     * to product_type_id 1000; the agreement has two links only for product_id 21023.
     */
    private fun setText(item: MemberInfo) {
        if (item.product_type_id == 1000) {
            specialLayout?.visibility = View.VISIBLE

            // Sold count is card_num minus remainNum; for example card_num 50 and remainNum 12
            // shows 38/50.
            if (item.card_is_show == 1) {
                getView()!!.findViewById<TextView>(R.id.residueTv).visibility = View.VISIBLE
                val sale = item.card_num - item.remainNum
                getView()!!.findViewById<TextView>(R.id.residueTv).text = "已售/库存：$sale/${item.card_num}"
            } else {
                getView()!!.findViewById<TextView>(R.id.residueTv).visibility = View.GONE
            }

            // goods_property must be a non-null JSON string holding goodsName; a missing key makes
            // getString throw JSONException.
            val goods_property = item.goods_property!!
            val jsonObject = JSONObject(goods_property)
            val goodsName = jsonObject.getString("goodsName")
            getView()!!.findViewById<TextView>(R.id.contentTv).text = goodsName

            getView()!!.findViewById<TextView>(R.id.detailTv).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            getView()!!.findViewById<TextView>(R.id.detailTv).paint.isAntiAlias = true
            getView()!!.findViewById<TextView>(R.id.detailTv).setOnClickListener {
                // The detail dialog is built with mode 0 and the modify and select dialogs with
                // mode 1. Each OK callback writes the chosen spec into selectContentTv and swaps
                // the select row for the modify row, which the pay check later reads.
                val detailPropertyDialogFragment = GoodsPropertyDialogFragment(goods_property, 0, myStore?.shopName ?: "")
                detailPropertyDialogFragment.setOkCallback { detail ->
                    modifyDetailLayout!!.visibility = View.VISIBLE
                    selectLayout!!.visibility = View.GONE
                    selectContentTv!!.text = detail
                    detailPropertyDialogFragment.dismiss()
                }
                this@BuyVipDialogFragment.detailPropertyDialogFragment = detailPropertyDialogFragment
                detailPropertyDialogFragment.show(mActivity, "detail_property")
            }


            // goodsDetail only decides which of the two rows starts visible; the spec dialogs
            // switch them afterwards.
            if (goodsDetail == null) {
                getView()!!.findViewById<LinearLayout>(R.id.select_layout).visibility = View.VISIBLE
                modifyDetailLayout!!.visibility = View.GONE
            } else {
                getView()!!.findViewById<LinearLayout>(R.id.select_layout).visibility = View.GONE
                modifyDetailLayout!!.visibility = View.VISIBLE
            }

            getView()!!.findViewById<TextView>(R.id.modifyDetailTv).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            getView()!!.findViewById<TextView>(R.id.modifyDetailTv).paint.isAntiAlias = true
            getView()!!.findViewById<TextView>(R.id.modifyDetailTv).setOnClickListener {
                val goodsPropertyDialogFragment = GoodsPropertyDialogFragment(goods_property, 1, myStore?.shopName ?: "")
                goodsPropertyDialogFragment.setOkCallback { detail ->
                    modifyDetailLayout!!.visibility = View.VISIBLE
                    selectLayout!!.visibility = View.GONE
                    selectContentTv!!.text = detail
                    goodsPropertyDialogFragment.dismiss()
                }
                this@BuyVipDialogFragment.goodsPropertyDialogFragment = goodsPropertyDialogFragment
                goodsPropertyDialogFragment.show(mActivity, "goods_property")
            }
            getView()!!.findViewById<TextView>(R.id.selectTv).setOnClickListener {
                val goodsPropertyDialogFragment = GoodsPropertyDialogFragment(goods_property, 1, myStore?.shopName ?: "")
                goodsPropertyDialogFragment.setOkCallback { detail ->
                    modifyDetailLayout!!.visibility = View.VISIBLE
                    selectLayout!!.visibility = View.GONE
                    selectContentTv!!.text = detail
                    goodsPropertyDialogFragment.dismiss()
                }
                this@BuyVipDialogFragment.goodsPropertyDialogFragment = goodsPropertyDialogFragment
                goodsPropertyDialogFragment.show(mActivity, "goods_property")
            }

        } else {
            specialLayout?.visibility = View.GONE
        }

        // Two-agreement text. Span ends come from the brackets: the first title runs from index 7
        // to indexOf of the closing bracket + 1 = 17, and the second title ends at lastIndexOf +
        // 1, which is the end of the message.
        if (item.product_id == 21023) {
            val msg = "我已阅读并同意《门店会员服务协议》和《悦动熊连续包月服务协议》"
            val spannableStr = SpannableString(msg)
            val parkService = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(
                        mContext,
                        "http://www.fitclub.example/activity/protocal.html",
                        "门店会员服务协议"
                    )
                }
            }

            // SPAN_INCLUSIVE_EXCLUSIVE covers the whole bracketed title, so tapping anywhere on it
            // opens that agreement page.
            spannableStr.setSpan(
                parkService, msg.indexOf("《门店会员服务协议》"),
                msg.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            val parkProtocol = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(
                        mContext,
                        "http://www.fitclub.example/v5/hybrid/serviceAgreement.html",
                        "悦动熊连续包月服务协议"
                    )
                }
            }

            spannableStr.setSpan(
                parkProtocol, msg.indexOf("《悦动熊连续包月服务协议》"),
                msg.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // The colour spans reuse the same ranges as the click spans, so colour and tap area
            // match.
            spannableStr.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6800")), msg.indexOf("《门店会员服务协议》"),
                msg.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            spannableStr.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6800")), msg.indexOf("《悦动熊连续包月服务协议》"),
                msg.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // Without LinkMovementMethod, ClickableSpan never receives taps; the transparent
            // highlight hides the tap flash.
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_protocol).movementMethod = LinkMovementMethod.getInstance()
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_protocol).highlightColor = ContextCompat.getColor(mContext, R.color.transparent)
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_protocol).text = spannableStr
        } else {
            // Single-agreement variant, with the same index arithmetic as the first title above (7
            // to 17).
            val msg = "我已阅读并同意《门店会员服务协议》"
            val spannableStr = SpannableString(msg)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(
                        mContext,
                        "http://www.fitclub.example/activity/protocal.html",
                        "门店会员服务协议"
                    )
                }
            }
            spannableStr.setSpan(
                clickableSpan, msg.indexOf("《门店会员服务协议》"),
                msg.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStr.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6800")), msg.indexOf("《门店会员服务协议》"),
                msg.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            getView()!!.findViewById<TextView>(R.id.tv_buyVip_protocol).movementMethod = LinkMovementMethod.getInstance()
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_protocol).highlightColor = ContextCompat.getColor(mContext, R.color.transparent)
            getView()!!.findViewById<TextView>(R.id.tv_buyVip_protocol).text = spannableStr
        }
    }

    /**
     * Fetches the cards for the area and the shop type of myStore, with shop_type 1000 mapped to
     * 1001 and anything else to 1002. A null store clears the list without a request; isChange
     * chooses between an empty string and endTiem for the adapter.
     */
    @SuppressLint("CheckResult")
    internal fun loadVipCardList(isChange: Boolean) {
        val areaId = TempData.getArea()?.areaId
        val currentShopType = if (myStore?.shop_type == 1000) "1001" else "1002"
        if (myStore == null) {
            cardAdapter.setList(null)
            return
        }
        (mActivity as BaseActivity<*>).showLoadingDialog()
        userApi.productInfo(areaId.toString(), "1", currentShopType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (response.isSuccess) {
                    if (isChange) {
                        cardAdapter.setData("")
                    } else {
                        cardAdapter.setData(endTiem)
                    }

                    // The new list replaces the old one, so previous selection flags are dropped.
                    cardAdapter.setList(response.data)

                    // The first card is auto-selected, its details are drawn, and its flag is set,
                    // so the pay checks find a selection without a tap.
                    item = cardAdapter.data.first()

                    if (item == null) {
                        return@subscribe
                    }

                    setText(item!!)

                    item!!.isSelected = true
                    cardAdapter.notifyDataSetChanged()
                } else {
                    // A failed response or an error empties the list, leaving nothing selectable,
                    // so the pay handler stops at its card check.
                    cardAdapter.setList(null)
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                cardAdapter.setList(null)
            })
    }

    /**
     * Asks the server whether the user profile is complete for the selected card and store.
     * Success or status 60010 proceeds to gotoPay; 20002 opens the completion dialog; other
     * statuses show the server message; errors only hide the loader.
     */
    private fun isUserInfoComplete() {

        (mActivity as BaseActivity<*>).showLoadingDialog()
        // Needs a selected card; callers reach this only after the pay handler has confirmed one.
        val productId = cardAdapter.data.first { it.isSelected }.product_id.toString()

        RetrofitService.getAPIService(ICourseApi::class.java)
            .isCompleteUserInfo(productId, myStore?.shopId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->

                (mActivity as BaseActivity<*>).hideLoadingDialog()
                when {
                    response.isSuccess -> {

                        gotoPay()
                    }
                    response.status == 20002 -> {
                        // 信息不完善 显示弹窗
                        showCompleteInfoDialog()
                    }
                    response.status == 60010 -> {
                        gotoPay()
                    }
                    else -> {
                        ToastUtils.showToast(response.messages)
                    }
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
            })
    }

    /**
     * Requests an SMS code, sending the phone together with the hash from MD5Util. A null
     * response, a success with null data, and a success with data each show a different toast.
     */
    @SuppressLint("CheckResult")
    fun getCode(phone: String) {
        userApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->
                if (response == null) {
                    ToastUtils.showToast("获取不到信息，无返回")
                    return@subscribe
                }
                if (response.isSuccess) {
                    if (response.data == null) {
                        ToastUtils.showToast(R.string.res_empty)
                    } else {
                        ToastUtils.showToast("短信已发送")
                    }
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, {
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * 校验短信验证码
     */
    @SuppressLint("CheckResult")
    private fun checkSmsInfo(phone: String, smsCode: String) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        // Verifies the code; only success continues to bindPhone, while a token failure and other
        // statuses just toast.
        userApi.checkSmsInfo(phone, smsCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (response == null) {
                    ToastUtils.showToast(getString(R.string.server_response_null))
                    return@subscribe
                }
                when {
                    response.isSuccess -> bindPhone(phone)
                    response.isTokenFailure -> ToastUtils.showToast("token已失效")
                    else -> ToastUtils.showToast(response.messages)
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })

    }

    /**
     * Binds the phone to the current user with type 3. Any non-null response closes the bind
     * dialog, whatever its status.
     */
    private fun bindPhone(phoneNum: String) {
        (mActivity as BaseActivity<*>).showLoadingDialog("绑定中")
        userApi.bindWXQQAndPhone(SPUtils.getUserId(), "3", phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (response == null) {
                    ToastUtils.showToast("绑定失败")
                    return@subscribe
                }

                bindPhoneDialogFragment?.dismiss()

                when (response.status) {
                    NetCode.SUCCESS -> {
                        ToastUtils.showToast("绑定成功")

                        // Saving the phone means later calls to nextStep skip the binding dialog.
                        SPUtils.setPhone(phoneNum)

                        // 绑定成功
                        // 检查用户信息完善
                        isUserInfoComplete()
                    }
                    NetCode.ACCOUNT_MERGE -> {
                        // response.data is cast to MergeAccount here; the merge flow continues in
                        // that activity and not in this dialog.
                        AccountMergeActivity.launch(mContext!!, response.data as MergeAccount, "3", 1)
                    }
                    NetCode.CHANGE_BIND -> {
                        showChangeBindDialog(phoneNum, "3")
                    }
                    else -> {
                        ToastUtils.showToast(response.messages)
                    }
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * Here openId receives the phone number from bindPhone; continuing rebinds it to this account
     * through changeBind.
     */
    private fun showChangeBindDialog(openId: String, type: String) {
        val dialogData = DialogData()
        dialogData.setTag("bindQQ")
        dialogData.setMessage("该手机号已被其他账号绑定，如果继续，原账号将自动解绑，是否继续？")
        dialogData.setPositiveButtonText("继续")
        dialogData.setNegativeButtonText("我再想想")
        showConfirmDialog(dialogData, {
            changeBind(openId, type)
        })
    }

    private fun changeBind(openId: String, type: String) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        // A successful rebind reloads the user info, and that in turn reruns the profile check.
        userApi.changeBinding(openId, type, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (response == null) {
                    ToastUtils.showToast("绑定失败")
                    return@subscribe
                }
                if (response.isSuccess) {
                    ToastUtils.showToast("绑定成功")
                    loadUserInfo()
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })

    }

    /**
     * 获取用户信息
     */
    @SuppressLint("CheckResult")
    private fun loadUserInfo() {
        // Stores the returned data, posts ShopVipOpenEvent and resumes the purchase with
        // isUserInfoComplete; null, failed or erroring calls end silently.
        userApi.getUserInfo(SPUtils.getLoginType(), SPUtils.getUserName())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->
                if (response == null) {
                    return@subscribe
                }
                if (response.isSuccess) {
                    SPUtils.putBat(response.data)
                    ShopVipOpenEvent().post()
                    isUserInfoComplete()
                }
            }, {

            })
    }

    private fun showCompleteInfoDialog() {
        // The completion dialog gets the shop id as a string; finishing it leads directly to
        // gotoPay.
        val completeInfoDialog = CompleteInfoDialog(myStore?.shopId.toString())
        completeInfoDialog.setOnCompleteListener {
            gotoPay()
        }

        completeInfoDialog.show(mActivity, "complete_info")
    }

    private fun gotoPay() {
        // Closes this sheet before asking for the final confirmation.
        dismiss()
        val item = cardAdapter.data.first { it.isSelected }
        val goodsProperty: String
        // For type-1000 cards, goodsProperty joins the goods name, the chosen spec and the shop
        // name with dashes, for example T-shirt, L and ShopA give T-shirt-L-ShopA; other cards
        // send an empty string.
        if (item.product_type_id == 1000) {
            goodsProperty = getView()!!.findViewById<TextView>(R.id.contentTv).text.toString() + "-" + getView()!!.findViewById<TextView>(R.id.select_content_tv).text.toString() + "-" + myStore?.shopName
        } else {
            goodsProperty = ""
        }
        val dialogData = DialogData()
        dialogData.setMessage("请确定购卡绑定的门店为" + myStore?.shopName)
            .setPositiveButtonText("确定")
            .setNegativeButtonText("取消")
        showConfirmDialog(dialogData, {
            // Payment opens only after the store confirmation; the title joins the shop name and
            // the card name.
            PayActivity.launch(
                mContext!!, item.product_price, myStore?.shopName + item.name,
                item.product_type_id.toString(), item.product_id.toString(), "1",
                myStore?.shopId.toString(), "", "", "", goodsProperty
            )

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 with RESULT_OK supplies a Parcelable store under the store key; the cards
        // reload with isChange true, so the adapter gets an empty string.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val store = data?.getParcelableExtra<Store>("store")
            myStore = store
            data2Store(myStore)
            loadVipCardList(true)
        }
    }

    override fun getLayoutRes(): Int = R.layout.dialog_buy_vip

    /**
     * The sheet height is 85% of the real screen height, for example 2000 px gives 1700.
     */
    override fun getHeight(): Int = (DisplayUtils.realHeight() * 0.85).toInt()

    override fun onDestroy() {
        super.onDestroy()
    }
}
