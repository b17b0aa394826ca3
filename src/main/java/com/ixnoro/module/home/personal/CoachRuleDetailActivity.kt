/*
 * Shows a static rules screen for custom courses: it inflates activity_coach_rule_detail, sets up
 * the toolbar with an empty label, puts a fixed Chinese title in title_tv and hides
 * right_title_tv. It loads no data, because initInjector and updateViews are empty.
 */
package com.ixnoro.module.home.personal

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

/**
 * 定制课规则详情
 */
class CoachRuleDetailActivity : BaseActivity<IBasePresenter>() {

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar),true,"")
        val title = findViewById<TextView>(R.id.title_tv)
        title.text = "定制课规则详情"
        val right_title_tv = findViewById<TextView>(R.id.right_title_tv)
        right_title_tv.visibility = View.GONE
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_coach_rule_detail
    }


}
