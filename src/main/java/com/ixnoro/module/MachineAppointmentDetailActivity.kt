/*
 * Shows the user's machine appointments in two tabs, each a MachineAppointmentListFragment built
 * with argument 0 or 1. A ViewPager pages through the fragments and a TabLayout is linked to it.
 * No presenter is created, since initInjector is empty.
 */
package com.ixnoro.module

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.base.IBasePresenter
import com.ixnoro.fragments.MachineAppointmentListFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

class MachineAppointmentDetailActivity : BaseActivity<IBasePresenter>() {

    private lateinit var pagerAdapter: MyFragmentStatePagerAdapter

    private val titleList = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_machine_appointment_detail
    }

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "预约详情"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        // Titles and fragments are added in matching order, so titleList index i labels
        // fragmentList index i when both lists go to the adapter.
        titleList.add("未完成")
        titleList.add("已完成")
        fragmentList.add(MachineAppointmentListFragment.newInstance(0))
        fragmentList.add(MachineAppointmentListFragment.newInstance(1))
        pagerAdapter = MyFragmentStatePagerAdapter(supportFragmentManager, titleList, fragmentList)
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        // The adapter is attached first because setupWithViewPager builds its tabs from the
        // pager's adapter.
        findViewById<TabLayout>(R.id.group_tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun updateViews(isRefresh: Boolean) {

    }

}
