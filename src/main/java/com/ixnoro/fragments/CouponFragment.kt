/*
 * Shows a coupon screen where a tab bar switches a ViewPager2 among three CouponListFragment
 * pages, one per type constant, each tab titled by position.
 */
package com.ixnoro.fragments

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.init
import com.ixnoro.module.base.BaseFragment

class CouponFragment : BaseFragment<IBasePresenter>() {
    override fun attachLayoutRes() = R.layout.fragment_coupon

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {

        initTab()
    }

    private fun initTab() {
        // Titles are matched to pages by index, so this list and fragmentList must keep the same
        // order and length.
        val titleList = arrayListOf("未使用", "已使用", "已失效")
        val fragmentList = mutableListOf<Fragment>().apply {
            add(CouponListFragment.newInstance(TYPE_NOT_USED))
            add(CouponListFragment.newInstance(TYPE_USED))
            add(CouponListFragment.newInstance(TYPE_INVALID))
        }
        view?.findViewById<ViewPager2>(R.id.vp2_order)?.init(this, ArrayList<Fragment>(fragmentList))
        // With three pages the limit is 2, so every page stays within range and all are kept alive
        // while swiping.
        requireView().findViewById<ViewPager2>(R.id.vp2_order).offscreenPageLimit = fragmentList.size - 1
        // The true flags refresh tabs on adapter changes and smooth-scroll on tab clicks.
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tab_order), requireView().findViewById<ViewPager2>(R.id.vp2_order), true, true) { tab: TabLayout.Tab, position: Int ->
            tab.text = titleList[position]
        }.attach()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    companion object {
        @JvmStatic
        fun newInstance(): CouponFragment {
            return CouponFragment()
        }

        /**
         * Codes passed to CouponListFragment.newInstance, in tab order.
         */
        const val TYPE_NOT_USED = 0
        const val TYPE_USED = 1
        const val TYPE_INVALID = 2

    }
}
