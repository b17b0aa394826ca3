/*
 * Shows a screen that filters articles by five dictionary-backed criteria and lists the matching
 * articles in a paged list. Each criterion is a horizontal row of FilterAdapter chips plus a
 * header TextView. Tapping a chip keeps at most one chip per row selected and stores its id in one
 * of five string fields. Tapping a header empties its row and toggles the header. Every selection
 * change ends in bindViewVisibility, which recounts the selections and restarts paging through
 * QuickAdapterLoadMoreHelper, whose request block reads the five fields when each request is
 * built.
 */
package com.ixnoro.module

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.ArticleFilterAdapter
import com.ixnoro.adapter.FilterAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.FilterEntity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Works without a presenter and acts as the shared click listener for the five row headers, which
 * initListener registers.
 */
class ArticleFilterActivity : BaseActivity<IBasePresenter>(), View.OnClickListener {
    /**
     * Nothing is injected; the screen calls the Retrofit services directly through the lazy
     * courseApi and commonApi fields.
     */
    override fun initInjector() {

    }

    /**
     * Runs in a fixed order. The rows, the content list, the listeners and the load-more request
     * block are wired first, then the five dictionary requests go out, then the count and list
     * refresh. The request block must exist before bindViewVisibility, because bindViewVisibility
     * ends by refreshing the list.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "好文筛选"
        val ivSportArticleFilterSearch = findViewById<ImageView>(R.id.iv_sport_article_filter_search)
        ivSportArticleFilterSearch.apply {
            setImageResource(R.drawable.svg_search)
            setOnClickListener {
                SearchActivity.launch(mContext)
            }
        }
        initGoalRv()
        initWayRv()
        initBodyRv()
        initDifficultyRv()
        initSuitableGroupRv()
        initContentRv()
        initListener()
        initLoadMoreHelper()
        // Dictionary categories that fill the filter rows
        val categoryList = arrayListOf("100004", "100011", "100013", "100014", "100015")
        // The five requests run independently and can finish in any order; each response fills
        // only its own row.
        categoryList.forEach { category ->
            loadCategoryData(category)
        }
        // initLoadMoreHelper has already called firstLoad, and this call reaches firstLoad again
        // through refreshArticleList.
        bindViewVisibility()
    }

    /**
     * Fetches one dictionary category on the io scheduler and fills the matching row on the main
     * thread. Every option is created unselected, so filling a row replaces its previous chips and
     * their selection. A response where isSuccess() is false, an error (the empty error lambda),
     * or a code outside the five listed leaves every row unchanged.
     */
    private fun loadCategoryData(category: String) {
        commonApi.dictValue(category).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess()) {
                    // Code to row: 100004 difficulty, 100013 body, 100014 way, 100015 goal, 100011
                    // suitable group. Each dictionary entry becomes a FilterEntity built from its
                    // dict_value and optionId.
                    when (category) {
                        "100004" -> {
                            difficultryAdapter.setList(it.data.map { data ->
                                FilterEntity(
                                    data.dict_value,
                                    data.optionId,
                                    false
                                )
                            })
                        }
                        "100013" -> {
                            bodyAdapter.setList(it.data.map { data ->
                                FilterEntity(
                                    data.dict_value,
                                    data.optionId,
                                    false
                                )
                            })
                        }
                        "100014" -> {
                            wayAdapter.setList(it.data.map { data ->
                                FilterEntity(
                                    data.dict_value,
                                    data.optionId,
                                    false
                                )
                            })
                        }
                        "100015" -> {
                            goalAdapter.setList(it.data.map { data ->
                                FilterEntity(
                                    data.dict_value,
                                    data.optionId,
                                    false
                                )
                            })
                        }
                        "100011" -> {
                            suitableGroupAdapter.setList(it.data.map { data ->
                                FilterEntity(
                                    data.dict_value,
                                    data.optionId,
                                    false
                                )
                            })
                        }
                    }
                }
            }, {})
    }

    /**
     * Wires the back button, the clear button and the five header views.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        // Clear resets three layers that must stay in step. It turns off the header selected flags
        // and the chip isSelected flags, with a full redraw of each row so the bound chips
        // repaint. It also empties the five id fields that are sent to the server.
        // bindViewVisibility then counts zero, hides the clear button and counter, and reloads the
        // list with every filter empty.
        findViewById<FrameLayout>(R.id.iv_article_filter_clear).setOnClickListener {
            findViewById<TextView>(R.id.tv_articleFilter_goal).isSelected = false
            findViewById<TextView>(R.id.tv_articleFilter_way).isSelected = false
            findViewById<TextView>(R.id.tv_articleFilter_body).isSelected = false
            findViewById<TextView>(R.id.tv_articleFilter_difficulty).isSelected = false
            findViewById<TextView>(R.id.tv_articleFilter_suitablGroup).isSelected = false
            goalAdapter.data.forEach {
                it.isSelected = false
            }
            goalAdapter.notifyDataSetChanged()
            wayAdapter.data.forEach {
                it.isSelected = false
            }
            wayAdapter.notifyDataSetChanged()
            bodyAdapter.data.forEach {
                it.isSelected = false
            }
            bodyAdapter.notifyDataSetChanged()
            difficultryAdapter.data.forEach {
                it.isSelected = false
            }
            difficultryAdapter.notifyDataSetChanged()
            suitableGroupAdapter.data.forEach {
                it.isSelected = false
            }
            suitableGroupAdapter.notifyDataSetChanged()
            difficulty = ""
            goal = ""
            body = ""
            suitableUser = ""
            way = ""
            bindViewVisibility()
        }
        // Headers share onClick, which is implemented by this activity.
        findViewById<TextView>(R.id.tv_articleFilter_goal).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_articleFilter_way).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_articleFilter_body).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_articleFilter_difficulty).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_articleFilter_suitablGroup).setOnClickListener(this)
    }

    /**
     * Counts active conditions as the selected chips in all five rows plus one for each selected
     * header. Example: one goal chip selected and the difficulty header selected gives 1 + 1 = 2,
     * so the counter reads "·已选2" and the clear button shows. Zero hides both.
     */
    private fun bindViewVisibility() {
        val totalCondition =
            goalAdapter.data.filter {
                it.isSelected
            }.size + (if (findViewById<TextView>(R.id.tv_articleFilter_goal).isSelected) 1
            else 0) +
                    wayAdapter.data.filter {
                        it.isSelected
                    }.size + (if (findViewById<TextView>(R.id.tv_articleFilter_way).isSelected) 1
            else 0) +
                    bodyAdapter.data.filter {
                        it.isSelected
                    }.size + (if (findViewById<TextView>(R.id.tv_articleFilter_body).isSelected) 1
            else 0) +
                    difficultryAdapter.data.filter {
                        it.isSelected
                    }.size + (if (findViewById<TextView>(R.id.tv_articleFilter_difficulty).isSelected) 1
            else 0) +
                    suitableGroupAdapter.data.filter {
                        it.isSelected
                    }.size + (if (findViewById<TextView>(R.id.tv_articleFilter_suitablGroup).isSelected) 1
            else 0)
        // INVISIBLE rather than GONE keeps the space of the clear button and counter in the
        // layout.
        findViewById<FrameLayout>(R.id.iv_article_filter_clear).visibility =
            if (totalCondition > 0) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_article_filter_totalCondition).apply {
            text = "·已选$totalCondition"
            visibility = if (totalCondition > 0) View.VISIBLE else View.INVISIBLE
        }
        // Because every selection path ends here, each tap, including a header toggle, restarts
        // the article list through firstLoad.
        refreshArticleList()
    }

    /**
     * Sets up the goal row; the other four init*Rv methods repeat this pattern, each with its own
     * adapter, header view and id field.
     */
    private fun initGoalRv() {
        findViewById<RecyclerView>(R.id.rv_article_filter_goal).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(),
                    resources.getDimension(R.dimen.dp_8).toInt(),
                    false,
                    false
                )
            )
            adapter = goalAdapter
            // Single-select chip handling. The row's header is cleared first, so the header and a
            // chip are never both active. Tapping the selected chip turns it off and empties goal.
            // Tapping any other chip selects only that index: with chips [A, B, C], B selected and
            // a tap on C, the row becomes [off, off, on] and goal becomes C's id. A full
            // notifyDataSetChanged is used there because the previously selected chip changes too.
            goalAdapter.setOnItemClickListener { _, _, i ->
                this@ArticleFilterActivity.findViewById<TextView>(R.id.tv_articleFilter_goal).isSelected = false
                if (goalAdapter.getItem(i).isSelected) {
                    goalAdapter.getItem(i).isSelected = !goalAdapter.getItem(i).isSelected
                    goalAdapter.notifyItemChanged(i)
                    goal = ""
                } else {
                    goalAdapter.data.forEachIndexed { index, filterEntity ->
                        filterEntity.isSelected = index == i
                    }
                    goalAdapter.notifyDataSetChanged()
                    goal = goalAdapter.data[i].id
                }
                bindViewVisibility()
            }
        }
    }

    private fun initWayRv() {
        findViewById<RecyclerView>(R.id.rv_article_filter_way).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(),
                    resources.getDimension(R.dimen.dp_8).toInt(),
                    false,
                    false
                )
            )
            adapter = wayAdapter
            // Same single-select rule as the goal row; the chosen id goes to way.
            wayAdapter.setOnItemClickListener { _, _, i ->
                this@ArticleFilterActivity.findViewById<TextView>(R.id.tv_articleFilter_way).isSelected = false
                if (wayAdapter.getItem(i).isSelected) {
                    wayAdapter.getItem(i).isSelected = !wayAdapter.getItem(i).isSelected
                    wayAdapter.notifyItemChanged(i)
                    way = ""
                } else {
                    wayAdapter.data.forEachIndexed { index, filterEntity ->
                        filterEntity.isSelected = index == i
                    }
                    wayAdapter.notifyDataSetChanged()
                    way = wayAdapter.data[i].id
                }
                bindViewVisibility()
            }
        }
    }

    private fun initBodyRv() {
        findViewById<RecyclerView>(R.id.rv_article_filter_body).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(),
                    resources.getDimension(R.dimen.dp_8).toInt(),
                    false,
                    false
                )
            )
            adapter = bodyAdapter
            // Same single-select rule; the chosen id goes to body.
            bodyAdapter.setOnItemClickListener { _, _, i ->
                this@ArticleFilterActivity.findViewById<TextView>(R.id.tv_articleFilter_body).isSelected = false
                if (bodyAdapter.getItem(i).isSelected) {
                    bodyAdapter.getItem(i).isSelected = !bodyAdapter.getItem(i).isSelected
                    bodyAdapter.notifyItemChanged(i)
                    body = ""
                } else {
                    bodyAdapter.data.forEachIndexed { index, filterEntity ->
                        filterEntity.isSelected = index == i
                    }
                    bodyAdapter.notifyDataSetChanged()
                    body = bodyAdapter.data[i].id
                }
                bindViewVisibility()
            }
        }
    }

    private fun initDifficultyRv() {
        findViewById<RecyclerView>(R.id.rv_article_filter_difficulty).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(),
                    resources.getDimension(R.dimen.dp_8).toInt(),
                    false,
                    false
                )
            )
            adapter = difficultryAdapter
            // Same single-select rule; the chosen id goes to difficulty.
            difficultryAdapter.setOnItemClickListener { _, _, i ->
                this@ArticleFilterActivity.findViewById<TextView>(R.id.tv_articleFilter_difficulty).isSelected = false
                if (difficultryAdapter.getItem(i).isSelected) {
                    difficultryAdapter.getItem(i).isSelected =
                        !difficultryAdapter.getItem(i).isSelected
                    difficultryAdapter.notifyItemChanged(i)
                    difficulty = ""
                } else {
                    difficultryAdapter.data.forEachIndexed { index, filterEntity ->
                        filterEntity.isSelected = index == i
                    }
                    difficultryAdapter.notifyDataSetChanged()
                    difficulty = difficultryAdapter.data[i].id
                }
                bindViewVisibility()
            }
        }
    }

    private fun initSuitableGroupRv() {
        findViewById<RecyclerView>(R.id.rv_article_filter_suitableGroup).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_6).toInt(),
                    resources.getDimension(R.dimen.dp_8).toInt(),
                    false,
                    false
                )
            )
            adapter = suitableGroupAdapter
            // Same single-select rule; the chosen id goes to suitableUser, the field passed as the
            // suitable-user argument of the request.
            suitableGroupAdapter.setOnItemClickListener { _, _, i ->
                this@ArticleFilterActivity.findViewById<TextView>(R.id.tv_articleFilter_suitablGroup).isSelected = false
                if (suitableGroupAdapter.getItem(i).isSelected) {
                    suitableGroupAdapter.getItem(i).isSelected =
                        !suitableGroupAdapter.getItem(i).isSelected
                    suitableGroupAdapter.notifyItemChanged(i)
                    suitableUser = ""
                } else {
                    suitableGroupAdapter.data.forEachIndexed { index, filterEntity ->
                        filterEntity.isSelected = index == i
                    }
                    suitableGroupAdapter.notifyDataSetChanged()
                    suitableUser = suitableGroupAdapter.data[i].id
                }
                bindViewVisibility()
            }
        }
    }

    /**
     * Vertical article list. The empty_no_data view is set on the adapter, and tapping an item
     * opens ExerciseArticleDetailActivity with that item's articleId as a string.
     */
    private fun initContentRv() {
        findViewById<RecyclerView>(R.id.rv_article_filter).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = contentAdapter
            contentAdapter.setEmptyView(R.layout.empty_no_data)
            contentAdapter.setOnItemClickListener { _, _, i ->
                ExerciseArticleDetailActivity.launch(mContext, contentAdapter.getItem(i).articleId.toString())
            }
        }
    }

    /**
     * Restarts paging with the filter fields as they are at this moment.
     */
    private fun refreshArticleList() {
        loadMoreHelper.firstLoad()
    }

    /**
     * The helper supplies the page number and size to the request block, and loadArticleList
     * reports back through setData, closing the loop. The firstLoad here starts the first request
     * immediately.
     */
    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            setRequestBlock { pageNum, pageSize ->
                loadArticleList(pageNum, pageSize)
            }
            firstLoad()
        }
    }

    /**
     * Sends the page number and size plus the five current filter ids, all as strings; a criterion
     * with no selection is sent as "". Success passes the response to loadMoreHelper.setData, and
     * any error passes null, so the helper is notified on both paths.
     */
    private fun loadArticleList(pageNum: Int, pageSize: Int) {
        courseApi.screeningSportArticle(
            pageNum.toString(),
            pageSize.toString(),
            difficulty,
            goal,
            body,
            suitableUser,
            way
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                loadMoreHelper.setData(it)
            }, {
                loadMoreHelper.setData(null)
            })
    }

    /**
     * Left empty; list loading is driven by the load-more helper instead.
     */
    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * This layout must contain every view id looked up by findViewById in this class.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_article_filter
    }

    /**
     * Created on first use; serves screeningSportArticle for the paged list.
     */
    private val courseApi by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }

    /**
     * Created on first use; serves the dictionary lookups in loadCategoryData.
     */
    private val commonApi by lazy {
        RetrofitService.getAPIService(ICommonApi::class.java)
    }
    /**
     * Each row adapter is lazy, so its first access in an init*Rv method creates the single
     * instance shared by the RecyclerView, the click handlers and the counting in
     * bindViewVisibility.
     */
    private val goalAdapter by lazy {
        FilterAdapter()
    }
    private val wayAdapter by lazy {
        FilterAdapter()
    }
    private val bodyAdapter by lazy {
        FilterAdapter()
    }
    private val difficultryAdapter by lazy {
        FilterAdapter()
    }
    private val suitableGroupAdapter by lazy {
        FilterAdapter()
    }
    private val contentAdapter by lazy {
        ArticleFilterAdapter()
    }
    /**
     * Built from contentAdapter; the lazy delegate makes it wrap the same instance that is set on
     * rv_article_filter.
     */
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper(contentAdapter)
    }
    /**
     * Selected option id per row, "" when none is chosen. Only the chip click handlers set a
     * non-empty id; the clear button and the header clicks reset the ids to "".
     */
    private var goal = ""
    private var way = ""
    private var body = ""
    private var difficulty = ""
    private var suitableUser = ""
    /**
     * Handles a header tap. The header's row has all its chips unselected and its id emptied, then
     * the header's selected flag flips. A selected header therefore counts as one condition in
     * bindViewVisibility while its field stays "". A null view or an unmatched id skips both steps
     * but still runs bindViewVisibility.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_articleFilter_suitablGroup -> {
                suitableGroupAdapter.data.forEach {
                    it.isSelected = false
                }
                suitableGroupAdapter.notifyDataSetChanged()
                suitableUser = ""
            }
            R.id.tv_articleFilter_difficulty -> {
                difficultryAdapter.data.forEach {
                    it.isSelected = false
                }
                difficultryAdapter.notifyDataSetChanged()
                difficulty = ""
            }
            R.id.tv_articleFilter_body -> {
                bodyAdapter.data.forEach {
                    it.isSelected = false
                }
                bodyAdapter.notifyDataSetChanged()
                body = ""
            }
            R.id.tv_articleFilter_way -> {
                wayAdapter.data.forEach {
                    it.isSelected = false
                }
                wayAdapter.notifyDataSetChanged()
                way = ""
            }
            R.id.tv_articleFilter_goal -> {
                goalAdapter.data.forEach {
                    it.isSelected = false
                }
                goalAdapter.notifyDataSetChanged()
                goal = ""
            }
        }
        // The toggle comes after the reset, so a second tap deselects the header while the row's
        // chips stay cleared.
        view?.apply {
            isSelected = !isSelected
        }
        bindViewVisibility()
    }
}
