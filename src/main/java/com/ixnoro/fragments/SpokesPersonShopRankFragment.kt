/*
 * Shows a paged ranking list loaded from ICourseApi.selectSpokesmanShopRank, with two fixed header
 * views above the rows. initViews first attaches the adapter and headers to the RecyclerView, then
 * wires the load-more helper, whose request block calls loadRankList with the page and page size
 * the helper supplies. Each request hands its outcome back through the helper's setData, with null
 * on failure, so paging state stays inside the helper. refreshCommentList reloads the list from
 * the first page.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.SpokesPersonShopRankAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CommunityRankInfo
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 代言人门店排行
 */
class SpokesPersonShopRankFragment : BaseFragment<IBasePresenter>() {

    private val rankAdapter by lazy { SpokesPersonShopRankAdapter() }

    /**
     * Wraps the same adapter instance that initRV attaches to the RecyclerView, so rows the helper
     * adds show up in that list.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<CommunityRankInfo>(rankAdapter) }

    private val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }

    companion object {

        @JvmStatic
        fun newInstance() = SpokesPersonShopRankFragment();

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_spokesperson
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initRV()
        initLoadMoreHelper();
    }

    private fun initRV() {
        // Reads the fragment's root view, so this only works once the layout is inflated; the !!
        // below throws if the layout has no rv_spokesPersonRank.
        val recyclerView = getView()?.findViewById<RecyclerView>(R.id.rv_spokesPersonRank)
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView!!.layoutManager = layoutManager
        recyclerView.adapter = rankAdapter
        val header1 =
            LayoutInflater.from(mContext).inflate(R.layout.header1_spokespersonrank, null)
        header1.findViewById<TextView>(R.id.tv_spokesPersonRank_date).setText("小区健身人气排行-代言人累计")
        // Headers show in the order they are added, so header1 sits above header2.
        rankAdapter.addHeaderView(header1)
        val header2 =
            LayoutInflater.from(mContext).inflate(R.layout.header_spokespersonshopwholerank, null)
        rankAdapter.addHeaderView(header2)
    }

    /**
     * 刷新列表
     */
    fun refreshCommentList() {
        // Public entry for reloading; it goes through the same request block as the initial load.
        loadMoreHelper.firstLoad();
    }

    private fun initLoadMoreHelper() {
        // Must be set before firstLoad, since firstLoad is what leads to the first call of this
        // block.
        loadMoreHelper.setRequestBlock { currentPage, pageSize ->
            loadRankList(currentPage, pageSize);
        }
        loadMoreHelper.firstLoad();
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * 排行榜
     */
    private fun loadRankList(currentPage: Int, pageSize: Int) {
        // Page number and page size go to the API as strings, for example page 1 and size 10
        // become "1" and "10".
        courseApi.selectSpokesmanShopRank(currentPage.toString(), pageSize.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The whole response object is handed over, not only its list.
                    loadMoreHelper.setData(response);
                } else {
                    // A response that arrives but reports no success is handled the same way as a
                    // network error.
                    loadMoreHelper.setData(null);
                }
            }, { throwable ->
                loadMoreHelper.setData(null);
            })
    }


}
