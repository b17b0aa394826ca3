/*
 * Shows purchased courses as three swipeable tabs: initViews calls initTab, which builds three
 * PurchasedCourseListFragment pages, puts them in the vp2_course pager and links that pager to
 * tab_course, taking each tab's label from titleList by position.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.init
import com.ixnoro.module.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_mycourse.*

class PurchasedCourseFragment : BaseFragment<IBasePresenter>() {


    companion object {
        @JvmStatic
        fun newInstance() =
            PurchasedCourseFragment()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_mycourse
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initTab()
    }

    private fun initTab() {
        //标题
        val titleList = arrayListOf("全部", "私教", "包月私教")

        // Pages are created with arguments 0, 2 and 1 in that order, and titleList is read by the
        // same position, so reordering either list must be mirrored in the other.
        val list = ArrayList<Fragment>()
        list.add(PurchasedCourseListFragment.getInstance(0))
        list.add(PurchasedCourseListFragment.getInstance(2))
        list.add(PurchasedCourseListFragment.getInstance(1))

        //定义切换方式
        vp2_course?.init(this, list)
        // With three pages the limit is 2, so every page stays created whichever tab is shown.
        vp2_course.offscreenPageLimit = list.size - 1
        TabLayoutMediator(tab_course, vp2_course, true, true) { tab, position ->
            tab.text = titleList[position]
        }.attach()
    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
