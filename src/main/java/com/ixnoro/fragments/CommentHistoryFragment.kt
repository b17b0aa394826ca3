/*
 * Shows the signed-in user's comment history as a paged list. initViews sets up the RecyclerView
 * and swipe refresh, then gives the load-more helper a request block that calls selectUserComment
 * with the page, the page size and the stored user id. Results are fetched on the IO scheduler and
 * handled on the main thread, where the refresh spinner is stopped and the page is passed to the
 * helper. The first load and pull-to-refresh both go through firstLoad. Tapping a row opens its
 * detail, and tapping either avatar opens that user's centre.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.BaseMultiItemLoadMoreAdapter
import com.ixnoro.adapter.browsinghistory.CommentHistoryAdapter
import com.ixnoro.adapter.browsinghistory.CommentHistoryAdapterHelper
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CommentHistory
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.helper.MultiItemAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recommend.*

class CommentHistoryFragment : BaseFragment<IBasePresenter>(){
	private val mineApi: IMineApi by lazy {
		RetrofitService.getAPIService(IMineApi::class.java)
	}

	companion object {
		fun getInstance(): CommentHistoryFragment {
			return CommentHistoryFragment()
		}
	}


	private val historyAdapter: CommentHistoryAdapter by lazy { CommentHistoryAdapter() }
	// The helper takes the adapter as a BaseMultiItemLoadMoreAdapter, so the same historyAdapter
	// instance is both shown by the RecyclerView and fed by the helper.
	private val loadMoreHelper: MultiItemAdapterLoadMoreHelper<CommentHistory> by lazy { MultiItemAdapterLoadMoreHelper(historyAdapter as BaseMultiItemLoadMoreAdapter<CommentHistory>) }

	override fun attachLayoutRes(): Int {
		return R.layout.fragment_recommend
	}

	override fun initInjector() {
	}

	// The list and the refresh view are set up before firstLoad starts the first request, because
	// that request's callbacks write to the refresh view.
	override fun initViews(savedInstanceState: Bundle?) {
		initRv()
		initListener()
		initLoadMoreHelper()
	}
	// Index of the last tapped row, -1 until a row is tapped.
	private var position = -1

	private fun initRv() {
		rv_circle_recommend.layoutManager = LinearLayoutManager(mContext)
		historyAdapter.setEmptyView(EmptyView(mContext))
		rv_circle_recommend.adapter = historyAdapter
		historyAdapter.setOnItemClickListener { adapter, view, position ->
			this@CommentHistoryFragment.position = position
			CommentHistoryAdapterHelper.gotoDetail(mContext, historyAdapter.getItem(position))
		}
		// Only views registered here reach the child click listener below.
		historyAdapter.addChildClickViewIds(R.id.civ_browsinghistory_avatar, R.id.civ_browsinghistory_quoteavatar)
		historyAdapter.setOnItemChildClickListener { adapter, view, position ->
					when (view.id) {
						R.id.civ_browsinghistory_avatar -> {
							UserCenterActivity.launch(mContext, historyAdapter.getItem(position).userId.toString())
						}
						R.id.civ_browsinghistory_quoteavatar -> {
							// The quoted comment may be absent, so its user id is read through a
							// safe call.
							UserCenterActivity.launch(mContext,historyAdapter.getItem(position).quote?.userId.toString())
						}
					}
				}
	}

	private fun initLoadMoreHelper() {
		loadMoreHelper.setRequestBlock { currentPage, pageSize ->
			loadList(currentPage, pageSize)
		}
		loadMoreHelper.firstLoad()
	}

	private fun initListener() {
		swiperefresh_recommend.setColorSchemeResources(R.color.colorPrimary)
		swiperefresh_recommend.setOnRefreshListener { refreshList() }
	}

	override fun updateViews(isRefresh: Boolean) {
	}

	private fun refreshList() {
		loadMoreHelper.firstLoad()
	}


	private fun loadList(currentPage: Int, pageSize: Int) {
		loadCommentList(currentPage,pageSize)
	}

	private fun loadCommentList(currentPage: Int, pageSize: Int){
		// Page and size are sent as strings.
		mineApi.selectUserComment(currentPage.toString(),pageSize.toString(), SPUtils.getUserId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLife())
				.subscribe({ response ->
					swiperefresh_recommend.isRefreshing = false
					// Generic arguments are not checked at runtime, so this cast does not verify
					// the element type.
					loadMoreHelper.setData(response as DataResponse<List<CommentHistory>>)
				}) { throwable ->
					swiperefresh_recommend.isRefreshing = false
					loadMoreHelper.setData(null)
				}
	}
}
