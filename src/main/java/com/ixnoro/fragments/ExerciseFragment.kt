/*
 * The fragment drives the exercise tab. initViews builds a seven-day calendar and the lists,
 * registers the column tab listener, and then starts two loads. loadMotionData fetches the
 * cumulative calorie totals once. loadPlanByDate runs on start and on every day tap, and it sends
 * two requests for selectDate: one for the day's plans, and one for body records plus the column
 * list. The first non-empty column list builds the tabs, and selecting a tab calls loadColumn,
 * whose result showColumn spreads over the banners and lists. selectDate and columns are the state
 * these steps share, and every request runs on the io scheduler with results handled on the main
 * thread.
 */
package com.ixnoro.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.ExerciseGoodArticleAdapter
import com.ixnoro.adapter.ExerciseOnlineFitnessCourseAdapter
import com.ixnoro.adapter.home.HomeBannerAdapter
import com.ixnoro.adapter.trainplan.SingleCourseTrainingPlanBinder
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.ExerciseCalendar
import com.ixnoro.entity.ExerciseGoodArticle
import com.ixnoro.entity.ExerciseTabContent
import com.ixnoro.entity.OnlineFitnessCourse
import com.ixnoro.entity.SingleCourseTrainingPlan
import com.ixnoro.entity.TabInfo
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.TopicDetailActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialogfragment.DayTrainingPlanDialog
import com.youth.banner.Banner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 运动页：一周日历与当天训练计划、运动消耗、体测记录，以及按专栏分的课程、达人和话题
 */
class ExerciseFragment : BaseFragment<IBasePresenter>() {

    /**
     * Builds the fragment with an empty argument Bundle; no arguments are read.
     */
    companion object {
        fun newInstance(): ExerciseFragment {
            val args = Bundle()
            val fragment = ExerciseFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * 课程标签：limit 2 精品（限时免费），3 会员专享；其他（1 免费）不显示标签
         */
        @JvmStatic
        fun bindIcon2Tag(limit: Int?, imageView: ImageView?) {
            // A null view is ignored, so callers may pass one that is not in every row layout.
            if (imageView == null) return
            // A null limit falls to the else branch, so a course without a limit shows no tag.
            when (limit) {
                2 -> {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageResource(R.drawable.icon_course_tag_boutique)
                }
                3 -> {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageResource(R.drawable.icon_course_tag_vip)
                }
                else -> imageView.visibility = View.GONE
            }
        }
    }

    /**
     * Every adapter and the api are created on first use, which is the first time initCalendar or
     * initLists touches them.
     */
    private val exerciseApi by lazy { ExerciseExerciseApiFactory() }
    private val calendarAdapter by lazy { ExerciseCalendarAdapterFactory() }
    private val planAdapter by lazy { ExerciseTrainningPlanAdapterFactory() }
    private val fitnessRecordAdapter by lazy { ExerciseFitnessRecordAdapterFactory() }
    private val advAdapter by lazy { ExerciseAdvAdapterFactory() }
    private val courseAdapter by lazy { ExerciseOnlineExerciseCourseAdapterFactory() }
    private val articleAdapter by lazy { ExerciseGoodArticleAdapterFactory() }
    private val talentAdapter by lazy { ExerciseGotTalentAdapterFactory() }
    private val topicAdapter by lazy { ExerciseTopicListAdapterFactory() }

    /** 选中日期，yyyy-MM-dd */
    private var selectDate = ""
    /**
     * Stays empty until setColumns runs, and a tab position is looked up in it to find its
     * columnId.
     */
    private var columns: List<TabInfo> = listOf()

    override fun attachLayoutRes(): Int = R.layout.fragment_exercise

    override fun initInjector() {
    }

    /**
     * initCalendar has to run before loadPlanByDate, because it sets selectDate. The tab listener
     * is registered before any tab exists, so the tabs that setColumns adds later trigger the
     * first column load.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.fitStatusBarPadding(findViewById<View>(R.id.ll_exercise_root))
        initCalendar()
        initLists()
        findViewById<TabLayout>(R.id.tab_exercise_column).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // getOrNull skips a tab position that has no column; the Int columnId is sent as a
                // string.
                columns.getOrNull(tab.position)?.let { loadColumn(it.columnId.toString()) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Loaded once, independent of the chosen day.
        loadMotionData()
        loadPlanByDate()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initCalendar() {
        val days = ArrayList<ExerciseCalendar>()
        // Each entry is an array of strings; the first one is compared with the text "今天" to flag
        // today.
        for (item in CalendarUtil.getNext7Days()) {
            // item: week label ("今天" for today), day of month, millis
            days.add(ExerciseCalendar(item[0], item[1], item[2], item[0] == "今天", false, item[0] == "今天", false))
        }
        // The first of the seven days is the initial date, so the list must not be empty, or this
        // index throws.
        selectDate = formatDate(days[0].timeStamp)
        findViewById<RecyclerView>(R.id.rv_exercise_calendar).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = calendarAdapter
        }
        calendarAdapter.setList(days)
        // Clears every other selection and marks only the tapped day, then redraws the whole row
        // with notifyDataSetChanged. selectDate is updated before loadPlanByDate, because that
        // method reads it.
        calendarAdapter.setOnItemClickListener { _, _, position ->
            for ((i, day) in calendarAdapter.data.withIndex()) {
                day.isSelected = i == position
            }
            calendarAdapter.notifyDataSetChanged()
            selectDate = formatDate(calendarAdapter.getItem(position).timeStamp)
            loadPlanByDate()
        }
    }

    /**
     * timeStamp is a millisecond count in a string; toLong throws on anything non-numeric, and the
     * date is formatted in the device's default time zone.
     */
    private fun formatDate(timeStamp: String): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(timeStamp.toLong()))

    private fun initLists() {
        // Plan rows are SingleCourseTrainingPlan items drawn by its binder, and the binder's
        // Differ decides which items are the same when setList replaces the list.
        planAdapter.addItemBinder(SingleCourseTrainingPlan::class.java, SingleCourseTrainingPlanBinder(), SingleCourseTrainingPlanBinder.Differ())
        findViewById<RecyclerView>(R.id.rv_exercise_plan).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = planAdapter
        }
        // a plan row opens the selected day's plans, as the plan calendar does
        planAdapter.setOnItemClickListener { _, _, _ ->
            DayTrainingPlanDialog(selectDate).show(mContext as FragmentActivity, "day_training_plan")
        }
        findViewById<RecyclerView>(R.id.rv_exercise_fitness_record).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = fitnessRecordAdapter
        }
        findViewById<RecyclerView>(R.id.rv_exercise_got_talent).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = talentAdapter
        }
        // Opens the tapped user's centre, passing the id as text.
        talentAdapter.setOnItemClickListener { _, _, position ->
            UserCenterActivity.launch(mContext, talentAdapter.getItem(position).userId.toString())
        }
        findViewById<RecyclerView>(R.id.rv_exercise_topic).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = topicAdapter
        }
        topicAdapter.setOnItemClickListener { _, _, position ->
            TopicDetailActivity.launch(mContext, topicAdapter.getItem(position).talkId.toString())
        }
        // Only the advert banner keeps the Banner library's default loop setting; the course and
        // article banners below turn looping off.
        findViewById<Banner<HomeHeadInfo.SysConfig, HomeBannerAdapter>>(R.id.banner_exercise_adv).setAdapter(advAdapter)
        findViewById<Banner<OnlineFitnessCourse, ExerciseOnlineFitnessCourseAdapter>>(R.id.banner_exercise_online_fitness_course).apply {
            setAdapter(courseAdapter)
            isAutoLoop(false)
        }
        // A null courseId opens nothing.
        courseAdapter.setCourseClickListener { _, courseId, _ ->
            courseId?.let { OnlineFitnessCourseDetailActivity.launch(mContext, it) }
        }
        findViewById<Banner<ExerciseGoodArticle, ExerciseGoodArticleAdapter>>(R.id.banner_exercise_good_article).apply {
            setAdapter(articleAdapter)
            isAutoLoop(false)
            // Opens the first article of the tapped item's articleByTag, and an item with no
            // articles does nothing.
            setOnBannerListener { data, _ ->
                data.articleByTag.firstOrNull()?.articleId?.let { ExerciseArticleDetailActivity.launch(mContext, it) }
            }
        }
    }

    /**
     * 累计消耗（tabType 1 = 累计）
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun loadMotionData() {
        // Requests tabType "1" for the cumulative totals; a failed request is dropped by the empty
        // error handler, so the totals keep whatever they showed before.
        exerciseApi.getMotionData(SPUtils.getUserId(), "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response != null && response.isSuccess && response.data != null) {
                    val data = response.data
                    // A missing total shows as 0 instead of leaving the text unset.
                    findViewById<TextView>(R.id.tv_exercise_all_calorie).text = (data.allCalorie ?: 0).toString()
                    findViewById<TextView>(R.id.tv_exercise_run_calorie).text = (data.runAllCalorie ?: 0).toString()
                    findViewById<TextView>(R.id.tv_exercise_str_calorie).text = (data.strAllCalorie ?: 0).toString()
                }
            }, {})
    }

    /**
     * 选中日期的训练计划；同一接口的头部信息带体测记录和专栏导航
     */
    @SuppressLint("CheckResult")
    private fun loadPlanByDate() {
        // Both requests below use this one captured date.
        val date = selectDate
        exerciseApi.selectSportPlanByDateV2(SPUtils.getUserId(), date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    // A null list clears the plans, and the empty hint shows when data is null or
                    // empty.
                    planAdapter.setList(response.data ?: listOf())
                    findViewById<View>(R.id.tv_exercise_plan_empty).visibility =
                        if (response.data.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
            }, {})
        // A success with null data is ignored here, and an error changes nothing.
        exerciseApi.selectSportPlanByDate(SPUtils.getUserId(), date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess && response.data != null) {
                    // The body records are replaced on every date, while the columns below are
                    // not.
                    fitnessRecordAdapter.setList(response.data.bodyInfo)
                    // The column tabs are built once; later dates keep the chosen column.
                    if (columns.isEmpty() && !response.data.firstColumn.isNullOrEmpty()) {
                        setColumns(response.data.firstColumn)
                    }
                }
            }, {})
    }

    /**
     * columns is assigned before any tab is added, because adding the first tab fires
     * onTabSelected, which reads columns by position; the other order would find no column and
     * load nothing.
     */
    private fun setColumns(list: List<TabInfo>) {
        columns = list
        val tabLayout = findViewById<TabLayout>(R.id.tab_exercise_column)
        // Clears any old tabs so positions match list indexes from 0.
        tabLayout.removeAllTabs()
        // Adding the first tab selects it, which loads that column.
        for (column in list) {
            tabLayout.addTab(tabLayout.newTab().setText(column.columnName))
        }
    }

    @SuppressLint("CheckResult")
    private fun loadColumn(columnId: String) {
        // Fetches the sections of one column; a failure or an unsuccessful response leaves the
        // current content on screen.
        exerciseApi.selectSportSecond(SPUtils.getUserId(), columnId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    // A null data list is shown as an empty column, which hides the banners and
                    // empties the lists.
                    showColumn(response.data ?: listOf())
                }
            }, {})
    }

    /**
     * Each section of a column carries one kind of list; kinds the column lacks are hidden.
     */
    private fun showColumn(sections: List<ExerciseTabContent>) {
        // The adverts of all sections are joined into one banner, with a null list counting as
        // empty; the banner is hidden when nothing is left.
        val adv = sections.flatMap { it.sysConfigs ?: listOf() }
        advAdapter.update(adv)
        findViewById<View>(R.id.banner_exercise_adv).visibility = if (adv.isEmpty()) View.GONE else View.VISIBLE

        // Only small-list entries with a non-empty courseList reach the banner: for entries A with
        // two courses and B with none, the banner shows only A.
        val courses = sections.flatMap { it.smallList ?: listOf() }.filter { !it.courseList.isNullOrEmpty() }
        courseAdapter.update(courses)
        findViewById<View>(R.id.banner_exercise_online_fitness_course).visibility = if (courses.isEmpty()) View.GONE else View.VISIBLE

        // The adapter takes a mutable list, so a copy is made from the joined articles.
        val articles = sections.flatMap { it.articleList ?: listOf() }
        articleAdapter.update(articles.toMutableList())
        findViewById<View>(R.id.banner_exercise_good_article).visibility = if (articles.isEmpty()) View.GONE else View.VISIBLE

        // The talent and topic lists are always set, so a column without them shows empty lists
        // rather than hiding them the way the banners are hidden.
        talentAdapter.setList(sections.flatMap { it.userList ?: listOf() })
        topicAdapter.setList(sections.flatMap { it.talkList ?: listOf() })
    }
}
