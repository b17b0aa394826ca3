/*
 * Shows a partial-shadow popup that breaks down a VIP card order price into list price, member
 * price, activity discount, coupon discount, points deduction and the final total. The caller
 * stores an order with setOrderInfo, and onCreate reads it once to compute every amount as a
 * two-decimal BigDecimal and write it into the views of dialog_vip_price_detail. Activity, coupon
 * and points amounts are computed in that order, because each later step takes the earlier
 * deductions off its base. Rows with no discount show "无" in the black_333 colour, and applied
 * discounts show "-￥amount" in colorPrimary.
 */
package com.ixnoro.widget.xpopup

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.model.act.ActivityInfo
import com.ixnoro.api.model.act.MyPoint
import com.ixnoro.api.model.act.OrderInfoNew
import com.ixnoro.api.model.act.ProductCoupon
import com.ixnoro.api.model.act.ProductInfo
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.account.UserInfoCache
import com.lxj.xpopup.impl.PartShadowPopupView
import java.math.BigDecimal
import java.math.RoundingMode

class VipPriceDetailPopupView(context: Context) : PartShadowPopupView(context) {
    /**
     * Read only inside onCreate, so it must be set before the popup is created for its values to
     * appear.
     */
    private var orderInfo: OrderInfoNew? = null
    private var mContext: Context = context

    fun setOrderInfo(orderInfo: OrderInfoNew) {
        this.orderInfo = orderInfo
    }

    fun getOrderInfo(): OrderInfoNew? {
        return orderInfo
    }

    override fun onCreate() {
        super.onCreate()

        // Every amount starts at zero, so a discount type that no branch matches, or a skipped
        // section, takes nothing off the total.
        var cardPrice = BigDecimal(0)
        var couponAmt = BigDecimal(0)
        var actAmt = BigDecimal(0)
        var coinAmt = BigDecimal(0)
        var orgPrice = BigDecimal(0)
        var marketPrice = BigDecimal(0)
        val card = orderInfo?.card
        var activity: ActivityInfo? = null
        var actText = ""
        var productName = ""
        var coupon: ProductCoupon? = null
        var product: ProductInfo? = null
        // The product supplies the coupon, activity, list price and name; the card fields below
        // may override the list price.
        if (orderInfo?.productInfo != null) {
            product = orderInfo?.productInfo
            coupon = product?.couponInfo
            activity = product?.activityInfo
            if (product?.advicePrice != null) {
                // Sets the first list-price candidate; later card fields overwrite it, so the last
                // matching source wins.
                orgPrice = BigDecimal(product.advicePrice!!).setScale(2, RoundingMode.HALF_UP)
            }
            if (product?.productName != null) {
                productName = "${product?.productName}"
            }
        }
        if (card != null) {
            // When a card is present its orderPrice must be non-null, or the !! throws here.
            cardPrice = BigDecimal(card.orderPrice!!).setScale(2, RoundingMode.HALF_UP)
            if (card.advicePrice != null) {
                orgPrice = BigDecimal(card.advicePrice!!).setScale(2, RoundingMode.HALF_UP)
            }
            // A positive maxPrice overrides advicePrice as the list price.
            if (card.maxPrice > 0) {
                orgPrice = BigDecimal(card.maxPrice).setScale(2, RoundingMode.HALF_UP)
            }
            // When SKUs are selected, the list price is rebuilt as the sum of their market prices,
            // replacing every earlier candidate; e.g. SKUs at 30 and 45.5 give 75.50.
            if (card.selectSku != null && card.selectSku?.isNotEmpty()!!) {
                orgPrice = BigDecimal(0)
                card.selectSku?.forEach {
                    val skuInfo = it.value
                    orgPrice = orgPrice.add(BigDecimal(skuInfo.marketPrice)).setScale(2, RoundingMode.HALF_UP)
                }
            }
            // Falls back to the card's name only when the product gave none.
            if (productName.isEmpty()) {
                productName = "${card.productName}"
            }
        }

        // The whole breakdown depends on a positive member price; otherwise the else branch marks
        // each row "无", all amounts stay zero and the total shows ￥0.00.
        if (cardPrice.toDouble() > 0) {
            findViewById<TextView>(R.id.iv_price_detail_card_name).setText(productName)

            // The price row shows the list price when there is one, else the member price.
            if (orgPrice.toDouble() > 0) {
                findViewById<TextView>(R.id.iv_price_detail_card_price).setText(orgPrice.toString())
            } else {
                findViewById<TextView>(R.id.iv_price_detail_card_price).setText(cardPrice.toString())

            }

            if (orgPrice.toDouble() > 0) {
                //会员价后的价格小于商品价格才显示
                if (orgPrice.subtract(cardPrice).setScale(2, RoundingMode.HALF_UP).toDouble() > 0) {
                    findViewById<RelativeLayout>(R.id.ll_price_detail_price).setVisibility(VISIBLE)
                    findViewById<TextView>(R.id.tv_price_detail_price).setText("￥$cardPrice")
                } else {
                    findViewById<RelativeLayout>(R.id.ll_price_detail_price).setVisibility(GONE)
                }
                findViewById<TextView>(R.id.tv_price_detail_org).setText("￥$orgPrice")
            } else {
                findViewById<TextView>(R.id.tv_price_detail_org).setText("￥$cardPrice")
                findViewById<RelativeLayout>(R.id.ll_price_detail_price).setVisibility(GONE)
            }

            if (activity != null) {
                // Each discountsType sets the activity amount off the member price; actText stays
                // empty only when an amount was computed.
                when (activity.discountsType) {
                    1000 -> {
                        actAmt = BigDecimal(0).setScale(2, RoundingMode.HALF_UP)
                        actText = "无"
                    }
                    1001 -> {
                        // faceValue is read as tenths, so faceValue 8 gives rate 0.80 and, on a
                        // member price of 100.00, an activity amount of 100.00 × 0.20 = 20.00.
                        actAmt = cardPrice.multiply(BigDecimal(1 - BigDecimal(activity.faceValue).divide(BigDecimal(10))
                            .setScale(2, RoundingMode.HALF_UP).toDouble()))
                            .setScale(2, RoundingMode.HALF_UP)

                    }
                    1002 -> {
                        // Threshold discount: e.g. member price 100.00 against fullMoney 99 takes
                        // faceValue off; below the threshold the row shows "无" and the amount
                        // stays zero. fullMoney must be non-null here.
                        if (cardPrice.compareTo((BigDecimal(activity.fullMoney!!)).setScale(2, RoundingMode.HALF_UP)) >= 0
                        ) {
                            actAmt =
                                BigDecimal(activity.faceValue).setScale(2, RoundingMode.HALF_UP)
                        } else {
                            actText = "无"

                        }
                    }
                    1003 -> {
                        // A fixed amount equal to faceValue, with no threshold check.
                        actAmt = BigDecimal(activity.faceValue).setScale(2, RoundingMode.HALF_UP)
                    }
                }
                // An empty actText means an amount was computed, so it is shown as a red-coloured
                // deduction.
                if (actText.isEmpty()) {
                    findViewById<TextView>(R.id.tv_price_detail_act_title).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
                    findViewById<TextView>(R.id.tv_price_detail_act_title).setText("-￥$actAmt")
                } else {
                    findViewById<TextView>(R.id.tv_price_detail_act_title).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black_333
                        )
                    )
                    findViewById<TextView>(R.id.tv_price_detail_act_title).setText(actText)

                }
                // The activity detail line is hidden in every branch.
                findViewById<TextView>(R.id.tv_price_detail_act_detail).setVisibility(GONE)
            } else {
                findViewById<TextView>(R.id.tv_price_detail_act_title).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_333
                    )
                )
                findViewById<TextView>(R.id.tv_price_detail_act_title).setText("无")
                findViewById<TextView>(R.id.tv_price_detail_act_detail).setVisibility(GONE)
            }
            // Member price after the activity amount; it is the base for the coupon threshold
            // check below.
            val cardAfterAct = cardPrice.subtract(actAmt).setScale(2, RoundingMode.HALF_UP)
            if (coupon != null) {
                when (coupon.couponTypeId) {
                    1001 -> {
                        // Coupon rate uses the same tenths reading as the activity discount, e.g.
                        // faceValue 9 gives 0.90.
                        val couponRate = BigDecimal(coupon.faceValue).divide(BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        // Applied after the activity amount: member price 100.00 less activity
                        // 20.00 at rate 0.90 gives a coupon amount of 80.00 × 0.10 = 8.00.
                        couponAmt = (cardPrice.subtract(actAmt)).multiply(BigDecimal(1 - couponRate.toDouble())).setScale(2, RoundingMode.HALF_UP)
                    }
                    1002 -> {
                        // The threshold is compared with the price after the activity amount, not
                        // the raw member price; below it the coupon amount stays zero but the row
                        // still shows "-￥0.00".
                        if (cardAfterAct.compareTo((BigDecimal(coupon.fullMoney!!)).setScale(2, RoundingMode.HALF_UP)) >= 0
                        ) {
                            couponAmt =
                                BigDecimal(coupon.faceValue).setScale(2, RoundingMode.HALF_UP)
                        }
                    }
                    1003 -> {
                        couponAmt = BigDecimal(coupon.faceValue).setScale(2, RoundingMode.HALF_UP)
                    }
                }
                // Any non-null coupon is shown as a deduction, even when its type matched no
                // branch.
                findViewById<TextView>(R.id.tv_price_detail_coupon).setText("-￥$couponAmt")
                findViewById<TextView>(R.id.tv_price_detail_coupon).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                )

            } else {
                findViewById<TextView>(R.id.tv_price_detail_coupon).setText("无")
                findViewById<TextView>(R.id.tv_price_detail_coupon).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_333
                    )
                )

            }
//       积分
            if (product?.usablePoint != null && product?.usablePoint!! > 0) {
                // The cached user's points settings are turned into JSON and parsed back as
                // MyPoint; the parse result must be non-null for the !! to pass.
                val json = GsonUtil.toJson(UserInfoCache.getInstance().user.pointsSetting)
                val point = GsonUtil.fromJson<MyPoint>(
                    json, object : TypeToken<MyPoint>() {}.type
                )!!
                findViewById<TextView>(R.id.tv_price_detail_coin_title).setText(point.pointName + "抵扣")

                //积分抵扣：按扣除优惠券、活动优惠后的金额（最低0.01）乘以比例计算
                if (point.ratio>0 && point.pointUseType==0) {
                    // Points apply to what is left after coupon and activity amounts, floored at
                    // 0.01 when that is zero or negative.
                    var coinBase = cardPrice.subtract(couponAmt).subtract(actAmt)
                    if (!(coinBase.toDouble()>0)) {
                        coinBase = BigDecimal(0.01).setScale(2, RoundingMode.HALF_UP)
                    }
                    // coinValue is the base expressed in points; e.g. base 90.00 at ratio 100
                    // gives 9000.
                    val coinValue = coinBase.multiply(BigDecimal(point.ratio)).setScale(2, RoundingMode.HALF_UP)
                    // When more points are needed than the product allows, the deduction is capped
                    // at usablePoint ÷ ratio, e.g. 500 ÷ 100 = 5.00.
                    if (coinValue.toDouble()>product?.usablePoint!!) {//可用金额大于积分可用积分可以全部抵用
                        coinAmt = BigDecimal(product?.usablePoint!!).divide(BigDecimal(point.ratio), 2, RoundingMode.HALF_UP)
                    } else {
                        coinAmt = BigDecimal(coinValue.toDouble() -1).divide(BigDecimal(point.ratio), 2, RoundingMode.HALF_UP)
                    }
                    findViewById<TextView>(R.id.tv_price_detail_coin).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
                    findViewById<TextView>(R.id.tv_price_detail_coin).setText("-￥$coinAmt")
                } else {
                    findViewById<TextView>(R.id.tv_price_detail_coin).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black_333
                        )
                    )
                    findViewById<TextView>(R.id.tv_price_detail_coin).setText("无")

                }
            } else {
                findViewById<TextView>(R.id.tv_price_detail_coin).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_333
                    )
                )
                findViewById<TextView>(R.id.tv_price_detail_coin).setText("无")

            }

        } else {
            findViewById<TextView>(R.id.tv_price_detail_coupon).setText("无")
            findViewById<TextView>(R.id.tv_price_detail_coupon).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black_333
                )
            )
            findViewById<TextView>(R.id.tv_price_detail_act_title).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black_333
                )
            )
            findViewById<TextView>(R.id.tv_price_detail_act_title).setText("无")
            findViewById<TextView>(R.id.tv_price_detail_act_detail).setVisibility(GONE)
            findViewById<TextView>(R.id.tv_price_detail_coin).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black_333
                )
            )
            findViewById<TextView>(R.id.tv_price_detail_coin).setText("无")

        }
        // Final price is the member price less the activity, coupon and points amounts, all at two
        // decimals.
        var totalAmt = cardPrice.subtract(couponAmt).subtract(actAmt).subtract(coinAmt).setScale(2, RoundingMode.HALF_UP)

        // A negative total is shown as ￥0.01 instead of its real value.
        findViewById<TextView>(R.id.tv_price_detail_total_amt).setText("￥${if (totalAmt.toDouble()<0) "0.01" else totalAmt}")

        // The close icon is the only control wired here, and it only dismisses the popup.
        findViewById<ImageView>(R.id.iv_price_detail_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * This layout must contain every view id that onCreate looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_vip_price_detail
    }
}
