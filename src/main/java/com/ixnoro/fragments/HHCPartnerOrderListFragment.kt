/*
 * Shows one page-by-page list of partner orders filtered by a status type, with per-row actions to
 * contact, pay, show a QR code, comment, cancel, delete or request a refund. getInstance stores
 * the type in the arguments, and initViews reads it before wiring the list, the swipe refresh and
 * the load-more helper, whose request block calls loadOrderList. Cancel and delete run only after
 * a confirm dialog, then notify the registered SetUpdateListener and reload; refund posts
 * refreshOrderListEvent instead. Every server call runs on the io scheduler, delivers on the main
 * thread and is bound to the fragment's lifecycle through bindToLife.
 */
package com.ixnoro.fragments

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.Config
import com.ixnoro.R
import com.ixnoro.adapter.partner.HHCPartnerOrderAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerOrderModel
import com.ixnoro.event.refreshOrderListEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.partner.HHCPartnerOrderCommentActivity
import com.ixnoro.module.partner.HHCPartnerOrderPayActivity
import com.ixnoro.module.partner.HHCPartnerOrderQRCodeActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.VpSwipeRefreshLayout
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.HHCPartnerOrderRefundAlertDialog
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HHCPartnerOrderListFragment : BaseFragment<IBasePresenter>() {

    /**
     * Set through initItem and null until then, so a successful cancel or delete simply skips the
     * callback when no listener is registered.
     */
    private var setItem: SetUpdateListener? = null

    companion object {
        /**
         * loadOrderList subtracts 2 to get the server status: TYPE_ALL gives "", 2 gives "0", 3
         * gives "1" and 4 gives "2".
         */
        const val TYPE_ALL = 1
        const val TYPE_WAIT_FOR_PURCHASE = 2
        const val TYPE_USE = 3
        const val TYPE_FINISHED = 4

        /**
         * Use this factory, because initViews reads the "type" argument with !! and throws if the
         * fragment has no arguments.
         */
        fun getInstance(type: Int): HHCPartnerOrderListFragment {
            val f = HHCPartnerOrderListFragment()

            val arg = Bundle()
            arg.putInt("type", type)
            f.arguments = arg

            return f
        }
    }

    var type: Int = TYPE_ALL
    /**
     * Index of the last tapped row, or -1 before any tap; both click listeners write it, but
     * nothing here reads it back.
     */
    private var position: Int = -1

    private val orderAdapter by lazy { HHCPartnerOrderAdapter() }
    /**
     * The helper pages results into the same orderAdapter that initRv attaches to the
     * RecyclerView.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<HHCPartnerOrderModel>(orderAdapter)
    }
    private val partnerApi: IPartnerApi by lazy {
        RetrofitService.getAPIService(IPartnerApi::class.java)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_fragment_partnerorder_list
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        type = arguments?.getInt("type")!!

        // initRv runs before initLoadMoreHelper, so the adapter is attached before firstLoad
        // starts the first request.
        initRv()
        initListener()
        initLoadMoreHelper()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initRv() {
        val rv: RecyclerView = requireView().findViewById(R.id.rv_partnerorder)
        rv.layoutManager = LinearLayoutManager(mContext)

        val color = ContextCompat.getColor(rv.context, R.color.transparent)
        val space = rv.resources.getDimension(R.dimen.dp_5).toInt()
        val space1 = rv.resources.getDimension(R.dimen.dp_0).toInt()
        rv.addItemDecoration(CommonItemDecoration(color, space, space1, false, false))
        rv.adapter = orderAdapter
        orderAdapter.setEmptyView(EmptyView(mContext))

        // A tap on the row body only records the position; the actions hang off the child views
        // registered below.
        orderAdapter.setOnItemClickListener { _, _, position ->
            this.position = position
        }

        orderAdapter.addChildClickViewIds(
            R.id.tv_partner_order_contact,
            R.id.tv_partner_order_cancel,
            R.id.tv_partner_order_pay,
            R.id.tv_partner_order_delete,
            R.id.tv_partner_order_qrcode,
            R.id.tv_partner_order_comment,
            R.id.tv_partner_order_refund
        )

        orderAdapter.setOnItemChildClickListener { _, view, position ->
            this.position = position
            // The model is taken at click time, so the dialog lambdas below capture this row's
            // orderId even if the list reloads later.
            val model = orderAdapter.getItem(position)
            when(view.id) {
                R.id.tv_partner_order_comment -> {
                    // An isComment value of 1 marks an order that has already been reviewed, so
                    // only a toast is shown and no comment screen opens.
                    if (model.isComment == 1) {
                        ToastUtils.showToast("该订单已评价")
                    }else {
                        val intent = Intent(mContext, HHCPartnerOrderCommentActivity::class.java)
                        // The order is passed as a JSON string, so the receiving activity must
                        // parse it back into the same model type.
                        intent.putExtra("partner_order_model", GsonUtil.toJson(model))
                        mContext.startActivity(intent)
                    }
                }
                R.id.tv_partner_order_contact -> {
                    // Opens a mini program through the share manager, using the path held in
                    // Config.
                    WeixinShareManager.getInstance(mContext)
                        .jumpToMiniProgram("YOUR_MINIPROGRAM_ORIGINAL_ID",Config.MinigramPathPartnerAddAssistant)
                }
                R.id.tv_partner_order_delete -> {
                    val data2 = DialogData()
                    data2.message = "是否删除订单？"
                    data2.tag = "partner_order_delete"
                    // The delete request is sent only when the user confirms the dialog; the tag
                    // tells this dialog apart from the cancel dialog.
                    showConfirmDialog(
                        data2,
                        { requestDeleteOrderData(model.orderId) }
                    )
                }
                R.id.tv_partner_order_pay -> {
                    val intent = Intent(mContext, HHCPartnerOrderPayActivity::class.java)
                    intent.putExtra("partner_order_model", GsonUtil.toJson(model))
                    mContext.startActivity(intent)
                }
                R.id.tv_partner_order_qrcode -> {
                    val intent = Intent(mContext, HHCPartnerOrderQRCodeActivity::class.java)
                    intent.putExtra("partner_order_model", GsonUtil.toJson(model))
                    mContext.startActivity(intent)
                }
                R.id.tv_partner_order_cancel -> {
                    val data = DialogData()
                    data.message = "是否取消订单？"
                    data.tag = "partner_order_cancel"
                    showConfirmDialog(
                        data,
                        { requestCancelOrderData(model.orderId) }
                    )
                }
                R.id.tv_partner_order_refund -> {
                    // The dialog hands back the text the user entered, which becomes the first
                    // argument of requestRefundData.
                    val dialog = HHCPartnerOrderRefundAlertDialog(model.orderId,mActivity)
                    dialog.setOnCompleteListener {
                        requestRefundData(it,model.orderId)
                    }
                    dialog.show()
                }
            }
        }
    }

    private fun initLoadMoreHelper() {
        // The helper calls this block with the page index and size it tracks, and firstLoad starts
        // again from the first page.
        loadMoreHelper.requestBlock = { pageindex, pagesize ->
            loadOrderList(pageindex, pagesize)
        }
        loadMoreHelper.firstLoad()
    }

    /**
     * Public so the host can reload; swipe refresh and successful cancel or delete also come
     * through here.
     */
    fun refreshList() {
        loadMoreHelper.firstLoad()
    }

    private fun initListener() {
        requireView().findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_partnerorder)
            .setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_partnerorder)
            .setOnRefreshListener {
                refreshList()
            }
    }

    /**
     * Success and failure both stop the refresh spinner; on failure the helper receives null
     * rather than a list.
     */
    private fun loadOrderList(pageindex: Int, pagesize: Int) {
        // TYPE_ALL maps to an empty status filter
        val status = if (type - 2 == -1) {
            ""
        } else {
            (type - 2).toString()
        }

        val userId = SPUtils.getUserId()
        // Paging values go to the server as strings, and an empty status asks for orders of every
        // status.
        partnerApi.selectPartnerOrderList(userId,pageindex.toString(), pagesize.toString(), status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                requireView().findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_partnerorder).isRefreshing =
                    false
                loadMoreHelper.setData(it)
            }, {
                requireView().findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_partnerorder).isRefreshing =
                    false
                loadMoreHelper.setData(null)
            })
    }

    //取消订单
    fun requestCancelOrderData(orderId: Int) {
        val userId = SPUtils.getUserId()
        partnerApi.cancelPartnerOrderInfo(orderId.toString(),userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    ToastUtils.showToast("取消成功")
                    // The listener gets this fragment's type before the reload starts.
                    setItem?.onSetItem(type)
                    refreshList()
                } else {
                    // A failed response shows the server's own messages text, while a thrown error
                    // shows the exception message.
                    ToastUtils.showToast(response.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    //删除订单
    fun requestDeleteOrderData(orderId: Int) {
        val userId = SPUtils.getUserId()
        partnerApi.deletePartnerOrderInfo(orderId.toString(),userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    // Delete follows the same flow as cancel: toast, notify the listener, then
                    // reload from the first page.
                    ToastUtils.showToast("删除成功")
                    setItem?.onSetItem(type)
                    refreshList()
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    //申请订单退款
    fun requestRefundData(text: String, orderId: Int) {
        val userId = SPUtils.getUserId()
        // The refund reason text is sent along with the order id and the stored user id.
        partnerApi.applyOrderRefund(text,orderId.toString(), userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    ToastUtils.showToast("操作成功")
                    // Refund success does not call refreshList here; it posts
                    // refreshOrderListEvent and leaves any reload to whoever handles that event.
                    refreshOrderListEvent().post()
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Replaces any earlier listener; only one is kept at a time.
     */
    fun initItem(setItemListener: SetUpdateListener) {
        setItem = setItemListener
    }

    /**
     * Declared as a fun interface so a caller can pass a lambda to initItem.
     */
    fun interface SetUpdateListener {
        fun onSetItem(type: Int)
    }
}
