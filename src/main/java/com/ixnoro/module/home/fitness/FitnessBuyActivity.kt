/*
 * Runs the checkout screen for a fitness product. It reads the product length and gift text from
 * the launching Intent and shows the member name, price, validity window and store. It then lets
 * the user pick a coupon and one of three pay types before asking the presenter for payment info.
 * Coupon choices arrive through an RxBus subscription, which writes payFee and couponIdStr into
 * the shared request map. The buy button adds payType to that same map and sends it. initViews
 * reads productDay, which initInjector sets, so initInjector has to run first.
 */
package com.ixnoro.module.home.fitness

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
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
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.injector.components.home.mini.DaggerMiniCardBuyComponent
import com.ixnoro.injector.modules.home.mini.MiniCardBuyModule
import com.ixnoro.module.home.BaseBuyActivity
import com.ixnoro.module.home.SelectCouponActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.StatusBarUtil

import io.reactivex.functions.Consumer

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar

class FitnessBuyActivity : BaseBuyActivity() {
    override val TAG: String? = FitnessBuyActivity::class.java.simpleName

    companion object {
        /**
         * Intent extra keys for the gift condition, gift content and gift validity text read in
         * initInjector.
         */
        const val CONDITION = "send_condition"
        const val CONTENT = "send_content"
        const val DAY = "send_day"

    }

    /**
     * Number of days added to today to get the validity end date; it stays 0 when the extra is
     * absent, so the end date equals the start date.
     */
    private var productDay = 0
    /**
     * getStringExtra returns null for a missing key, so these three fields may hold null rather
     * than the empty default.
     */
    private var sendContent: String? = ""
    private var sendCondition: String? = ""
    private var day: String? = ""

    override fun initInjector() {
        super.initInjector()
        activityName = ".module.home.fitness.FitnessBuyActivity"
        courseType = 4
        // This key is a literal, unlike the companion constants, so callers must use exactly this
        // spelling.
        productDay = intent.getIntExtra("product_days", 0)

        sendContent = intent.getStringExtra(CONTENT)
        sendCondition = intent.getStringExtra(CONDITION)
        day = intent.getStringExtra(DAY)


        // Injection comes after the Intent reads and builds the module with this activity, which
        // supplies mPresenter used by the buy button.
        DaggerMiniCardBuyComponent.builder().applicationComponent(this.appComponent).miniCardBuyModule(MiniCardBuyModule(this)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text = getString(R.string.title_activity_fitness_buy)
        val rightTv = findViewById<TextView>(R.id.right_title_tv)
        rightTv.visibility = View.GONE


        // One Calendar serves both dates: date is captured before the add, so it stays the current
        // time while calendar moves forward, e.g. productDay 30 from the 15th of a 31-day month
        // ends on the 14th of the next month.
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val cureentDate = DateUtils.date2str(date, "yyyy/MM/dd HH:mm")
        findViewById<TextView>(R.id.open_member_time_tv).text = cureentDate
        findViewById<TextView>(R.id.member_title_tv).text = name
        val price = "￥" + unitFee
        findViewById<TextView>(R.id.price_tv).text = price
        val currentDate = DateUtils.date2str(date, "yyyy/MM/dd")
        calendar.add(Calendar.DAY_OF_MONTH, productDay)
        val validDate = DateUtils.date2str(calendar.time, "yyyy/MM/dd")
        val time = getString(R.string.vip_effective_time) + currentDate +
                "-" + validDate
        findViewById<TextView>(R.id.time_tv).text = time

        findViewById<TextView>(R.id.location_tv).text = store?.shopName
        // The total starts as the undiscounted unit price and is replaced only when a coupon event
        // arrives.
        findViewById<TextView>(R.id.teach_price_tv).text = price


        findViewById<TextView>(R.id.coupon_count_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@FitnessBuyActivity, SelectCouponActivity::class.java)
                intent.putExtra("productId", product)
                intent.putExtra("shopId", store?.shopId.toString())
                // The coupon screen is started without a result request; a chosen coupon reaches
                // this screen only through the RxBus subscription below.
                startActivity(intent)
                overridePendingTransition(R.anim.slide_right_entry, R.anim.slide_left_exit)

            }
        })

        //微信
        findViewById<RelativeLayout>(R.id.wx_rl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each pay row stores its code, then updatePayType redraws the three check icons
                // so exactly one shows selected.
                payType = "wxpay"
                updatePayType()
            }
        })
        //支付宝
        findViewById<RelativeLayout>(R.id.zfb_rl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                payType = "alipay"
                updatePayType()
            }
        })

        //农行
        findViewById<RelativeLayout>(R.id.nh_rl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                payType = "abcpay"
                updatePayType()
            }
        })


        findViewById<TextView>(R.id.teach_buy_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // payType is read at tap time, so the last row tapped wins; payFee and couponIdStr
                // are whatever the latest coupon event put into map.
                map.put("payType", payType)
                mPresenter.payInfo(map)

            }
        })


        // The subscription goes into compositeDisposable so it can be released together with the
        // activity's other subscriptions.
        val disposable = RxBus.getDefault().register(Coupon::class.java, object : Consumer<Any> {
            override fun accept(t: Any) {
                // The consumer is typed as Any, so this check ignores any event that is not a
                // Coupon.
                if (t is Coupon) {
                    val start = getString(R.string.coupon_count_use_start)
                    val end = getString(R.string.coupon_count_use_end)
                    // Only one coupon is applied per order, so the highlighted count is the fixed
                    // text "1".
                    val spanStr = SpannableString(start + "1" + end)
                    spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@FitnessBuyActivity, R.color.colorPrimary)), start.length, start.length + "1".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.coupon_count_tv).text = spanStr

                    couponPrice = t.face_value
                    // The amount is computed in double arithmetic, then rounded half-up to two
                    // decimals, e.g. unitFee 99.9, quantity 2, face_value 20 gives 179.8; either
                    // !! throws if the inherited value is null.
                    val totalPrice = unitFee!! * quantity!! - couponPrice
                    val bd = BigDecimal(totalPrice)
                    val price = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

                    map.put("payFee", price)
                    val price1 = "￥" + price
                    findViewById<TextView>(R.id.teach_price_tv).text = price1

                    // The single coupon id is sent as a JSON list, e.g. [12], so a new coupon
                    // event overwrites rather than appends.
                    val couponsId = ArrayList<Int>()
                    couponsId.add(t.coupon_info_id)
                    map.put("couponIdStr", GsonUtil.toJson(couponsId, object : TypeToken<List<Int>>() {}.type))

                }
            }
        })
        compositeDisposable.add(disposable)
    }

    private fun updateFootData() {
        // TextUtils.isEmpty treats null as empty; the gift section hides only when both the
        // condition and the day text are missing, and otherwise all three views are filled.
        if (TextUtils.isEmpty(sendCondition) && TextUtils.isEmpty(day)) {
            findViewById<LinearLayout>(R.id.present_ll)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.present_time_tv)?.text = sendContent
            findViewById<TextView>(R.id.period_tv)?.text = "有限期：" + day
            findViewById<TextView>(R.id.content_tv)?.text = sendCondition
        }
    }

    /**
     * Any empty or unrecognized payType falls back to wxpay, so after this call payType always
     * holds one of the three known codes.
     */
    private fun updatePayType() {
        if (TextUtils.isEmpty(payType)) {
            payType = "wxpay"
            findViewById<ImageView>(R.id.wei_xin_select_iv).setImageResource(R.mipmap.sotre_slected)
            findViewById<ImageView>(R.id.nh_select_iv).setImageResource(R.mipmap.sotre_unslected)
            findViewById<ImageView>(R.id.zhi_fu_select_iv).setImageResource(R.mipmap.sotre_unslected)
        } else if (payType == "wxpay") {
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
     * When couponNum is nonzero, only its digits are colored, e.g. 12 spans from start.length to
     * start.length + 2.
     */
    override fun usableCouponSuc(couponNum: Int) {
        if (couponNum == 0) {
            findViewById<TextView>(R.id.coupon_count_tv).text = getString(R.string.coupon_count_empty)
        } else {
            val start = getString(R.string.coupon_count_start)
            val end = getString(R.string.coupon_count_end)
            val spanStr = SpannableString(start + couponNum.toString() + end)
            spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@FitnessBuyActivity, R.color.colorPrimary)), start.length, start.length + couponNum.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.coupon_count_tv).text = spanStr
        }
    }


    /**
     * A failed coupon-count request is only shown as a toast, and the coupon text keeps its
     * previous value.
     */
    override fun usableCouponFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Supplies the layout that holds every view id looked up in initViews and the helper methods.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_fitness_buy

    }
}
