/*
 * A bottom-sheet dialog for choosing how many points to apply to an order: none, the full allowed
 * amount, or a typed custom amount. initView picks the starting row from myPoint.pointUseType,
 * works out a default point count from lastFee times myPoint.ratio capped by integral, and fills
 * the labels. The three row handlers share the type field and keep exactly one row highlighted.
 * The confirm button reads type to settle coin, passes it to listener and dismisses. A text
 * watcher checks custom input while it is typed.
 */
package com.ixnoro.widget.dialogfragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.model.act.MyPoint
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.ToastUtils
import java.math.BigDecimal

/**
 * 功能 订单"请选择积分"底部弹出框
 */
class OrderIntegralDialogFragment
/**
 * @param integral 持有积分
 * @param lastFee 订单剩余需要支付的金额
 */(val integral: Double?,
    val lastFee: BigDecimal,
    var myPoint: MyPoint
) : BaseDialogFragment() {

    // Values for type: no points, full deduction, custom amount.
    companion object {
        const val TYPE_NOT = 0
        const val TYPE_ALL = 1
        const val TYPE_CUSTOM = 2
    }

    // The current choice; only the confirm handler reads it to decide how coin is computed.
    var type = TYPE_NOT
    var listener: OnOrderIntegralClickListener? = null
    // The point count handed to the listener; it is overwritten on every confirm, so earlier
    // values here only feed labels.
    var coin: BigDecimal = BigDecimal(0)

    // integral must be non-null by the time the view is built, since it is force-unwrapped below.
    override fun initView(view: View) {
        super.initView(view)

        // pointUseType为0时默认选中全部抵扣
        if (myPoint.pointUseType == 0) {
            type = TYPE_ALL

            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_all).isSelected = true
            // Example with lastFee 10.00 and ratio 100: 1000 points would cover the fee; holding
            // 800 gives coin 800, while holding 1500 gives 999, one below the full fee.
            coin = if (lastFee.multiply(BigDecimal(myPoint.ratio)).toDouble() > integral!!)
                BigDecimal(integral)
            else
                BigDecimal(lastFee.multiply(BigDecimal(myPoint.ratio)).toDouble() - 1)

            requireView().findViewById<TextView>(R.id.tv_order_integral_dialog_coupon).text =
                integral.toString() + "抵扣￥" + BigDecimal(integral)
                    .divide(BigDecimal(myPoint.ratio), 2, BigDecimal.ROUND_HALF_UP)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)


            requireView().findViewById<View>(R.id.tv_order_integral_dialog_coupon).setVisible()
        } else {
            type = TYPE_NOT

            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_not).isSelected = true
            coin = BigDecimal(0)


            requireView().findViewById<View>(R.id.tv_order_integral_dialog_coupon).setGone()
        }

        // The custom input row starts hidden whichever row is preselected.
        requireView().findViewById<LinearLayout>(R.id.ll_order_integral_input).visibility = View.GONE

        // The "只需" prefix stays only when the held points exceed what the fee needs; otherwise the
        // label just shows all held points.
        var prefix = "只需"
        // coin is recomputed for both branches, so the label below always shows the full-deduction
        // amount; the zero for TYPE_NOT is set again on confirm.
        coin = if (lastFee.multiply(BigDecimal(myPoint.ratio)).toDouble() > integral!!) {
            prefix = ""
            BigDecimal(integral)
        } else
            BigDecimal(lastFee.multiply(BigDecimal(myPoint.ratio)).toDouble() - 1)

        // With coin 999 and ratio 100, the label reads "只需999…抵扣￥9.99". The quotient is rounded
        // to two decimals.
        requireView().findViewById<TextView>(R.id.tv_order_integral_dialog_coupon).text =
            prefix + coin.toString() + myPoint.pointName.toString() + "抵扣￥" + coin.divide(BigDecimal(myPoint.ratio), 2, BigDecimal.ROUND_HALF_UP)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
        // Remaining points are truncated for display, e.g. 1500.7 shows as 1500.
        requireView().findViewById<TextView>(R.id.tv_order_integral_title).text =
            myPoint.pointName.toString() + "抵扣(剩余:${BigDecimal(integral).toInt()})"
        requireView().findViewById<TextView>(R.id.cb_order_integral_not_title).text =
            "暂不使用${myPoint.pointName}"

        requireView().findViewById<ImageView>(R.id.iv_order_integral_close).setOnClickListener {
            dismiss()
        }

        // coin is worked out again from type here, so anything computed earlier does not reach the
        // listener.
        requireView().findViewById<Button>(R.id.btn_order_integral_confirm).setOnClickListener {
            when (type) {
                TYPE_NOT -> coin = BigDecimal(0)
                // If integral is null, coin keeps its last value.
                TYPE_ALL -> {
                    if (integral != null) {
                        coin =
                            if (lastFee.multiply(BigDecimal(myPoint.ratio)).toDouble() > integral)
                                BigDecimal(integral)
                            else
                                BigDecimal(
                                    lastFee.multiply(BigDecimal(myPoint.ratio))
                                        .toDouble() - 1
                                )
                    }
                }
                // There is no upper-bound check here; the text watcher resets values above
                // integral as they are typed.
                TYPE_CUSTOM -> {
                    val value =
                        requireView().findViewById<EditText>(R.id.edt_order_integral_input).text.toString()
                    // Blank or non-numeric text such as a lone "." or "-" gets the same toast.
                    if (value.toBigDecimalOrNull() == null) {
                        ToastUtils.showToast("请输入${myPoint.pointName}数量")
                        return@setOnClickListener
                    }
                    coin = BigDecimal(value)
                    // toInt truncates, so "0.5" becomes 0 and is rejected; any value of 1 or more
                    // passes.
                    if (coin.toInt() <= 0) {
                        ToastUtils.showToast("请输入${myPoint.pointName}数量")
                        return@setOnClickListener
                    }
                }
            }
            // With no listener set, the dialog still dismisses but nothing is reported.
            listener?.onClicked(coin)
            dismiss()
        }

        // Each row handler sets type, highlights only its own row and shows or hides the coupon
        // label and input row to match.
        requireView().findViewById<LinearLayout>(R.id.ll_order_integral_not).setOnClickListener {
            type = TYPE_NOT

            requireView().findViewById<View>(R.id.tv_order_integral_dialog_coupon).setGone()

            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_not).isSelected = true
            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_all).isSelected = false
            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_custom).isSelected =
                false

            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_input).visibility =
                View.GONE

        }

        requireView().findViewById<LinearLayout>(R.id.ll_order_integral_all).setOnClickListener {
            type = TYPE_ALL

            // The coupon label is visible only while full deduction is chosen.
            requireView().findViewById<View>(R.id.tv_order_integral_dialog_coupon).setVisible()

            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_not).isSelected = false
            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_all).isSelected = true
            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_custom).isSelected =
                false

            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_input).visibility =
                View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.ll_order_integral_custom).setOnClickListener {
            type = TYPE_CUSTOM

            requireView().findViewById<View>(R.id.tv_order_integral_dialog_coupon).setGone()

            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_not).isSelected = false
            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_all).isSelected = false
            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_custom).isSelected =
                true

            requireView().findViewById<LinearLayout>(R.id.ll_order_integral_input).visibility =
                View.VISIBLE

            // The label loses its amount until the watcher fills it from valid input.
            requireView().findViewById<TextView>(R.id.tv_order_integral_input).text =
                myPoint.pointName.toString() + "抵扣"
        }
        requireView().findViewById<TextView>(R.id.edt_order_integral_input).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Each edit reads the field itself instead of p0, so the setText below re-enters
                // this method with the new text.
                override fun afterTextChanged(p0: Editable?) {
                    val value =
                        requireView().findViewById<EditText>(R.id.edt_order_integral_input).text.toString()
                    // Blank or unfinished text such as a lone "." or "-" waits for more input.
                    if (value.toBigDecimalOrNull() == null) {
                        return
                    }
                    // Zero or negative input gets a toast and leaves the label as it was.
                    if (value.toDouble() <= 0) {
                        ToastUtils.showToast("请输入${myPoint.pointName}数量")
                        return
                    }
                    // Example: with integral 800, typing 900 replaces the text with "800.0"; the
                    // re-entered call then passes this check because the value equals integral.
                    if (value.toDouble() > integral!!) {
                        ToastUtils.showToast("最大可使用$integral${myPoint.pointName}")
                        requireView().findViewById<EditText>(R.id.edt_order_integral_input).setText(integral.toString())
                        return
                    }
                    // Example: 250 points at ratio 100 shows ￥2.50.
                    requireView().findViewById<TextView>(R.id.tv_order_integral_input).text =
                        myPoint.pointName.toString() + "抵扣" + "￥" + BigDecimal(value).divide(
                            BigDecimal(myPoint.ratio), 2, BigDecimal.ROUND_HALF_UP
                        )
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                    // More points than the fee needs only triggers a warning; the input is kept.
                    // With lastFee 10.00 and ratio 100 the message suggests 999.0.
                    if (value.toDouble() > lastFee.multiply(BigDecimal(myPoint.ratio))
                            .toDouble()
                    ) {
                        ToastUtils.showToast(
                            "仅需要${lastFee.multiply(BigDecimal(myPoint.ratio))
                                .toDouble() - 1}${myPoint.units}${myPoint.pointName}来抵扣"
                        )
                    }

                }
            })
    }

    // Same effect as assigning listener directly.
    fun setOnOrderIntegralClickListener(orderIntegralClickListener: OnOrderIntegralClickListener) {
        this.listener = orderIntegralClickListener
    }

    // Layout that supplies every view id looked up in initView.
    override fun getLayoutRes(): Int = R.layout.dialog_order_integral


    // Declared as a fun interface so callers can pass a lambda receiving the chosen point count.
    fun interface OnOrderIntegralClickListener {
        fun onClicked(coin: BigDecimal)
    }
}
