/*
 * Shows a collapsing-header screen with two pages, a dynamic feed and a focus list, under a tab
 * indicator. A listener on the app bar switches the status bar mode, the title colour and the back
 * icon between a white look when expanded and a dark look when collapsed. The pager is fed from
 * the fragments list and the indicator from mDataList, so the titles must stay in the same order
 * as the fragments. No presenter is created, and updateViews only hides the loading view.
 */
package com.ixnoro.module.circle.hot

import com.ixnoro.module.circle.detail.CircleDynamicFragment
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.framwork.base.IBasePresenter
import com.google.android.material.appbar.AppBarLayout
import com.ixnoro.R
import com.ixnoro.ext.bindViewPager2
import com.ixnoro.ext.init
import com.ixnoro.ext.initTransparentClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.FocusFragment
import com.ixnoro.utils.StatusBarUtil.setDarkMode
import com.ixnoro.utils.StatusBarUtil.setLightMode
import com.ixnoro.utils.StatusBarUtil.setTranslucentForCoordinatorLayout

import kotlinx.android.synthetic.main.activity_hot.*

import kotlin.math.abs

class Hot2Activity : BaseActivity<IBasePresenter>() {

    private var alpha = 0F
    private var total = 0

    var fragments: ArrayList<Fragment> = ArrayList()
    var mDataList =  arrayListOf("动态", "谈论组")

    override fun initViews() {
        setTranslucentForCoordinatorLayout(
            this,
            0
        )
        toolbar?.initTransparentClose(""){
            finish()
        }
        // Only the two end states restyle the header. An offset of 0 means fully expanded, and an
        // offset whose magnitude reaches totalScrollRange means fully collapsed. Any offset in
        // between keeps whichever style was applied last.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            total = appBarLayout.totalScrollRange
            alpha = (1 - abs(verticalOffset / total)).toFloat()
            if (verticalOffset == 0) {
                // 展开状态
                setDarkMode(this)
                // The translucent status bar is applied again each time the header returns to
                // fully expanded.
                setTranslucentForCoordinatorLayout(this, 0)
                title_tv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
                toolbar.setNavigationIcon(R.drawable.back_left_white_36dp)
            } else if (abs(verticalOffset) >= total) {
                // 折叠状态
                setLightMode(this)
                title_tv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.title
                    )
                )
                toolbar.setNavigationIcon(R.drawable.back_left_black_36dp)
            }
        })

        // The pager is set up before the two fragments are added to this list, so the adapter is
        // notified further down once the list holds them.
        view_pager?.init(this, fragments)
        fragments.add(CircleDynamicFragment.newInstance(null, 0))
        fragments.add(FocusFragment.newInstance())

        magic_indicator?.bindViewPager2(view_pager, arrayListOf(),mDataList){

        }

        magic_indicator?.navigator?.notifyDataSetChanged()
        view_pager?.adapter?.notifyDataSetChanged()
        // Setting the limit to the fragment count, which is two here, keeps both pages alive when
        // switching tabs.
        view_pager?.offscreenPageLimit = fragments.size
    }

    private fun updateHeaderView() {

        join_tv?.text = ("参与")
        join_tv?.setTextColor(ContextCompat.getColor(applicationContext,R.color.white))
        join_tv?.setBackgroundResource(R.drawable.hot_yellow_rd_bg)
        join_tv?.text = ("已参与")
        join_tv?.setTextColor(ContextCompat.getColor(applicationContext, R.color.group_empty_hint))
        join_tv?.setBackgroundResource(R.drawable.hot_white_rd_bg)

    }

    override fun updateViews(isRefresh: Boolean) {
        hideLoading()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_hot
    }

    override fun initInjector() {

    }
}
