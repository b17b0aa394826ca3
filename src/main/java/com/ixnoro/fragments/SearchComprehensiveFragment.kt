/*
 * Shows combined search results for one query across several content sections. A sticky
 * SearchEvent stores the query and starts loadData, which requests the seo endpoint with the query
 * and the current user id. The response, or null on any failure, goes to data2View, which shows or
 * hides each section by whether its list is empty and fills the matching adapter. initViews must
 * run first: it sets the section titles, click handlers and RecyclerView adapters, and it assigns
 * momentsHelper, which the moments branch of data2View dereferences.
 */
package com.ixnoro.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.SearchArticleAdapter
import com.ixnoro.adapter.SearchComprehensiveUserAdapter
import com.ixnoro.adapter.SearchCoursePackageAdapter
import com.ixnoro.adapter.SearchOfflineCourseAdapter
import com.ixnoro.adapter.SearchSingleCourseAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.SearchOnlineCourse
import com.ixnoro.entity.SearchSeo
import com.ixnoro.event.LookMoreArticleEvent
import com.ixnoro.event.LookMoreCourseEvent
import com.ixnoro.event.SearchEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.helper.MomentsHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.youth.banner.Banner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_search_comprehensive.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts the search sections using the base presenter type; the fragment makes its own requests
 * instead of going through a presenter.
 */
class SearchComprehensiveFragment : BaseFragment<IBasePresenter>() {
    companion object {
        /**
         * Takes no arguments because the query arrives later through SearchEvent rather than
         * through a Bundle.
         */
        @JvmStatic
        fun getInstance() = SearchComprehensiveFragment()
    }

    /**
     * 在线健身课程
     */
    private val singleCourseAdapter by lazy { SearchSingleCourseAdapter() }
    /**
     * The adapters are lazy, so each is created on first use, normally in initViews, and then
     * reused for every later result.
     */
    private val coursePackageAdapter by lazy { SearchCoursePackageAdapter() }
    private val articleAdapter by lazy { SearchArticleAdapter() }
    /**
     * Assigned only in initMomentsView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var momentsHelper: MomentsHelper
    private val offlineCourseAdapter by lazy { SearchOfflineCourseAdapter() }
    private val userAdapter by lazy { SearchComprehensiveUserAdapter() }
    /**
     * The Retrofit API is built on first access, which is the first loadData call.
     */
    private val searchApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }

    /**
     * Stays empty until the first SearchEvent, and each event overwrites it.
     */
    private var searchContent: String = ""//请求内容

    /**
     * Because the subscription is sticky, the most recent SearchEvent is also delivered if it was
     * posted before this subscriber existed. MAIN mode lets the handler touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun searchEvent(event: SearchEvent) {
        this.searchContent = event.searchContent
        // Each new event starts a fresh request, so typing a new query reloads every section.
        loadData()
    }

    private fun loadData() {
        // The network call runs on the IO scheduler and results are observed on the main thread,
        // because data2View changes views. bindToLife() from the base class is composed into the
        // chain.
        searchApi.seo(searchContent, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // A response with isSuccess false is treated like a network error; both show
                    // the same empty view.
                    if (it.isSuccess) {
                        data2View(it.data)
                    } else {
                        data2View(null)
                    }
                }, {
                    data2View(null)
                })
    }

    private fun data2View(data: SearchSeo?) {
        // A null result hides the whole container and shows the empty view. A non-null result
        // whose lists are all empty instead shows the container with every section hidden.
        if (data == null) {
            csl_exercise_container.setGone()
            ev_searchComprehensive.setVisible()
            return
        }
        //显示
        csl_exercise_container.setVisible()
        ev_searchComprehensive.setGone()
        //线上健身课:线上课程 + 课程包
        val onlineCourses = data.onlineCourses
        val coursePackets = data.coursePackets
        // The online section stays visible if either list has items. For example, no online
        // courses and two packages gives a visible section, a hidden banner and two rows.
        when {
            onlineCourses.isNullOrEmpty() && coursePackets.isNullOrEmpty() -> include_search_onlineCourse.setGone()
            else -> {
                //线上健身课
                include_search_onlineCourse.setVisible()
                //1.线上课程
                if (onlineCourses.isNullOrEmpty()) {
                    banner_search_singleCourse.setGone()
                } else {
                    banner_search_singleCourse.setVisible()
                    // filterNotNull drops null entries. A list holding only nulls passes the
                    // emptiness check but renders nothing.
                    singleCourseAdapter.update(onlineCourses.filterNotNull())
                }
                //2.课程包
                if (coursePackets.isNullOrEmpty()) {
                    rv_search_coursePackage.setGone()
                } else {
                    rv_search_coursePackage.setVisible()
                    coursePackageAdapter.setList(coursePackets.filterNotNull())
                    // Load-more is turned off after each setList because the search returns a
                    // fixed preview list, not a paged feed.
                    coursePackageAdapter.loadMoreModule.isEnableLoadMore = false
                }
            }
        }
        //学习中心
        val articleList = data.articleList
        when {
            //学习中心
            articleList.isNullOrEmpty() -> include_search_article.setGone()
            else -> {
                include_search_article.setVisible()
                articleAdapter.setList(articleList.filterNotNull())
                //关闭加载更多
                articleAdapter.loadMoreModule.isEnableLoadMore = false
            }
        }
        //门店课程
        val shopClasses = data.shopClasses
        when {
            //门店课程
            shopClasses.isNullOrEmpty() -> include_search_offline_course.setGone()
            else -> {
                include_search_offline_course.setVisible()
                offlineCourseAdapter.setList(shopClasses.filterNotNull())
                offlineCourseAdapter.loadMoreModule.isEnableLoadMore = false
            }
        }
        //相关用户
        val users = data.users
        when {
            //相关用户
            users.isNullOrEmpty() -> include_search_user.setGone()
            else -> {
                include_search_user.setVisible()
                userAdapter.setList(users.filterNotNull())
            }
        }
        //相关动态
        val msgLists = data.msgLists
        when {
            //相关动态
            msgLists.isNullOrEmpty() -> include_search_moments.setGone()
            else -> {
                include_search_moments.setVisible()
                // The helper is re-bound to the scroller layout and re-initialised on every result
                // that has moments, before its list is replaced.
                momentsHelper.setConsecutiveScrollerLayout(csl_exercise_container)
                momentsHelper.init()
                // A mutable copy is passed because setList is given a MutableList.
                momentsHelper.setList(msgLists.filterNotNull().toMutableList())
                momentsHelper.getAdapter().loadMoreModule.isEnableLoadMore = false
            }
        }
    }

    /**
     * Called once to wire the views. The order matters only in that initMomentsView must have run
     * before any moments data arrives.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initOnlineCourseView()
        initArticleView()
        initOfflineCourseView()
        initUserView()
        initMomentsView()
    }

    override fun updateViews(isRefresh: Boolean) {}

    override fun initInjector() {}

    /**
     * Returning true opts this fragment into EventBus, which searchEvent depends on.
     */
    override fun isRegistEventBus() = true

    /**
     * 线上健身课程
     */
    private fun initOnlineCourseView() {
        //初始化标题
        (findViewById(R.id.include_exercise_online_fitness_course) as View?)?.let {
            // The safe calls leave the title unset, without failing, if the include lacks these
            // views.
            it.findViewById<TextView>(R.id.tv_exercise_module_title)?.text = "线上课程"
            it.findViewById<TextView>(R.id.tv_exercise_module_look_more)?.setOnClickListener {
                // Posts an event only; navigating to the full course list is left to whoever
                // subscribes.
                LookMoreCourseEvent().post()
            }
        }
        //banner
        (findViewById(R.id.banner_search_singleCourse) as Banner<SearchOnlineCourse, SearchSingleCourseAdapter>).apply {
            setAdapter(singleCourseAdapter, false)
            // With auto-loop off, the banner changes pages only when the user swipes.
            isAutoLoop(false)
            setBannerGalleryEffect(20, 3, 1f)
            // Registers the banner with this fragment's lifecycle so that the library can react to
            // it.
            addBannerLifecycleObserver(this@SearchComprehensiveFragment)
            // The item is cast to SearchOnlineCourse. Its id is passed as a string, so a null id
            // is sent as the text "null".
            setOnBannerListener { data, _ ->
                OnlineFitnessCourseDetailActivity.launch(mContext, (data as SearchOnlineCourse).id.toString())
            }
        }
        //课程包
        rv_search_coursePackage.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = coursePackageAdapter
            // The empty view shows when the package adapter holds no items.
            coursePackageAdapter.setEmptyView(EmptyView(mContext))
            coursePackageAdapter.setOnItemClickListener { _, _, position ->
                CoursePackageDetailActivity.launch(mContext, coursePackageAdapter.getItem(position)?.id.toString())
            }
        }
    }

    /**
     * 学习中心
     */
    private fun initArticleView() {
        //初始化标题
        (findViewById(R.id.include_search_article) as View?)?.let {
            it.setBackgroundColor(Color.WHITE)
            // The title row sits in a nested include inside the section, so the lookup goes two
            // levels deep.
            it.findViewById<View>(R.id.include_exercise_got_talent)?.let {
                it.findViewById<TextView>(R.id.tv_exercise_module_title)?.text = "相关文章"
                it.findViewById<View>(R.id.tv_exercise_module_look_more)?.setOnClickListener {
                    // Like the course header, this only posts an event for another component to
                    // handle.
                    LookMoreArticleEvent().post()
                }
            }
        }
        articleAdapter.setOnItemClickListener { _, _, position ->
            ExerciseArticleDetailActivity.launch(mContext, articleAdapter.getItem(position)?.id.toString())
        }
        (findViewById(R.id.include_search_article) as View).findViewById<RecyclerView>(R.id.rv_exercise_got_talent)?.let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = articleAdapter
        }
    }

    /**
     * 门店课程
     */
    private fun initOfflineCourseView() {
        //初始化标题
        (findViewById(R.id.include_search_offline_course) as View?)?.let {
            it.setBackgroundColor(Color.WHITE)
            it.findViewById<View>(R.id.include_exercise_got_talent)?.let {
                it.findViewById<TextView>(R.id.tv_exercise_module_title)?.text = "门店课程"
                // Store courses have no "more" page, so the link is hidden with setInVisible.
                it.findViewById<View>(R.id.tv_exercise_module_look_more)?.let { it.setInVisible() }
            }
        }
        // The listener is empty, so tapping a store course does nothing.
        offlineCourseAdapter.setOnItemClickListener { _, _, _ -> }
        (findViewById(R.id.include_search_offline_course) as View).findViewById<RecyclerView>(R.id.rv_exercise_got_talent)?.let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = offlineCourseAdapter
        }
    }

    /**
     * 相关用户
     */
    private fun initUserView() {
        //初始化标题
        (findViewById(R.id.include_search_user) as View?)?.let {
            it.findViewById<View>(R.id.include_exercise_got_talent)?.let {
                it.findViewById<TextView>(R.id.tv_exercise_module_title)?.text = "相关用户"
                it.findViewById<View>(R.id.tv_exercise_module_look_more)?.let { it.setInVisible() }
            }
        }
        //item点击事件
        userAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.civ_got_talent_avatar -> {
                    UserCenterActivity.launch(mContext, userAdapter.getItem(position)?.userId.toString())
                }
            }
        }
        (findViewById(R.id.include_search_user) as View).findViewById<RecyclerView>(R.id.rv_exercise_got_talent)?.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
            // A transparent divider is used only as spacing, sized from dp_3 and converted to
            // whole pixels.
            rv.addItemDecoration(CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    rv.resources.getDimension(R.dimen.dp_3).toInt(),
                    0, true, true))
            rv.adapter = userAdapter
        }
    }

    /**
     * 网友便利贴(相关动态)
     */
    private fun initMomentsView() {
        //初始化标题
        (findViewById(R.id.include_search_moments) as View?)?.let {
            it.setBackgroundColor(Color.WHITE)
            it.findViewById<View>(R.id.include_exercise_got_talent)?.let {
                it.findViewById<TextView>(R.id.tv_exercise_module_title)?.text = "相关动态"
                //查看更多
                it.findViewById<View>(R.id.tv_exercise_module_look_more)?.let { it.setInVisible() }
            }
        }
        // The helper receives the activity, this fragment and the moments RecyclerView. It is
        // configured further only when moments data arrives.
        momentsHelper = MomentsHelper(mBaseActivity, this,
                (findViewById(R.id.include_search_moments) as View).findViewById<RecyclerView>(R.id.rv_exercise_got_talent))
    }


    /**
     * Supplies the layout whose synthetic view ids the methods above refer to.
     */
    override fun attachLayoutRes(): Int = R.layout.fragment_search_comprehensive
}
