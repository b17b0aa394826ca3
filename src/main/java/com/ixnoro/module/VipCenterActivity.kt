/*
 * Runs the store-membership screen: it shows who the user is, resolves one store, lists that
 * store's membership cards and walks the user from a selected card to PayActivity. initViews reads
 * the intent extras, fills the header from the saved expiry and the cached user, then resolves the
 * store and calls loadVipCardList, which selects the first card and hands it to setText. The pay
 * button runs a chain of checks, then an optional monthly-agreement dialog, then nextStep, which
 * may route through SMS phone binding (getCode, checkSmsInfo, bindPhone, changeBind, loadUserInfo)
 * before isUserInfoComplete and gotoPay. The fields store and item, and the isSelected flags
 * inside cardAdapter.data, are shared by all of these steps.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberInfo
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.PaySuccessEvent
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.MD5Util
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.widget.dialogfragment.BindPhoneDialogFragment
import com.ixnoro.widget.dialogfragment.CompleteInfoDialog
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.FaceInputDialogFragment
import com.ixnoro.widget.dialogfragment.GoodsPropertyDialogFragment
import com.ixnoro.widget.dialogfragment.MonthlyDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_vip_center.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * initInjector and updateViews are empty, so all loading starts from initViews and the request
 * methods below it.
 */
class VipCenterActivity : BaseActivity<IBasePresenter>() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(
                Intent(context, VipCenterActivity::class.java).apply {
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is set only in that case.
                    if (context !is Activity)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )
        }
    }

    /**
     * The adapter's data list holds the selection state: each MemberInfo carries isSelected, and
     * the pay checks, isUserInfoComplete and gotoPay all read the selected card from it.
     */
    private val cardAdapter: MemberCenterAdapter by lazy { MemberCenterAdapter() }
    /**
     * One lazily built API instance serves the card list, SMS, binding and user-info requests.
     */
    private val userApi: IUserApi by lazy { RetrofitService.getAPIService(IUserApi::class.java) }
    /**
     * This is the card last handed to setText, set on first load and on every item click. The pay
     * listener compares its product_id with 21023 to choose the agreement toast and the auto-pay
     * step.
     */
    private var item: MemberInfo? = null

    /**
     * Set from the "openOrRenew" extra. A value of 1 shows the renew title and the fl_card2
     * header; any other value shows fl_card.
     */
    var mode: Int = 0

    override fun attachLayoutRes() = R.layout.activity_vip_center

    /**
     * Read from the intent's "shopId" extra. When empty, a shop VIP falls back to the cached
     * user's shopId.
     */
    private var shopId: String? = null
    /**
     * This is the store the purchase binds to. While it is null, loadVipCardList returns early and
     * the pay button stops at "please choose a store".
     */
    private var store: Store? = null

    /**
     * The dialog is created once and reused, so its SMS and bind callbacks are attached only once.
     * bindPhone dismisses it after any non-null reply.
     */
    private var bindPhoneDialogFragment: BindPhoneDialogFragment? = null

    /**
     * The order of steps matters. The view fields found below must be assigned before initRv and
     * loadVipCardList, because both lead to setText, which dereferences them.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        if (intent.hasExtra("shopId")) {
            shopId = intent.getStringExtra("shopId")
        }
        // Ad timing starts only when "isAdv" is 1; onPause then reports the elapsed time for
        // advId.
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }

        if (isAdv == 1) {
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }

        mode = intent.getIntExtra("openOrRenew", 0)
        if (mode == 1) {
            findViewById<TextView>(R.id.tv_default_toolbar_title).text = "续费会员"
            findViewById<FrameLayout>(R.id.fl_card).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_card2).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_default_toolbar_title).text = "门店会员"
            findViewById<FrameLayout>(R.id.fl_card).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_card2).visibility = View.GONE

        }
        // setText and the spec dialog callbacks use these nullable fields with !!, so they must be
        // set before any card can be shown.
        specialLayout = findViewById(R.id.specialLayout)
        selectLayout = findViewById(R.id.select_layout)
        modifyDetailLayout = findViewById(R.id.modify_detail_layout)
        selectContentTv = findViewById(R.id.select_content_tv)

        initRv()

        initListener()

        if (SPUtils.isShopVip()) {
            // The expiry string is read by position: characters 0-3 are the year, 5-6 the month
            // and 8-9 the day. A string shorter than 10 characters or holding non-digits there
            // makes parseInt or subSequence throw.
            var date = SPUtils.getVipExpires()
            if (!TextUtils.isEmpty(date)) {
                // The month is reduced by one for Calendar's zero-based months. The day is set to
                // the parsed day minus one, and the current time of day is kept.
                val end = Calendar.getInstance().apply {
                    set(
                        Calendar.YEAR,
                        Integer.parseInt(date.subSequence(0, 4).toString())
                    )
                    set(
                        Calendar.MONTH,
                        Integer.parseInt(date.subSequence(5, 7).toString()) - 1
                    )
                    set(
                        Calendar.DATE,
                        Integer.parseInt(date.subSequence(8, 10).toString()) - 1
                    )
                }
                // A value from 0 to 3 shows a countdown in tv_vipCenter_desc; 0 shows the "after
                // tomorrow" wording. Anything else shows the plain expiry date.
                val daysBetween =
                    CalendarUtil.daysBetween(Calendar.getInstance(), end)

                if (daysBetween in 0..3) {
                    if (daysBetween == 0) {
                        tv_vipCenter_desc.text = "明天后即将过期，请及时续费会员"
                    } else {
                        tv_vipCenter_desc.text = "${daysBetween}天后即将过期，请及时续费会员"
                    }
                } else {
                    tv_vipCenter_desc.text = "门店会员，有效期至$date"

                }

                // tv_vipCenter_desc2 uses its own rule: it shows a countdown for any non-negative
                // value, however large, and the expired text for negative values.
                if (daysBetween == 0) {
                    tv_vipCenter_desc2.text = "明天后即将过期，请及时续费会员"
                } else if (daysBetween > 0) {
                    tv_vipCenter_desc2.text = "${daysBetween}天后即将过期，请及时续费会员"
                } else {
                    tv_vipCenter_desc2.text = "您的会员已到期"
                }
            } else {
                // A shop VIP with no saved expiry gets both descriptions blanked rather than the
                // non-member text.
                tv_vipCenter_desc.text = ""
                tv_vipCenter_desc2.text = ""
            }

        } else {
            tv_vipCenter_desc.text = "你还不是会员，开通会员立享特权"
            tv_vipCenter_desc2.text = "你还不是会员，开通会员立享特权"
        }


        // If no user is cached, the avatar gets null and the online-VIP flag becomes false.
        val user = UserInfoCache.getInstance().user
        iv_vipCenter_avatar.setImageData(user?.avatar)
        iv_vipCenter_avatar2.setImageData(user?.avatar)
        // Both headers receive the same data because which one is visible depends only on mode.
        nnv_vipCenter_nickname.run {
            setIsOnlineVip(user?.vipOnline == 1)
            setNickName(user?.nickname)
            setIsVip(user?.role)
        }
        nnv_vipCenter_nickname2.run {
            setIsOnlineVip(user?.vipOnline == 1)
            setNickName(user?.nickname)
            setIsVip(user?.role)
        }

        // For shop VIPs the card list loads only after the store detail request returns.
        // Non-members use the TempData store synchronously and load at once.
        if (SPUtils.isShopVip()) {
            if (shopId.isNullOrEmpty()) {
                val userCache = UserInfoCache.getInstance().user
                loadShopInfo(userCache?.shopId)
            } else {
                loadShopInfo(shopId)
            }

        } else {
            data2Store(TempData.getStore())
            loadVipCardList()
        }


    }

    /**
     * Fetches the store detail for shopId; shopId.toString() sends the text "null" when it is
     * null. On a failed status or an error the user only gets a toast: store stays null and no
     * cards load.
     */
    private fun loadShopInfo(shopId: String?) {
        val apiService = RetrofitService.getAPIService(ICommonApi::class.java)
        apiService.selectShopDetailById(shopId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ baseRet ->
                if (baseRet.isSuccess) {
                    data2Store(baseRet.data)
                    loadVipCardList()
                } else {
                    ToastUtils.showToast(baseRet.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Requests the cards for the current area and store. The shop type picks the product category:
     * shop_type 1000 sends "1001", any other value sends "1002". The second argument is always
     * "1".
     */
    private fun loadVipCardList() {
        val area = TempData.getArea()
        val regionId = area?.areaId
        if (store == null) return
        val shopTypeId: String = if (store?.shop_type == 1000) {
            "1001"
        } else {
            "1002"
        }

        userApi.productInfo(regionId.toString(), "1", shopTypeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ baseRet ->
                if (baseRet.isSuccess) {
                    // The first returned card becomes the default selection. It is laid out by
                    // setText, flagged isSelected, and the list is redrawn to show the highlight.
                    cardAdapter.setList(baseRet.data)
                    item = cardAdapter.data.first()
                    if (item != null) {
                        setText(item!!)
                        item!!.isSelected = true
                        cardAdapter.notifyDataSetChanged()
                    }
                } else {
                    // A failed status or an error clears the list, so the adapter shows its
                    // empty_no_data view; item keeps its previous value.
                    cardAdapter.setList(null)
                }
            }, {
                cardAdapter.setList(null)
            })
    }

    /**
     * Expects exactly one selected card; first { } throws if none is selected. The pay listener
     * checks this before the flow reaches here.
     */
    private fun isUserInfoComplete() {
        showLoadingDialog()
        val item = cardAdapter.data.first { it.isSelected }
        RetrofitService.getAPIService(ICourseApi::class.java)
            .isCompleteUserInfo(
                item.product_id.toString(),
                store?.shopId.toString(), SPUtils.getUserId()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                // A success or status 60010 goes straight to payment. Status 20002 opens
                // CompleteInfoDialog, which calls gotoPay once it completes. Any other status
                // shows the server message, and an error only hides the loader.
                when {
                    it.isSuccess -> gotoPay()
                    it.status == 20002 -> showCompleteInfoDialog()
                    it.status == 60010 -> gotoPay()
                    else -> ToastUtils.showToast(it.messages)
                }

            }, {
                hideLoadingDialog()
            })
    }

    /**
     * The dialog is bound to the current store's id and resumes the purchase through gotoPay from
     * its complete callback.
     */
    private fun showCompleteInfoDialog() {
        val dialog = CompleteInfoDialog(store?.shopId.toString())
        dialog.setOnCompleteListener {
            gotoPay()
        }
        dialog.show(mActivity, "complete_info")
    }

    /**
     * Builds the payment request from the selected card and the current store. Nothing is sent
     * until the user confirms the store name in the dialog.
     */
    private fun gotoPay() {
        val item = cardAdapter.data.first { it.isSelected }
        // For product type 1000 the property is "goods name-chosen spec-store name", built from
        // contentTv and select_content_tv, which setText and the spec dialogs fill. Other cards
        // send an empty string.
        val property = if (item.product_type_id == 1000) {
            "${findViewById<TextView>(R.id.contentTv).text}-${findViewById<TextView>(R.id.select_content_tv).text}-${store?.shopName}"
        } else {
            ""
        }
        showConfirmDialog(
            DialogData().setMessage("请确定购卡绑定的门店为${store?.shopName}").setPositiveButtonText("确定")
                .setNegativeButtonText("取消"),
            {
                // The title is the store name followed by the card name; the remaining arguments
                // are fixed values passed through to PayActivity.
                PayActivity.launch(
                    mContext,
                    item.product_price,
                    store?.shopName + item.name,
                    "${item.product_type_id}",
                    "${item.product_id}",
                    "1",
                    store?.shopId.toString(), "", "", "",
                    property
                )
            }
        )
    }


    /**
     * Changing the store opens SelectNearStoreActivity with the current area. onActivityResult
     * applies a store returned with request code 101.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tv_vipCenter_changeShop).setOnClickListener {
            SelectNearStoreActivity.launch(this, TempData.getArea())
        }
        // The checks run in order and the first failure shows a toast and stops. They are:
        // fast-click guard, agreement box, store chosen, a card selected, shop_flag equal to 1, a
        // spec chosen for type 1000, and stock left when card_is_show is 1.
        findViewById<TextView>(R.id.tv_vipCenter_pay).setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            if (!findViewById<CheckBox>(R.id.cb_vipCenter).isChecked) {
                // The toast wording follows item rather than the adapter's selection. For product
                // 21023 it names the same two agreements that setText shows for that card.
                if (item?.product_id == 21023) {
                    ToastUtils.showToast("请先阅读并并同意《门店会员服务协议》和《示例连续包月服务协议》")
                } else {
                    ToastUtils.showToast("请先阅读并同意《门店会员服务协议》")
                }
            } else if (store == null) {
                ToastUtils.showToast("请先选择门店")
            } else if (cardAdapter.data.filter { item -> item.isSelected }.isEmpty()) {
                ToastUtils.showToast("请先选择会员卡")
            } else if (store?.shop_flag != 1) {
                ToastUtils.showToast("该门店未正常营业")
            } else {
                val selectCard = cardAdapter.data.first { item -> item.isSelected }
                if (selectCard.product_type_id == 1000 && findViewById<TextView>(R.id.select_content_tv).text.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择实物规格")

                } else if (selectCard.card_is_show == 1 && selectCard.remainNum < 1) {
                    ToastUtils.showToast("已售罄")
                } else {
                    // Product 21023 first loads the "AUTO_PAY" config. When an entry exists, its
                    // config_url is shown in MonthlyDialogFragment and the purchase continues only
                    // from the positive button. An empty reply or an error continues straight to
                    // nextStep.
                    if (item?.product_id == 21023) {
                        RetrofitService.getAPIService(ICommonApi::class.java)
                            .sysConfig("AUTO_PAY").subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                                if (it != null && it.isSuccess && it.data != null && it.data.size > 0) {
                                    val url = it.data[0].config_url
                                    val data = DialogData().setMessage(url)
                                        .setTag("MonthlyDialogFragment")
                                        .setOnPositiveButtonClickListener {
                                            nextStep()
                                        }

                                    val fragment = MonthlyDialogFragment()
                                    fragment.setDialogData(data)
                                    fragment.show(
                                        mActivity,
                                        "MonthlyDialogFragment"
                                    )
                                } else {
                                    nextStep()
                                }
                            }, {
                                nextStep()

                            })
                    } else {
                        nextStep()
                    }
                }
            }
        }
    }

    /**
     * A saved phone that is missing or shorter than 11 characters sends the user through binding
     * first. After a successful bind, bindPhone or changeBind resumes with isUserInfoComplete.
     */
    private fun nextStep() {
        val phone = SPUtils.getPhone()
        if (phone.isNullOrEmpty() || phone.length < 11) {
            if (bindPhoneDialogFragment == null) {
                bindPhoneDialogFragment = BindPhoneDialogFragment()
                // The SMS callback requests a code with getCode. The bind callback verifies that
                // code in checkSmsInfo, which then binds the phone.
                bindPhoneDialogFragment!!.setSmsCallback {
                    getCode(it.phone.toString())
                }
                bindPhoneDialogFragment!!.setBindCallback {
                    checkSmsInfo(it.phone.toString(), it.smsCod.toString())
                }
            }
            bindPhoneDialogFragment!!.show(mActivity, "bind_phone")
        } else {
            isUserInfoComplete()
        }
    }

    /**
     * Returns whether a face is already saved. When it is not, a prompt is shown whose confirm
     * button opens FaceInputActivity, and the caller gets false so it can stop.
     */
    private fun checkFace(): Boolean {
        val hasFace = SPUtils.hasFace()
        if (!hasFace) {
            val dialogFragment = FaceInputDialogFragment()
            dialogFragment.setSureCallback {
                dialogFragment.dismiss()
                FaceInputActivity.launch(mContext)
            }
            dialogFragment.show(
                mActivity, "FaceInputDialogFragment"
            )
        }
        return hasFace
    }

    /**
     * Sets up the card list as a single horizontal row with 5dp transparent spacing. The saved VIP
     * expiry is passed to the adapter through setData.
     */
    private fun initRv() {
        findViewById<RecyclerView>(R.id.rv_vipCenter).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_5).toInt(),
                    resources.getDimension(R.dimen.dp_5).toInt(), false, false
                )
            )
            adapter = cardAdapter
            cardAdapter.setData(SPUtils.getVipExpires())
            cardAdapter.setEmptyView(R.layout.empty_no_data)

            // Clicking a card clears every other card's flag, so exactly one card is selected
            // afterward. item and the extra views follow the clicked card.
            cardAdapter.setOnItemClickListener { adapter, _, position ->
                cardAdapter.data.forEachIndexed { index, item ->
                    item.isSelected = index == position
                }
                item = adapter.getItem(position) as MemberInfo
                setText(item!!)
                cardAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Lays out the extra views for one card. Product type 1000 gets the stock line, the goods name
     * and the spec pickers. Every card gets the agreement line, with one or two agreements
     * depending on product_id.
     */
    private fun setText(item: MemberInfo) {
        if (item.product_type_id == 1000) {
            specialLayout?.visibility = View.VISIBLE
            if (item.card_is_show == 1) {
                findViewById<TextView>(R.id.residueTv).visibility = View.VISIBLE
                // Sold is card_num minus remainNum. For example, card_num 50 and remainNum 12
                // display "38/50".
                val saleNum = (item.card_num - item.remainNum)
                findViewById<TextView>(R.id.residueTv).text = "已售/库存：$saleNum/${item.card_num}"
            } else {
                findViewById<TextView>(R.id.residueTv).visibility = View.GONE
            }
            // goods_property must be present and be JSON with a "goodsName" key. Otherwise the !!
            // or getString throws.
            val goodsProperty = item.goods_property!!
            val goodsName = JSONObject(goodsProperty).getString("goodsName")
            findViewById<TextView>(R.id.contentTv).text = goodsName
            findViewById<TextView>(R.id.detailTv).paint.flags =
                Paint.UNDERLINE_TEXT_FLAG //下划线
            findViewById<TextView>(R.id.detailTv).paint.isAntiAlias = true //抗锯齿
            // The detail link opens the property dialog with mode 0. The modify and select links
            // below open it with mode 1. All three OK callbacks write the chosen spec into
            // selectContentTv and switch to the modify layout.
            findViewById<TextView>(R.id.detailTv).setOnClickListener {
                detailPropertyDialogFragment = GoodsPropertyDialogFragment(goodsProperty, 0, store?.shopName ?: "")
                detailPropertyDialogFragment!!.setOkCallback {
                    modifyDetailLayout!!.visibility = View.VISIBLE
                    selectLayout!!.visibility = View.GONE
                    selectContentTv!!.text = it
                    detailPropertyDialogFragment!!.dismiss()
                }
                detailPropertyDialogFragment!!.show(
                    mActivity, "detail_property"
                )
            }
            // While goodsDetail is null, the select prompt is shown instead of the chosen-spec
            // row.
            if (goodsDetail == null) {
                findViewById<LinearLayout>(R.id.select_layout).visibility = View.VISIBLE
                modifyDetailLayout!!.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.select_layout).visibility = View.GONE
                modifyDetailLayout!!.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.modifyDetailTv).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.modifyDetailTv).paint.isAntiAlias = true
            findViewById<TextView>(R.id.modifyDetailTv).setOnClickListener {
                goodsPropertyDialogFragment = GoodsPropertyDialogFragment(goodsProperty, 1, store?.shopName ?: "")
                goodsPropertyDialogFragment!!.setOkCallback {
                    modifyDetailLayout!!.visibility = View.VISIBLE
                    selectLayout!!.visibility = View.GONE
                    selectContentTv!!.text = it
                    goodsPropertyDialogFragment!!.dismiss()
                }
                goodsPropertyDialogFragment!!.show(
                    mActivity, "goods_property"
                )
            }
            findViewById<TextView>(R.id.selectTv).setOnClickListener {
                goodsPropertyDialogFragment = GoodsPropertyDialogFragment(goodsProperty, 1, store?.shopName ?: "")
                goodsPropertyDialogFragment!!.setOkCallback {
                    modifyDetailLayout!!.visibility = View.VISIBLE
                    selectLayout!!.visibility = View.GONE
                    selectContentTv!!.text = it
                    goodsPropertyDialogFragment!!.dismiss()
                }
                goodsPropertyDialogFragment!!.show(
                    mActivity, "goods_property"
                )
            }
        } else {
            specialLayout?.visibility = View.GONE
        }
        // Each span starts at the opening mark of its title. The first span ends at the first
        // closing mark, indexOf("》") + 1, and the second ends at the last one, lastIndexOf("》") +
        // 1, so each span covers exactly its own title.
        if (item.product_id == 21023) {
            val text = "我已阅读并同意《门店会员服务协议》和《示例连续包月服务协议》"
            val textSpannable: Spannable = SpannableString(text)
            textSpannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(
                        mContext,
                        "http://www.vendor.example/activity/protocal.html",
                        "门店会员服务协议"
                    )
                }
            }, text.indexOf("《门店会员服务协议》"), text.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textSpannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(
                        mContext,
                        "http://www.vendor.example/v5/hybrid/serviceAgreement.html",
                        "示例连续包月服务协议"
                    )
                }
            }, text.indexOf("《示例连续包月服务协议》"), text.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The orange colour spans use the same ranges as the click spans, so only the tappable
            // titles are coloured.
            textSpannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6800")),
                text.indexOf("《门店会员服务协议》"),
                text.indexOf("》") + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            textSpannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6800")),
                text.indexOf("《示例连续包月服务协议》"),
                text.lastIndexOf("》") + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // ClickableSpan taps only reach onClick when LinkMovementMethod is set. The
            // transparent highlight hides the tap background.
            findViewById<TextView>(R.id.tv_vipCenter_protocol).movementMethod =
                LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_vipCenter_protocol).highlightColor =
                ContextCompat.getColor(mContext, R.color.transparent)
            findViewById<TextView>(R.id.tv_vipCenter_protocol).text = textSpannable
        } else {
            val text = "我已阅读并同意《门店会员服务协议》"
            val textSpannable: Spannable = SpannableString(text)
            textSpannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(
                        mContext,
                        "http://www.vendor.example/activity/protocal.html",
                        "门店会员服务协议"
                    )
                }
            }, text.indexOf("《门店会员服务协议》"), text.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textSpannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6800")),
                text.indexOf("《门店会员服务协议》"),
                text.indexOf("》") + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_vipCenter_protocol).movementMethod =
                LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_vipCenter_protocol).highlightColor =
                ContextCompat.getColor(mContext, R.color.transparent)
            findViewById<TextView>(R.id.tv_vipCenter_protocol).text = textSpannable
        }
    }

    /**
     * Only request 101 with RESULT_OK is handled. The "store" extra replaces the current store,
     * and the cards are reloaded for it; a missing extra sets store to null, and the reload then
     * returns early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (RESULT_OK == resultCode) {
                data2Store(data?.getParcelableExtra("store"))
                loadVipCardList()
            }
        }
    }

    /**
     * Stores the chosen store and refreshes its name, distance and closed badge. A null store
     * hides the badge and leaves the distance label without a value.
     */
    private fun data2Store(store: Store?) {
        this.store = store
        if (null == store) {
            tv_vipCenter_open.setInVisible()
            tv_vipCenter_shopDistance.text = "距离："
        } else {
            tv_vipCenter_shopName.text = store.shopName
            //distance
            val x = TempData.getLatitude()
            val y = TempData.getLongitude()
            // The user's latitude and longitude are compared with y_postion and x_postion in that
            // order. A missing coordinate is replaced by 0.0.
            val m = MapLocationManager.calculateDistance(
                x, y,
                store.y_postion?.toDouble() ?: 0.0,
                store.x_postion?.toDouble() ?: 0.0
            )
            // The distance is formatted by getDistanceByScale with scale 2 and shown with a KM
            // suffix.
            val distance = CommonUtils.getDistanceByScale(2, m)
            tv_vipCenter_shopDistance.text = "距离：${distance}KM"

            // The closed badge is shown only when isOpen() is false.
            if (store.isOpen()) {
                tv_vipCenter_open.setInVisible()
            } else {
                tv_vipCenter_open.setVisible()
            }
        }
    }



    //发送短信
    fun getCode(phone: String) {
        // Sends the phone number together with MD5Util.getMD5Phone of it. A null reply, a success
        // without data and a failed status each end in their own toast.
        userApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ baseRet ->
                if (null == baseRet) {
                    ToastUtils.showToast("获取不到信息，无返回")
                    return@subscribe
                }
                if (baseRet.isSuccess) {
                    if (null == baseRet.data) {
                        ToastUtils.showToast(R.string.res_empty)
                        return@subscribe
                    } else {
                        ToastUtils.showToast("短信已发送")
                    }
                } else {
                    ToastUtils.showToast(baseRet.messages)
                }
            }, { throwable: Throwable ->
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable).message)
            })
    }


    /**
     * Checks whether the phone is already registered. PHONE_REGISTERED stops with a hotline
     * message, SUCCESS continues to checkSmsInfo, and every other outcome hides the loader and
     * shows a message.
     */
    fun checkRegSmsInfo(phone: String, smsCode: String) {
        userApi.checkRegSmsInfo(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it == null) {
                    hideLoadingDialog()
                    ToastUtils.showToast(mActivity.getString(R.string.server_response_null))
                    return@subscribe
                }
                when (it.status) {
                    NetCode.PHONE_REGISTERED -> {
                        hideLoadingDialog()
                        ToastUtils.showToast("该手机号已被其他账号绑定，需解绑或账号合并。如需帮助请拨打客服热线 400-000-0000”")
                    }
                    NetCode.SUCCESS -> {
                        checkSmsInfo(phone, smsCode)
                    }
                    else -> {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.messages)
                    }
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }


    /**
     * Verifies the SMS code under a loading dialog. Only a success goes on to bindPhone; a token
     * failure and other statuses just show a toast.
     */
    private fun checkSmsInfo(phone: String, smsCode: String) {
        showLoadingDialog()
        userApi.checkSmsInfo(phone, smsCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe ({ baseRet ->
                hideLoadingDialog()
                if (null == baseRet) {
                    ToastUtils.showToast(getString(R.string.server_response_null))
                    return@subscribe
                }
                if (baseRet.isSuccess) {
                    bindPhone(phone)
                } else if (baseRet.isTokenFailure) {
                    ToastUtils.showToast("token已失效")
                } else {
                    ToastUtils.showToast(baseRet.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            }
            )
    }


    /**
     * Binds the phone with type "3". For any non-null reply the bind dialog is dismissed before
     * the status is checked.
     */
    private fun bindPhone(phoneNum: String) {
        showLoadingDialog("绑定中")
        userApi.bindWXQQAndPhone(SPUtils.getUserId(), "3", phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it == null) {
                    ToastUtils.showToast("绑定失败")
                    return@subscribe
                }
                val code = it.status
                bindPhoneDialogFragment?.dismiss()
                when (code) {
                    // On success the phone is saved, so the next nextStep skips binding, and the
                    // purchase resumes at the user-info check.
                    NetCode.SUCCESS -> {
                        ToastUtils.showToast("绑定成功")
                        SPUtils.setPhone(phoneNum)
                        isUserInfoComplete()
                    }
                    // ACCOUNT_MERGE hands the reply data to AccountMergeActivity with type "3" and
                    // 1; the purchase does not continue from here.
                    NetCode.ACCOUNT_MERGE -> {
                        //账号合并
                        AccountMergeActivity.launch(
                            mContext, it.data, "3", 1
                        )
                    }

                    NetCode.CHANGE_BIND -> {
                        //该手机号已绑定其他账户，是否换绑
                        showChangeBindDialog(phoneNum, "3")
                    }
                    else -> ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * Here openId carries the phone number passed in by bindPhone. Confirming moves the binding to
     * the current user through changeBind.
     */
    private fun showChangeBindDialog(openId: String, type: String) {
        val data = DialogData()
            .setTag("bindQQ")
            .setMessage("该手机号已被其他账号绑定，如果继续，原账号将自动解绑，是否继续？")
            .setPositiveButtonText("继续")
            .setNegativeButtonText("我再想想")
        showConfirmDialog(data, {
            changeBind(openId, type)
        })
    }


    /**
     * After a successful rebind, loadUserInfo(1) refreshes the cached user and then resumes the
     * purchase.
     */
    private fun changeBind(openId: String, type: String) {
        showLoadingDialog()
        userApi.changeBinding(openId, type, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it == null) {
                    ToastUtils.showToast("绑定失败")
                    return@subscribe
                }

                if (it.isSuccess) {
                    ToastUtils.showToast("绑定成功")
                    loadUserInfo(1)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    //region 用户个人信息
    private fun loadUserInfo(type: Int) {
        // Loads the user with the saved login type and user name. A success stores the data, posts
        // ShopVipOpenEvent and, for type 1, continues with isUserInfoComplete. A null reply and
        // errors are ignored.
        val openType = SPUtils.getLoginType()
        val sign = SPUtils.getUserName()
        userApi.getUserInfo(openType, sign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ baseRet ->
                if (baseRet == null) {
                    return@subscribe
                }

                if (baseRet.isSuccess) {
                    SPUtils.putBat(baseRet.data)
                    ShopVipOpenEvent().post()
                    if (type == 1) isUserInfoComplete()
                }
            }, {

            })
    }
    //endregion

    /**
     * 需要统计时长的广告相关
     */
    var isAdv: Int = 0
    /**
     * This flag is true only for ad launches and only until onStop, so reports are sent only while
     * it stays true.
     */
    var isSaveData = false // 广告可统计接口调用
    /**
     * Holds the start of the current timing interval in milliseconds; onPause moves it forward
     * after each report.
     */
    var startTime: Long = 0
    var advId: Int = 0

    /**
     * Reports the whole seconds since startTime. For example, 95,400 ms becomes 95. startTime is
     * reset so that a later pause reports only the time since this one.
     */
    override fun onPause() {
        super.onPause()
        if (isSaveData) {
            val list = ArrayList<SaveAdvData>()
            val s =
                ((System.currentTimeMillis() - startTime) / 1000).toInt()
            list.add(
                SaveAdvData(
                    SPUtils.getUserId(),
                    advId.toString(),
                    0, s, 0
                )
            )
            val advData = SaveAdvInfo(list)
            startTime = System.currentTimeMillis()
            val apiService = RetrofitService.getAPIService(
                ICommonApi::class.java
            )
            apiService.saveAppDataForAdv(advData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ baseRet ->
                    if (!baseRet.isSuccess) {
                        ToastUtils.showToast(baseRet.messages)
                    }
                }, { throwable: Throwable ->
                    ToastUtils.showToast(throwable.message)
                })
        }
    }


    /**
     * Turning the flag off here means pauses after the screen has been stopped send no further
     * reports.
     */
    override fun onStop() {
        super.onStop()
        isSaveData = false
    }

    /**
     * 支付成功后逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun paySuccessEvent(event: PaySuccessEvent) {
        // A payment success posted on the event bus opens the order list and closes this screen.
        startActivity(Intent(mActivity, MyOrderActivity::class.java))
        finish()
    }

    /**
     * Returning true registers the activity with EventBus, which is what lets paySuccessEvent
     * receive events.
     */
    override fun isRegistEventBus() = true

    override fun initInjector() {}

    override fun updateViews(isRefresh: Boolean) {}

    /**
     * 选择实物的弹框
     */
    private var detailPropertyDialogFragment: GoodsPropertyDialogFragment? = null
    /**
     * Both the modify link and the select link create a new dialog into this field on every click,
     * and their OK callbacks dismiss it through the field.
     */
    private var goodsPropertyDialogFragment: GoodsPropertyDialogFragment? = null
    /**
     * The container for goods-only views, shown only for product type 1000.
     */
    private var specialLayout: LinearLayout? = null
    /**
     * This row and modify_detail_layout swap visibility: the select prompt shows before a spec is
     * chosen, the chosen-spec row after.
     */
    var selectLayout: LinearLayout? = null
    var modifyDetailLayout: LinearLayout? = null
    /**
     * Its text is the chosen spec. The pay check and gotoPay read it through select_content_tv.
     */
    var selectContentTv: TextView? = null
    /**
     * setText reads this value only to choose which of the two spec rows to show first.
     */
    var goodsDetail: String? = null

}
