/*
 * Shows the user's collected items in a paged list with pull-to-refresh, and lets a long press
 * cancel a collection. initViews sets up the list, then the refresh listener, then the paging
 * helper. The helper's requestBlock sends each page request to loadCollectList, which queries
 * mineApi on the IO scheduler and returns results on the main thread. One lazily created adapter
 * is shared by the list, the paging helper and the click handlers, so a row removed after
 * cancelling disappears from the same data the helper pages into.
 */
package com.ixnoro.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.browsinghistory.BrowsingHistoryAdapter
import com.ixnoro.adapter.browsinghistory.BrowsingHistoryAdapterHelper
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.BrowsingHistory
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.MultiItemAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.popup.ListPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recommend.*

class CollectHistoryFragment : BaseFragment<IBasePresenter>() {
    override fun initInjector() {
    }

    companion object {
        /**
         * Returns a new fragment with no arguments.
         */
        fun getInstance(): com.ixnoro.fragments.CollectHistoryFragment {
            return com.ixnoro.fragments.CollectHistoryFragment()
        }
    }

    private val mineApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java)
    }

    private val historyAdapter by lazy {
        BrowsingHistoryAdapter()
    }

    // Wraps the same adapter that the RecyclerView shows, so the pages the helper loads appear in
    // the list.
    private val loadMoreHelper: MultiItemAdapterLoadMoreHelper<BrowsingHistory> by lazy {
        MultiItemAdapterLoadMoreHelper<BrowsingHistory>(
            historyAdapter
        )
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_recommend
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initRv()
        initListener()
        // Runs after the list and the refresh view are set up, because its first load fills the
        // adapter and stops the refresh spinner.
        initLoadMoreHelper()
    }

    private fun initRv() {
        // The list and refresh views come from the shared fragment_recommend layout.
        val recommendList = rv_circle_recommend
        recommendList.layoutManager = LinearLayoutManager(mContext)
        // The empty view is displayed whenever the adapter has no rows, including after a failed
        // first load.
        historyAdapter.setEmptyView(EmptyView(mContext))
        recommendList.adapter = historyAdapter

        historyAdapter.setOnItemClickListener { adapter, view, position ->
            val item = historyAdapter.getItem(position)
            BrowsingHistoryAdapterHelper.gotoDetail(mContext, item)
        }
        historyAdapter.setOnItemLongClickListener { adapter, view, position ->
            showMenu(position, view)
            // Returning true marks the long press as handled.
            true
        }
    }

    // pos is the adapter position captured at the long press, and the menu's only entry is index
    // 0, which cancels the collection.
    private fun showMenu(pos: Int, view: View) {

        val listPopup = ListPopup(context)
        listPopup.setBackgroundColor(Color.TRANSPARENT)
            .setPopupGravity(Gravity.CENTER)
        val menuItems = mutableListOf<String>()
        menuItems.add("取消收藏")

        listPopup.updateList(menuItems)
        listPopup.setOnItemClickListener { position, text ->
            when (position) {
                0 -> {
                    cancelCollection(pos)
                }
            }
        }
        listPopup.showPopupWindow(view)
    }

    private fun cancelCollection(position: Int) {
        val item = historyAdapter.getItem(position)
        BrowsingHistoryAdapterHelper.cancelCollection(item, {
            ToastUtils.showToast("取消收藏成功")
            // The row is removed only in the success callback, at the position captured when the
            // menu was opened.
            historyAdapter.removeAt(position)
        }, { msg ->
            ToastUtils.showToast("取消收藏失败：$msg")
        })
    }


    private fun initLoadMoreHelper() {
        // The helper supplies page and pageSize, so paging state lives in the helper, not in this
        // fragment.
        loadMoreHelper.requestBlock = { page, pageSize ->
            loadList(page, pageSize)
        }
        // requestBlock must be assigned before this call, since the first load calls it.
        loadMoreHelper.firstLoad()
    }

    private fun initListener() {
        swiperefresh_recommend.setColorSchemeResources(
            R.color.colorPrimary
        )
        swiperefresh_recommend.setOnRefreshListener {
            refreshList()
        }
    }

    private fun refreshList() {
        // Pull-to-refresh reuses the same firstLoad that the initial load uses.
        loadMoreHelper.firstLoad()
    }

    private fun loadList(currentPage: Int, pageSize: Int) {
        loadCollectList(currentPage, pageSize)
    }

    private fun loadCollectList(currentPage: Int, pageSize: Int) {
        // Page, page size and the stored user id are all sent as strings.
        mineApi.selectUserCollect(
            currentPage.toString(), pageSize.toString(),SPUtils.getUserId()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The spinner is stopped on both success and error so that refresh never stays
                // stuck showing.
                swiperefresh_recommend.isRefreshing = false
                loadMoreHelper.setData(it as DataResponse<List<BrowsingHistory>>)
            }, {
                swiperefresh_recommend.isRefreshing = false
                // On error the helper receives null instead of a response.
                loadMoreHelper.setData(null)
            })
    }
}
