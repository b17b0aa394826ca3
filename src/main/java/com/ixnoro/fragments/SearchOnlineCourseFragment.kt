/*
 * Shows search results for online courses in two parts: a banner of single courses and a paged
 * list of course packages, both filtered by the same search text, difficulty and type. A sticky
 * search event or a choice in either filter popup stores the new value in the shared fields and
 * calls refreshList. refreshList restarts the package list through the load-more helper and
 * refetches the single courses. initViews must run first: it binds the banner and list, wires the
 * popups, registers the paging request block and loads the difficulty options. Network calls run
 * on the IO scheduler, deliver on the main thread and are bound to the fragment's lifecycle.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.SearchCoursePackageAdapter
import com.ixnoro.adapter.SearchSingleCourseAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.DictValueEntity
import com.ixnoro.entity.PopupSelect
import com.ixnoro.entity.SearchCoursePackage
import com.ixnoro.entity.SearchOnlineCourse
import com.ixnoro.event.SearchEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.xpopup.SelectPopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.SimpleCallback
import com.youth.banner.Banner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchOnlineCourseFragment : BaseFragment<IBasePresenter>() {

    /**
     * Nullable because the cast lookup in initBanner can yield null; every later use goes through
     * a safe call, so a missing banner only skips showing or hiding it.
     */
    private var banner: Banner<SearchOnlineCourse, SearchSingleCourseAdapter>? = null
    private val singleCourseAdapter by lazy {
        SearchSingleCourseAdapter()
    }
    private val coursePackageAdapter by lazy {
        SearchCoursePackageAdapter()
    }
    /**
     * Both popups are created once and reused; each show refills their option list and replaces
     * their select listener.
     */
    private val selectDifficultyPopup by lazy { SelectPopupView(mContext) }
    private val selectCourseTypePopup by lazy { SelectPopupView(mContext) }
    private val searchApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }
    private val commonApi by lazy {
        RetrofitService.getAPIService(ICommonApi::class.java)
    }
    /**
     * Pages the package list by calling the request block set in initLoadMoreHelper, and takes
     * results back through setData.
     */
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper(coursePackageAdapter)
    }
    /**
     * Current filters, read by both loadSingleCourse and loadList on every request, so a refresh
     * always sends all three together.
     */
    private var searchContent = ""
    private var difficulty = ""
    private var limit = ""//"" 不限 1 免费 2 付费 3 VIP课程
    /**
     * Difficulty popup options in popup order; stays empty until the dictionary request succeeds,
     * so the popup has no rows before then.
     */
    private var difficulties = arrayListOf<DictValueEntity>()

    companion object {
        const val LIMIT_NO = "" //不限
        const val LIMIT_FREE = "1"
        const val LIMIT_PAY = "2"
        const val LIMIT_VIP = "3"
        // Indexed by the position picked in the type popup, whose four labels follow this same
        // order, so position 2 maps to LIMIT_PAY.
        val TYPE_ARRAY = arrayOf(
            LIMIT_NO,
            LIMIT_FREE,
            LIMIT_PAY,
            LIMIT_VIP
        )

        @JvmStatic
        fun getInstance() = SearchOnlineCourseFragment()
    }

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_search_online_course
    }

    /**
     * initViews itself fetches no results; lists load only when refreshList runs.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initBanner()
        initRv()
        initListener()
        initLoadMoreHelper()
        // dictionary category of the difficulty options
        loadCategoryData("100004")
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * Being sticky, a search posted before this fragment registered is still delivered once it
     * does; it replaces the search text and reloads both sections.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun searchEvent(event: SearchEvent) {
        this.searchContent = event.searchContent
        refreshList()
    }

    /**
     * Both requests read the filter fields as they stand now, so callers set a filter before
     * calling this.
     */
    fun refreshList() {
        loadMoreHelper.firstLoad()
        loadSingleCourse()
    }

    private fun loadSingleCourse() {
        searchApi
            .searchOnlineCourse(searchContent, difficulty, limit, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(
                { response ->
                    val data = response.data
                    // Nulls are dropped before the update; an unsuccessful, null or empty result,
                    // like an error below, empties the adapter and hides the banner, so courses
                    // from an earlier search never stay visible.
                    if (response.isSuccess && data != null && data.isNotEmpty()) {
                        singleCourseAdapter.update(data.filterNotNull())
                        banner?.setVisible()
                    } else {
                        singleCourseAdapter.update(emptyList())
                        banner?.setGone()
                    }
                },
                {
                    singleCourseAdapter.update(emptyList())
                    banner?.setGone()
                }
            )
    }

    /**
     * Errors are ignored, leaving the previous options in place.
     */
    private fun loadCategoryData(category: String) {
        commonApi
            .dictValue(category)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(
                { response ->
                    if (response.isSuccess) {
                        // Cleared first so a repeated load replaces rather than appends; the "不限"
                        // (no limit) entry sits at index 0, so popup position 0 picks it and
                        // position n picks server value n-1.
                        difficulties.clear()
                        difficulties.add(DictValueEntity("不限", "", ""))
                        difficulties.addAll(response.data)
                    }
                },
                {
                }
            )
    }

    private fun initLoadMoreHelper() {
        // The helper supplies currentPage and pageSize, which are sent as strings with the current
        // filters.
        loadMoreHelper.setRequestBlock { currentPage, pageSize ->
            loadList(currentPage, pageSize)
        }
    }

    private fun loadList(currentPage: Int, pageSize: Int) {
        searchApi
            .searchPlan(
                currentPage.toString(),
                pageSize.toString(),
                searchContent,
                difficulty,
                limit,
                SPUtils.getUserId()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(
                { response ->
                    if (response != null) {
                        // The reply is rebuilt with nulls removed and status set to
                        // NetCode.SUCCESS before the helper sees it; a null reply or an error
                        // hands the helper null instead.
                        val dataResponse = DataResponse<List<SearchCoursePackage>>()
                        dataResponse.data = response.data?.filterNotNull()
                        dataResponse.status = NetCode.SUCCESS
                        loadMoreHelper.setData(dataResponse)
                    } else {
                        loadMoreHelper.setData(null)
                    }
                },
                {
                    loadMoreHelper.setData(null)
                }
            )
    }

    private fun initBanner() {
        // In this banner library the false given to setAdapter turns off infinite looping and
        // isAutoLoop(false) stops automatic paging, so results are swiped through by hand.
        banner = findViewById(R.id.banner_search_online_course) as Banner<SearchOnlineCourse, SearchSingleCourseAdapter>?
        banner?.run {
            setAdapter(singleCourseAdapter, false)
            isAutoLoop(false)
            setBannerGalleryEffect(20, 3, 1f)
            addBannerLifecycleObserver(this@SearchOnlineCourseFragment)
            // The clicked item is cast to SearchOnlineCourse and its id, as a string, opens the
            // course detail screen.
            setOnBannerListener { data, _ ->
                val singleCourse = data as SearchOnlineCourse
                OnlineFitnessCourseDetailActivity.launch(mContext, singleCourse.id.toString())
            }
        }
    }

    private fun initRv() {
        // requireView throws if the fragment has no view, so this depends on initViews being
        // called once the view exists.
        requireView().findViewById<RecyclerView>(R.id.rv_search_coursePackage).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = coursePackageAdapter
            // The empty view shows whenever the adapter holds no packages.
            coursePackageAdapter.setEmptyView(EmptyView(mContext))
            coursePackageAdapter.setOnItemClickListener { adapter, view, position ->
                val item = coursePackageAdapter.getItem(position)
                CoursePackageDetailActivity.launch(mContext, item.id.toString())
            }
        }
    }

    private fun initListener() {
        // The safe call skips wiring silently when the view is absent, unlike the requireView
        // calls elsewhere.
        view?.findViewById<LinearLayout>(R.id.ll_search_onlineCourse_difficulty)?.setOnClickListener {
            showSelectDifficultyPopup(it)
        }
        view?.findViewById<LinearLayout>(R.id.ll_search_onlineCourse_type)?.setOnClickListener {
            showSelectCourseTypePopup(it)
        }
    }

    private fun showSelectDifficultyPopup(view: View) {
        // A new builder is made per tap, anchored to the tapped row; the indicator arrow turns to
        // 180 degrees over 300 ms while the popup is open and back to 0 on dismiss.
        val popup =
            XPopup.Builder(context)
                .atView(view)
                .popupPosition(PopupPosition.Bottom)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onShow(popupView: BasePopupView?) {
                        super.onShow(popupView)
                        requireView().findViewById<ImageView>(R.id.iv_search_onlineCourse_difficulty_indicator)
                            .run {
                                animate()
                                    .rotation(180f)
                                    .setDuration(300)
                                    .start()
                            }
                    }

                    override fun onDismiss(popupView: BasePopupView?) {
                        super.onDismiss(popupView)
                        requireView().findViewById<ImageView>(R.id.iv_search_onlineCourse_difficulty_indicator)
                            .run {
                                animate()
                                    .rotation(0f)
                                    .setDuration(300)
                                    .start()
                            }
                    }
                })
        selectDifficultyPopup.run {
            // Rebuilt from difficulties on every show, so options that arrive after the first tap
            // appear next time, and the listener's position indexes straight back into
            // difficulties.
            setList(difficulties.map { PopupSelect(it.dict_value, false) })
            setSelectListener { position, msg ->
                requireView().findViewById<TextView>(R.id.tv_search_onlineCourse_difficulty).run {
                    text = "难度：$msg"
                }
                // Stores the chosen entry's optionId as the difficulty filter, then reloads both
                // sections with it.
                this@SearchOnlineCourseFragment.difficulty = difficulties[position].optionId.toString()
                refreshList()
            }
        }
        popup.asCustom(selectDifficultyPopup).show()
    }

    private fun showSelectCourseTypePopup(view: View) {
        val popup = XPopup.Builder(context)
            .atView(view)
            .popupPosition(PopupPosition.Bottom)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    super.onShow(popupView)
                    requireView().findViewById<ImageView>(R.id.iv_search_onlineCours_type_indicator)
                        .run {
                            animate()
                                .rotation(180f)
                                .setDuration(300)
                                .start()
                        }
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    requireView().findViewById<ImageView>(R.id.iv_search_onlineCours_type_indicator)
                        .run {
                            animate()
                                .rotation(0f)
                                .setDuration(300)
                                .start()
                        }
                }
            })
        selectCourseTypePopup.run {
            // Labels mean no limit, free, paid and VIP course; their order must match TYPE_ARRAY,
            // since the picked position indexes it.
            setList(
                arrayListOf(
                    PopupSelect("不限", false),
                    PopupSelect("免费", false),
                    PopupSelect("付费", false),
                    PopupSelect("VIP课程", false)
                )
            )
            setSelectListener { position, msg ->
                requireView().findViewById<TextView>(R.id.tv_search_onlineCourse_type).run {
                    text = "类型：$msg"
                }
                // For example, choosing "免费" at position 1 sets limit to LIMIT_FREE, shows "类型：免费"
                // in the label and refreshes both lists.
                this@SearchOnlineCourseFragment.limit = TYPE_ARRAY[position]
                refreshList()
            }
        }
        popup.asCustom(selectCourseTypePopup).show()
    }

}
