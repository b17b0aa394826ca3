package com.ixnoro.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.init
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.StatusBarUtil

/**
 * 发现页：推荐动态和关注动态两个子页
 */
class FindFragment : BaseFragment<IBasePresenter>() {

    companion object {
        fun newInstance(): FindFragment {
            val args = Bundle()
            val fragment = FindFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_find
    }

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.fitStatusBarPadding(view?.findViewById<View>(R.id.fl_find_root))
        initTab()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * The title order must match the fragment order: tab N takes its label from titleList[N].
     */
    private fun initTab() {
        val titleList = arrayListOf("推荐", "关注")
        val list = arrayListOf<Fragment>()
        list.add(RecommendFragment.getInstance(RecommendFragment.ENTRANCE_FINDFRAGMENT))
        list.add(FocusFragment.newInstance())
        val viewPager = requireView().findViewById<ViewPager2>(R.id.vp2_find)
        viewPager.init(this, list)
        // Both pages stay alive, so switching back keeps each list where it was.
        viewPager.offscreenPageLimit = list.size - 1
        TabLayoutMediator(requireView().findViewById(R.id.tab_find), viewPager, true, true,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = titleList[position]
                }
            }).attach()
    }
}
