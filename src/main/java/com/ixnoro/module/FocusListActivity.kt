/*
 * Shows whose accounts and topics a given user follows, as two swipeable tabs. launch() passes the
 * user id and nickname as extras; initViews() reads them, sets the toolbar title, builds the pager
 * and wires the back button. The id must be read before the tabs are built, because both fragments
 * and the title check depend on it.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.init
import com.ixnoro.fragments.FocusTopicFragment
import com.ixnoro.fragments.FocusUserFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_focus_list.*

/**
 * description：关注列表页面
 */
class FocusListActivity : BaseActivity<IBasePresenter>() {

    private lateinit var targetUserId: String

    companion object {
        /**
         * The nickname defaults to empty, so a caller looking at another user without a nickname
         * gets a title made of the suffix alone.
         */
        fun launch(context: Context, targetUserId: String, targerNickName: String = "") {
            context.startActivity(Intent(context, FocusListActivity::class.java).apply {
                putExtra("user_id", targetUserId)
                putExtra("nickname", targerNickName)
            })
        }
    }

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_focus_list
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // A missing "user_id" extra throws here; the lateinit id is set before initTab() and
        // isMySelf() read it.
        targetUserId = intent.getStringExtra("user_id")!!
        val targerNickName = intent.getStringExtra("nickname")
        tv_default_toolbar_title.text = if (isMySelf()) "我的关注" else "${targerNickName}的关注"
        initTab()
        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    // The title depends on this check: the stored login id equal to the target id means the viewer
    // is looking at their own follows.
    private fun isMySelf(): Boolean {
        return targetUserId == SPUtils.getUserId()
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
    }

    private fun initTab() {
        // Titles are matched to pages by index, so this list and the fragment list must stay in
        // the same order.
        val titleList = arrayListOf("关注用户", "关注话题")
        val list = arrayListOf<Fragment>().apply {
            add(FocusUserFragment.newInstance(targetUserId))
            add(FocusTopicFragment.newInstance(targetUserId))
        }
        vp2_focus_list?.init(this, list)
        // With two pages this is 1, so the second fragment is created and kept alongside the
        // first.
        vp2_focus_list.offscreenPageLimit = list.size - 1
        // The two true flags make tabs refresh when the adapter changes and switch pages with a
        // smooth scroll.
        TabLayoutMediator(tab_focus_list, vp2_focus_list, true, true) { tab, position ->
            tab.text = titleList[position]
        }.attach()
    }
}
