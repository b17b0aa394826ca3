package com.ixnoro.module.home.mini

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.OnClick

import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.SelectStoreActivity
import com.ixnoro.module.home.mycourse.MyCourseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

/**
 * 小班课页面：按一周七天分 tab，每天一个 MiniFragment（同团课页面 GroupActivity）
 */
class MiniActivity : BaseActivity<IBasePresenter>() {

    @BindView(com.luck.picture.lib.R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.tab_layout)
    lateinit var tabLayout: TabLayout

    @BindView(R.id.view_pager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.title_tv)
    lateinit var titleTv: TextView

    @BindView(R.id.right_title_tv)
    lateinit var rightTitleTv: TextView

    @BindView(R.id.store_name_tv)
    lateinit var storeNameTv: TextView

    private val fragmentList = ArrayList<Fragment>()
    private val tabTitleList = ArrayList<String>()
    private val tabTimeList = ArrayList<String>()
    private var area: Area? = null

    override fun attachLayoutRes(): Int = R.layout.activity_mini

    override fun initInjector() {
        if (intent.hasExtra("area")) {
            area = intent.getParcelableExtra("area")
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        titleTv.text = getString(R.string.mine_small_group)
        rightTitleTv.text = getString(R.string.course_mine)
        initTime()
        viewPager.adapter = MyFragmentStatePagerAdapter(
            supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            tabTitleList, fragmentList
        )
        tabLayout.setupWithViewPager(viewPager)
        if (area == null) {
            area = Area(1, "长沙", 2, false)
        }
        var city = area?.areaName
        if (city.isNullOrEmpty()) {
            city = SPUtils.get("city", getString(R.string.chang_sha))
        }
        storeNameTv.text = if (city.isNullOrEmpty()) "长沙" else city
    }

    private fun initTime() {
        tabTitleList.clear()
        tabTitleList.addAll(CalendarUtil.getWeekTitle(applicationContext))
        tabTimeList.clear()
        tabTimeList.addAll(CalendarUtil.getNextFormatData(7))
        for (i in tabTitleList.indices) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitleList[i]))
            fragmentList.add(MiniFragment.newInstance(tabTimeList[i], null, i == 0))
        }
    }

    @OnClick(R.id.right_title_tv)
    fun goMyCoursePage() {
        startActivity(Intent(this, MyCourseActivity::class.java))
    }

    @OnClick(R.id.group_select_tv)
    fun selectStoreEvent() {
        val intent = Intent(this, SelectStoreActivity::class.java)
        intent.putExtra("extral_area", area)
        startActivityForResult(intent, SelectStoreActivity.REQUEST_CODE)
    }

    /**
     * 选择门店后显示门店名称，并把门店 id（逗号分隔）传给每天的 MiniFragment
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SelectStoreActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val storeList = data?.getParcelableArrayListExtra<Store>("extral_store")
            if (!storeList.isNullOrEmpty()) {
                storeNameTv.text = storeList.joinToString(",") { it.shopName.toString() }
                val ids = storeList.joinToString(",") { it.shopId.toString() }
                for (fragment in fragmentList) {
                    if (fragment is MiniFragment) {
                        fragment.classShop = ids
                    }
                }
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
