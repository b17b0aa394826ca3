package com.ixnoro.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.browsinghistory.PraiseHistoryAdapter
import com.ixnoro.adapter.browsinghistory.PraiseHistoryAdapterHelper
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.PraiseHistory
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.MultiItemAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.popup.ListPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recommend.*

/**
 * 点赞记录
 */
class PraiseHistoryFragment : BaseFragment<IBasePresenter>() {
    override fun initInjector() {
    }

    companion object {
        fun getInstance(): PraiseHistoryFragment {
            return PraiseHistoryFragment()
        }
    }

    private val mineApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java)
    }

    private val praiseAdapter by lazy {
        PraiseHistoryAdapter()
    }

    private val loadMoreHelper: MultiItemAdapterLoadMoreHelper<PraiseHistory> by lazy {
        MultiItemAdapterLoadMoreHelper<PraiseHistory>(praiseAdapter)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_recommend
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initRv()
        initListener()
        initLoadMoreHelper()
    }

    private fun initRv() {
        val praiseList = rv_circle_recommend
        praiseList.layoutManager = LinearLayoutManager(mContext)
        praiseAdapter.setEmptyView(EmptyView(mContext))
        praiseList.adapter = praiseAdapter

        praiseAdapter.setOnItemClickListener { adapter, view, position ->
            PraiseHistoryAdapterHelper.gotoDetail(mContext, praiseAdapter.getItem(position))
        }
        praiseAdapter.setOnItemLongClickListener { adapter, view, position ->
            showMenu(position, view)
            true
        }
    }

    private fun showMenu(pos: Int, view: View) {
        val listPopup = ListPopup(context)
        listPopup.setBackgroundColor(Color.TRANSPARENT)
            .setPopupGravity(Gravity.CENTER)
        listPopup.updateList(mutableListOf("取消点赞"))
        listPopup.setOnItemClickListener { position, text ->
            if (position == 0) {
                cancelPraise(pos)
            }
        }
        listPopup.showPopupWindow(view)
    }

    private fun cancelPraise(position: Int) {
        val item = praiseAdapter.getItem(position)
        PraiseHistoryAdapterHelper.cancelPraise(item, {
            ToastUtils.showToast("取消点赞成功")
            praiseAdapter.removeAt(position)
        }, { msg ->
            ToastUtils.showToast("取消点赞失败：$msg")
        })
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.requestBlock = { page, pageSize ->
            loadPraiseList(page, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    private fun initListener() {
        swiperefresh_recommend.setColorSchemeResources(R.color.colorPrimary)
        swiperefresh_recommend.setOnRefreshListener {
            loadMoreHelper.firstLoad()
        }
    }

    private fun loadPraiseList(currentPage: Int, pageSize: Int) {
        mineApi.selectUserFavor(
            currentPage.toString(), pageSize.toString(), SPUtils.getUserId()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                swiperefresh_recommend.isRefreshing = false
                loadMoreHelper.setData(it as DataResponse<List<PraiseHistory>>)
            }, {
                swiperefresh_recommend.isRefreshing = false
                loadMoreHelper.setData(null)
            })
    }
}
