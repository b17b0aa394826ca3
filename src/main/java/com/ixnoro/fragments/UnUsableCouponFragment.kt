/*
 * Shows a list of coupons the user cannot use, given when the fragment is created. Unlike the
 * usable list it exposes no click callback: a tap on the rule view opens a
 * CouponRuleDialogFragment, and a tap on the use view only records its row in position. initRv
 * builds the list once the view exists, preferring the coupons stored in the arguments over the
 * constructor's copy.
 */
package com.ixnoro.fragments

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.OrderCouponAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.OrderCoupon
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.CouponRuleDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

/**
 * The coupon list comes through the constructor and is also kept in the arguments, so a fragment
 * the system recreates with its no-arg constructor gets it back.
 */
class UnUsableCouponFragment(list: List<OrderCoupon> = listOf()) : BaseFragment<IBasePresenter>() {

    /**
     * Runs before the property initializers below, since Kotlin runs init blocks and initializers
     * in declaration order.
     */
    init {
        arguments = Bundle().apply { putParcelableArrayList("coupon_list", ArrayList(list)) }
    }

    private var couponList: List<OrderCoupon> = list
    /**
     * Uses the unusable type constant defined in UsableCouponFragment, so the shared adapter can
     * tell the two lists apart.
     */
    private val galleryAdapter by lazy { OrderCouponAdapter(UsableCouponFragment.TYPE_UNUSABLE) }
    private val mineApi: IMineApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }
    /**
     * Stays -1 until a child view is clicked.
     */
    private var position = -1

    companion object {
        fun newInstance(list: List<OrderCoupon>): UnUsableCouponFragment {
            return UnUsableCouponFragment(list)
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
                ContextCompat.getColor(rvOption.getContext(), R.color.transparent),
                rvOption.resources.getDimension(R.dimen.dp_5).toInt(),
                rvOption.resources.getDimension(R.dimen.dp_10).toInt(), false, false
            )
        )
        rvOption.adapter = galleryAdapter
        galleryAdapter.setEmptyView(EmptyView(mContext))
        galleryAdapter.addChildClickViewIds(R.id.tv_use_coupon, R.id.tv_coupon_rule)
        // Both ids are registered above, but only tv_coupon_rule opens a dialog here.
        galleryAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.position = position
            val coupon = adapter.getItem(position) as OrderCoupon
            if (view.id == R.id.tv_coupon_rule) {
                CouponRuleDialogFragment(
                    coupon.couponName,
                    coupon.beginTime,
                    coupon.endTime,
                    coupon.description
                )
                    .show(mActivity, "coupon_rule")
            }
        }
        // After the system recreates the fragment, the constructor list is the empty default, so
        // the arguments are what restore the coupons.
        couponList = arguments?.getParcelableArrayList<OrderCoupon>("coupon_list") ?: couponList
        galleryAdapter.setList(couponList)
        galleryAdapter.notifyDataSetChanged();
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
