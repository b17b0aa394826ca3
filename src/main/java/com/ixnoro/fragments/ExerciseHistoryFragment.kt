/*
 * Shows two ExerciseHistoryListFragment pages, built with the arguments 1 and 2, in a ViewPager2
 * that is tied to a tab strip. initViews runs initTab, which reads the fragment's view, so that
 * view must already exist when initViews runs. The injector and refresh hooks are empty.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.init
import com.ixnoro.module.base.BaseFragment

class ExerciseHistoryFragment : BaseFragment<IBasePresenter>() {

    companion object {
        @JvmStatic
        fun newInstance(): ExerciseHistoryFragment = ExerciseHistoryFragment()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_mycourse
    }

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        initTab()
    }


    override fun updateViews(isRefresh: Boolean) {

    }
    private fun initTab() {
        // Titles pair with pages by index, so titleList[0] labels the page built with argument 1.
        val titleList = arrayListOf<String>("线上课程", "门店课程")
        val list = arrayListOf<Fragment>(
            ExerciseHistoryListFragment.getInstance(1),
            ExerciseHistoryListFragment.getInstance(2))
        view?.findViewById<ViewPager2>(R.id.vp2_course)?.init(this, list)
        // With two pages this limit is 1, so the page that is not shown keeps its fragment alive.
        view!!.findViewById<ViewPager2>(R.id.vp2_course).offscreenPageLimit = list.size - 1
        TabLayoutMediator(requireView().findViewById( R.id.tab_course),
            requireView().findViewById<ViewPager2>(R.id.vp2_course),
            true, true) { tab, i ->
            tab.text = titleList[i]
        }.attach()
    }

}
