/*
 * Lists the user's saved body info records page by page, with pull-to-refresh, and lets each row
 * be opened or deleted. QuickAdapterLoadMoreHelper drives the paging: initLoadMoreHelper hands it
 * loadBodyInfoData as the request block and calls firstLoad. Each page result, or null on failure,
 * goes back to the helper through setData. Swipe-to-refresh and a successful delete both go
 * through refreshList, which starts over with firstLoad. Opening a row starts HealthCheckActivity
 * with that record's id and closes this list.
 */
package com.ixnoro.module

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.HealthCheckListAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IHealthApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.BodyInfo
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.VpSwipeRefreshLayout
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HealthCheckListActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_health_check_list
    }

    private val healthCheckListAdapter by lazy {
        HealthCheckListAdapter()
    }

    /**
     * Wraps the same lazily created adapter that the RecyclerView shows, so paging and display
     * share one instance.
     */
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper(healthCheckListAdapter)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "历史记录"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }

        val rv = findViewById<RecyclerView>(R.id.rv_health_check_list)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(rv.context, R.color.transparent),
                rv.resources.getDimension(R.dimen.dp_5).toInt(),
                rv.resources.getDimension(R.dimen.dp_10).toInt(),
                false,
                false
            )
        )
        rv.adapter = healthCheckListAdapter
        healthCheckListAdapter.setEmptyView(EmptyView(mContext))
        // item 子 view 的点击事件
        healthCheckListAdapter.addChildClickViewIds(R.id.ll_history_value, R.id.ll_history_delete)
        // Both child views are registered just above with addChildClickViewIds; position picks the
        // BodyInfo whose id either branch uses.
        healthCheckListAdapter.setOnItemChildClickListener { _, view, position ->
            healthCheckListAdapter.getItem(position).run {
                when (view.id) {
                    R.id.ll_history_value -> {
                        HealthCheckActivity.launch(mContext, id)
                        // Finishing here removes this list, so going back from the detail screen
                        // does not return to it.
                        finish()
                    }

                    R.id.ll_history_delete -> {
                        RetrofitService.getAPIService(IHealthApi::class.java)
                            .delSelfInfo(id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLife())
                            .subscribe(
                                {
                                    // After the server confirms the delete, the list reloads from
                                    // the first page instead of removing the row locally.
                                    refreshList()
                                },
                                {

                                }
                            )
                    }
                }
            }
        }

        initListener()
        initLoadMoreHelper()
    }

    /**
     * The helper calls this with the page and size it wants; both are sent as strings along with
     * the stored user id and a fixed "1" argument.
     */
    private fun loadBodyInfoData(currentPage: Int, pageSize: Int) {
        showLoadingDialog()
        RetrofitService.getAPIService(IHealthApi::class.java)
            .getBodyInfoList(SPUtils.getUserId(), "1", currentPage.toString(), pageSize.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(
                {
                    // Both outcomes hide the dialog and stop the refresh spinner, since either a
                    // first load or a pull-to-refresh may have started them.
                    hideLoadingDialog()
                    findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_checkList).isRefreshing = false
                    // The response is cast unchecked to DataResponse<List<BodyInfo>> before it is
                    // handed to the helper.
                    loadMoreHelper.setData(it as DataResponse<List<BodyInfo>>)
                },
                {
                    hideLoadingDialog()
                    findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_checkList).isRefreshing = false
                    loadMoreHelper.setData(null)
                }
            )
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            // The block is set before firstLoad so the helper has its request in place when
            // loading starts.
            setRequestBlock { page, pageSize ->
                loadBodyInfoData(page, pageSize)
            }
            firstLoad()
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_checkList).apply {
            setColorSchemeResources(R.color.colorPrimary)
            setOnRefreshListener { refreshList() }
        }
    }

    private fun refreshList() {
        loadMoreHelper.apply {
            firstLoad()
        }
    }
}
