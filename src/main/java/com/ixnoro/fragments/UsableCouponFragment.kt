/*
 * Shows a list of coupons the user can apply and reports a tap on a coupon's use button to a
 * caller-supplied listener. The list comes in through the constructor and is mirrored into the
 * arguments; initRv reads it back from there after the view exists. A tap on the rule view opens a
 * CouponRuleDialogFragment with the coupon's name, dates and description. The listener is set from
 * outside and is not kept in the arguments.
 */
package com.ixnoro.fragments

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.OrderCouponAdapter
import com.ixnoro.api.model.home.OrderCoupon
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.CouponRuleDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

class UsableCouponFragment(list: List<OrderCoupon> = listOf()) : BaseFragment<IBasePresenter>() {

    init {
        // Also kept in the arguments: the fragment manager makes this fragment again through the
        // no-argument constructor and gives the arguments back, which initRv reads.
        arguments = Bundle().apply { putParcelableArrayList("coupon_list", ArrayList(list)) }
    }


    /**
     * Null until setOnItemCustomClickListener is called, and null again after the system recreates
     * the fragment, since it is not kept in the arguments.
     */
    private var listener: OnItemCustomClickListener? = null
    private var couponList: List<OrderCoupon> = list
    private val galleryAdapter by lazy { OrderCouponAdapter(TYPE_USABLE) }
    private var position = -1


    companion object {
        /**
         * Adapter type values; 3 selects this usable list, and 4 is used by
         * UnUsableCouponFragment.
         */
        const val TYPE_USABLE: Int = 3
        const val TYPE_UNUSABLE: Int = 4
        fun newInstance(list: List<OrderCoupon>): UsableCouponFragment {
            return UsableCouponFragment(list)
        }
    }


    override fun attachLayoutRes(): Int {
        return R.layout.fragment_use_coupon_list
    }

    override fun initInjector() {
    }


    override fun initViews(savedInstanceState: Bundle?) {
        initRv()
    }

    private fun initRv() {
        val rvOption = view?.findViewById<RecyclerView>(R.id.rv_use_coupon)
        rvOption!!.layoutManager = LinearLayoutManager(mContext)
        rvOption.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(rvOption.context, R.color.transparent),
                rvOption.resources.getDimension(R.dimen.dp_5).toInt(),
                rvOption.resources.getDimension(R.dimen.dp_10).toInt(), false, false
            )
        )
        rvOption.adapter = galleryAdapter
        galleryAdapter.setEmptyView(EmptyView(mContext))
        galleryAdapter.addChildClickViewIds(R.id.tv_use_coupon, R.id.tv_coupon_rule)
        // Row index comes from the adapter, so the coupon is read from the same list that setList
        // loaded below.
        galleryAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.position = position
            val coupon = adapter.getItem(position) as OrderCoupon
            when (view.id) {
                R.id.tv_use_coupon ->
                    listener?.onItemClicked(position, coupon)
                R.id.tv_coupon_rule -> CouponRuleDialogFragment(
                    coupon.couponName,
                    coupon.beginTime,
                    coupon.endTime,
                    coupon.description
                )
                    .show(mActivity, "coupon_rule")
            }
        }
        // Falls back to the constructor list only when no list is stored under "coupon_list".
        couponList = arguments?.getParcelableArrayList<OrderCoupon>("coupon_list") ?: couponList
        galleryAdapter.setList(couponList )
        galleryAdapter.notifyDataSetChanged();
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    /**
     * A fun interface, so callers can pass a Kotlin lambda to setOnItemCustomClickListener.
     */
    fun interface OnItemCustomClickListener {
        fun onItemClicked(position: Int, coupon: OrderCoupon)
    }

    fun setOnItemCustomClickListener(onItemCustomClickListener: OnItemCustomClickListener) {
        // Each call replaces the previous listener; only one listener is kept.
        listener = onItemCustomClickListener
    }
}
