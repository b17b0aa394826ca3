/*
 * Shows a paged, pull-to-refresh list of topics fetched from the circle API and opens a topic's
 * detail screen when a row is tapped. Setup wires the toolbar, the swipe-refresh layout and the
 * RecyclerView first, and then the load-more helper. The helper calls back into loadTopicList with
 * a page index and size, and that method hands the fetched page, or null on failure, back to the
 * helper. Both the initial load and each pull-to-refresh start from the helper's firstLoad.
 * Requests run on the IO scheduler, deliver on the main thread and are bound to the activity's
 * lifecycle through bindToLife.
 */
package com.ixnoro.module

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixnoro.R
import com.ixnoro.adapter.TopicListAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TopicListActivity : BaseActivity<IBasePresenter>() {
    /**
     * One lazy instance is shared by the RecyclerView and the load-more helper, so pages the
     * helper loads show up in the list the user sees.
     */
    private val topicAdapter by lazy { TopicListAdapter() }
    /**
     * The helper is built on topicAdapter and has no request to run until initLoadMoreHelper gives
     * it one.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<Talk>(topicAdapter) }
    private val circleApi: ICircleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "话题广场"
        initListener()
        initRV()
        // This runs last so the adapter is already attached to the RecyclerView when the first
        // page arrives.
        initLoadMoreHelper()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh_topic_list).setColorSchemeResources(
            R.color.colorPrimary
        )
        // A pull-to-refresh restarts paging from the first page instead of adding another page.
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh_topic_list).setOnRefreshListener {
            refreshCommentList()
        }
    }

    private fun initRV() {
        findViewById<RecyclerView>(R.id.rv_topic_list).apply {
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(context, R.color.group_dividing_line),
                    resources.getDimension(R.dimen.dp_1).toInt(),
                    resources.getDimension(R.dimen.dp_10).toInt(),
                    false,
                    false
                )
            )
            adapter = topicAdapter
            // The tapped topic's id is converted to a string before it goes to the detail screen.
            topicAdapter.setOnItemClickListener { _, _, position ->
                TopicDetailActivity.launch(mContext, topicAdapter.getItem(position).id.toString())
            }
        }
    }

    /**
     * Despite its name, this reloads the topic list from the first page.
     */
    fun refreshCommentList() {
        loadMoreHelper.firstLoad()
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.setRequestBlock { pageIndex, pageSize ->
            loadTopicList(pageIndex, pageSize)
        }
        // The request block has to be set before firstLoad, because firstLoad needs a request to
        // run.
        loadMoreHelper.firstLoad()
    }

    private fun loadTopicList(currentPage: Int, pageSize: Int) {
        // The page index and page size are sent to the API as strings.
        circleApi.selectTalkList(currentPage.toString(), pageSize.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // On success the page goes to the helper, and the refresh spinner is stopped on
                // both the success and the error path.
                loadMoreHelper.setData(it)
                findViewById<SwipeRefreshLayout>(R.id.swiperefresh_topic_list).isRefreshing = false
            }, {
                // On failure the helper receives null and the error itself is not shown to the
                // user.
                loadMoreHelper.setData(null)
                findViewById<SwipeRefreshLayout>(R.id.swiperefresh_topic_list).isRefreshing = false

            })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_topic_list
    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
