/*
 * Hosts four order-list pages in a swipeable tab layout and keeps them in sync. Each page is
 * created with a type from 1 to 4 and matched to its tab title by position. When one page reports
 * a change through initItem, every other page is refreshed. A refreshOrderListEvent, posted after
 * a review is submitted, refreshes all of them.
 */
package com.ixnoro.module.partner

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.refreshOrderListEvent
import com.ixnoro.ext.init
import com.ixnoro.fragments.HHCPartnerOrderListFragment
import com.ixnoro.module.base.BaseActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HHCPartnerOrderMainActivity : BaseActivity<IBasePresenter>() {
    /**
     * Holds the same fragments as the pager list, kept with their concrete type so that
     * refreshList and type can be called on them.
     */
    private val fragmentsPartnerOrder = ArrayList<HHCPartnerOrderListFragment>()
    override fun attachLayoutRes(): Int = R.layout.hhc_activity_partner_ordermain

    override fun initViews() {
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "陪练订单"
        initListener()
        initTab()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            this@HHCPartnerOrderMainActivity.finish()
        }
    }

    private fun initTab() {
        // Titles are matched to pages by index, so this order must follow the order in which
        // fragments are added below.
        val titleList = arrayListOf("全部", "待付款", "可使用", "已服务")
        val fragments = ArrayList<Fragment>()

        val fragmentAll = HHCPartnerOrderListFragment.getInstance(1)
        fragmentAll.initItem {
            configureUpdateAction(it)
        }
        val fragmentDFK = HHCPartnerOrderListFragment.getInstance(2)
        fragmentDFK.initItem {
            configureUpdateAction(it)
        }

        val fragmentKSY = HHCPartnerOrderListFragment.getInstance(3)
        fragmentKSY.initItem {
            configureUpdateAction(it)
        }

        val fragmentYFW = HHCPartnerOrderListFragment.getInstance(4)
        fragmentYFW.initItem {
            configureUpdateAction(it)
        }
        fragments.add(fragmentAll)
        fragments.add(fragmentDFK)
        fragments.add(fragmentKSY)
        fragments.add(fragmentYFW)

        fragmentsPartnerOrder.add(fragmentAll)
        fragmentsPartnerOrder.add(fragmentDFK)
        fragmentsPartnerOrder.add(fragmentKSY)
        fragmentsPartnerOrder.add(fragmentYFW)

        findViewById<ViewPager2>(R.id.vp2_partner_order)?.init(this, fragments)
        // With four pages the limit is 3, so every page stays attached while the user swipes.
        findViewById<ViewPager2>(R.id.vp2_partner_order).offscreenPageLimit = fragments.size - 1
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_partner_order), findViewById<ViewPager2>(R.id.vp2_partner_order), true,
            true) { tab: TabLayout.Tab, position: Int ->
            tab.text = titleList[position]
        }.attach()

    }

    /**
     * Refreshes each page whose type differs from the reporting one; for example, a change
     * reported by type 2 refreshes types 1, 3 and 4.
     */
    private fun configureUpdateAction(type: Int) {
        fragmentsPartnerOrder?.let {fragments->
            fragments.forEach {
                if(it.type!=type){
                    it.refreshList()
                    println(it.type)
                }
            }
        }
    }

    /**
     * refreshOrderList receives events only while this registration is on, and it runs on the main
     * thread.
     */
    override fun isRegistEventBus() = true
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun refreshOrderList(event: refreshOrderListEvent) {
        fragmentsPartnerOrder?.let {fragments->
            fragments.forEach {
                it.refreshList()
            }
        }

    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initInjector() {
    }
}
