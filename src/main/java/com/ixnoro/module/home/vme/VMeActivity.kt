/*
 * Shows the order confirmation page for buying a class package and starts its payment.
 * initInjector reads the purchase from the launching Intent, fills the inherited order fields and
 * the shared `map` of payment parameters, then runs Dagger injection. initViews reads those fields
 * to draw the order time, unit price, validity range, shop and total, and wires the pay-method
 * rows, coupon picking and checkout. A coupon chosen on SelectCouponActivity arrives over RxBus
 * and rewrites payFee and couponIdStr in `map`. Checkout passes `map` to mPresenter.payInfo,
 * sometimes after a warning dialog, and the presenter reports the usable coupon count back through
 * usableCouponSuc or usableCouponFail.
 */
package com.ixnoro.module.home.vme

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.framwork.rxbus.RxBus
import com.framwork.utils.DateUtils
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.api.model.jsmodel.VMeData
import com.ixnoro.injector.components.home.mini.DaggerMiniCardBuyComponent
import com.ixnoro.injector.modules.home.mini.MiniCardBuyModule
import com.ixnoro.module.home.BaseBuyActivity
import com.ixnoro.module.home.SelectCouponActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialog.CommonDialog

import com.google.gson.reflect.TypeToken

import java.math.BigDecimal
import java.util.Calendar

class VMeActivity : BaseBuyActivity() {

    private var vMeData: VMeData? = null
    /**
     * Set from the "product_days" extra, but initViews replaces it with vMeData.productDays before
     * it is used.
     */
    private var productDay: Int? = 0//有效期时长
    /**
     * This field and the next two come from Intent extras under the companion keys and are shown
     * only by updateFootData.
     */
    private var sendContent: String? = ""//赠送周期
    private var sendCondition: String? = ""//赠送条件
    private var day: String? = ""//赠送有效期
    companion object {
        const val CONTENT = "send_content"
        const val CONDITION = "send_condition"
        const val DAY = "send_day"
    }
    override fun initInjector() {
        super.initInjector()
        activityName = ".module.home.vme.VMeActivity"
        courseType = 3
        productDay = intent.getIntExtra("product_days", 0)
        sendContent = intent.getStringExtra(CONTENT)
        sendCondition = intent.getStringExtra(CONDITION)
        day = intent.getStringExtra(DAY)
        // If the "vmedata" extra is missing, this is null, and every order field and map entry
        // below becomes null too.
        vMeData = intent.getSerializableExtra("vmedata") as VMeData?
        Log.d(TAG, "vMeData: $vMeData")
        orderType = vMeData?.orderType
        name = vMeData?.className
        comments = name
        unitFee = vMeData?.classPrice?.toDouble()
        quantity = vMeData?.quantity?.toInt()
        product = vMeData?.productId
        map["shopId"] = vMeData?.classShop
        // The total is null when either the price or the quantity is null. Example: 99.9 × 3 gives
        // 299.70000000000005 as a double.
        val totalFee = quantity?.let { q -> unitFee?.times(q) }
        // BigDecimal rounds the total to two places with HALF_UP, so 299.70000000000005 becomes
        // 299.7. If no total could be computed, the raw classPrice is sent without rounding.
        map["payFee"] = totalFee?.let { BigDecimal(it).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() } ?: vMeData?.classPrice
        map["orderType"] = vMeData?.orderType
        map["quantity"] = vMeData?.quantity
        map["product"] = vMeData?.productId
        map["comments"] = vMeData?.className
        map["classId"] = vMeData?.classId

        // Injection runs only after all the order fields and map entries above have been filled.
        DaggerMiniCardBuyComponent.builder()
                .applicationComponent(appComponent)
                .miniCardBuyModule(MiniCardBuyModule(this))
                .build()
                .inject(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_v_me
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        var tv_title = findViewById<TextView>(R.id.title_tv)
        tv_title.text = "订单详情"
        var right_title_tv = findViewById<TextView>(R.id.right_title_tv)
        right_title_tv.visibility = View.GONE
        var vip_logo_ll = findViewById<LinearLayout>(R.id.vip_logo_ll)
        vip_logo_ll.visibility = View.INVISIBLE
        //设置订单时间
        val now = Calendar.getInstance()
        var date = now.time
        var openTime = DateUtils.date2str(date, "yyyy/MM/dd HH:mm")
        var open_member_time_tv = findViewById<TextView>(R.id.open_member_time_tv)
        open_member_time_tv.text = openTime
        var member_title_tv = findViewById<TextView>(R.id.member_title_tv)
        member_title_tv.text = name
        //设置单价
        unitFee = vMeData?.classPrice?.toDouble()
        var pric = "￥${unitFee}"
        var price_tv = findViewById<TextView>(R.id.price_tv)
        price_tv.text = pric
        //设置有效期时间
        var startTime = DateUtils.date2str(date, "yyyy/MM/dd")
        productDay = vMeData?.productDays?.toInt()
        // Calendar.add rolls over months and years. With 30 days, the end date is 30 calendar days
        // after the start date.
        now.add(Calendar.DATE, productDay!!)
        var endTime = DateUtils.date2str(now.time, "yyyy/MM/dd")
        // The text is the vip_effective_time string followed by "start-end", both in yyyy/MM/dd.
        var effectiveTime = resources.getString(R.string.vip_effective_time) + startTime + "-" + endTime
        var time_tv = findViewById<TextView>(R.id.time_tv)
        time_tv.text = effectiveTime
        //设置地址
        var addr = vMeData?.shopName
        var location_tv = findViewById<TextView>(R.id.location_tv)
        location_tv.text = addr
        //总价
        var teach_price_tv = findViewById<TextView>(R.id.teach_price_tv)
        // The total starts as the unit price times the quantity. It changes again once a coupon
        // arrives on the bus.
        teach_price_tv.text = "￥${map["payFee"]}"
        var coupon_count_tv = findViewById<TextView>(R.id.coupon_count_tv)

        // The chosen coupon does not come back as an activity result. SelectCouponActivity's pick
        // reaches this screen through the RxBus subscription below.
        coupon_count_tv.setOnClickListener {
            var intent = Intent(this@VMeActivity, SelectCouponActivity::class.java)
            intent.putExtra("productId", product)
            intent.putExtra("shopId", store?.shopId.toString())
            startActivity(intent)
            this@VMeActivity.overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)


        }


        //    微信
        val wx_rl = findViewById<RelativeLayout>(R.id.wx_rl)
        // Each pay row stores its code in payType, and updatePayType then moves the selected icon
        // to match. The value only reaches `map` when checkout is tapped.
        wx_rl.setOnClickListener {
            payType = "wxpay"
           updatePayType()
        }
        //    支付宝
        val zfb_rl = findViewById<RelativeLayout>(R.id.zfb_rl)
        zfb_rl.setOnClickListener {
            payType = "alipay"
            updatePayType()
        }
        //    农商
        val nh_rl = findViewById<RelativeLayout>(R.id.nh_rl)
        nh_rl.setOnClickListener {
            payType = "abcpay"
            updatePayType()
        }
        //结算
        var teach_buy_tv = findViewById<TextView>(R.id.teach_buy_tv)
        // payType is copied into map at the moment of checkout, so the last row tapped wins.
        teach_buy_tv.setOnClickListener {
            map["payType"] = payType
            val cardEndTime = SPUtils.get("end_time", "") as String
            val flag = "1" == SPUtils.get("is_flag", "0") as String
            LogAppUtil.d(TAG, "cardEndTime=$cardEndTime")
            // The stored card end date is parsed as yyyy-MM-dd. An empty or unparseable value
            // gives null, and payment then goes ahead with no dialog.
            val str2date = DateUtils.str2date(cardEndTime, "yyyy-MM-dd")
            // Here `now` has already been moved forward by productDay. The dialog therefore
            // appears when the stored card ends before this package's validity ends, not only when
            // the card has already expired.
            if (str2date != null && str2date.time < now.time.time) {
                val tipContent = SPUtils.get("shop_name", "") as String + "公益卡将在" + cardEndTime + "过期，为保证课时包权益正常使用，请及时续卡"
                val dialog = CommonDialog(this@VMeActivity, R.layout.common_pay_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), tipContent)
                dialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                    override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                        // Only a click on tv_Confirm starts payment. Any other button in the
                        // dialog sends no request.
                        if (view.id == R.id.tv_Confirm) {
                            mPresenter.payInfo(map)
                        }
                    }
                })
                dialog.show()
            } else {
                mPresenter.payInfo(map)
            }

        }
        //收到选中的优惠券，更新显示与支付金额
        val disposable = RxBus.getDefault().register(Coupon::class.java) {
            if (it is Coupon) {
                // Only one coupon is applied, so the label shows 1. The span colors just that one
                // digit between the start and end strings.
                val couponNum = 1
                val start = resources.getString(R.string.coupon_count_use_start)
                val end = resources.getString(R.string.coupon_count_use_end)
                val coupon_num = start + couponNum + end

                val spanText = SpannableString(coupon_num)
                spanText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@VMeActivity, R.color.colorPrimary)), start.length, start.length + couponNum.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                var coupon_count_tv = findViewById<TextView>(R.id.coupon_count_tv)
                coupon_count_tv.text = spanText
                couponPrice = it.face_value
                // The total is rebuilt from unit price and quantity each time, so a later coupon
                // replaces the earlier one instead of stacking. Example: 50.0 × 2 − 20.0 = 80.0.
                val totalFee = unitFee!! * quantity!! - couponPrice
                var value = BigDecimal(totalFee).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                map["payFee"] = value
                //  修正总价-优惠
                pric = "￥$value"
                var teach_price_tv = findViewById<TextView>(R.id.teach_price_tv)
                teach_price_tv.text = pric
                // 创建 List 对象
                val list = mutableListOf<Int>()
                list.add(it.coupon_info_id)
                // 使用 Gson 将 List 对象序列化
                val json = GsonUtil.toJson(list, object : TypeToken<List<Int>>() {}.type)
                map["couponIdStr"] = json

            }
        }
        compositeDisposable.add(disposable)
        updateFootData()
    }

    /**
     * The present section is hidden only when both the condition and the validity day are empty.
     * If just one of them is set, the section stays visible and the missing fields show blank or
     * null text.
     */
    private fun updateFootData() {
        if (sendCondition.isNullOrEmpty() && day.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.present_ll)?.visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.present_time_tv)?.text = sendContent
        findViewById<TextView>(R.id.period_tv)?.text = "有限期：$day"
        findViewById<TextView>(R.id.content_tv)?.text = sendCondition
    }
    /**
     * Keeps exactly one of the three selection icons marked. An empty or unknown payType falls
     * back to "wxpay" and marks the WeChat row.
     */
    private fun updatePayType() {

        if (TextUtils.isEmpty(payType)) {
            payType = "wxpay"
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
            return
        }
        if (payType == "wxpay") {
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
            payType = "wxpay"
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
        }
    }

    /**
     * Presenter callback with the number of usable coupons. Zero shows the empty text. Otherwise
     * the count is colored between the start and end strings, so 12 colors two characters.
     */
    override fun usableCouponSuc(couponNum: Int) {
    //显示可用优惠券数量
        if (couponNum == 0) {
            var coupon_count_tv = findViewById<TextView>(R.id.coupon_count_tv)
            coupon_count_tv.text = getString(R.string.coupon_count_empty)
        } else {
            val start = resources.getString(R.string.coupon_count_start)
            val end = resources.getString(R.string.coupon_count_end)
            val coupon_num = start + couponNum.toString() + end
            val spanText = SpannableString(coupon_num)
            spanText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), start.length, start.length + couponNum.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            var coupon_count_tv = findViewById<TextView>(R.id.coupon_count_tv)
            coupon_count_tv.text = spanText
        }
    }

    /**
     * When the coupon lookup fails, the presenter's message is only shown as a toast, and the
     * coupon label keeps its current text.
     */
    override fun usableCouponFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
