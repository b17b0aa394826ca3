/*
 * Shows the small-class rules screen. It sets a light status bar and a toolbar with a back
 * control, puts the rules title in title_tv and hides the right-hand title; no data is loaded.
 */
package com.ixnoro.module.home.mini

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

class MiniRuleDetailActivity : BaseActivity<IBasePresenter>() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mini_rule_detail
    }

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar gets an empty title here because the visible title goes into title_tv.
        initToolBar(toolbar,true, "")
        findViewById<TextView>(R.id.title_tv).text = "小班课规则详情"
        findViewById<TextView>(R.id.right_title_tv).visibility = View.GONE
    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
