/*
 * Shows a paged list of recommended circles and opens a circle's detail screen when a row is
 * tapped. initInjector creates a CircleListPresenter and fills requestMap with an isFocus value
 * and the stored user id. updateViews and the load-more listener send that same map to the
 * presenter. Results come back through the ILoadDataView callbacks, which replace the list, append
 * a page, or update the load-more footer.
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

class RecommendCircleFragment : BaseFragment<IBasePresenter>(), ILoadDataView<List<Circle>> {


    // Each instance starts with an empty arguments bundle.
    companion object {
        fun newInstance(): RecommendCircleFragment {
            return RecommendCircleFragment()
                .apply {
                    arguments = Bundle()
                }
        }
    }

    private val joinCircleAdapter by lazy {
        JoinCircleAdapter()
    }

    private val requestMap by lazy {
        ArrayMap<String, String>()
    }
    //用户ID
    private val userId by lazy {
        SPUtils.getUserId()
    }

    // Fills requestMap, which getData and getMoreData both read, so it must run before the first
    // request.
    override fun initInjector() {
        mPresenter = CircleListPresenter(
            RxBus.getDefault(),
            this
        )

        requestMap["isFocus"] = if (CircleListPresenter.Companion != null) {
            "0"
        } else {
            null
        }.toString()

        requestMap["userId"] = userId
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    // The list is wired here, after the view exists, because rv comes from the inflated layout.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dividerLine = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(mContext, rv, joinCircleAdapter)
        rv?.addItemDecoration(SpaceItemDecoration(dividerLine, dividerLine, true))
        // Fires when the list scrolls to its end and asks the presenter for the next page with the
        // same requestMap.
        joinCircleAdapter?.loadMoreModule?.setOnLoadMoreListener {
            mPresenter.getMoreData(requestMap)
        }

        // Hands the whole Circle to the detail screen as a Parcelable under "item".
        joinCircleAdapter?.setOnItemClickListener { adapter, view, position ->

            val item = joinCircleAdapter.getItem(position)

            val bundle = Bundle()
            bundle.putParcelable("item", item)
            goActivity(CircleDetailActivity::class.java, bundle)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun loadData(data: List<Circle>?) {
        joinCircleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        // A failed first load empties the list rather than keeping old rows, then shows the
        // message.
        joinCircleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    // Null data adds nothing but still completes the load, so scrolling can request another page.
    override fun loadMoreData(data: List<Circle>?) {
        data?.apply {
            joinCircleAdapter.addData(data)
        }
        joinCircleAdapter.loadMoreModule.loadMoreComplete()
    }

    // Tells the footer that no further pages exist, so the load-more listener stops firing.
    override fun loadNoData() {
        joinCircleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        // Records the failure, so the footer offers a retry after an error toast.
        joinCircleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

    override fun attachLayoutRes() = R.layout.layout_swip_rv_empty

}
