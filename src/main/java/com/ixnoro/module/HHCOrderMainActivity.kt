/*
 * Shows the user's orders in two tabs of a ViewPager2, one MyOrderFragment created with 1 and one
 * HHCShoppingOrderFragment, each titled from titleList by position. An optional "index" extra,
 * read in initInjector, picks the tab selected once the pager and tabs are linked. A page-change
 * callback toggles the toolbar's right icon and is unregistered in release. The back icon opens
 * MainActivity and closes this screen.
 */
package com.ixnoro.module

import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.init
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.fragments.HHCShoppingOrderFragment
import com.ixnoro.fragments.MyOrderFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

class HHCOrderMainActivity : BaseActivity<IBasePresenter>() {
    /**
     * Tab to select at start; stays 0 unless the launching intent carries "index".
     */
    private var index = 0

    override fun attachLayoutRes(): Int  = R.layout.hhc_activity_ordermain

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initTab()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            // Starts MainActivity explicitly rather than only finishing, so back always lands on
            // that screen.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    private fun initTab() {
        findViewById<ViewPager2>(R.id.vp2_order_list).registerOnPageChangeCallback(pagechangeCallback)
        val titleList = arrayListOf("场馆服务", "商城产品")
        var list= ArrayList<Fragment>()
        list.add(MyOrderFragment.newInstance(1))
        list.add(HHCShoppingOrderFragment())
        findViewById<ViewPager2>(R.id.vp2_order_list)?.init(this,list)
        // With two pages this is 1, which keeps the non-visible fragment alive instead of
        // recreating it on each swipe.
        findViewById<ViewPager2>(R.id.vp2_order_list).offscreenPageLimit = list.size-1
        // The two true flags turn on auto-refresh of tabs when the adapter changes and smooth
        // scrolling when a tab is tapped.
        val tabLayoutMediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tab_order_list),findViewById<ViewPager2>(R.id.vp2_order_list),true,true)
        {tab,i->
            tab.text = titleList[i]
        }
        tabLayoutMediator.attach()
        // Uses index from initInjector, so that value has to be set before initTab runs for the
        // chosen tab to open first.
        findViewById<TabLayout>(R.id.tab_order_list).selectTab(findViewById<TabLayout>(R.id.tab_order_list).getTabAt(index))
    }

    // Toolbar right icon is hidden on the first page only
    val pagechangeCallback = object : ViewPager2.OnPageChangeCallback(){
        // Any position other than 0, here the shopping tab, makes the icon visible again.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (position == 0)
                findViewById<ImageView>(R.id.iv_default_toolbar_right).setInVisible()
            else
                findViewById<ImageView>(R.id.iv_default_toolbar_right).setVisible()
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }
    override fun release() {
        super.release()
        // Unregisters the same callback instance added in initTab.
        findViewById<ViewPager2>(R.id.vp2_order_list).unregisterOnPageChangeCallback(pagechangeCallback)
    }

    override fun initInjector() {
        if (intent.hasExtra("index")){
            index = intent.getIntExtra("index",0)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }
}
