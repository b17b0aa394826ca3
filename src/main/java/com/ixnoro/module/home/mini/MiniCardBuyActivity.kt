/*
 * Shows the payment screen for a lesson package: the package length and gift details come from the
 * launching intent, and the screen shows the open time, start and end dates, price, store and a
 * payment-method choice. The request data lives in the map inherited from BaseBuyActivity. A
 * Coupon event on RxBus rewrites the payable fee and coupon id list in that map. Tapping buy
 * compares a stored card end date with the package end and may ask for confirmation before
 * mPresenter.payInfo(map). initViews relies on productDay having been read from the intent in
 * initInjector.
 */
package com.ixnoro.module.home.mini

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.framwork.rxbus.RxBus
import com.framwork.utils.DateUtils
import com.framwork.utils.ToastUtils
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.injector.components.home.mini.DaggerMiniCardBuyComponent
import com.ixnoro.injector.modules.home.mini.MiniCardBuyModule
import com.ixnoro.module.home.BaseBuyActivity
import com.ixnoro.module.home.SelectCouponActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialog.CommonDialog

import io.reactivex.functions.Consumer

import java.math.BigDecimal
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_mini_card_buy.*

class MiniCardBuyActivity : BaseBuyActivity() {

    // Number of days added to the current date to get the package end date; with 0, the start and
    // end dates shown are the same day.
    private var productDay: Int? = 0
    // Gift text, gift condition and validity period from the intent; updateFootData hides the gift
    // row only when both condition and day are null or empty.
    private var sendContent: String? = ""
    private var sendCondition: String? = ""
    private var day: String? = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mini_card_buy
    }

    override fun initInjector() {
        super.initInjector()
        comments = "小班课"
        activityName = ".module.home.mini.MiniCardBuyActivity"
        courseType = 3
        // getIntExtra falls back to 0 rather than null, so the productDay!! in initViews does not
        // throw once this has run.
        productDay = intent.getIntExtra("product_days", 0)
        sendContent = intent.getStringExtra("send_content")
        sendCondition = intent.getStringExtra("send_condition")
        day = intent.getStringExtra("send_day")
        DaggerMiniCardBuyComponent.builder().applicationComponent(appComponent)
                .miniCardBuyModule(MiniCardBuyModule(this)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById(R.id.toolbar), true, "")
        title_tv.text = "课时包订单支付"
        right_title_tv.visibility = View.GONE
        // time is read before date is moved forward below, so the open time and start date use the
        // current moment.
        val date = Calendar.getInstance()
        val time = date.time
        val openTime = DateUtils.date2str(time, "yyyy/MM/dd HH:mm")
        open_member_time_tv.text = openTime
        member_title_tv.text = name
        val price = "￥$unitFee"
        price_tv.text = price
        val start = DateUtils.date2str(time, "yyyy/MM/dd")
        // Calendar.add rolls across month and year ends, so 30 gives the day 30 days after start;
        // end is also captured by the buy button's expiry check.
        date.add(Calendar.DAY_OF_MONTH, productDay!!)
        val end = date.time
        val endTime = DateUtils.date2str(end, "yyyy/MM/dd")
        val timeStr = getString(R.string.vip_effective_time) + start + "-" + endTime
        time_tv.text = timeStr
        location_tv.setText(store?.shopName)

        teach_price_tv.text = price

        // Only starts the coupon picker; no result is awaited, and a chosen coupon is handled by
        // the RxBus subscription further down.
        coupon_count_tv.setOnClickListener {
            val intent = Intent(this@MiniCardBuyActivity, SelectCouponActivity::class.java)
            intent.putExtra("productId", product)
            intent.putExtra("shopId", store?.shopId.toString())
            startActivity(intent)
            overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)
        }

        // Each payment row only sets payType; updatePayType then redraws all three check icons to
        // match it.
        wx_rl.setOnClickListener {
            payType = "wxpay"
            updatePayType()
        }

        zfb_rl.setOnClickListener {
            payType = "alipay"
            updatePayType()
        }

        nh_rl.setOnClickListener {
            payType = "abcpay"
            updatePayType()
        }
        teach_buy_tv.setOnClickListener {
            // payType is copied at click time, so the last selected method is what gets sent.
            map["payType"] = payType
            val cardEndTime = SPUtils.get("end_time", "") as String
            val list = SPUtils.get("is_flag", "0") as String
            LogAppUtil.d(TAG, "cardEndTime=$cardEndTime")
            // If str2date gives null, for example for an empty stored value, the condition is
            // false and payment goes ahead without the dialog.
            val time2 = DateUtils.str2date(cardEndTime, "yyyy-MM-dd")
            // warn when the card expires before the package period ends
            if (time2 != null && time2.time < end.time) {
                val contentStr = "${SPUtils.get("shop_name", "") as String}公益卡将在${cardEndTime}过期，为保证课时包权益正常使用，请及时续卡"
                val mDialog = CommonDialog(this, R.layout.common_pay_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), contentStr)
                // Only the confirm button leads to payInfo; any other button in the dialog just
                // leaves the listener without paying.
                mDialog.setOnCenterItemClickListener { _, view ->
                    when (view.id) {
                        R.id.tv_Confirm -> mPresenter.payInfo(map)
                    }
                }
                mDialog.show()
            } else {
                mPresenter.payInfo(map)
            }
        }

        // The subscription is kept in compositeDisposable so it can be disposed together with the
        // activity's other subscriptions.
        val disposable = RxBus.getDefault().register(Coupon::class.java, Consumer<Any> {
            if (it is Coupon) {
                val couponStart = getString(R.string.coupon_count_use_start)
                val couponEnd = getString(R.string.coupon_count_use_end)
                // One coupon is applied at a time, so the count is the literal "1", and the span
                // colors just that character.
                val countStr = SpannableString(couponStart + "1" + couponEnd)
                countStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), couponStart.length, couponStart.length + 1.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                coupon_count_tv.text = countStr
                couponPrice = it.face_value
                // Fee is unit price times quantity minus the coupon face value, e.g. 100 × 2 − 30
                // = 170.
                val payFee = unitFee!! * quantity!! - couponPrice
                // Rounded half-up to two decimals before it is stored as payFee and shown on the
                // price label.
                val fee = BigDecimal(payFee).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                map["payFee"] = fee

                val priceStr = "￥$fee"
                teach_price_tv.text = priceStr

                // The single coupon id is sent as a JSON list, e.g. id 12 becomes [12].
                val couponIds = ArrayList<Int>()
                couponIds.add(it.coupon_info_id)
                val couponStr = GsonUtil.toJson(couponIds, object : TypeToken<List<Int>>() {

                }.type)
                map["couponIdStr"] = couponStr
            }
        })
        compositeDisposable.add(disposable)

        updateFootData()
    }

    private fun updateFootData() {
        if (sendCondition.isNullOrEmpty() && day.isNullOrEmpty()) {
            present_ll?.visibility = View.GONE
        } else {
            present_time_tv?.text = sendContent
            period_tv?.text = "有限期：$day"
            content_tv?.text = sendCondition
        }
    }


    // An empty or unrecognized payType is reset to "wxpay", so after any call exactly one icon
    // shows as selected.
    private fun updatePayType() {
        if (TextUtils.isEmpty(payType)) {
            payType = "wxpay"
            wei_xin_select_iv.setImageResource(R.mipmap.sotre_slected)
            nh_select_iv.setImageResource(R.mipmap.sotre_unslected)
            zhi_fu_select_iv.setImageResource(R.mipmap.sotre_unslected)
        } else if (payType == "wxpay") {
            wei_xin_select_iv.setImageResource(R.mipmap.sotre_slected)
            zhi_fu_select_iv.setImageResource(R.mipmap.sotre_unslected)
            nh_select_iv.setImageResource(R.mipmap.sotre_unslected)
        } else if (payType == "alipay") {
            wei_xin_select_iv.setImageResource(R.mipmap.sotre_unslected)
            zhi_fu_select_iv.setImageResource(R.mipmap.sotre_slected)
            nh_select_iv.setImageResource(R.mipmap.sotre_unslected)
        } else if (payType == "abcpay") {
            wei_xin_select_iv.setImageResource(R.mipmap.sotre_unslected)
            zhi_fu_select_iv.setImageResource(R.mipmap.sotre_unslected)
            nh_select_iv.setImageResource(R.mipmap.sotre_slected)
        } else {
            payType = "wxpay"
            wei_xin_select_iv.setImageResource(R.mipmap.sotre_slected)
            zhi_fu_select_iv.setImageResource(R.mipmap.sotre_unslected)
            nh_select_iv.setImageResource(R.mipmap.sotre_unslected)
        }
    }

    // With a count of zero, the empty-coupons text is shown. Otherwise only the digits of the
    // count are colored, e.g. 12 colors the two characters right after the prefix.
    override fun usableCouponSuc(couponNum: Int) {
        if (couponNum == 0) {
            coupon_count_tv.text = getString(R.string.coupon_count_empty)
        } else {
            val couponStart = getString(R.string.coupon_count_start)
            val couponEnd = getString(R.string.coupon_count_end)
            val couponNumStr = SpannableString(couponStart + couponNum.toString() + couponEnd)
            couponNumStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), couponStart.length, couponStart.length + couponNum.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            coupon_count_tv.text = couponNumStr
        }
    }

    override fun usableCouponFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    companion object {
        /**
         * These constants hold the same extra keys that initInjector reads from the intent.
         */
        const val CONTENT = "send_content"
        const val CONDITION = "send_condition"
        const val DAY = "send_day"
    }
}
