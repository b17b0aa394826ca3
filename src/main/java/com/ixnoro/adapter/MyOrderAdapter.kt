/*
 * Turns each OrderInfoData into one order-list row. convert picks the cover image, builds styled
 * amount and deduction texts, and sets the status, type, address, pay-time and spec views from the
 * item's fields. A tap on ll_order_info collapses or expands the row's order-detail section and
 * rotates its indicator. Which section is open is read back from that section's visibility.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.OrderInfoData
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SpanUtils
import java.math.BigDecimal

class MyOrderAdapter : BaseLoadMoreQuickAdapter<OrderInfoData>(R.layout.item_myorder) {

    init {
        // Registering ll_order_info is what routes taps on it to setOnItemChildClick below.
        addChildClickViewIds(R.id.ll_order_info)
    }

    override fun convert(holder: BaseViewHolder, item: OrderInfoData) {
        holder.getViewOrNull<ImageView>(R.id.civ_myorder_avatar)?.setImageData(item.avatar)
        // Order types 1001 and 1002, labelled as membership cards further down, always get the
        // bundled default cover instead of product_pic.
        when (item.order_type) {
            1001, 1002 -> ImageLoader.load(
                holder.getViewOrNull<ImageView>(R.id.riv_myorder_cover),
                R.drawable.default_cover_vip_card
            )
            else -> holder.getViewOrNull<ImageView>(R.id.riv_myorder_cover)
                ?.setImageData(item.product_pic)
        }

        // The original total is unit price times quantity, rounded half-up to two places. For
        // example, productPrice 19.9 and quantity 3 give 59.70. When productPrice is null, pay_fee
        // is used as the unit price. A null quantity or pay_fee throws through the !! operators.
        val productPrice = when {
            item.productPrice != null -> {
                BigDecimal(item.productPrice!!)
                    .multiply(BigDecimal(item.quantity!!))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            }

            else -> BigDecimal(item.pay_fee!!)
                .multiply(BigDecimal(item.quantity!!))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        // Both branches yield pay_fee, so payFee equals pay_fee whatever productPrice holds.
        val payFee = when {
            item.productPrice != null -> {
                item.pay_fee!!
            }

            else -> item.pay_fee!!
        }

        val amountBuilder = SpanUtils()
        // Segments go in a fixed order: total, then an optional discount, then the due or paid
        // amount. Each segment is followed by its own colour call.
        amountBuilder.append("总价 ¥" + CommonUtils.twolittercount(productPrice) + " ")
            .setForegroundColor(ContextCompat.getColor(context, R.color.black_heavy))
        // 优惠信息
        if (productPrice > item.pay_fee!!) {
            // A discount appears only when the computed total exceeds pay_fee. For example, a
            // total of 59.70 and pay_fee 49.70 pass a difference of about 10.0 to twolittercount.
            amountBuilder.append("优惠 ¥" + CommonUtils.twolittercount(productPrice - item.pay_fee!!) + " ")
                .setForegroundColor(ContextCompat.getColor(context, R.color.black_light))
        }
        // Only status 2 labels the amount as paid. Every other status, including cancelled, closed
        // and refunded, labels it as awaiting payment.
        if (item.order_statue != 2) {
            // 待付款
            amountBuilder.append("待付款 ¥" + item.pay_fee)
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setBold()
        } else {
            // 实付款
            amountBuilder.append("实付款 ¥" + item.pay_fee)
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setBold()
        }

        val amount = amountBuilder.create()

        val couponBuilder = SpanUtils()
        // A positive coupon_derate shows as "-¥" plus the raw value in the primary colour. Zero, a
        // negative value or null shows "无" in black_heavy. The activity and points blocks below
        // follow the same rule.
        item.coupon_derate?.let {
            if (BigDecimal(it).toDouble() > 0) {
                couponBuilder.append("-¥${item.coupon_derate}")
                    .setForegroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
            } else {
                couponBuilder.append("无")
                    .setForegroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black_heavy
                        )
                    )
            }
        } ?: run {
            couponBuilder.append("无")
                .setForegroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_heavy
                    )
                )
        }
        val coupon = couponBuilder.create()

        val activityBuilder = SpanUtils()
        item.activity_derate?.let {
            if (BigDecimal(it).toDouble() > 0) {
                activityBuilder.append("-¥${item.activity_derate}")
                    .setForegroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
            } else {
                activityBuilder.append("无")
                    .setForegroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black_heavy
                        )
                    )
            }
        } ?: run {
            activityBuilder.append("无")
                .setForegroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_heavy
                    )
                )
        }
        val activity = activityBuilder.create()

        val catCoinBuilder = SpanUtils()
        // This is the points deduction, shown under the 积分抵扣 title set below.
        item.points_derate?.let {
            if (BigDecimal(it).toDouble() > 0) {
                catCoinBuilder.append("-¥${item.points_derate}")
                    .setForegroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
            } else {
                catCoinBuilder.append("无")
                    .setForegroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black_heavy
                        )
                    )
            }
        } ?: run {
            catCoinBuilder.append("无")
                .setForegroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_heavy
                    )
                )
        }
        val catCoin = catCoinBuilder.create()
        // tv_myorder_price shows pay_fee rather than a unit price, while tv_myorder_goods_orgPrice
        // shows the computed total. A null order_code, order_time or pay_order_time becomes the
        // text "null" through toString.
        holder.setText(R.id.tv_myorder_nickname, item.nickname)
            .setText(R.id.tv_myorder_productName, item.product_name)
            .setText(R.id.tv_myorder_price, "¥$payFee")
            .setText(R.id.tv_myorder_count, "x${item.quantity}")
            .setText(R.id.tv_myorder_shopName, "门店：${item.shopName}")
            .setText(R.id.tv_myorder_amount, amount)
            .setText(R.id.tv_myorder_orderNum, item.order_code.toString())
            .setText(R.id.tv_myorder_createTime, item.order_time.toString())
            .setText(R.id.tv_myorder_payTime, item.pay_order_time.toString())
            .setText(
                R.id.tv_myorder_payWay, when (item.pay_type) {
                    "wxpay" -> "微信支付"
                    "alipay" -> "支付宝支付"
                    else -> "其他支付方式"
                }
            )
            .setGone(
                R.id.tv_myorder_goPay, when (item.order_statue) {
                    // With BaseViewHolder.setGone(id, true) hiding the view, the go-pay button is
                    // visible only for status 1.
                    1 -> false
                    else -> true
                }
            )
            .setGone(R.id.tv_myorder_appoint, true)
            .setGone(
                R.id.tv_myorder_contactKefu, when (item.order_statue) {
                    // The contact-service button is hidden for statuses 3, 4 and 5 and shown for
                    // all others.
                    3, 4, 5 -> true
                    else -> false
                }
            )
            .setText(R.id.tv_myorder_goods_orgPrice, "¥${CommonUtils.twolittercount(productPrice)}")
            .setText(R.id.tv_myorder_coupon, coupon)
            .setText(R.id.tv_myorder_act, activity)
            .setText(R.id.tv_myorder_cat_coin_title, "积分抵扣")
            .setText(R.id.tv_myorder_cat_coin, catCoin)
            .setText(R.id.tv_myorder_actual_pay, "¥${item.pay_fee}")
        // Rows are recycled, so both branches set the address row's visibility explicitly.
        // Otherwise a previous item's address row could stay on screen. An address that is empty
        // or only whitespace hides the row.
        if (!item.shopping_adress.isNullOrBlank()) {
            holder.getViewOrNull<LinearLayout>(R.id.ll_good_address)?.setVisible()
            holder.getViewOrNull<TextView>(R.id.tv_good_address)?.text = item.shopping_adress
        } else {
            holder.getViewOrNull<LinearLayout>(R.id.ll_good_address)?.setGone()
        }
        // The pay-time text was already set above. Here only its row is shown or hidden, depending
        // on whether pay_order_time is non-empty.
        if (!item.pay_order_time.isNullOrEmpty()) {
            holder.getViewOrNull<LinearLayout>(R.id.ll_myorder_payTime)?.setVisible()
        } else {
            holder.getViewOrNull<LinearLayout>(R.id.ll_myorder_payTime)?.setGone()
        }
        // Statuses 1 to 5 each set their own label and colour. Any other status leaves the view's
        // text and colour as they were.
        holder.getViewOrNull<TextView>(R.id.tv_myorder_status)?.let {
            when (item.order_statue) {
                1 -> it.run {
                    text = "待支付"
                    setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                }

                2 -> it.run {
                    text = "已完成"
                    setTextColor(ContextCompat.getColor(context, R.color.black_heavy))
                }

                3 -> it.run {
                    text = "已取消"
                    setTextColor(ContextCompat.getColor(context, R.color.black_light))
                }

                4 -> it.run {
                    text = "已关闭"
                    setTextColor(ContextCompat.getColor(context, R.color.black_light))
                }

                5 -> it.run {
                    text = "已退款"
                    setTextColor(ContextCompat.getColor(context, R.color.red))
                }

                else -> {}
            }
        }
        // Order types not listed here, including null, fall through to the 其他类型 label.
        holder.getViewOrNull<TextView>(R.id.tv_myorder_orderType)?.let {
            when (item.order_type) {
                1001, 1002 -> it.text = "类型：会员卡"
                5008 -> it.text = "类型：线上视频课"
                5009 -> it.text = "类型：线上课程包"
                4005 -> it.text = "类型：门店私教课"
                4002 -> it.text = "类型：私教体验课"
                else -> it.text = "类型：其他类型"
            }
        }
        // Only product type 1000 can show the spec block. Every other type hides it.
        when (item.product_type_id) {
            1000 -> {
                if (!item.goods_property.isNullOrEmpty()) {
                    // goods_property is split on "-". The first part becomes the spec and the
                    // second part becomes the content. For example, "Gold-12 months" gives
                    // "规格：Gold" and "权益内容：12 months". Parts after the second are ignored.
                    val property = item.goods_property!!.split("-")
                    // Splitting a non-empty string always yields at least one element, so this
                    // check passes whenever the outer check did.
                    if (property.isNotEmpty()) {
                        holder.getViewOrNull<LinearLayout>(R.id.goods_property_layout)?.setVisible()
                        holder.getViewOrNull<TextView>(R.id.tv_good_content)?.text =
                            if (property.size > 1) "权益内容：${property[1]}" else ""
                        holder.getViewOrNull<TextView>(R.id.tv_good_type)?.let {
                            it.text = "规格：${property[0]}"
                        }
                    }
                } else {
                    holder.getViewOrNull<LinearLayout>(R.id.goods_property_layout)?.setGone()
                }
            }

            else -> {
                holder.getViewOrNull<LinearLayout>(R.id.goods_property_layout)?.setGone()
            }
        }
    }

    /**
     * super runs first so the base class's own child-click handling still happens before the
     * toggle.
     */
    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        when (v.id) {
            R.id.ll_order_info -> {
                // Both views are looked up by adapter position and can be null, for example when
                // that row is not currently bound on screen.
                val item = getViewByPosition(position, R.id.ll_myorder_orderInfo)
                val indicator = getViewByPosition(position, R.id.iv_order_info_indicator)
                // A visible detail section collapses and its indicator turns to 180 degrees. A
                // hidden or missing section expands, and the indicator turns back to 0.
                if (item != null && item.visibility == View.VISIBLE) {
                    // rotation sets an absolute angle, so repeated taps alternate between 0 and
                    // 180 instead of adding up. Each turn takes 300 ms.
                    indicator?.animate()?.rotation(180f)?.setDuration(300L)?.start()
                    item.setGone()
                } else {
                    indicator?.animate()?.rotation(0f)?.setDuration(300L)?.start()
                    // When item is null, only the indicator animates and nothing is shown.
                    item?.setVisible()
                }
            }
        }
    }
}
