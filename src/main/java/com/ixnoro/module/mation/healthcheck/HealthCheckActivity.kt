/*
 * Hosts BodyPartFragment and SelfFileFragment as two tabbed pages in a view pager, and shares a
 * health analysis web page through a bottom dialog. initViews fills the title and fragment lists
 * in matching order, hands both to the pager adapter and links the tab layout to the pager, so
 * each tab label comes from titleList at the same index as its fragment. The share button builds
 * the page content from string resources, the stored user id and the launcher icon each time it is
 * tapped.
 */
package com.ixnoro.module.mation.healthcheck

import android.graphics.BitmapFactory
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.framwork.base.IBasePresenter
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.mation.healthcheck.fragment.BodyPartFragment
import com.ixnoro.module.mation.healthcheck.fragment.SelfFileFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialog.BottomShareDialog

import java.util.ArrayList

class HealthCheckActivity : BaseActivity<IBasePresenter>() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_health_check1
    }

    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * Index i here labels page i of fragmentList, so both lists must be filled in the same order
     * and to the same length.
     */
    private val titleList = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()
    private var bottomShareDialog: BottomShareDialog? = null
    private lateinit var pagerAdapter:MyFragmentStatePagerAdapter

    override fun initViews() {
        titleList.add("体成分测试")
        titleList.add("个人档案")
        fragmentList.add(BodyPartFragment())
        fragmentList.add(SelfFileFragment())
        pagerAdapter = MyFragmentStatePagerAdapter(supportFragmentManager, 1, titleList, fragmentList)
        findViewById<ViewPager>(R.id.viewpager).setAdapter(pagerAdapter)
        findViewById<TabLayout>(R.id.group_tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // The shared page address carries the stored user id as a query parameter, and the
            // launcher icon is decoded as the thumbnail.
            var webpage = WeixinShareManager.ShareContentWebpage(getString(R.string.share_title), getString(R.string.share_health_analyze), "http://www.health-share.example:8000/activity/healthDocument.html?userId=${SPUtils.getUserId()}", BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            // A new dialog is built on every tap, replacing the reference to any earlier one.
            bottomShareDialog = BottomShareDialog(this,webpage)
            bottomShareDialog?.show()
        }
    }
}
