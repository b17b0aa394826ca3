/*
 * Shows sport articles that match a search term, loaded page by page through a load-more helper. A
 * sticky SearchEvent, received on the main thread, stores the term and asks the helper for a first
 * load. The helper then calls the request block with a page number and page size. That block
 * queries the API on an IO thread and hands the outcome back to the helper on the main thread.
 * Tapping a row opens the article detail screen using the item's id.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.SearchArticleAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.SearchArticle
import com.ixnoro.event.SearchEvent
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchArticleFragment : BaseFragment<IBasePresenter>() {
    private val articleAdapter by lazy { SearchArticleAdapter() }
    private val searchApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<SearchArticle>(articleAdapter) }
    private var searchContent = ""

    /**
     * Because the subscription is sticky, a search posted before this fragment registered is still
     * delivered once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun searchEvent(event: SearchEvent) {
        searchContent = event.searchContent
        refreshList()
    }
    override fun initViews(savedInstanceState: Bundle?) {
        initRv()
        initLoadMoreHelper()
    }

    private fun initRv() {
        // initViews must run after the fragment's view exists, or this assertion throws.
        val rvProduct = view!!.findViewById<RecyclerView>(R.id.rv_search_product)
        rvProduct.layoutManager = LinearLayoutManager(mContext)
        rvProduct.adapter = articleAdapter
        articleAdapter.setEmptyView(EmptyView(mContext))
        articleAdapter.setOnItemClickListener { _, _, i ->
            ExerciseArticleDetailActivity.launch(mContext,articleAdapter.getItem(i).id.toString())
        }
    }

    fun refreshList() {
            loadMoreHelper.firstLoad()

    }

    private fun initLoadMoreHelper() {
        // The helper supplies the current page and the page size for each request, including the
        // first load.
        loadMoreHelper.setRequestBlock { curPage, rp ->
            loadList(curPage, rp)
        }
    }

    private fun loadList(currentPage: Int, pageSize: Int) {
        // Page and size are sent as strings, together with the stored search term and the user id.
        searchApi.searchSportArticle(currentPage.toString(), pageSize.toString(), searchContent,SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it != null) {
                    // The reply is rewrapped: null entries are dropped, and the status is set to
                    // SUCCESS whatever the server returned.
                    val resp = DataResponse<List<SearchArticle>>()
                    resp.data = it.data?.filterNotNull()
                    resp.status = NetCode.SUCCESS
                    loadMoreHelper.setData(resp)
                } else {
                    // A null reply and a failed request both pass null to the helper.
                    loadMoreHelper.setData(null)
                }
            }, {
                loadMoreHelper.setData(null)
            })
    }

    override fun attachLayoutRes() = R.layout.fragment_search_list

    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {
    }


    override fun isRegistEventBus() = true

    companion object {
        @JvmStatic
        fun getInstance(): SearchArticleFragment {
            return SearchArticleFragment()
        }
    }
}
