/*
 * Hosts four history lists (browsing, collected, praised, commented) in a ViewPager2 with a tab
 * strip bound to it. launch stores its flag under the "type" extra, and initViews reads it back
 * before building the tabs. When the flag is true, the second tab opens first.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.init
import com.ixnoro.fragments.BrowsingHistoryFragment
import com.ixnoro.fragments.CollectHistoryFragment
import com.ixnoro.fragments.CommentHistoryFragment
import com.ixnoro.fragments.PraiseHistoryFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

class BrowsingHistoryActivity : BaseActivity<IBasePresenter>() {
    /**
     * Read from the "type" extra that launch fills with isCollect; true selects the tab at index
     * 1.
     */
    private var isHistory: Boolean = false
    override fun attachLayoutRes(): Int = R.layout.activity_browsinghistory

    override fun initInjector() {}

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        isHistory = intent.getBooleanExtra("type", false)
        initTab()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
    }

    private fun initTab() {
        // Titles are matched to pages by position, so their order must follow the fragment list
        // below.
        val titleList = arrayListOf("历史", "收藏", "点赞", "评论")

        val list = arrayListOf<Fragment>()
        list.add(BrowsingHistoryFragment.getInstance())
        list.add(CollectHistoryFragment.getInstance())
        list.add(PraiseHistoryFragment.getInstance())
        list.add(CommentHistoryFragment.getInstance())
        findViewById<ViewPager2>(R.id.vp2_course_list)?.init(this, list)
        // With four pages the limit is 3, so every page stays created while switching tabs.
        findViewById<ViewPager2>(R.id.vp2_course_list).offscreenPageLimit = list.size - 1

        // The two true arguments let tabs refresh when the adapter changes and scroll smoothly on
        // tap; attach must run before getTabAt, since tabs exist only after it.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_course_list),
            findViewById<ViewPager2>(R.id.vp2_course_list),
            true,
            true
        ) { tab, position ->
            tab.text = titleList[position]
        }.attach()
        if(isHistory){
            findViewById<TabLayout>(R.id.tab_course_list).getTabAt(1)?.select()
        }
    }

    companion object {
        fun launch(context: Context, isCollect: Boolean) {
            val intent = Intent(context, BrowsingHistoryActivity::class.java)
            intent.putExtra("type", isCollect)
            context.startActivity(intent)
        }
    }
}
