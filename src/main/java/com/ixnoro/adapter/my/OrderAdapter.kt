/*
 * Fills one order row for a BaseQuickAdapter that also takes LoadMoreModule paging. convert writes
 * the time, product, unit price, order code, quantity, discount line and total in two separate try
 * blocks, so a failure in the first still lets the total appear. It then resets the coach label,
 * the bottom container and the status color before the status and order-type switches change them,
 * because recycled holders keep the previous row's state.
 */
package com.ixnoro.adapter.my

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.OrderInfoDataItem
import com.ixnoro.utils.CalcUtils
import com.ixnoro.utils.Utils

import java.math.BigDecimal

class OrderAdapter(private val layoutResId: Int = R.layout.order_item) :
    BaseQuickAdapter<OrderInfoDataItem, BaseViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: OrderInfoDataItem) {
        holder.setText(R.id.order_time, item.order_time)
        holder.setText(R.id.tvTitleOrder, item.product_name)
        try {
            // BigDecimal(Double) keeps the exact binary value of the price. Utils.accountantMoney
            // handles any formatting.
            val product_price: Double = item.product_price
            holder.setText(
                R.id.tv_money,
                "￥" + Utils.accountantMoney(
                    BigDecimal(product_price)
                )
            )
            holder.setText(R.id.tv_order_code, "订单号:" + item.order_code)
            holder.setText(R.id.tv_buy_num, "x" + item.quantity)
            //共2件商品 | 优惠￥0.00
            val d: Double =
                CalcUtils.multiply(
                    item.product_price,
                    item.quantity.toDouble()
                )

            val quantity: String =
                item.quantity

            // The discount is the subtotal minus the paid fee. For example, 198.0 − 180.0 = 18.0.
            val d1: Double =
                CalcUtils.sub(d, item.pay_fee)

            holder.setText(
                R.id.tv_order_desc, "共" + quantity + "件商品 | 优惠￥" + Utils.accountantMoney(
                BigDecimal(d1)
            ) + " ")

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A separate try block, so pay_fee still reaches tv_total_money even if the discount
        // calculation failed.
        try {
            val pay_fee: Double = item.pay_fee

            holder.setText(
                R.id.tv_total_money,
                "总价：￥" + Utils.accountantMoney(
                    BigDecimal(pay_fee)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        holder.setVisible(R.id.tv_jiaoliao, false)

        holder.setVisible(R.id.rl_bottom_container, false)

        // The setVisible(false) above leaves the container taking space. Setting GONE removes it,
        // and only status "1" shows it again.
        holder.getView<View>(R.id.rl_bottom_container).visibility = View.GONE
        holder.setTextColorRes(R.id.pay_state, R.color.gray_949499)
        // A status outside "1" to "5" changes no text, so only the gray color from the reset
        // applies.
        when(item.order_statue){
            "1"->{
                holder.setText(R.id.pay_state,"待支付")
                holder.setTextColorRes(R.id.pay_state, R.color.colorPrimary)
                holder.setVisible(R.id.rl_bottom_container, true)
            }
            "2"->{
                holder.setText(R.id.pay_state,"已完成")
                holder.setTextColorRes(R.id.pay_state, R.color.gray_949499)
            }
            "3"->{
                holder.setText(R.id.pay_state,"已取消")
            }
            "4"->{
                holder.setText(R.id.pay_state,"已关闭")
            }
            "5"->{
                holder.setText(R.id.pay_state,"已退款")
            }

        }
        // Several order-type codes share an icon. Only the "2" and "4001"–"4003" group shows the
        // coach line with the nickname. Unknown types clear the icon by passing resource 0.
        when (item.order_type) {
            "8", "5001", "5002", "5003" ->{
                holder.setImageResource(R.id.iv_icon, R.mipmap.small_team_icon)
            }
            "2", "4001", "4002", "4003" -> {
                holder.setImageResource(R.id.iv_icon, R.mipmap.private_icon)
                holder.setVisible(R.id.tv_jiaoliao,true)
                holder.setText(R.id.tv_jiaoliao,"教练："+item.nickname)
            }
            "2001" -> {
                holder.setImageResource(R.id.iv_icon, R.mipmap.team_icon)
            }
            "1", "3001" -> {
                holder.setImageResource(R.id.iv_icon, R.mipmap.vip_icon)
            }
            else -> {
                holder.setImageResource(R.id.iv_icon, 0)

            }
        }
    }
}
