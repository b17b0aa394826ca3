/*
 * Shows the circles the current user follows as a paged list. initInjector builds the presenter
 * and fills one request map with isFocus and userId. The same map is sent both for first or
 * refresh loads (updateViews) and for load-more requests. The presenter reports back through the
 * ILoadDataView callbacks, which replace the adapter's list, append to it, or move its load-more
 * footer to complete, end or failed. Tapping a row opens CircleDetailActivity with that Circle
 * passed as a parcelable under "item".
 */
package com.ixnoro.module.circle.list

import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.circle.JoinCircleAdapter
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.ext.goActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.circle.detail.CircleDetailActivity
import com.ixnoro.presenter.impl.circle.CircleListPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.SpaceItemDecoration

import kotlinx.android.synthetic.main.layout_swip_rv_empty.*

/**
 * 功能描述：关注圈子
 */
class FocusCircleFragment : BaseFragment<IBasePresenter>(), ILoadDataView<List<Circle>> {
    companion object {
        fun newInstance(): FocusCircleFragment {
            val args = Bundle()
            val fragment = FocusCircleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // The lazy adapter is created on first access and then kept, so onViewCreated and every
    // callback work on the same list.
    private val joinCircleAdapter: JoinCircleAdapter by lazy { JoinCircleAdapter() }
    private val requestMap: ArrayMap<String, String> by lazy { ArrayMap() }
    // The user id is read once from SPUtils on first use; a later change in stored preferences
    // does not reach this fragment.
    private val userId: String by lazy { SPUtils.getUserId() }

    override fun initInjector() {
        mPresenter = CircleListPresenter(RxBus.getDefault(), this)
        // These two keys stay in the map for the fragment's lifetime and go into every getData and
        // getMoreData call.
        requestMap["isFocus"] = "1"
        requestMap["userId"] = userId
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val margin = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(mContext, rv, joinCircleAdapter)
        rv?.addItemDecoration(SpaceItemDecoration(margin, margin, true))
        joinCircleAdapter.isMyCircle = true
        // Load-more reuses the same request map as refresh; the next page arrives in loadMoreData,
        // loadNoData or loadMoreFailed.
        joinCircleAdapter.loadMoreModule?.setOnLoadMoreListener { mPresenter.getMoreData(requestMap) }
        joinCircleAdapter.setOnItemClickListener { adapter, view, position ->
            val item:Circle = joinCircleAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putParcelable("item", item)
            goActivity(CircleDetailActivity::class.java,bundle)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun loadData(data: List<Circle>?) {
        joinCircleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        // A failed first load clears the current rows instead of keeping stale ones.
        joinCircleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<Circle>?) {
        // A null page appends nothing, but loadMoreComplete still runs so the footer leaves its
        // loading state.
        data?.let {
            joinCircleAdapter.addData(it)
        }
        joinCircleAdapter.loadMoreModule!!.loadMoreComplete()
    }

    override fun loadNoData() {
        // Ends load-more so the footer stops requesting further pages.
        joinCircleAdapter.loadMoreModule!!.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        joinCircleAdapter.loadMoreModule!!.loadMoreFail()
        ToastUtils.showToast(msg)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.layout_swip_rv_empty
    }
}
