/*
 * Shows a paged list of the current user's points records, either the earning or the spending
 * kind, chosen by an intent extra. launch passes the type, initInjector reads it, and initViews
 * then sets the column headers and toolbar title, builds the list and starts paging.
 * QuickAdapterLoadMoreHelper calls loadRecommendList with a page number and size. Each result or
 * failure goes back to it through setData, and swipe-to-refresh restarts from the first page.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.PointLogAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.PointsRecord
import com.ixnoro.api.server.IActApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.VpSwipeRefreshLayout
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PointLogActivity : BaseActivity<IBasePresenter>() {

    private val actApi by lazy { RetrofitService.getAPIService(IActApi::class.java) }

    /**
     * Lazy, so it captures pointLogAdapter only when first used; that must happen after initRv
     * assigns the lateinit adapter, or access throws.
     */
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper<PointsRecord>(pointLogAdapter)
    }

    private lateinit var pointLogAdapter: PointLogAdapter
    /**
     * Stays "1" when the intent has no TYPE extra.
     */
    private var type: String? = "1"
    override fun initInjector() {
        if (intent.hasExtra(TYPE)) {
            type = intent.getStringExtra(TYPE)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_point_get_log
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this);
        // Only "1" gets the earning labels; any other value, such as "2", falls to the spending
        // labels.
        if (type == "1") {
            findViewById<TextView>(R.id.point_log_title).text="获得方式"
            findViewById<TextView>(R.id.point_log_value).text="成长值"
            findViewById<TextView>(R.id.point_log_time).text="获得时间"

            findViewById<TextView>(R.id.tv_default_toolbar_title).text="领取记录"
        } else {
            findViewById<TextView>(R.id.point_log_title).text="使用方式"
            findViewById<TextView>(R.id.point_log_value).text="消耗值"
            findViewById<TextView>(R.id.point_log_time).text="使用时间"

            findViewById<TextView>(R.id.tv_default_toolbar_title).text="使用记录"
        }

        LogUtils.e(SPUtils.getUserId() + "")
        initListener();
        initRv();
        // Must follow initRv, because initLoadMoreHelper is the first access to loadMoreHelper,
        // which needs the adapter.
        initLoadMoreHelper();
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rv_log).apply {
            layoutManager = LinearLayoutManager(mContext)
            // getDimension returns pixels as a float; toInt truncates them for the decoration.
            val segment = resources.getDimension(R.dimen.dp_5).toInt()
            val padding = resources.getDimension(R.dimen.dp_10).toInt()
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(context, R.color.transparent), segment, padding, false, false))
            pointLogAdapter = PointLogAdapter()
            adapter = pointLogAdapter
            pointLogAdapter.setEmptyView(R.layout.empty_no_data)
        }
    }

    /**
     * 初始化加载更多控件
     */
    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            // The helper supplies pageNum and pageSize; this block only turns them into a request.
            setRequestBlock { pageNum, pageSize -> loadRecommendList(pageNum, pageSize) }
            firstLoad()
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_myorder).setColorSchemeResources(R.color.colorPrimary)
        findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_myorder).setOnRefreshListener { refreshList() }
    }

    private fun refreshList() {
        // Restarts paging from the first page, the same entry used on screen creation.
        loadMoreHelper.firstLoad()
    }

    /**
     * 加载分页数据
     */
    private fun loadRecommendList(pageNum: Int, pageSize: Int) {
        // All paging values and the type are sent as strings, with the stored user id as the last
        // argument.
        actApi.selectPointsRecord(pageNum.toString(),pageSize.toString(),type.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // Both branches stop the refresh spinner before handing the page to the
                    // helper.
                    findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_myorder).setRefreshing(false)
                    loadMoreHelper.setData(it)
                }, {
                    findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_myorder).setRefreshing(false)
                    // On error, null goes to the helper in place of a list.
                    loadMoreHelper.setData(null)
                })
    }


    override fun updateViews(isRefresh: Boolean) {
    }
    companion object {
        /**
         * Extra key shared by launch and initInjector.
         */
        const val TYPE = "type_id"
        @JvmStatic
        fun launch(context: Context, type: String) {
            val intent = Intent(context, PointLogActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }
}
