/*
 * Builds the course card screen the same way as CouponActivity and reuses its layout. initInjector
 * loads the titles from a string array, and initViews adds one tab and one CourseCardFragment per
 * title and binds them to the view pager.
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

class CourseCardActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {

        tabTitleList = resources.getStringArray(R.array.course_card_type_list).toMutableList()

    }

    var pagerAdapter: MyFragmentStatePagerAdapter? = null
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private var tabTitleList: List<String> = ArrayList()

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        title_tv.text = "课时包"
        right_title_tv.visibility  = View.GONE
        // Each fragment receives its tab position as a string, so the first title gets "0" and the
        // second "1"; reordering the string array changes which index each page gets.
        var i = 0
        for( title in tabTitleList!! ){
            tab.addTab(tab.newTab().setText(title))
            fragmentList.add(CourseCardFragment.newInstance(i++.toString(), title))
        }

        pagerAdapter = MyFragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabTitleList as ArrayList<String>, fragmentList as ArrayList<androidx.fragment.app.Fragment>)
        viewpager.adapter = pagerAdapter
        tab.setupWithViewPager(viewpager)

    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int = R.layout.activity_coupon
}
