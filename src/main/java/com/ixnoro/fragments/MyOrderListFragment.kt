/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list and turns taps on each
 * order's buttons into actions. The tab comes from the fragment arguments, while the order
 * category changes at run time through an EventBus event. Every list load, whether first,
 * refreshed or event-driven, goes through the load-more helper, which calls loadOrderList with a
 * page number and size and receives the response or null. The tab and category fields must be set
 * before a load starts, because loadOrderList reads them when it builds the request.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.MyOrderAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.OrderInfoData
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.OrderTypeSelectEvent
import com.ixnoro.ext.copyText2Clipboard
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.AppointCourseActivity
import com.ixnoro.module.PayActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_myorder_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrderListFragment : BaseFragment<IBasePresenter>() {

    companion object {
        /**
         * TYPE_* values are the tab kinds passed to getInstance and sent unchanged as the
         * request's type; ORDER_TYPE_* values describe the category filter, whose field default 0
         * equals ORDER_TYPE_ALL.
         */
        const val TYPE_ALL = 1
        const val TYPE_WAIT_FOR_PURCHASE = 2
        const val TYPE_FINISHED = 3

        const val ORDER_TYPE_ALL = 0
        const val ORDER_TYPE_SHOP_VIP = 1
        const val ORDER_TYPE_SHOP_COURSE = 3
        fun getInstance(type: Int): MyOrderListFragment {
            val instance = MyOrderListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            instance.arguments = bundle
            return instance
        }
    }

    private var orderType = 0
    private var type = 1
    override fun initInjector() {

    }

    override fun attachLayoutRes(): Int = R.layout.fragment_myorder_list
    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * Shows the spinner by hand, because a programmatic reload does not trigger the swipe gesture,
     * then restarts paging from the first page with the new category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun orderTypeSelectEvent(event: OrderTypeSelectEvent) {
        swiperefresh_myorder.isRefreshing=true
        orderType = event.orderType
        refreshList()
    }

    override fun isRegistEventBus(): Boolean = true
    override fun initViews(savedInstanceState: Bundle?) {
        // The "type" argument must be read before initLoadMoreHelper, since that call fires the
        // first request, which sends this value.
        type = arguments!!.getInt("type")
        initRv()
        initListener()
        initLoadMoreHelper()
    }

    private val orderAdapter by lazy { MyOrderAdapter() }
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper(orderAdapter) }
    /**
     * The adapter must be attached here before initLoadMoreHelper runs, so the helper's first page
     * has a list to fill.
     */
    private fun initRv() {
        rv_myorder.layoutManager = LinearLayoutManager(mContext)
        rv_myorder.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(rv_myorder.context, R.color.transparent),
                rv_myorder.resources.getDimension(R.dimen.dp_5).toInt(),
                rv_myorder.resources.getDimension(R.dimen.dp_10).toInt(),
                false,
                false
            )
        )
        rv_myorder.adapter = orderAdapter
        orderAdapter.setEmptyView(EmptyView(mContext))

        orderAdapter.setOnItemClickListener { _, _, position ->
            this@MyOrderListFragment.position = position
        }

        orderAdapter.addChildClickViewIds(
            R.id.tv_myorder_contactKefu,
            R.id.tv_myorder_goPay,
            R.id.tv_myorder_appoint,
            R.id.tv_myorder_orderNumCopy
        )
        // The shared position field is written first and then read on the next line, so position1
        // and position name the same row.
        orderAdapter.setOnItemChildClickListener { _, view, position1 ->
            this@MyOrderListFragment.position = position1
            val orderInfoData = orderAdapter.getItem(position)
            when (view.id) {
                // Passes shop, product and remaining-class values as strings, with empty strings
                // for the other arguments.
                R.id.tv_myorder_appoint -> {
                    AppointCourseActivity.launch(
                        mContext, orderInfoData.shop_id.toString(),
                        orderInfoData.product_id.toString(),
                        "", orderInfoData.product_name.toString(),orderInfoData.surplusClass.toString(),"","","","","","")
                }
                // Builds a list from each saved phone entry's config_url, so a null phoneData
                // yields an empty dialog; choosing a number asks for confirmation before dialling
                // it.
                R.id.tv_myorder_contactKefu -> {
                    val phoneData = SPUtils.getPhoneData()
                    val list = arrayListOf<String>()
                    phoneData?.forEach {
                        list.add(it.config_url)
                    }
                    val dialog = ListDialogFragment()
                    dialog.updateList(list)
                    dialog.setTitle("选择操作")
                    dialog.setOnItemClickListener { _, item ->
                        val data = DialogData()
                        data.setMessage("是否联系客服\n$item")
                        data.setTag("contact_kefu")
                        dialog.showConfirmDialog(data) {
                            CommonUtils.callPhone(item.toString(), mContext)
                        }
                    }
                    dialog.show(mActivity, "call_phone")
                }
                R.id.tv_myorder_goPay -> {
                    // A missing pay_fee is sent as 0.0, and the shown title joins the shop and
                    // product names with no separator.
                    PayActivity.launch(
                        mContext,
                        orderInfoData.pay_fee ?: 0.0,
                        orderInfoData.shopName + orderInfoData.product_name,
                        orderInfoData.product_type_id.toString(),
                        orderInfoData.product_id.toString(),
                        orderInfoData.quantity.toString(), orderInfoData.shop_id.toString(),orderInfoData.order_code.toString(),"","", ""
                       )
                }
                R.id.tv_myorder_orderNumCopy -> {
                    mContext.copyText2Clipboard(orderInfoData.order_code.toString())
                    ToastUtils.showToast("已复制订单号到粘贴板")
                }
            }
        }
    }

    private fun initLoadMoreHelper() {
        // The block must be set before firstLoad, because firstLoad calls it at once with the
        // first page.
        loadMoreHelper.setRequestBlock { currentPage, pageSize ->
            loadOrderList(currentPage, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    private fun initListener() {
        swiperefresh_myorder.setColorSchemeResources(R.color.colorPrimary)
        swiperefresh_myorder.setOnRefreshListener {
            refreshList()
        }
    }

    /**
     * The pull-to-refresh gesture and the category event share this method, so both reset paging
     * the same way.
     */
    private fun refreshList() {
        loadMoreHelper.firstLoad()
    }

    private val mineApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }
    private var position = -1
    /**
     * Page number and size arrive from the helper and go out as strings with the current tab,
     * category and stored user id; the request runs on the IO scheduler, results come back on the
     * main thread, and bindToLife ties the call to the fragment's lifecycle.
     */
    private fun loadOrderList(currentPage: Int, pageSize: Int) {
        mineApi.getUserOrderInfo(
            currentPage.toString(),
            pageSize.toString(), type.toString(),orderType.toString(), SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                swiperefresh_myorder.isRefreshing = false
                // IMineApi declares the list as java.util.List; the page is the same list.
                loadMoreHelper.setData(it as DataResponse<List<OrderInfoData>>)

            }, {
                // Passing null lets the helper handle a failed page, and the spinner stops either
                // way.
                swiperefresh_myorder.isRefreshing = false
                loadMoreHelper.setData(null)
            })
    }
}
