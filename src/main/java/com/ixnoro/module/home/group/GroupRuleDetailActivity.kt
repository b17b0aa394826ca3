/*
 * Shows a fixed title for the group class rules, sets a light status bar and the toolbar, and
 * hides the right-hand title text. It loads no data, so initInjector and updateViews do nothing.
 */
package com.ixnoro.module.home.group

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

class GroupRuleDetailActivity : BaseActivity<IBasePresenter>() {




    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_rule_detail
    }

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar),true,"")
        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text =  "团体课规则详情"
        val rightTitleTv = findViewById<TextView>(R.id.right_title_tv)
        rightTitleTv.visibility = View.GONE

    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
