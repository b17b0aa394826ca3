/*
 * Shows the user's courses on three tabbed pages (not finished, waiting for comment, finished),
 * with a course-type filter label above the tabs. The launching intent may carry a course type and
 * a starting tab index. initInjector reads both into fields, and initViews builds the pages from
 * that type and opens the chosen tab. Picking a type in the CoursePop popup updates the label and
 * the courseType field, then asks only the selected page to reload through IGetCourse.
 */
package com.ixnoro.module.home.mycourse

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
import androidx.viewpager.widget.ViewPager
import com.framwork.base.IBasePresenter
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentPagerAdapter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.CoursePop
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

class MyCourseActivity : BaseActivity<IBasePresenter>() {


    /**
     * Titles and pages are kept in matching order, so titleList[i] labels fragmentList[i] and a
     * selected tab position indexes straight into fragmentList.
     */
    private val titleList: MutableList<String> = ArrayList()
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private lateinit var pagerAdapter: MyFragmentPagerAdapter

    companion object {
        /**
         * Course type codes; the same strings arrive in the intent extra, come back from
         * CoursePop's click callback and are passed on to the pages' getCourses.
         */
        const val COURSE_ALL = "all"
        const val COURSE_SMALL_GROUP = "smallClass"
        const val COURSE_LIVE = "liveClass"
        const val COURSE_PRIVATE = "privateClass"
        const val COURSE_CLASS = "class"
        const val COURSE_FITNESS = "trainClass"

        /**
         * Intent extra keys: one for the starting tab position, one for the course type string.
         */
        const val EXTRAL_TYPE_INDEX = "index"
        const val EXTRAL_COURSE_TYPE = "course_type"

        const val NOT_FINISHED = "0"
        const val WAIT_COMMENTED = "1"
        const val FINISHED = "2"
    }
    /**
     * Starting tab position; it stays 0 when the intent has no index extra, while for example
     * index 2 opens on the third page.
     */
    private var index: Int = 0

    /**
     * Current type filter; null means no filter, either because the extra was missing or because
     * the user picked COURSE_ALL.
     */
    private var courseType: String? = ""

    override fun initInjector() {
        // Only the five known types set the label here; null or any other value leaves the label
        // untouched, and initViews maps the type again with an all-types fallback.
        courseType = intent.getStringExtra(EXTRAL_COURSE_TYPE)
        when (courseType) {
            COURSE_FITNESS -> {
                findViewById<TextView>(R.id.mTvAllType).text = "体适能"
            }
            COURSE_PRIVATE -> {
                findViewById<TextView>(R.id.mTvAllType).text = "定制课"
            }
            COURSE_SMALL_GROUP -> {
                findViewById<TextView>(R.id.mTvAllType).text = "小班课"
            }
            COURSE_LIVE -> {
                findViewById<TextView>(R.id.mTvAllType).text = "视频课"
            }
            COURSE_CLASS -> {
                findViewById<TextView>(R.id.mTvAllType).text = "团操课"
            }
        }
        if (intent.hasExtra(EXTRAL_TYPE_INDEX)) {
            index = intent.getIntExtra(EXTRAL_TYPE_INDEX, 0);
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_course
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.title_tv).text = "我的课程"

        titleList.add("未完成")
        titleList.add("待评价")
        titleList.add("已完成")

        // NotFinishedFragment has a separate factory for the no-type case, whereas the other two
        // pages take the nullable type directly.
        fragmentList.add(courseType?.let { NotFinishedFragment.newInstance(it) } ?: NotFinishedFragment.newInstance())
        fragmentList.add(WaitCommentFragment.newInstance(courseType))
        fragmentList.add(FinishedFragment.newInstance(courseType))

        // Only the visible page is moved to resumed; with offscreenPageLimit 2 and three pages,
        // all three stay created whichever tab is shown.
        pagerAdapter = MyFragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, titleList, fragmentList)
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.group_tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        // The tab is chosen only after setupWithViewPager, because the tabs are created from the
        // adapter's titles by that call.
        findViewById<TabLayout>(R.id.group_tab).selectTab(findViewById<TabLayout>(R.id.group_tab).getTabAt(index))

        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.right_title_tv).visibility = View.GONE

        // The popup is built once and anchored below the tab strip; the cast is needed to reach
        // CoursePop's listener setter, since asCustom returns the general popup type.
        var pop = XPopup.Builder(this)
                .atView(findViewById<TabLayout>(R.id.group_tab))
                .popupPosition(PopupPosition.Bottom)
                .asCustom(CoursePop(this)) as CoursePop
        // Each choice sets the label, stores the type and reloads only the page at the selected
        // tab, which must implement IGetCourse or the cast throws. The other pages are not told
        // and keep their earlier list. For example, picking COURSE_LIVE while on the second tab
        // calls getCourses(COURSE_LIVE, false) on WaitCommentFragment. Unknown codes do nothing.
        pop.setOnClickeListen1(object : CoursePop.OnClickeListen {
            override fun onClick(courseType: String) {
                when (courseType) {
                    COURSE_ALL -> {
                        findViewById<TextView>(R.id.mTvAllType).text = "全部类型"
                        this@MyCourseActivity.courseType = null
                        (fragmentList[findViewById<TabLayout>(R.id.group_tab).selectedTabPosition] as IGetCourse).getCourses(null, false)
                    }
                    COURSE_SMALL_GROUP -> {
                        findViewById<TextView>(R.id.mTvAllType).text = "小班课"
                        this@MyCourseActivity.courseType = COURSE_SMALL_GROUP
                        (fragmentList[findViewById<TabLayout>(R.id.group_tab).selectedTabPosition] as IGetCourse).getCourses(COURSE_SMALL_GROUP, false)
                    }
                    COURSE_PRIVATE -> {
                        findViewById<TextView>(R.id.mTvAllType).text = "定制课"
                        this@MyCourseActivity.courseType = COURSE_PRIVATE
                        (fragmentList[findViewById<TabLayout>(R.id.group_tab).selectedTabPosition] as IGetCourse).getCourses(COURSE_PRIVATE, false)
                    }
                    COURSE_CLASS -> {
                        findViewById<TextView>(R.id.mTvAllType).text = "团操课"
                        this@MyCourseActivity.courseType = COURSE_CLASS
                        (fragmentList[findViewById<TabLayout>(R.id.group_tab).selectedTabPosition] as IGetCourse).getCourses(COURSE_CLASS, false)
                    }
                    COURSE_FITNESS -> {
                        findViewById<TextView>(R.id.mTvAllType).text = "体适能"
                        this@MyCourseActivity.courseType = COURSE_FITNESS
                        (fragmentList[findViewById<TabLayout>(R.id.group_tab).selectedTabPosition] as IGetCourse).getCourses(COURSE_FITNESS, false)
                    }
                    COURSE_LIVE -> {
                        findViewById<TextView>(R.id.mTvAllType).text = "视频课"
                        this@MyCourseActivity.courseType = COURSE_LIVE
                        (fragmentList[findViewById<TabLayout>(R.id.group_tab).selectedTabPosition] as IGetCourse).getCourses(COURSE_LIVE, false)
                    }
                }
            }
        })
        findViewById<TextView>(R.id.mTvAllType).setOnClickListener {
            pop.show()
        }


        // Same mapping as in initInjector, plus an else branch so that a null or unknown type
        // shows the all-types label.
        when (courseType) {
            COURSE_FITNESS -> {
                findViewById<TextView>(R.id.mTvAllType).text = "体适能"
            }
            COURSE_PRIVATE -> {
                findViewById<TextView>(R.id.mTvAllType).text = "定制课"
            }
            COURSE_SMALL_GROUP -> {
                findViewById<TextView>(R.id.mTvAllType).text = "小班课"
            }
            COURSE_LIVE -> {
                findViewById<TextView>(R.id.mTvAllType).text = "视频课"
            }
            COURSE_CLASS -> {
                findViewById<TextView>(R.id.mTvAllType).text = "团操课"
            }
            else -> {
                findViewById<TextView>(R.id.mTvAllType).text = "全部类型"
            }
        }
    }

    /**
     * Does nothing; the only reload this activity starts goes through IGetCourse in the popup
     * callback.
     */
    override fun updateViews(isRefresh: Boolean) {
    }
}
