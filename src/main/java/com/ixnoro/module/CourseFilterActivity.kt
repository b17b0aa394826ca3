/*
 * Shows a course list that the user narrows with six single-choice filter rows, two course-type
 * checkboxes and a sort popup, and reloads it from the server whenever any of these changes.
 * initViews wires every row, fills five rows from dictionary requests and the pay row from
 * constants, then sets up the load-more helper. Each selection writes an id into one of the string
 * fields. bindViewVisibility then recounts the selections, updates the clear button and counter,
 * logs an analytics event and calls refreshCourseList, which makes the helper call loadCourseList
 * with those fields. A row's header text view and its items are mutually exclusive: picking one
 * deselects the other.
 */
package com.ixnoro.module

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.CourseFilterAdapter
import com.ixnoro.adapter.FilterAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.FilterCourse
import com.ixnoro.entity.FilterEntity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.ixnoro.widget.popup.ListPopup
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Row click handlers and onClick share state through the filter strings and the isSelected flags
 * on the adapters' FilterEntity items and header views. bindViewVisibility reads those flags, so
 * it has to run after any of them changes.
 */
class CourseFilterActivity : BaseActivity<IBasePresenter>(), View.OnClickListener {

    companion object {
        /**
         * Sort codes sent to the server as sortWay.toString(); showCourseTypePopup maps popup
         * positions 0 to 3 onto 1 to 4 in this order.
         */
        const val SORTWAY_COMPREHENSIVE = 1
        const val SORTWAY_SCORE = 2
        const val SORTWAY_HOT = 3
        const val SORTWAY_PRICE = 4
        /**
         * Ids of the three pay-row entries built in initIsPayRv; choosing one stores it in limit,
         * so for example the VIP entry sends "3".
         */
        const val LIMIT_FREE = "1"
        const val LIMIT_PAY = "2"
        const val LIMIT_VIP = "3"
        /**
         * courseType carries these two values as the strings "1" and "2", with "-1" when neither
         * checkbox is checked and "" when both are.
         */
        const val COURSE_TYPE_SINGLE = 1
        const val COURSE_TYPE_PACKAGE = 2
    }

    private val goalAdapter: FilterAdapter by lazy { FilterAdapter() }
    private val wayAdapter: FilterAdapter by lazy { FilterAdapter() }
    private val bodyAdapter: FilterAdapter by lazy { FilterAdapter() }
    private val difficultryAdapter: FilterAdapter by lazy { FilterAdapter() }
    private val suitableGroupAdapter: FilterAdapter by lazy { FilterAdapter() }
    private val isPayAdapter: FilterAdapter by lazy { FilterAdapter() }
    private val contentAdapter: CourseFilterAdapter by lazy { CourseFilterAdapter() }
    /**
     * Pages the content list; its request block, set in initLoadMoreHelper, calls loadCourseList,
     * and results come back to it through setData.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<FilterCourse> by lazy { QuickAdapterLoadMoreHelper(contentAdapter) }
    private val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val commonApi: ICommonApi by lazy { RetrofitService.getAPIService(ICommonApi::class.java) }
    /**
     * Each of the six filter strings holds the id of the selected item in its row, or "" when
     * nothing in that row is picked; loadCourseList sends them exactly as they are.
     */
    private var difficulty = ""//难度
    private var goal = ""//目标
    private var limit = ""//是否免费
    private var body = ""//适练部位
    private var suitableUser = ""//适合人群
    private var way = ""//方式
    private var sortWay = SORTWAY_COMPREHENSIVE//排序方式
    /**
     * Mirror the two checkboxes so each checkbox listener can read the other box's state without
     * looking the view up.
     */
    private var isSingleCourseSelected = true//是否选择单课
    private var isCoursePackageSelected = true//是否选择课包
    /**
     * Derived from the two flags inside the checkbox listeners; "" means no course-type
     * restriction.
     */
    private var courseType = ""//课程类型（单课 or 课包）
    /**
     * Analytics parameters read once in initInjector and attached to both the screen event and the
     * course click event.
     */
    var map: Map<String, Any>? = null

    override fun initInjector() {
        map = SPUtils.getUMClickMap()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun attachLayoutRes(): Int = R.layout.activity_course_filter

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.title).text = "课程筛选"
        findViewById<ImageView>(R.id.iv_share).apply {
            setImageResource(R.drawable.svg_search)
            setOnClickListener { SearchActivity.launch(mContext) }
        }
        // Rows are wired before their data arrives; loadCategoryData only replaces adapter lists,
        // so click listeners set here stay attached when the items show up.
        initGoalRv()
        initWayRv()
        initBodyRv()
        initDifficultyRv()
        initSuitableGroupRv()
        initIsPayRv()
        initContentRv()
        initListener()
        // Has to run before bindViewVisibility below, because that call ends in refreshCourseList,
        // which relies on the request block set here.
        initLoadMoreHelper()
        //获取每个模块的数据
        arrayListOf("100004", "100011", "100013", "100014", "100015").forEach { loadCategoryData(it) }
        // Computes the initial counter and clear-button state and requests the list with the
        // filters as they stand, all still "" at this point.
        bindViewVisibility()
    }

    /**
     * Requests one dictionary category and turns its entries into unselected FilterEntity items,
     * label from dict_value and id from optionId. Code 100004 fills difficulty, 100011 suitable
     * group, 100013 body, 100014 way and 100015 goal. Responses arrive on the main thread in any
     * order. A failed request, a non-success result or an unmatched code leaves the row untouched.
     */
    private fun loadCategoryData(category: String) {
        commonApi.dictValue(category).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
            if (it.isSuccess) {
                when (category) {
                    "100011" -> {
                        // setList replaces the row's whole item list; every new entry starts
                        // unselected.
                        suitableGroupAdapter.setList(it.data.map { FilterEntity(it.dict_value, it.optionId, false) })
                    }
                    "100004" -> {
                        difficultryAdapter.setList(it.data.map { FilterEntity(it.dict_value, it.optionId, false) })
                    }
                    "100013" -> {
                        bodyAdapter.setList(it.data.map { FilterEntity(it.dict_value, it.optionId, false) })
                    }
                    "100014" -> {
                        wayAdapter.setList(it.data.map { FilterEntity(it.dict_value, it.optionId, false) })
                    }
                    "100015" -> {
                        goalAdapter.setList(it.data.map { FilterEntity(it.dict_value, it.optionId, false) })
                    }
                }
            }
        }, {
        })
    }

    /**
     * Hooks up back navigation, the sort popup, the two course-type checkboxes, the clear button
     * and the six row headers.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_course_filter_sortOrder).setOnClickListener {
            // The arrow turns to 180 degrees while the popup is open; the popup's dismiss listener
            // turns it back to 0.
            findViewById<ImageView>(R.id.iv_course_filter_indicator_sortOrder).animate().rotation(180f)
                    .setDuration(300).start()
            showCourseTypePopup(it)
        }
        //初始状态不会触发点击事件  因此取初始值
        isCoursePackageSelected = findViewById<CheckBox>(R.id.cb_courseFilter_singleCourse).isChecked
        isSingleCourseSelected = findViewById<CheckBox>(R.id.cb_courseFilter_coursePackage).isChecked
        // Worked cases: single checked and this box unchecked gives "1"; this box checked and
        // single unchecked gives "2"; both unchecked gives "-1"; both checked gives "". The list
        // reloads directly without going through bindViewVisibility, so the counter never includes
        // course type.
        findViewById<CheckBox>(R.id.cb_courseFilter_coursePackage).setOnCheckedChangeListener { _, isChecked ->
            //记录本次选中的状态
            isCoursePackageSelected = isChecked
            //如果两个都选中的话  表示都要
            if (!isSingleCourseSelected || !isCoursePackageSelected) {
                when {
                    isSingleCourseSelected -> courseType = "1"
                    isChecked -> courseType = "2"
                    else -> courseType = "-1"
                }
            } else {
                courseType = ""
            }
            refreshCourseList()
        }
        // Same table seen from the other box: here isChecked stands for the single course, so it
        // takes priority for "1".
        findViewById<CheckBox>(R.id.cb_courseFilter_singleCourse).setOnCheckedChangeListener { _, isChecked ->
            //记录本次选中的状态
            isSingleCourseSelected = isChecked
            if (!isSingleCourseSelected || !isCoursePackageSelected) {
                when {
                    isChecked -> courseType = "1"
                    isCoursePackageSelected -> courseType = "2"
                    else -> courseType = "-1"
                }
            } else {
                courseType = ""
            }
            refreshCourseList()
        }
        // Resets the six headers, every row item and the six filter strings, but leaves sortWay
        // and courseType as they are. bindViewVisibility then hides the button and counter and
        // reloads the list.
        findViewById<FrameLayout>(R.id.iv_course_filter_clear).setOnClickListener {
            //全部清除选择
            findViewById<TextView>(R.id.tv_courseFilter_goal).isSelected = false
            findViewById<TextView>(R.id.tv_courseFilter_way).isSelected = false
            findViewById<TextView>(R.id.tv_courseFilter_body).isSelected = false
            findViewById<TextView>(R.id.tv_courseFilter_difficulty).isSelected = false
            findViewById<TextView>(R.id.tv_courseFilter_suitableGroup).isSelected = false
            findViewById<TextView>(R.id.tv_courseFilter_isPay).isSelected = false
            goalAdapter.data.forEach { it.isSelected = false }
            goalAdapter.notifyDataSetChanged()
            wayAdapter.data.forEach { it.isSelected = false }
            wayAdapter.notifyDataSetChanged()
            bodyAdapter.data.forEach { it.isSelected = false }
            bodyAdapter.notifyDataSetChanged()
            difficultryAdapter.data.forEach { it.isSelected = false }
            difficultryAdapter.notifyDataSetChanged()
            suitableGroupAdapter.data.forEach { it.isSelected = false }
            suitableGroupAdapter.notifyDataSetChanged()
            isPayAdapter.data.forEach { it.isSelected = false }
            isPayAdapter.notifyDataSetChanged()
            difficulty = ""
            goal = ""
            limit = ""
            body = ""
            suitableUser = ""
            way = ""
            //刷新UI
            bindViewVisibility()
        }
        // Header taps go to onClick, which clears that header's row and toggles the header.
        findViewById<TextView>(R.id.tv_courseFilter_goal).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_courseFilter_way).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_courseFilter_body).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_courseFilter_difficulty).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_courseFilter_suitableGroup).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_courseFilter_isPay).setOnClickListener(this)
    }

    /**
     * Counts selections per row as the header flag plus the selected items. A row contributes at
     * most one, since picking an item clears the header and tapping a header clears the items.
     * Example: goal header on and one body item picked gives 2, so "·已选2" and the clear button
     * show. At 0 both become INVISIBLE, which keeps their space in the layout.
     */
    private fun bindViewVisibility() {

        val selectedGoalCount = (if (findViewById<TextView>(R.id.tv_courseFilter_goal).isSelected) 1 else 0) +
                goalAdapter.data.filter { it.isSelected }.size
        val selectedWayCount = (if (findViewById<TextView>(R.id.tv_courseFilter_way).isSelected) 1 else 0) +
                wayAdapter.data.filter { it.isSelected }.size
        val selectedBodyCount = (if (findViewById<TextView>(R.id.tv_courseFilter_body).isSelected) 1 else 0) +
                bodyAdapter.data.filter { it.isSelected }.size
        val selectedDifficultyCount = (if (findViewById<TextView>(R.id.tv_courseFilter_difficulty).isSelected) 1 else 0) +
                difficultryAdapter.data.filter { it.isSelected }.size
        val selectedSuitableGroupCount = (if (findViewById<TextView>(R.id.tv_courseFilter_suitableGroup).isSelected) 1 else 0) +
                suitableGroupAdapter.data.filter { it.isSelected }.size
        val selectedIsPayCount = (if (findViewById<TextView>(R.id.tv_courseFilter_isPay).isSelected) 1 else 0) +
                isPayAdapter.data.filter { it.isSelected }.size
        val totalSelectedCount = selectedGoalCount + selectedWayCount + selectedBodyCount + selectedDifficultyCount + selectedSuitableGroupCount + selectedIsPayCount
        val clearButton = findViewById<FrameLayout>(R.id.iv_course_filter_clear)
        clearButton.visibility = if (totalSelectedCount > 0) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_course_filter_totalCondition).apply {
            text = "\u00b7已选$totalSelectedCount"
            visibility = if (totalSelectedCount > 0) View.VISIBLE else View.INVISIBLE
        }
        // Every recount also logs the screen event with the stored map and reloads the list, so
        // each filter change produces one analytics event and one first-page request.
        MobclickAgent.onEventObject(mContext,"online_course_screen",map)
        refreshCourseList()
    }

    //综合/评分/热度/价格
    private fun showCourseTypePopup(anchorView: View) {
        // A new popup is built on every tap. The chosen position picks the sort code, and its
        // label replaces the sort header text before the list reloads.
        val listPopup = ListPopup(mContext)
        listPopup.setBackgroundColor(Color.TRANSPARENT)
        listPopup.setPopupGravity(Gravity.BOTTOM)
        listPopup.setOnItemClickListener { position, text ->
            sortWay = when (position) {
                0 -> SORTWAY_COMPREHENSIVE
                1 -> SORTWAY_SCORE
                2 -> SORTWAY_HOT
                3 -> SORTWAY_PRICE
                else -> sortWay
            }
            findViewById<TextView>(R.id.tv_course_filter_sortOrder).text = text
            refreshCourseList()
        }
        listPopup.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_course_filter_indicator_sortOrder).animate().rotation(0f)
                    .setDuration(300).start()
        }

        // Order has to match the position mapping above: index 0 is the comprehensive sort and
        // index 3 the price sort.
        val dataList: ArrayList<String> = arrayListOf("综合排序", "评分排序", "热度排序", "价格排序")
        listPopup.updateList(dataList)

        listPopup.showPopupWindow(anchorView)
    }

    /**
     * Horizontal single-choice row; the five init*Rv methods that follow repeat this pattern,
     * differing only in views, adapter and the field they write.
     */
    private fun initGoalRv() {
        findViewById<RecyclerView>(R.id.rv_course_filter_goal).run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(), resources.getDimension(R.dimen.dp_8).toInt(), false, false))
            adapter = goalAdapter
            // Clicking an item always clears this row's header first, so header and item are never
            // selected together.
            goalAdapter.setOnItemClickListener { adapter, view, position ->
                this@CourseFilterActivity.findViewById<TextView>(R.id.tv_courseFilter_goal).isSelected = false
                val item = goalAdapter.getItem(position)
                //已经选中 再次选中即为取消
                if (item.isSelected) {
                    // Tapping the already selected item clears it; only that position needs a
                    // redraw.
                    item.isSelected = !item.isSelected
                    //刷新UI
                    goalAdapter.notifyItemChanged(position)
                    //数据置空
                    goal = ""
                } else {

                    // Example: items A, B, C with A selected; tapping C leaves only index 2
                    // selected and sets goal to C's id. A full refresh is used because the
                    // previous selection could be at any position.
                    goalAdapter.data.forEachIndexed { index, entity -> entity.isSelected = index == position }
                    goalAdapter.notifyDataSetChanged()
                    goal = goalAdapter.data[position].id
                }
                //刷新UI
                bindViewVisibility()
            }
        }
    }

    private fun initWayRv() {
        findViewById<RecyclerView>(R.id.rv_course_filter_way).run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(), resources.getDimension(R.dimen.dp_8).toInt(), false, false))
            adapter = wayAdapter
            // Same single-choice handling as the goal row; the result goes into way.
            wayAdapter.setOnItemClickListener { adapter, view, position ->
                this@CourseFilterActivity.findViewById<TextView>(R.id.tv_courseFilter_way).isSelected = false
                val item = wayAdapter.getItem(position)
                //已经选中 再次选中即为取消
                if (item.isSelected) {
                    item.isSelected = !item.isSelected
                    //刷新UI
                    wayAdapter.notifyItemChanged(position)
                    //数据置空
                    way = ""
                } else {

                    wayAdapter.data.forEachIndexed { index, entity -> entity.isSelected = index == position }
                    wayAdapter.notifyDataSetChanged()
                    way = wayAdapter.data[position].id
                }
                //刷新UI
                bindViewVisibility()
            }
        }
    }

    private fun initBodyRv() {
        findViewById<RecyclerView>(R.id.rv_course_filter_body).run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(), resources.getDimension(R.dimen.dp_8).toInt(), false, false))
            adapter = bodyAdapter
            // Same single-choice handling; the result goes into body.
            bodyAdapter.setOnItemClickListener { adapter, view, position ->
                this@CourseFilterActivity.findViewById<TextView>(R.id.tv_courseFilter_body).isSelected = false
                val item = bodyAdapter.getItem(position)
                //已经选中 再次选中即为取消
                if (item.isSelected) {
                    item.isSelected = !item.isSelected
                    //刷新UI
                    bodyAdapter.notifyItemChanged(position)
                    //数据置空
                    body = ""
                } else {

                    bodyAdapter.data.forEachIndexed { index, entity -> entity.isSelected = index == position }
                    bodyAdapter.notifyDataSetChanged()
                    body = bodyAdapter.data[position].id
                }
                //刷新UI
                bindViewVisibility()
            }
        }
    }

    private fun initDifficultyRv() {
        findViewById<RecyclerView>(R.id.rv_course_filter_difficulty).run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(), resources.getDimension(R.dimen.dp_8).toInt(), false, false))
            adapter = difficultryAdapter
            // Same single-choice handling; the result goes into difficulty.
            difficultryAdapter.setOnItemClickListener { adapter, view, position ->
                this@CourseFilterActivity.findViewById<TextView>(R.id.tv_courseFilter_difficulty).isSelected = false
                val item = difficultryAdapter.getItem(position)
                //已经选中 再次选中即为取消
                if (item.isSelected) {
                    item.isSelected = !item.isSelected
                    //刷新UI
                    difficultryAdapter.notifyItemChanged(position)
                    //数据置空
                    difficulty = ""
                } else {

                    difficultryAdapter.data.forEachIndexed { index, entity -> entity.isSelected = index == position }
                    difficultryAdapter.notifyDataSetChanged()
                    difficulty = difficultryAdapter.data[position].id
                }
                //刷新UI
                bindViewVisibility()
            }
        }
    }

    private fun initSuitableGroupRv() {
        findViewById<RecyclerView>(R.id.rv_course_filter_suitableGroup).run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(), resources.getDimension(R.dimen.dp_8).toInt(), false, false))
            adapter = suitableGroupAdapter
            // Same single-choice handling; the result goes into suitableUser, which loadCourseList
            // sends as the suitable-user argument.
            suitableGroupAdapter.setOnItemClickListener { adapter, view, position ->
                this@CourseFilterActivity.findViewById<TextView>(R.id.tv_courseFilter_suitableGroup).isSelected = false
                val item = suitableGroupAdapter.getItem(position)
                //已经选中 再次选中即为取消
                if (item.isSelected) {
                    item.isSelected = !item.isSelected
                    //刷新UI
                    suitableGroupAdapter.notifyItemChanged(position)
                    //数据置空
                    suitableUser = ""
                } else {

                    suitableGroupAdapter.data.forEachIndexed { index, entity -> entity.isSelected = index == position }
                    suitableGroupAdapter.notifyDataSetChanged()
                    suitableUser = suitableGroupAdapter.data[position].id
                }
                //刷新UI
                bindViewVisibility()
            }
        }
    }

    private fun initIsPayRv() {
        findViewById<RecyclerView>(R.id.rv_course_filter_isPay).run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(), resources.getDimension(R.dimen.dp_8).toInt(), false, false))
            adapter = isPayAdapter
            // Unlike the other rows, this one is filled locally and at once, so it never waits on
            // a dictionary request. Display order is free, VIP, pay, while the ids are "1", "3",
            // "2".
            val mDataList = arrayListOf<FilterEntity>()
            mDataList.add(FilterEntity("免费", LIMIT_FREE, false))
            mDataList.add(FilterEntity("线上VIP", LIMIT_VIP, false))
            mDataList.add(FilterEntity("付费", LIMIT_PAY, false))
            isPayAdapter.setList(mDataList)
            isPayAdapter.setOnItemClickListener { adapter, view, position ->
                this@CourseFilterActivity.findViewById<TextView>(R.id.tv_courseFilter_isPay).isSelected = false
                val item = isPayAdapter.getItem(position)
                //已经选中 再次选中即为取消
                if (item.isSelected) {
                    item.isSelected = !item.isSelected
                    //刷新UI
                    isPayAdapter.notifyItemChanged(position)
                    //数据置空
                    limit = ""
                } else {

                    isPayAdapter.data.forEachIndexed { index, entity -> entity.isSelected = index == position }
                    isPayAdapter.notifyDataSetChanged()
                    limit = isPayAdapter.data[position].id
                }
                //刷新UI
                bindViewVisibility()
            }
        }
    }

    private fun initContentRv() {
        findViewById<RecyclerView>(R.id.rv_course_filter).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = contentAdapter
            // Shown by the adapter when the current filters return no courses.
            contentAdapter.setEmptyView(EmptyView(mContext).apply {
                setText("没有匹配筛选条件的课程，喵~")
            })
            contentAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as FilterCourse
                MobclickAgent.onEventObject(mContext,"online_course_click",map)
                if (item.productType == 5008) {//线上单课
                    OnlineFitnessCourseDetailActivity.launch(mContext, item.id.toString())
                } else if (item.productType == 5009) {//线上课包
                    CoursePackageDetailActivity.launch(mContext, item.id.toString())
                }
            }
        }
    }

    private fun refreshCourseList() {
        // Restarts paging from the first page with the current fields; the helper reaches
        // loadCourseList through the request block.
        loadMoreHelper.firstLoad()
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            // The helper chooses pageNum and pageSize; this block only forwards them with the
            // current filters.
            setRequestBlock { pageNum, pageSize ->
                loadCourseList(pageNum, pageSize)
            }
        }
        // Issues the opening request as soon as the block is set.
        loadMoreHelper.firstLoad()
    }

    private fun loadCourseList(pageNo: Int, pageSize: Int) {
        // Argument order has to match screeningSportCourse's parameters, since every filter
        // travels as a String. Unselected filters go out as "".
        courseApi.screeningSportCourse(pageNo.toString(), pageSize.toString(), courseType, difficulty, goal, limit, body, sortWay.toString(), suitableUser, way)
                .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
                    loadMoreHelper.setData(it)
                }, {
                    // On error the helper receives null instead of a page.
                    loadMoreHelper.setData(null)
                })
    }

    /**
     * A header tap clears that row's items and filter string, then flips the header's own flag.
     * Example: with a goal item picked, tapping the goal header clears the item and selects the
     * header, leaving goal "" and the count at 1. Tapping again deselects it, and the count drops
     * to 0. Either way the filter string stays "", so a header alone never narrows the query.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_courseFilter_goal -> {
                goalAdapter.data.forEach { it.isSelected = false }
                goalAdapter.notifyDataSetChanged()
                goal = ""
            }
            R.id.tv_courseFilter_way -> {
                wayAdapter.data.forEach { it.isSelected = false }
                wayAdapter.notifyDataSetChanged()
                way = ""
            }
            R.id.tv_courseFilter_body -> {
                bodyAdapter.data.forEach { it.isSelected = false }
                bodyAdapter.notifyDataSetChanged()
                body = ""
            }
            R.id.tv_courseFilter_difficulty -> {
                difficultryAdapter.data.forEach { it.isSelected = false }
                difficultryAdapter.notifyDataSetChanged()
                difficulty = ""
            }
            R.id.tv_courseFilter_suitableGroup -> {
                suitableGroupAdapter.data.forEach { it.isSelected = false }
                suitableGroupAdapter.notifyDataSetChanged()
                suitableUser = ""
            }
            R.id.tv_courseFilter_isPay -> {
                isPayAdapter.data.forEach { it.isSelected = false }
                isPayAdapter.notifyDataSetChanged()
                limit = ""
            }
        }
        // The toggle runs after the row is cleared, so a header works as an on/off switch whatever
        // item was picked before.
        v?.let { it.isSelected = !it.isSelected }
        //刷新UI
        bindViewVisibility()
    }
}
