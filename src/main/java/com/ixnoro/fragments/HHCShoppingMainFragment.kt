/*
 * Builds a two-page shopping screen: a ViewPager2 holding a FocusFragment and an
 * HHCShoppingFragment, tied to a TabLayout that labels each tab from a parallel title list.
 * initViews first pads the root for the status bar, then builds the pager and tabs, then wires
 * listeners, all after the view exists.
 */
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

/*
* 商城页面Fragment
* */
class HHCShoppingMainFragment: BaseFragment<IBasePresenter>() {


    override fun attachLayoutRes(): Int {
        return R.layout.hhc_fragment_shopmain
    }

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.fitStatusBarPadding(view?.findViewById<View>(R.id.fl_find_root))
        initTab()
        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {

    }


    private fun initTab() {
        // Tab titles are looked up by pager position, so this order must match the fragment list
        // below: index 0 is FocusFragment, index 1 HHCShoppingFragment.
        val titleList = arrayListOf("减脂","商城")
        val list = arrayListOf<Fragment>()
        list.add(FocusFragment.newInstance())
        list.add(HHCShoppingFragment())
        view?.findViewById<ViewPager2>(R.id.vp2_shop_main)?.init(this, list)
        // With two pages the limit is 2 - 1 = 1, so the neighbouring page is kept created while
        // switching between the tabs.
        requireView().findViewById<ViewPager2>(R.id.vp2_shop_main).offscreenPageLimit = list.size -1

        // The two true flags make the tabs rebuild when the adapter changes and make tab clicks
        // scroll the pager smoothly.
        TabLayoutMediator(requireView().findViewById(R.id.tab_shop_main)
            ,requireView().findViewById(R.id.vp2_shop_main), true, true,
            object : TabLayoutMediator.TabConfigurationStrategy{
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = titleList[position]
                }
            }).attach()
    }



    private fun initListener() {

    }


}
