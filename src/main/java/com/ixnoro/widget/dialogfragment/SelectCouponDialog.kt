/*
 * Lists the given coupons, lets the user toggle any number of them, and on confirm passes the
 * selected ones to the listener set with setOnCouponSelectListener. The selection is kept in each
 * Coupon's is_selected flag, which item clicks flip in place and the confirm button reads back
 * from the adapter's data.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnoro.R
import com.ixnoro.adapter.home.CouponAdapter
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import kotlinx.android.synthetic.main.dialog_select_coupon.*

class SelectCouponDialog(var couponList: List<Coupon>) : BaseDialogFragment() {
    private val couponAdapter by lazy { CouponAdapter(true, 0) }
    private var onCouponSelectListener: ((List<Coupon>) -> Unit)? = null

    fun setOnCouponSelectListener(listener: ((List<Coupon>) -> Unit)?) {
        this.onCouponSelectListener = listener
    }

    override fun initView(view: View) {
        super.initView(view)
        initRv()
        initListener()
    }

    private fun initListener() {
        tv_selectCoupon_ensure.setOnClickListener {
            // Only coupons flagged is_selected are passed; if none are flagged, the listener gets
            // an empty list.
            onCouponSelectListener?.invoke(couponAdapter.data.filter { it.is_selected })
            dismiss()
        }
    }

    private fun initRv() {
        rv_select_coupon.layoutManager = LinearLayoutManager(mContext)
        rv_select_coupon.addItemDecoration(CommonItemDecoration(
            ContextCompat.getColor(rv_select_coupon.context, R.color.transparent)
            , rv_select_coupon.resources.getDimension(R.dimen.dp_5)
                .toInt(),
            rv_select_coupon.resources.getDimension(R.dimen.dp_10)
                .toInt(),
            false,
            false
        ))
        rv_select_coupon.adapter = couponAdapter
        couponAdapter.setEmptyView(R.layout.empty_no_data)
        // Each click flips that coupon's flag, so a second click deselects it.
        couponAdapter.setOnItemClickListener { _, _, position ->

            couponAdapter.getItem(position).is_selected = !couponAdapter.getItem(position).is_selected
            couponAdapter.notifyItemChanged(position)

            // Confirm is enabled only while at least one coupon is selected; before the first
            // click it keeps whatever state the layout gives it.
            tv_selectCoupon_ensure.isEnabled = couponAdapter.data.any { it.is_selected }
        }
        // An empty couponList shows the empty_no_data view.
        couponAdapter.setList(couponList)
    }

    override fun getHeight(): Int {
        // Half the real screen height, so 2000 px gives 1000.
        return (DisplayUtils.realHeight() * 0.5).toInt()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_select_coupon
    }
}
