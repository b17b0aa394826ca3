/*
 * Hosts two tabs in a ViewPager2 with a tab indicator: recommended circles and the user's followed
 * circles. initViews styles the status bar, wires a close button to finish(), and attaches the
 * pager to the fragment list. Only after that does it add the two fragments and bind the
 * indicator.
 */
package com.ixnoro.module.circle.list

import androidx.fragment.app.Fragment

import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.api.model.ClassifyResponse
import com.ixnoro.ext.bindViewPager2
import com.ixnoro.ext.init
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SettingUtil
import com.ixnoro.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_join_circle.*

class JoinCircleActivity : BaseActivity<IBasePresenter>() {

    var fragments = java.util.ArrayList<Fragment>()

    // Tab titles pair by index with the fragments added at 137 and 138, so both lists must keep
    // the same order.
    var mDataList = arrayListOf("推荐","我的")

    override fun attachLayoutRes(): Int {
        return  R.layout.activity_join_circle
    }

    override fun initInjector() {
    }


    override fun initViews() {
        StatusBarUtil.setColor(this, SettingUtil.getWhiteColor(this), 0)
        StatusBarUtil.setLightMode(this)
        toolbar?.initWhiteClose("") {
            finish()
        }
        // The pager is bound while the list is still empty, so the notifyDataSetChanged calls
        // below are needed for the added pages to appear.
        view_pager?.init(this, fragments, true)
        fragments.add(RecommendCircleFragment.newInstance())
        fragments.add(FocusCircleFragment.newInstance())
        magic_indicator?.bindViewPager2(view_pager, arrayListOf<ClassifyResponse>(), mDataList) {

        }
        magic_indicator?.navigator?.notifyDataSetChanged()
        view_pager?.adapter?.notifyDataSetChanged()
        // The limit equals the fragment count, two, so both tabs stay in memory and keep their
        // state when the user switches tabs.
        view_pager?.offscreenPageLimit = fragments.size
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
