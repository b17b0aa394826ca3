/*
 * Hosts the order screen: a ViewPager2 with three order-list pages tied to a TabLayout, plus a
 * type filter popup. Picking a filter label does not change the pages directly; it posts an
 * OrderTypeSelectEvent carrying a numeric code for listeners. An argument type of 1 hides the
 * toolbar.
 */
package com.ixnoro.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.OrderTypeSelectEvent
import com.ixnoro.ext.init
import com.ixnoro.ext.setGone
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.widget.popup.ListPopup
import kotlinx.android.synthetic.main.fragment_myorder.*
import kotlin.jvm.JvmStatic

class MyOrderFragment : BaseFragment<IBasePresenter>() {
    private var type = 0

    companion object {
        @JvmStatic
        fun newInstance(): MyOrderFragment = MyOrderFragment()

        fun newInstance(type: Int): MyOrderFragment {
            val fragment = MyOrderFragment()
            val bundle = Bundle()
            bundle.putInt("type", type) //1:隐藏toolbar
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_myorder
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Falls back to 0 if arguments are absent, so the no-argument newInstance keeps the
        // toolbar.
        type = arguments?.getInt("type") ?: 0
        // Only the value 1 hides the toolbar; any other value keeps it.
        if (type == 1) {
            order_toolbar.setGone()
        }
        initTab()
        initListener()
    }

    private fun initListener() {
        ll_order_filter.setOnClickListener {
            iv_order_filter_indicator.animate().rotation(180f).setDuration(300).start()
            showCourseTypePopup(ll_order_filter)
        }
    }

    private fun initTab() {
        val titleList = arrayListOf("全部", "待支付", "已完成")
        val fragmentList = ArrayList<Fragment>()
        // The pages are built with list kinds 1, 2 and 3, in the same order as the titles above,
        // because the mediator maps the tab title by position.
        fragmentList.add(MyOrderListFragment.getInstance(1))
        fragmentList.add(MyOrderListFragment.getInstance(2))
        fragmentList.add(MyOrderListFragment.getInstance(3))
        vp2_order?.init(this, fragmentList)
        // With three pages the limit is 2, so from any page the other two stay created and none is
        // rebuilt on swipe.
        vp2_order.offscreenPageLimit = fragmentList.size - 1
        //关联TabLayout
        val tabLayoutMediator = TabLayoutMediator(
            tab_order, vp2_order, true, true
        ) { tab, position -> tab.text = titleList[position] }
        //关联TabLayout和ViewPager2
        tabLayoutMediator.attach()
    }

    private fun showCourseTypePopup(view: View) {
        ListPopup(mContext).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setPopupGravity(Gravity.BOTTOM)
            updateList(arrayListOf("全部类型", "门店会员", "门店课程"))
            // The code is chosen by matching the shown label text: for example, "门店课程" gives 3, so
            // labels changed in updateList must be changed here too, or they fall to -1.
            setOnItemClickListener { _, s ->
                tv_order_filter.text = s
                OrderTypeSelectEvent(
                    when (s) {
                        "全部类型" -> 0
                        "门店会员" -> 1
                        "门店课程" -> 3
                        else -> -1
                    }
                ).post()
            }
            // Rotates the arrow back to 0 degrees, undoing the 180-degree turn made when the popup
            // was opened.
            setOnDismissListener {
                iv_order_filter_indicator.animate().rotation(0f).setDuration(300).start()
            }
        }.showPopupWindow(view)
    }


}
