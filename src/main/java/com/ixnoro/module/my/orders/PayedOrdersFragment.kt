/*
 * Lists the user's paid orders with paging. One requestMap carries the user id and the paid filter
 * to every request. updateViews fills it and loads the first page, and the adapter's load-more
 * listener reuses it for later pages. The presenter answers through the IOrderView callbacks,
 * which replace the list, append a page or end paging. Cancel and order-detail results simply
 * reload the first page.
 */
package com.ixnoro.module.my.orders

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.my.OrderAdapter
import com.ixnoro.api.OrderInfoData
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.injector.components.my.DaggerMineOrdersComponent
import com.ixnoro.injector.modules.my.MineOrdersModule
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.my.IOrderView
import com.ixnoro.presenter.my.IOrdersPresenter
import com.ixnoro.utils.SPUtils
import javax.inject.Inject

/**
 * Describe: 已支付订单. Paid orders need no pay or cancel action, so the list only loads and pages.
 **/
class PayedOrdersFragment : BaseFragment<IOrdersPresenter>(), IOrderView {

    @Inject
    lateinit var mAdapter: OrderAdapter

    //订单列表请求参数
    private val requestMap = ArrayMap<String, String>()

    override fun initInjector() {
        DaggerMineOrdersComponent.builder().applicationComponent(getAppComponent())
            .mineOrdersModule(MineOrdersModule(this)).build().injectPayed(this)
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_allorders

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun updateViews(isRefresh: Boolean) {
        // Only a non-refresh load shows the loading view; loadData hides it again.
        if (!isRefresh) {
            showLoading()
        }
        requestMap["USER_ID"] = SPUtils.getUserId()
        // Flag "3" selects the paid orders for this tab.
        requestMap["flag"] = "3"
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView only works once the view exists, which holds inside onViewCreated after
        // super.
        RecyclerViewHelper.initRecyclerViewV(activity, requireView().findViewById(R.id.rv), mAdapter)
        mAdapter.setEmptyView(R.layout.order_empty_view)
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Uses the map as updateViews or refreshView last filled it.
            mPresenter.getMoreData(requestMap)
        }
    }

    override fun cancelOrderSucc() {
        mPresenter.getData(true, requestMap)
    }

    override fun zfbPaySuc(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
    }

    override fun zfbPayFail(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
    }

    // No repay starts from this tab, so an order detail only refreshes the list.
    override fun getOrderDetailSucc(payOrder: PayOrder, payType: String) {
        refreshView()
    }

    override fun refreshView() {
        // Fills the map itself, so a refresh works even before updateViews has run.
        requestMap["USER_ID"] = SPUtils.getUserId()
        requestMap["flag"] = "3"
        mPresenter.getData(true, requestMap)
    }

    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        // Marks the page as failed so the load-more footer leaves its loading state.
        mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun loadMoreData(data: OrderInfoData?) {
        // A null page appends nothing but still completes the load, so the footer is released.
        data?.let {
            mAdapter.addData(it)
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun loadNoData() {
        // loadMoreEnd stops further load-more requests once the presenter reports no more data.
        mAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadData(data: OrderInfoData?) {
        // Replaces all rows with the first page and ends the loading view started in updateViews.
        mAdapter.setList(data)
        hideLoading()
    }
}
