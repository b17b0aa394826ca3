/*
 * Builds a tabbed coupon list: initInjector loads the tab titles from a string array, and
 * initViews then creates one tab and one CouponFragment per title and binds them to the view pager
 * through a state pager adapter. initViews depends on the titles being loaded first, and an empty
 * array yields no tabs or pages.
 */
package com.ixnoro.module.my

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {

       tabTitleList = resources.getStringArray(R.array.coupon_type_list).toMutableList()

    }

    var pagerAdapter: MyFragmentStatePagerAdapter? = null
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private var tabTitleList: List<String> = ArrayList()

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        title_tv.text = getString(R.string.coupon_title)
        right_title_tv.visibility  = View.GONE
        // Each page gets its position as a string, so the first title yields "0" and the second
        // "1", which CouponFragment sends as its isUse filter.
        var i = 0
        for( title in tabTitleList!! ){
            tab.addTab(tab.newTab().setText(title))
            fragmentList.add(CouponFragment.newInstance(i++.toString(), title))
        }

        pagerAdapter = MyFragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabTitleList as ArrayList<String>, fragmentList as ArrayList<androidx.fragment.app.Fragment>)
        viewpager.adapter = pagerAdapter
        tab.setupWithViewPager(viewpager)

    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int = R.layout.activity_coupon
}
