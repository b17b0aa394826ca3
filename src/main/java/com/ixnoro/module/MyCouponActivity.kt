/*
 * Shows the user's coupons in three swipeable tabs, one CouponListFragment per status. initViews
 * sets the toolbar and calls initTab. initTab builds the fragments in the order of the TYPE
 * constants and hands them to the ViewPager2. It then links the pager to the TabLayout, so each
 * tab takes its title from the same index.
 */
package com.ixnoro.module

import androidx.fragment.app.Fragment
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.init
import com.ixnoro.fragments.CouponListFragment
import com.ixnoro.module.base.BaseActivity

import java.util.ArrayList

/**
 *@description：我的优惠券
 */
class MyCouponActivity : BaseActivity<IBasePresenter>() {

    /**
     * Status codes passed to CouponListFragment.newInstance; their order 0, 1, 2 matches the
     * titles in initTab.
     */
    companion object {
        const val TYPE_NOT_USED = 0
        const val TYPE_USED = 1
        const val TYPE_INVALID = 2
    }


    override fun initViews() {
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "我的优惠券"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        initTab()
    }


    private fun initTab() {
        val titleList = arrayListOf("未使用", "已使用", "已失效")
        val list = ArrayList<CouponListFragment>()
        list.add(CouponListFragment.newInstance(TYPE_NOT_USED))
        list.add(CouponListFragment.newInstance(TYPE_USED))
        list.add(CouponListFragment.newInstance(TYPE_INVALID))
        findViewById<ViewPager2>(R.id.vp2_order)?.init(this, ArrayList<Fragment>(list))
        // With three pages the limit is 2, so all three fragments stay loaded while switching
        // tabs.
        findViewById<ViewPager2>(R.id.vp2_order).offscreenPageLimit = list.size - 1
        // The two true arguments turn on tab refresh when the adapter changes and smooth scrolling
        // when a tab is tapped.
        TabLayoutMediator(
            findViewById(R.id.tab_order),
            findViewById(R.id.vp2_order),
            true,
            true
        ) { tab: TabLayout.Tab, i: Int ->
            tab.text = titleList[i]
        }.attach()
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int {
        // The layout must contain vp2_order and tab_order, which initTab looks up.
        return R.layout.fragment_coupon
    }

}
