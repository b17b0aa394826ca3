/*
 * Shows the appointment records screen, with two tabs: unfinished and finished appointments.
 * initViews fills parallel title and fragment lists, hands them to a pager adapter and links the
 * tab bar to that pager. It also styles the status bar and toolbar title.
 */
package com.ixnoro.module.mation.appointment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.framwork.base.IBasePresenter
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

/**
 * 预约记录
 * */
class AppointmentDetailActivity: BaseActivity<IBasePresenter>() {

    private lateinit var pagerAdapter: MyFragmentStatePagerAdapter
    /**
     * Tab titles, kept index-aligned with fragmentList: entry i is the label of the page at
     * fragmentList[i].
     */
    private val titleList = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()
    override fun initInjector() {
    }

    override fun initViews() {
        // Tints the status bar with colorPrimaryDark, then switches it to light mode so its icons
        // stay readable on that colour.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorPrimaryDark), 0)
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.right_title_tv).visibility= View.GONE
        titleList.add("未完成")
        titleList.add("已完成")

        // Added in the same order as the titles, so "未完成" labels UnifinshedFragment and "已完成"
        // labels FinshedFragment.
        fragmentList.add(UnifinshedFragment())
        fragmentList.add(FinshedFragment())


        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state, and the neighbouring page stays started.
        pagerAdapter =MyFragmentStatePagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, titleList, fragmentList)
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        // Must run after the adapter is set, because setupWithViewPager builds its tabs from the
        // adapter's page titles.
        findViewById<TabLayout>(R.id.group_tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        initToolBar(findViewById<Toolbar>(R.id.toolbar), true,"预约详情")
        findViewById<TextView>(R.id.title_tv).setText("预约详情")
        findViewById<TextView>(R.id.title_tv).setTextColor(ContextCompat.getColor(this,R.color.home_info_hint_content))
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_appointment_detail
    }

    override fun updateViews(isRefresh: Boolean) {
    }


}
