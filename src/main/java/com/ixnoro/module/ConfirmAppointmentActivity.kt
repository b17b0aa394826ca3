/*
 * Confirms a course booking at a store, built from the Store, ShopCourse and strings that launch
 * puts in the intent. initViews reads those extras, fills the views through data2View, wires the
 * listeners and then syncs the selector with buyNewCourse. Booking and buying are separate buttons
 * whose visibility follows the remaining lesson count, and both first need a bound phone, detected
 * by the phone label holding its placeholder text. Binding is a chain of requests:
 * checkRegSmsInfo, then checkSmsInfo, then bindPhone, which stores the number and refreshes the
 * label. A PaySuccessEvent from EventBus picks the next step by product type.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import com.ixnoro.R
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.ShopCourse
import com.ixnoro.event.PaySuccessEvent
import com.ixnoro.event.RoleChangeEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DeviceUtil
import com.ixnoro.utils.MD5Util
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.BindPhoneDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlin.math.floor

import kotlinx.android.synthetic.main.activity_comfirm_appointment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmAppointmentActivity : BaseActivity<IBasePresenter>() {
    private val courseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val newsApi by lazy { RetrofitService.getAPIService(IUserApi::class.java) }
    private val commonApi by lazy { RetrofitService.getAPIService(ICommonApi::class.java) }
    /**
     * Both are assigned from the launch extras in initViews; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shopCourse: ShopCourse
    private lateinit var store: Store
    /**
     * Whether the buy-new option is selected. data2View may set it from the remaining count, both
     * toggle listeners flip it, and initIsBuyNew mirrors it onto the selector icon.
     */
    private var buyNewCourse = false

    private var couponList : List<Coupon> ? = null
    private var teacherId = ""
    /**
     * Filled from the date extra in initViews and shown as the booking time in data2View.
     */
    private var beginTime = ""
    private var newTime = ""

    /**
     * [BindPhoneDialogFragment]绑定手机号对话框Fragment
     */
    private var bindPhoneDialogFragment: BindPhoneDialogFragment? = null

    override fun initInjector() {
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }



    /**
     * Runs on the main thread once payment succeeds. A RoleChangeEvent is posted first, then
     * product type 4005 goes on to appointCourse while any other type opens MyCourseActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun paySuccessEvent(event: PaySuccessEvent) {
        RoleChangeEvent().post()
        if (shopCourse.productTypeId == 4005) {
            appointCourse()
        } else {
            startActivity(Intent(mContext,MyCourseActivity::class.java))
        }
    }

    companion object {
        /**
         * Each extra key here must match the one initViews reads. Because initViews applies !! to
         * most of them, starting this screen without them crashes it on start.
         */
        fun launch(context: Context, store: Store, coachName: String, courseDate: String, shopCourse: ShopCourse,teacherId : String,newDate : String) {
            val intent = Intent(context, ConfirmAppointmentActivity::class.java)
            intent.putExtra("store", store)
            intent.putExtra("nickname", coachName)
            intent.putExtra("date", courseDate)
            intent.putExtra("course", shopCourse)
            intent.putExtra("teacher_id",teacherId)
            intent.putExtra("newDate",newDate)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        // Starts in the transparent toolbar style with white icon and title, which matches the
        // unscrolled state of the scroll listener below.
        ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT)
        iv_default_toolbar_back.setImageResource(R.drawable.back_left_white_36dp)
        tv_default_toolbar_title.setTextColor(Color.WHITE)
        tv_default_toolbar_title.text = "确认预约"

        // Any extra missing from launch fails here with a NullPointerException. shopCourse must be
        // set before setMinMax and data2View read it.
        shopCourse = intent.getParcelableExtra("course")!!
        store = intent.getParcelableExtra("store")!!
        teacherId = intent.getStringExtra("teacher_id")!!
        beginTime = intent.getStringExtra("date")!!
        newTime = intent.getStringExtra("newDate")!!
        cv_confirmAppointment.setMinMax(shopCourse.minNumber, shopCourse.maxNumber)

        // Order matters: data2View can change buyNewCourse, so initIsBuyNew runs after it to show
        // the resulting selection.
        data2View()
        initListener()
        initIsBuyNew()
        //初始化手机号
        initPhone()
    }

    /**
     * A number of 11 or more characters is masked to its first three characters, four asterisks
     * and characters 7 to 10, so 12345678901 becomes 123****8901 and anything past 11 characters
     * is dropped. Anything shorter or empty shows the placeholder, which the click handlers treat
     * as the not-bound marker.
     */
    private fun initPhone() {
        val phone = SPUtils.getPhone()
        if (!phone.isNullOrEmpty()&& phone.length >= 11){
            tv_confirm_appointment_phone.text = phone.subSequence(0, 3).toString() + "****" + phone.subSequence(7, 11).toString()
            iv_confirm_appointment_phone.setGone()
        } else {
            tv_confirm_appointment_phone.text = "请完善"
            iv_confirm_appointment_phone.setVisible()
        }
    }

    /**
     * Asks the server to send an SMS code, passing the number together with MD5Util.getMD5Phone of
     * it. A null response, a success with null data and a failure status each end in a different
     * toast, and no state changes here.
     */
    fun getCode(phone:String?){
        newsApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ dataResponse ->
                when {
                    dataResponse == null -> ToastUtils.showToast("获取不到信息，无返回")
                    dataResponse.isSuccess -> when {
                        dataResponse.data == null -> ToastUtils.showToast(R.string.res_empty)

                        else -> ToastUtils.showToast("短信已发送")
                    }

                    else -> ToastUtils.showToast(dataResponse.messages)
                }
            }, { throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable!!)
                ToastUtils.showToast(baseError.message)
            })
    }


    /**
     * First binding step, run from the dialog's bind callback. PHONE_REGISTERED stops with a
     * toast, SUCCESS hands the number and code to checkSmsInfo, and any other status or error
     * hides the loading dialog and shows the message.
     */
    fun checkRegSmsInfo(phone: String, smsCode: String) {
        newsApi.checkRegSmsInfo(phone).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ dataResp ->
                if (dataResp == null) {
                    hideLoadingDialog()
                    ToastUtils.showToast(mActivity.getString(R.string.server_response_null))
                } else {
                    when (dataResp.status) {
                        NetCode.PHONE_REGISTERED -> {
                            hideLoadingDialog()
                            ToastUtils.showToast("该手机号已被其他账号绑定，需解绑或账号合并。如需帮助请拨打客服热线 400-000-0000”")
                        }
                        NetCode.SUCCESS -> //号码未被绑定，继续校验验证码
                            checkSmsInfo(phone, smsCode)
                        else -> {
                            hideLoadingDialog()
                            ToastUtils.showToast(dataResp.messages)
                        }
                    }
                }
            }, { throwable ->
                //隐藏进度加载框
                hideLoadingDialog()
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable!!)
                ToastUtils.showToast(baseError.message)
            })
    }

    /**
     * Second step: shows the loading dialog and verifies the code for the number. Only isSuccess
     * moves on to bindPhone, and a token failure gets its own toast apart from other failures.
     */
    private fun checkSmsInfo(phone: String, smsCode: String) {

        showLoadingDialog()
        newsApi.checkSmsInfo(phone, smsCode).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                //隐藏进度加载框
                hideLoadingDialog()
                when {
                    response == null -> ToastUtils.showToast(getString(R.string.server_response_null))

                    response.isSuccess -> bindPhone(phone)
                    response.isTokenFailure -> ToastUtils.showToast("token已失效")

                    else -> ToastUtils.showToast(response.messages)
                }
            }, { throwable ->
                //隐藏进度加载框
                hideLoadingDialog()
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable!!)
                ToastUtils.showToast(baseError.message)
            })
    }



    /**
     * Last step: binds the number to SPUtils.getUserId with the type argument "3". On SUCCESS it
     * saves the number, closes the dialog and calls initPhone, which replaces the placeholder with
     * the masked number so later clicks pass the phone check.
     */
    private fun bindPhone( phoneNum :String) {
        showLoadingDialog()
        newsApi.bindWXQQAndPhone(SPUtils.getUserId(), "3",phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({response ->
                //隐藏进度加载框
                hideLoadingDialog()

                if ( response == null){
                    ToastUtils.showToast("绑定失败")
                }else if (response.status  == NetCode.SUCCESS){
                    ToastUtils.showToast("绑定成功")
                    SPUtils.setPhone(phoneNum)
                    bindPhoneDialogFragment?.dismiss()
                    initPhone()
                }else{
                    //提示服务器返回的错误信息
                    ToastUtils.showToast(response.messages)
                }
            }) { throwable ->
                //隐藏进度加载框
                hideLoadingDialog()
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                ToastUtils.showToast(baseError.message)
            }
    }


    /**
     * The icon's selected state follows buyNewCourse, so call this after every change to that
     * flag.
     */
    private fun initIsBuyNew() {
        new_course_select_iv.isSelected = buyNewCourse
    }

    private fun initListener() {
        // The row and its icon flip buyNewCourse the same way. When selected, the buy-and-book bar
        // shows; otherwise the plain book button shows.
        ll_new_course.setOnClickListener {
            buyNewCourse = !buyNewCourse
            initIsBuyNew()
            if (buyNewCourse) {
                tv_confirmAppointment_appoint.setGone()
                ll_confirmAppointment_buyAndAppoint.setVisible()
            } else {
                tv_confirmAppointment_appoint.setVisible()
                ll_confirmAppointment_buyAndAppoint.setGone()
            }
        }
        new_course_select_iv.setOnClickListener {
            buyNewCourse = !buyNewCourse
            initIsBuyNew()
            if (buyNewCourse) {
                tv_confirmAppointment_appoint.setGone()
                ll_confirmAppointment_buyAndAppoint.setVisible()
            } else {
                tv_confirmAppointment_appoint.setVisible()
                ll_confirmAppointment_buyAndAppoint.setGone()
            }
        }
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        // Checks run in order. An unbound phone opens the bind dialog, an isBuy of 1 stops with a
        // toast, and only after both does buyAndAppoint open payment.
        tv_confirmAppointment_buyAndAppoint.setOnClickListener {
            if (tv_confirm_appointment_phone.text == "请完善") {
                // The dialog is created once and reused, and its callbacks are set only at
                // creation. The same instance serves both this button and the phone label.
                if (null == bindPhoneDialogFragment) {
                    bindPhoneDialogFragment = BindPhoneDialogFragment()
                    bindPhoneDialogFragment!!.setSmsCallback {
                        getCode(it.phone.toString())
                    }
                    bindPhoneDialogFragment!!.setBindCallback {
                        checkRegSmsInfo(it.phone.toString(),it.smsCod.toString())
                    }
                }
                bindPhoneDialogFragment?.show(mActivity, "bind_phone")
                return@setOnClickListener
            }
            if (shopCourse.isBuy == 1){
                ToastUtils.showToast("体验课仅能购买一次")
                return@setOnClickListener
            }
            buyAndAppoint()
        }
        tv_confirmAppointment_appoint.setOnClickListener {
            // Booking also needs a bound phone, but here a missing one only shows a toast and does
            // not open the bind dialog. Otherwise appointCourse runs after the user confirms.
            if (tv_confirm_appointment_phone.text == "请完善") {
                ToastUtils.showToast("请绑定手机号")
                return@setOnClickListener
            }
            showConfirmDialog(DialogData().apply {
                message = "确认预约吗？"
                tag = "appoint_course"
            }, {
                appointCourse()
            })
        }
        // View.setOnScrollChangeListener exists only from API 23, so older devices keep the
        // transparent toolbar.
        if (DeviceUtil.isBeyondAndroidM()) {
            // Once scrolled past the cover image's measured height, the toolbar turns white with a
            // dark back icon and title. Scrolling back above it restores the initViews look.
            nsv_comfirmappoint.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > iv_confirmAppointment_cover.measuredHeight) {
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
        iv_confirmAppointment_cover.setOnClickListener {
            BigPhotoActivity.launch(mActivity, arrayListOf(shopCourse.productPic), 0)
        }
        // Every counter change recomputes the shown fee and gift through data2PayFee.
        cv_confirmAppointment.setOnCounterListener {
            data2PayFee()
        }
        // Opens the same bind dialog only while the placeholder is shown; tapping a bound number
        // does nothing.
        tv_confirm_appointment_phone.setOnClickListener {
            if (tv_confirm_appointment_phone.text == "请完善") {
                if (null == bindPhoneDialogFragment) {
                    bindPhoneDialogFragment = BindPhoneDialogFragment()
                    bindPhoneDialogFragment!!.setSmsCallback {
                        getCode(it.phone.toString())
                    }
                    bindPhoneDialogFragment!!.setBindCallback {
                        checkRegSmsInfo(it.phone.toString(), it.smsCod.toString())
                    }
                }
                bindPhoneDialogFragment?.show(mActivity, "bind_phone")
            }
        }
    }

    fun appointCourse() {

    }

    /**
     * 购买课程，跳转到支付页面
     */
    private fun buyAndAppoint() {
        //费用
        val half = ((shopCourse.productPrice?: 0.0) * cv_confirmAppointment.getCount() - 0.0).coerceAtLeast(0.0)
        // The fee just above is unit price times counter, with a null price taken as 0 and the
        // result floored at 0. Price 20.0 and count 3 give 60.0.
        val name = shopCourse.productName.toString()
        val typeId = shopCourse.productTypeId.toString()
        val productId = shopCourse.productId.toString()
        val quantity = cv_confirmAppointment.getCount().toString()
        val shopMallId = store.shopId.toString()
        // Payment is opened with that fee and the counter as quantity, while the order code,
        // coupon ids and goods property are passed empty.
        PayActivity.launch(mContext,
            payFee = half, productName = name,
            productTypeId = typeId, productId = productId,
            quantity = quantity, shopId = shopMallId,
            orderCode = "",couponIdStr = "",classId = shopCourse.classId.toString(),goodsProperty = ""
        )
    }

    private fun data2View() {
        //封面图片
        iv_confirmAppointment_cover.setImageData(shopCourse.productPic)
        //课程名
        tv_confirmAppointment_productName.text = shopCourse.productName.toString()

        // Only product type 4005 gets the buy-and-book label on this button.
        if (shopCourse.productTypeId == 4005) {
            tv_confirmAppointment_buyAndAppoint.text = "购买并预约"
        } else {
            tv_confirmAppointment_buyAndAppoint.text = "购买课程"
        }
        //购买剩余课节
        val equal = (shopCourse.buyNum ?: 0) - (shopCourse.useNum ?: 0)
        // equal is bought minus used lessons, with nulls counted as 0. At 0 or below, for example
        // buyNum 3 and useNum 3, the remaining line and buy-new row hide and the prompt says none
        // are left.
        if (equal <= 0) {
            tv_confirmAppointment_leftNum.setGone()
            ll_new_course.setGone()
            tv_confirmAppointment_leftNum2.text = "剩余0节课，需要进行购买"
        } else {
            tv_confirmAppointment_leftNum.setVisible()
            ll_new_course.setVisible()
            tv_confirmAppointment_leftNum2.text = "购买课时"
        }
        tv_confirmAppointment_leftNum.text = "剩余$equal" + "节课，本次预约将消耗1节课时"
        //门店
        tv_confirmAppointment_shopName.text = "门店：${store.shopName}"
        tv_confirmAppointment_shopLocation.text = "地址：${store.shopAddr}"
        // Read straight from the intent without !!, so a missing nickname extra appears as the
        // text null.
        tv_confirmAppointment_coach.text = "教练：${intent.getStringExtra("nickname")}"
        tv_confirmAppointment_time.text = "时间：${beginTime}"
        // For type 4005 with isBuy 1, the prompt goes back to the plain buy label and overrides
        // the none-left text set above.
        if (shopCourse.productTypeId == 4005) {
            if (shopCourse.isBuy== 1){
                tv_confirmAppointment_leftNum2.text = "购买课时"
            }
        }
        // Chooses the visible action from the same counts. Two or more left shows the book button
        // and clears buyNewCourse. Exactly one left either hides the buy-new row (type 4005 with
        // isBuy 1) or preselects buying; buyNum 5 with useNum 4 and another type sets buyNewCourse
        // to true. None left shows buy-and-book.
        if ((shopCourse.buyNum ?: 0) > (shopCourse.useNum ?: 0)) {
            if (equal == 1) {
                if (shopCourse.productTypeId == 4005 && shopCourse.isBuy== 1) {
                    ll_new_course.visibility = View.GONE
                    new_course_line.visibility = View.GONE
                    tv_confirmAppointment_appoint.setVisible()
                    ll_confirmAppointment_buyAndAppoint.setGone()
                } else {
                    buyNewCourse = true

                    tv_confirmAppointment_appoint.setGone()
                    ll_confirmAppointment_buyAndAppoint.setVisible()
                }
            } else {
                buyNewCourse = false
                tv_confirmAppointment_appoint.setVisible()
                ll_confirmAppointment_buyAndAppoint.setGone()
            }
            ll_confirmAppointment_add.setVisible()
        } else {
            ll_confirmAppointment_add.setVisible()
            tv_confirmAppointment_appoint.setGone()
            ll_confirmAppointment_buyAndAppoint.setVisible()
        }
        // Fills price and gift for the counter's starting value; later changes come through the
        // counter listener.
        data2PayFee()
        //预约须知
        if (shopCourse.notice.isNullOrEmpty()){
            tv_confirmAppointment_notice.text = "预约、购买成功后，课程开始前15分钟以及结束后15分钟签到，一周有两次未签到者，本周将不能再预约，下周预约次数减少为1次，下下周恢复。"
        }else{
            tv_confirmAppointment_notice.text = shopCourse.notice
        }
    }

    /**
     * The price's string form is used to build the BigDecimal, so the product is exact in decimal.
     * 19.9 times 3 gives 59.7, and the price and discount labels both show ¥59.7.
     */
    private fun data2PayFee() {
        //折后价，计算出要支付的费用
        val payPrice: Double = (BigDecimal((shopCourse.productPrice?: 0.0).toString()).multiply(BigDecimal(cv_confirmAppointment.getCount().toString())).toDouble() - 0.0).coerceAtLeast(0.0)
        tv_confirmAppointment_price.text = "¥$payPrice"
        tv_confirmAppointment_discountAmount.text = "¥$payPrice"
        //购满赠送
        val fullNumber = shopCourse.fullNumber
        // The gift only applies once the selected count reaches fullNumber; a null or zero
        // fullNumber always shows "无".
        if (fullNumber != null && fullNumber > 0 && cv_confirmAppointment.getCount() >= fullNumber) {
            ll_give.setVisible()
            give_line.setVisible()
            // Counts whole bundles with the division rounded down: count 7 with fullNumber 3 gives
            // 2. A fullNumber of 0 is excluded by the check above.
            val floor = floor(BigDecimal(cv_confirmAppointment.getCount()).divide(
                BigDecimal(
                    fullNumber
                ), 0, BigDecimal.ROUND_FLOOR
            ).toDouble())
            // presentMouth is multiplied by the bundle count. Totals of 30 or more show as whole
            // months, found by dividing by 30 to two places and flooring: 45 gives 1.50, which
            // shows 1 month. Smaller totals show as days, and because present is a Double, 10
            // times 2 bundles shows 20.0 days.
            if (null != shopCourse.presentMouth){
                val present = shopCourse.presentMouth!! * floor
                if (shopCourse.presentMouth!! * floor >= 30) {
                    val month = floor(BigDecimal(present).divide(
                        BigDecimal("30"), 2, BigDecimal.ROUND_HALF_UP).toDouble()).toInt()
                    tv_confirmAppointment_give.text = "门店会员${month}个月"
                } else {
                    tv_confirmAppointment_give.text = "门店会员${present}天"
                }
            }else{
                tv_confirmAppointment_give.text = "无"
                ll_give.setVisible()
                give_line.setVisible()
            }
        } else {
            tv_confirmAppointment_give.text = "无"
            ll_give.setVisible()
            give_line.setVisible()
        }

        // Hidden on every recompute, so only the computed price is visible.
        tv_confirmAppointment_originAmount.setGone()
    }

    /**
     * Rereads the saved phone each time the screen returns, so a number saved elsewhere replaces
     * the placeholder.
     */
    override fun onResume() {
        super.onResume()
        initPhone()
    }

    override fun attachLayoutRes(): Int {
        // The synthetic view references imported above come from this layout.
        return R.layout.activity_comfirm_appointment
    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
