/*
 * Shows the user's skipping history as a paged list grouped under month-style headers.
 * SectionAdapterLoadMoreHelper drives the paging: it calls the request block registered in
 * initLoadMoreHelper with a page number and size, and that block runs loadList. loadList fetches
 * the page on the io scheduler. On the main thread it turns the records into header and item
 * sections and hands them back through setData. Pull-to-refresh clears lastDate before restarting
 * at the first page, so grouping begins fresh.
 */
package com.ixnoro.module

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.SkippingRecordAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.SkippingRecordSection
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.SectionAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_skipping_record.*

/**
 * Description:  跳绳记录
 */
class SkippingRecordActivity : BaseActivity<IBasePresenter>() {

    private val skippingRecordAdapter by lazy {
        SkippingRecordAdapter()
    }

    // Built lazily on the same adapter so both work on one list; the helper keeps the page
    // counting.
    private val loadMoreHelper by lazy {
        SectionAdapterLoadMoreHelper(skippingRecordAdapter)
    }

    private val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    //上一条记录是什么时候，默认没有
    private var lastDate: String = ""

    override fun initInjector() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_skipping_record
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "跳绳记录"

        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        initListener()
        initLoadMoreHelper()

        rv_skipping_record.layoutManager = LinearLayoutManager(mContext)
        rv_skipping_record.addItemDecoration(
                CommonItemDecoration(ContextCompat.getColor(rv_skipping_record.context, R.color.transparent), 0, 0, false, false))
        rv_skipping_record.adapter = skippingRecordAdapter
        skippingRecordAdapter.setEmptyView(EmptyView(mContext))
    }

    private fun initLoadMoreHelper() {
        // The helper asks for data only through this block, so every page, first or later, goes
        // through loadList.
        loadMoreHelper.setRequestBlock { currentPage: Int, pageSize: Int ->
            loadList(currentPage, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    private fun initListener() {
        swiperefresh_skipping_record.setColorSchemeResources(R.color.colorPrimary)
        swiperefresh_skipping_record.setOnRefreshListener {
            refreshList()
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun refreshList() {
        // Clearing lastDate is needed because otherwise the first record of the reloaded page
        // could match the last date seen before the refresh and lose its header.
        lastDate = ""
        loadMoreHelper.firstLoad()
    }

    private fun loadList(currentPage: Int, pageSize: Int) {
        val userId = SPUtils.getUserId()
        exerciseApi.selectSkipUserList(currentPage.toString(), pageSize.toString(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(Consumer {
                    // Stops the refresh spinner whether the load came from a pull or from paging.
                    swiperefresh_skipping_record.isRefreshing = false

                    val list = ArrayList<SkippingRecordSection>()
                    for (item in it.data) {
                        val time = item.beginTime.split(" ")
                        // Keeps the part before the space, then cuts at its last hyphen, so a
                        // beginTime shaped like yyyy-MM-dd HH:mm:ss gives yyyy-MM as the grouping
                        // key.
                        val date = time[0].substring(0, time[0].lastIndexOf("-"))
                        // lastDate carries over between pages, so a group that continues onto the
                        // next page gets no second header.
                        if (lastDate != date) {
                            list.add(SkippingRecordSection(true, date, item))
                        }
                        // Each record is added once as an item, placed after any header it opened.
                        list.add(SkippingRecordSection(false, date, item))
                        lastDate = date
                    }

                    // Wrapped as a successful DataResponse so the helper treats the grouped list
                    // like a normal server result.
                    val response = DataResponse<ArrayList<SkippingRecordSection>>()
                    response.data = list
                    response.status = NetCode.SUCCESS

                    loadMoreHelper.setData(response)
                }, Consumer {
                    swiperefresh_skipping_record.isRefreshing = false
                    // Null tells the helper that this page failed.
                    loadMoreHelper.setData(null)
                })
    }
}
