/*
 * Shows the user's orders in three swipeable tabs (all, awaiting payment, paid), each backed by
 * its own fragment in a ViewPager that is linked to the tab strip. Titles and fragments are added
 * in the same index order, so tab i shows fragment i. Selecting a page records its index and asks
 * that fragment to refresh, and this relies on every fragment implementing IOrderView. The screen
 * has no injection and no presenter work of its own.
 */
package com.ixnoro.module.my

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.my.orders.AllOrdersFragment
import com.ixnoro.module.my.orders.PayedOrdersFragment
import com.ixnoro.module.my.orders.WaitPayOrdersFragment
import com.ixnoro.module.view.my.IOrderView
import com.ixnoro.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_me_order.*
import java.util.ArrayList

class MyOrderActivity : BaseActivity<IBasePresenter>() {

    override fun initInjector() {
    }

    override fun initViews() {
        // Starts at the first tab each time the views are built.
        currentPosition =0
        StatusBarUtil.setLightMode(this)
        titleList.add("全部")
        titleList.add("待支付")
        titleList.add("已支付")

        // Must stay in the same order as titleList, since both lists are indexed by page position.
        fragmentList.add(AllOrdersFragment())
        fragmentList.add(WaitPayOrdersFragment())
        fragmentList.add(PayedOrdersFragment())
        pagerAdapter = MyFragmentStatePagerAdapter(
            supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            titleList,
            fragmentList
        )
        // With three pages, a limit of 2 keeps all of them in memory whichever page is shown.
        viewpager.offscreenPageLimit = 2
        viewpager.adapter = pagerAdapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The cast throws ClassCastException if a fragment in the list does not implement
            // IOrderView.
            override fun onPageSelected(position: Int) {
                currentPosition=position
                (fragmentList[position] as IOrderView).refreshView()
            }

        })
        // Links the tab strip to the pager, so tapping a tab and swiping stay in step.
        order_tab.setupWithViewPager(
            viewpager
        )
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    @OnClick(R.id.back_iv)
    fun oncliicked(view: View) {
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_me_order
    }

    private lateinit var pagerAdapter: MyFragmentStatePagerAdapter
    private val titleList = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Index of the selected page, updated by the page-change listener.
     */
    var currentPosition=0

    companion object{
        const val ALL_ORDER="1"
        const val WAIT_PAYID="2"
        const val HAS_PAID="3"
    }
}
