/*
 * Shows a checkout screen for one course product. The product detail and id come from the
 * launching intent, and the store comes from TempData. The user picks a quantity, coupons and a
 * store, and the computed amount is handed to PayActivity. data2View fills the page and calls
 * data2PayFee, which recomputes the payable price, the struck-through price and the gifted
 * membership whenever the quantity or the coupons change. Coupons are loaded per product and shop
 * into couponList, and the dialog's choice is stored in selectedCoupon, which both the price
 * display and buyAndAppoint read. Buying requires a bound phone, with the phone label's text
 * serving as the flag. Picking another store reloads the detail and resets the coupons.
 */
package com.ixnoro.module

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.IsBuyRecord
import com.ixnoro.entity.PersonalCourseDetail
import com.ixnoro.event.PaySuccessEvent
import com.ixnoro.event.RoleChangeEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DeviceUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.MD5Util
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.BindPhoneDialogFragment
import com.ixnoro.widget.dialogfragment.SelectCouponDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlin.math.floor

import kotlinx.android.synthetic.main.activity_confirm_pay.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmPayActivity : BaseActivity<IBasePresenter>() {
    private var personalCourseDetail: PersonalCourseDetail? = null
    private var store: Store? = null
    /**
     * Stays null until the coupon dialog reports a choice, and is reset to null when another store
     * is picked. Its face values are summed as the discount in both data2PayFee and buyAndAppoint.
     */
    internal var selectedCoupon: List<Coupon>? = null
    /**
     * Is assigned only when the query returns a successful, non-empty list, so while it is null or
     * empty, taps on the coupon row do nothing.
     */
    private var couponList: List<Coupon>? = null
    /**
     * Created on first need and reused by both the buy button and the phone row, so its SMS and
     * bind callbacks are attached only once, when it is created.
     */
    private var bindPhoneDialogFragment: BindPhoneDialogFragment? = null
    private val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val newsApi: IUserApi by lazy {
        RetrofitService.getAPIService(IUserApi::class.java)
    }
    private val commonApi: ICommonApi by lazy {
        RetrofitService.getAPIService(ICommonApi::class.java)
    }
    private var teacherId: String = ""
    private var productId: String = ""

    /**
     * Runs on the main thread through EventBus, which this activity registers for because
     * isRegistEventBus returns true. It toasts, posts a RoleChangeEvent and opens
     * MyCourseActivity, without finishing this screen.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun paySuccessEvent(event: PaySuccessEvent) {
        ToastUtils.showToast("购买成功")
        RoleChangeEvent().post()
        startActivity(Intent(mContext, MyCourseActivity::class.java))
    }

    companion object {
        /**
         * Puts both extras that initInjector reads back, using the same keys, so the activity
         * should be started only through this method.
         */
        fun launch(
            context: Context,

            personalCourseDetail: PersonalCourseDetail,
            productId: String,

        ) {
            context.startActivity(Intent(context, ConfirmPayActivity::class.java).apply {
                putExtra("PersonalCourseDetail", personalCourseDetail)
                putExtra("productId", productId)
            })
        }
    }

    override fun initInjector() {
        // The !! throws if the "productId" extra is missing, which cannot happen when the activity
        // is started through launch.
        productId = intent.getStringExtra("productId")!!
        personalCourseDetail = intent.getParcelableExtra("PersonalCourseDetail")

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(view_default_toolbar_holder)
        ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT)
        iv_default_toolbar_back.setImageResource(R.drawable.back_left_white_36dp)
        tv_default_toolbar_title.setTextColor(Color.WHITE)
        tv_default_toolbar_title.text = "支付确认"

        // Min and max may be null when the parcelable extra is absent, and the counter receives
        // them as they are.
        cv_confirm_pay.setMinMax(personalCourseDetail?.MinNumber, personalCourseDetail?.MaxNumber)
        // The store starts as the one held in TempData and is replaced only by a result from the
        // store picker in onActivityResult.
        store = TempData.getStore()

        // data2View must run before loadAvailableCoupon and initPhone, because it fills the fields
        // those calls leave untouched.
        data2View()
        initListener()
        loadAvailableCoupon()
        initPhone()
    }

    private fun initPhone() {
        val phone = SPUtils.getPhone()
        // Needs at least 11 characters because the mask keeps the indices 0–3 and 7–11. For
        // example, "12345678901" shows as "123****8901". Anything shorter shows the placeholder,
        // which the buy and phone handlers compare against.
        if (!phone.isNullOrEmpty() && phone.length >= 11) {
            tv_confirm_pay_phone.text =
                phone.subSequence(0, 3).toString() + "****" + phone.subSequence(7, 11).toString()
        } else {
            tv_confirm_pay_phone.text = "请完善"
        }
    }

    private fun loadAvailableCoupon() {
        // When store is null, store?.shopId.toString() yields the text "null", and that text is
        // what gets sent as the shop id.
        courseApi.queryUserCouponCanUse(productId, store?.shopId.toString(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife<DataResponse<List<Coupon>>>())
            .subscribe({
                // A failed response, null data or an empty list all leave couponList unchanged and
                // show the no-coupon label.
                if (!it.isSuccess || it.data == null || it.data?.isEmpty()!!) {
                    tv_confirm_pay_coupon.text = "无可使用的优惠券"
                    return@subscribe
                }
                couponList = it.data
                tv_confirm_pay_coupon.text = "有可使用的优惠券"
            }) {
                tv_confirm_pay_coupon.text = "无可使用的优惠券"
            }
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        /*1.买了体验课不让再买了 1次体验课*/
        tv_confirm_pay_buyAndAppoint.setOnClickListener {
            // The label holding anything but the placeholder counts as proof that a phone is
            // bound. Otherwise the code falls through to the bind dialog below.
            if (tv_confirm_pay_phone.text != "请完善") {
                val isShopVip = SPUtils.isShopVip() //是否开通过vip权益
                val shopId = SPUtils.get("shopId", "")
                // Only a successful response whose isBuy() is 1 blocks the purchase. Null data, a
                // failed response and a network error all go on to buyAndAppoint.
                courseApi.selectIsBuy(productId, SPUtils.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife<DataResponse<IsBuyRecord>>())
                    .subscribe({
                        if (it.isSuccess) {
                            if (it.data != null) {
                                if (it.data!!.isBuy() == 1) {
                                    ToastUtils.showToast("体验课仅能购买一次")
                                } else {
                                    buyAndAppoint()
                                }
                            } else {
                                buyAndAppoint()
                            }
                        } else {
                            buyAndAppoint()
                        }
                    }) {
                        buyAndAppoint()
                    }
                return@setOnClickListener
            }

            // The callbacks chain the bind flow: the SMS button calls getCode, and the confirm
            // button calls checkRegSmsInfo with the typed phone and code.
            if (bindPhoneDialogFragment == null) {
                bindPhoneDialogFragment = BindPhoneDialogFragment()
                bindPhoneDialogFragment?.setSmsCallback {
                    getCode(it.phone.toString())
                }
                bindPhoneDialogFragment?.setBindCallback {
                    checkRegSmsInfo(it.phone.toString(), it.smsCod.toString())
                }
            }
            bindPhoneDialogFragment?.show(mActivity, "bind_phone")
        }
        tv_confirm_pay_select.setOnClickListener {
            SelectNearStoreActivity.launch(this, TempData.getArea())
        }

        // View.OnScrollChangeListener exists only from API 23, so on older devices the toolbar
        // keeps its transparent look.
        if (DeviceUtil.isBeyondAndroidM()) {
            // Once the scroll passes the cover image's height, the toolbar turns white with dark
            // icons. Scrolling back above it restores the transparent style with white icons.
            nsv_confirm_buy.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > iv_confirm_pay_cover.measuredHeight) {
                    ll_default_toolbar.setBackgroundColor(Color.WHITE)
                    iv_default_toolbar_back.setImageResource(R.drawable.back_left_black_36dp)
                    tv_default_toolbar_title.setTextColor(Color.BLACK)
                } else {
                    ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT)
                    iv_default_toolbar_back.setImageResource(R.drawable.back_left_white_36dp)
                    tv_default_toolbar_title.setTextColor(Color.WHITE)
                }
            })

        }
        iv_confirm_pay_cover.setOnClickListener {
            // A null productPic is still wrapped into the list passed to the viewer.
            BigPhotoActivity.launch(mActivity, arrayListOf(personalCourseDetail?.productPic), 0)
        }
        // Each quantity change reprices through data2PayFee only, without reloading coupons or
        // detail.
        cv_confirm_pay.setOnCounterListener {
            data2PayFee()
        }
        tv_confirm_pay_coupon.setOnClickListener {
            couponList ?: return@setOnClickListener
            if (couponList!!.isEmpty())
                return@setOnClickListener
            val selectCouponDialog = SelectCouponDialog(couponList!!)
            selectCouponDialog.setOnCouponSelectListener {
                selectedCoupon = it
                // An empty choice shows the no-coupon label. One coupon shows its face value
                // followed by its name. Several coupons show only their count.
                if (selectedCoupon == null || selectedCoupon!!.isEmpty()) {
                    tv_confirm_pay_coupon.text = "无可使用的优惠券"
                } else if (selectedCoupon!!.size <= 1) {
                    tv_confirm_pay_coupon.text =
                        selectedCoupon?.get(0)?.face_value.toString() + selectedCoupon?.get(0)?.coupon_name
                } else {
                    tv_confirm_pay_coupon.text =
                        "已选择" + selectedCoupon?.size + "张优惠券"
                }
                // The full data2View is redrawn here, not only data2PayFee, so the cover, store
                // text and notice are refreshed as well.
                data2View()
            }
            selectCouponDialog.show(mActivity, "select_coupon")
        }

        ll_confirm_pay_phone.setOnClickListener {
            // The row opens the bind dialog only while the placeholder is shown. Once a phone is
            // set, taps are ignored.
            if (tv_confirm_pay_phone.text != "请完善") {
                return@setOnClickListener
            }
            if (bindPhoneDialogFragment == null) {
                bindPhoneDialogFragment = BindPhoneDialogFragment()
                bindPhoneDialogFragment?.setSmsCallback {
                    getCode(it.phone.toString())
                }
                bindPhoneDialogFragment?.setBindCallback {
                    checkRegSmsInfo(it.phone.toString(), it.smsCod.toString())
                }
            }
            bindPhoneDialogFragment?.show(mActivity, "bind_phone")
        }

    }

    /**
     * Sends the phone together with MD5Util.getMD5Phone(phone). A success with data toasts that
     * the SMS was sent, and a success without data toasts the empty-result string. Other outcomes
     * toast the server message or the mapped error.
     */
    fun getCode(phone: String) {
        newsApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({ response ->
                if (response == null) {
                    ToastUtils.showToast("获取不到信息，无返回")
                } else if (response.isSuccess) {
                    if (response.data == null) {
                        ToastUtils.showToast(R.string.res_empty)
                    } else {
                        ToastUtils.showToast("短信已发送")
                    }
                } else {
                    ToastUtils.showToast(response.messages)
                }
            },
            { throwable ->

                ToastUtils.showToast(
                    ErrorHandle.throwableTransform2BaseError(throwable).message
                )
            })
    }

    /**
     * The first step of binding. On SUCCESS it hands the phone and code to checkSmsInfo, which
     * shows its own loading dialog. Every other outcome hides the loading dialog here and toasts,
     * with PHONE_REGISTERED getting a fixed message.
     */
    fun checkRegSmsInfo(phone: String, smsCode: String) {
        newsApi.checkRegSmsInfo(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<Any>>(this.bindToLife())
            .subscribe({ response ->
                if (response == null) {
                    hideLoadingDialog()
                    ToastUtils.showToast(mActivity.getString(R.string.server_response_null))
                } else if (response.status == NetCode.PHONE_REGISTERED) {
                    hideLoadingDialog()
                    ToastUtils.showToast("该手机号已被其他账号绑定，需解绑或账号合并。如需帮助请拨打客服热线 400-000-0000”")
                } else if (response.status == NetCode.SUCCESS) {
                    checkSmsInfo(phone, smsCode)
                } else {
                    hideLoadingDialog()
                    ToastUtils.showToast(response.messages)//通用弹窗
                }
            },
            { throwable ->

                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable).message)
            })

    }

    /**
     * Verifies the SMS code. Only a successful response proceeds to bindPhone, and a token failure
     * gets its own toast.
     */
    private fun checkSmsInfo(phone: String, smsCode: String) {
        showLoadingDialog()
        newsApi.checkSmsInfo(phone, smsCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                hideLoadingDialog()
                if (response == null) {
                    ToastUtils.showToast(getString(R.string.server_response_null))
                } else if (response.isSuccess) {
                    bindPhone(phone)
                } else if (response.isTokenFailure) {
                    ToastUtils.showToast("token已失效")
                } else {
                    ToastUtils.showToast(response.messages)
                }
            },
            { throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(
                    ErrorHandle.throwableTransform2BaseError(throwable).message
                )
            })
    }

    private fun bindPhone(phoneNum: String) {
        showLoadingDialog()
        // Sends the user id, the fixed value "3" and the phone number.
        newsApi.bindWXQQAndPhone(SPUtils.getUserId(), "3", phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                hideLoadingDialog()
                if (response == null) {
                    ToastUtils.showToast("绑定失败")
                } else if (response.status == NetCode.SUCCESS) {
                    ToastUtils.showToast("绑定成功")
                    SPUtils.setPhone(phoneNum)
                    bindPhoneDialogFragment?.dismiss()
                    // Saving the phone first lets initPhone replace the placeholder, which
                    // unblocks the buy button and disables the phone row.
                    initPhone()
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, { throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(
                    ErrorHandle.throwableTransform2BaseError(throwable).message
                )
            })
    }

    /**
     * Recomputes the amount the same way data2PayFee does, rather than reading the label, and
     * passes it to PayActivity.
     */
    private fun buyAndAppoint() {
        /*payMoney*/
        var temp = 0.0
        if (selectedCoupon != null) {
            for (coupon in selectedCoupon!!) {
                temp = BigDecimal.valueOf(temp).add(BigDecimal.valueOf(coupon.face_value.toDouble())).toDouble()
            }
        }

        // BigDecimal keeps the multiplication exact before the conversion back to double. For
        // example, a price of 99.5 × 2 = 199.0, and minus coupons of 20 + 30 the amount is 149.0.
        var payMoney = BigDecimal.valueOf(personalCourseDetail?.productPrice ?: 0.0)
            .multiply(BigDecimal(cv_confirm_pay.getCount())).toDouble()
        payMoney = BigDecimal.valueOf(payMoney).subtract(BigDecimal.valueOf(temp)).toDouble()
        // Coupons worth more than the total clamp the amount to 0.0 instead of going negative.
        if (payMoney < 0) {
            payMoney = 0.0
        }
        var promotionUserCouponIds = ""
        var isNoCoupon = true
        if (selectedCoupon == null || selectedCoupon!!.isEmpty()) {
            isNoCoupon = true
        } else {
            isNoCoupon = false
        }

        if (!isNoCoupon) {
            // The ids become a JSON array of each selected coupon's coupon_info_id. The ids stay
            // an empty string when no coupon, or an empty list, was chosen.
            promotionUserCouponIds = GsonUtil.toJson(selectedCoupon?.map {
                it.coupon_info_id
            })
        }

        LogUtils.i("选择的优惠券：$promotionUserCouponIds")

        // The arguments go in positional order: amount, class name, type id, product id, quantity
        // as text, shop id (which may be "null"), an empty string, coupon ids, class id and
        // another empty string.
        PayActivity.launch(
            mContext,
            payMoney,
            personalCourseDetail?.className.toString(),
            personalCourseDetail?.productTypeId.toString(),
            productId,
            cv_confirm_pay.getCount().toString(),
            store?.shopId.toString(),
            "",
            promotionUserCouponIds,
            personalCourseDetail?.classId.toString(),
            ""
        )
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_confirm_pay
    }

    /**
     * Returning true makes the base class register this activity for EventBus, which
     * paySuccessEvent depends on.
     */
    override fun isRegistEventBus(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    internal fun data2View() {
        iv_confirm_pay_cover.setImageData(personalCourseDetail?.productPic)
        tv_confirm_pay_productName.text = personalCourseDetail?.className.toString()
        tv_confirm_pay_shopName.text = "门店：${store?.shopName}"
        tv_confirm_pay_shopLocation.text = "地址：${store?.shopAddr}"

        // Both the add row and the buy row are made visible on every redraw.
        ll_confirm_pay_add.setVisible()
        ll_confirm_pay_buyAndAppoint.setVisible()

        data2PayFee()
        // A null or empty notice in the detail falls back to the fixed sign-in rules text.
        if (personalCourseDetail?.notice.isNullOrEmpty()) {
            tv_confirm_pay_notice.text =
                "预约、购买成功后，课程开始前15分钟以及结束后15分钟签到，一周有两次未签到者，本周将不能再预约，下周预约次数减少为1次，下下周恢复。"
        } else {
            tv_confirm_pay_notice.text = personalCourseDetail?.notice
        }
    }

    /*根据数量、选择的优惠券更新金额和赠送的时间*/
    private fun data2PayFee() {

        /*选择的优惠券 抵扣金额*/
        var temp = 0.0
        // Sums the face values through BigDecimal, so, for example, 0.1 + 0.2 yields 0.3 rather
        // than the double rounding error.
        if (selectedCoupon != null) {
            for (coupon in selectedCoupon!!) {
                temp = BigDecimal.valueOf(temp).add(BigDecimal.valueOf(coupon.face_value.toDouble())).toDouble()
            }
        }

        /*  只有抵扣的  实际价格*/
        var payMoney = 0.0
        // Price × count − discount is computed in one BigDecimal chain, then floored at 0 by the
        // next step.
        payMoney = BigDecimal.valueOf(personalCourseDetail?.productPrice ?: 0.0)
            .multiply(BigDecimal(cv_confirm_pay.getCount())).subtract(BigDecimal.valueOf(temp)).toDouble()
        payMoney = if (payMoney >= 0) {
            payMoney
        } else {
            0.0
        }
        // The price and the discount-amount labels both show the same final payable amount.
        tv_confirm_pay_price.text = "¥$payMoney"
        tv_confirm_pay_discountAmount.text = "¥$payMoney"

        /*数量不少于 8则有赠送 天数*/
        if (cv_confirm_pay.getCount() >= 8) {
            ll_confirm_pay_give.setVisible()
            confirm_pay_give_line.setVisible()
            // Gives 30 days per full block of 8. Dividing by 8 always terminates, so
            // BigDecimal.divide never throws here. For example, 17 → 2.125 → floor 2 → 60 days.
            val day = floor(
                30 * floor(
                    BigDecimal(cv_confirm_pay.getCount()).divide(
                        BigDecimal(
                            8
                        )
                    ).toDouble()
                )
            )
            // Since the count is at least 8 here, day is a multiple of 30 and at least 30, so
            // dividing by 30 is exact. For example, 60 days shows as 2 months.
            if (day >= 30) {
                val month: Int = floor(BigDecimal(day).divide(BigDecimal(30)).toDouble()).toInt()
                tv_confirm_pay_give.text = "门店会员${month}个月"
            } else {
                tv_confirm_pay_give.text = "门店会员${day}天"
            }
        } else {
            ll_confirm_pay_give.setGone()
            confirm_pay_give_line.setGone()
        }


        // Only null hides the original price, so an empty selection still shows advicePrice ×
        // count struck through.
        if (selectedCoupon == null) {
            tv_confirm_pay_originAmount.setGone()
        } else {
            tv_confirm_pay_originAmount.setVisible()
            tv_confirm_pay_originAmount.paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            tv_confirm_pay_originAmount.text =
                "¥${BigDecimal.valueOf(personalCourseDetail?.advicePrice ?: 0.0).multiply(BigDecimal(cv_confirm_pay.getCount())).toDouble()}"
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 101 with RESULT_OK. A missing "store" extra sets store to
        // null, and the labels then show "null".
        if (requestCode == 101 && resultCode == RESULT_OK) {
            store = data?.getParcelableExtra("store")
            showLoadingDialog()
            // The store labels are updated right away, while the detail reload that follows
            // replaces the product data asynchronously.
            loadCourseDetail()
            tv_confirm_pay_shopName.text = "门店：${store?.shopName}"
            tv_confirm_pay_shopLocation.text = "地址：${store?.shopAddr}"
        }
    }


    private fun loadCourseDetail() {
        // Queries the class info for the same product at the newly chosen shop.
        courseApi.classInfoByProductId(productId, store?.shopId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    personalCourseDetail = it.data
                    // Coupons are cleared because they were queried for the previous shop.
                    // loadAvailableCoupon then fetches them again for the new one.
                    selectedCoupon = null
                    couponList = null
                    data2View()
                    loadAvailableCoupon()
                }
            }) {
                // On error, only the loading dialog is hidden, and the old detail and coupons
                // stay, even though store has already changed.
                hideLoadingDialog()
            }
    }

}
