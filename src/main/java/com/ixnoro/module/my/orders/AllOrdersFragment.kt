/*
 * Shows the user's order list in a paged RecyclerView and lets each order be cancelled or paid
 * again with WeChat Pay or Alipay. Requests go out through the injected presenter, and results
 * come back through the IOrderView callbacks, which fill the adapter or open the pay result
 * screens. A pay click stores the order code, course name, product type and pay label in fields.
 * Later callbacks and RxBus events read those fields back, so they only describe the right order
 * after a pay click. First load, refresh and load-more all share requestMap.
 */
package com.ixnoro.module.my.orders

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.gson.reflect.TypeToken
import com.ixnoro.RunApplication
import com.ixnoro.R
import com.ixnoro.adapter.my.OrderAdapter
import com.ixnoro.api.OrderInfoData
import com.ixnoro.api.OrderInfoDataItem
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.injector.components.my.DaggerMineOrdersComponent
import com.ixnoro.injector.modules.my.MineOrdersModule
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.home.PayFailActivity
import com.ixnoro.module.home.PaySucActivity
import com.ixnoro.module.my.MyOrderActivity
import com.ixnoro.module.view.my.IOrderView
import com.ixnoro.presenter.my.IOrdersPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.WeixinUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import okhttp3.FormBody
import javax.inject.Inject

/**
 * Describe: 全部订单
 **/
class AllOrdersFragment : BaseFragment<IOrdersPresenter>(), IOrderView {

    /**
     * Supplied by the Dagger component built in initInjector, and bound to the list in
     * onViewCreated.
     */
    @Inject
    lateinit var mAdapter: OrderAdapter
    /**
     * Set to "wxpay" or "alipay" on each pay click; the "message_re_pay" event resends with it,
     * and it stays empty until a first pay click.
     */
    private var payType = ""
    private var orderCode = ""
    private var className = ""
    private var payName = ""
    /**
     * Sent as "pay_type" to PaySucActivity: 1 for order types "3001" and "1", 2 for the other
     * listed types. If order_type matches none of the listed codes, this and payName keep the
     * values from the previous click.
     */
    private var productType = 2
    private val compositeDisposable = CompositeDisposable()
    private var api: IWXAPI? = null

    val REQUEST_CODE = 1001
    /**
     * Kept as a field so load-more requests reuse the entries written by updateViews or
     * refreshView.
     */
    private val requestMap = ArrayMap<String, String>()

    override fun initInjector() {
        DaggerMineOrdersComponent.builder().applicationComponent(getAppComponent())
                .mineOrdersModule(MineOrdersModule(this)).build().injectAll(this)
        // If api stays null, getOrderDetailSucc skips sending the WeChat request through its safe
        // call.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
    }

    override fun attachLayoutRes() = R.layout.fragment_allorders

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun updateViews(isRefresh: Boolean) {
        // The loading view is shown only for a non-refresh load, and loadData hides it again.
        if (!isRefresh) {
            showLoading()
        }
        // Rewritten before every load, so the request carries the current user id.
        requestMap["USER_ID"] = SPUtils.getUserId()
        requestMap["flag"] = "1"
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RecyclerViewHelper.initRecyclerViewV(activity, view.findViewById<View>(R.id.rv) as RecyclerView, mAdapter)
        mAdapter.setEmptyView(R.layout.order_empty_view)
        (mAdapter.loadMoreModule).setOnLoadMoreListener { mPresenter.getMoreData(requestMap) }
        // Only these two child views reach the child click listener below.
        mAdapter.addChildClickViewIds(R.id.mTvPay)
        mAdapter.addChildClickViewIds(R.id.mTvCancel)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.mTvCancel -> mPresenter.cancelOrder((adapter.data[position] as OrderInfoDataItem).order_id, SPUtils.getUserId())
                R.id.mTvPay -> {
                    // Example: order_type "5002" gives productType 2 and the small-group label,
                    // while "1" gives productType 1 and "vip课程".
                    val it = adapter.data[position] as OrderInfoDataItem
                    orderCode = it.order_code
                    className = it.product_name
                    when (it.order_type) {
                        "2", "4001", "4002", "4003" -> {
                            productType = 2
                            payName = getString(R.string.motion_private_teaching)
                        }
                        "8", "5001", "5002", "5003" -> {
                            productType = 2
                            payName = getString(R.string.motion_small_group_teaching)
                        }
                        "2001" -> {
                            productType = 2
                            payName = getString(R.string.motion_group_teaching)
                        }
                        "3001","1" -> {
                            productType = 1
                            payName = "vip课程"
                        }
                    }
                    val map = FormBody.Builder()
                    map.add("orderCode", it.order_code)
                    map.add("userId", SPUtils.getUserId())
                    map.add("uuid", RunApplication.getUUID())
                    // Uses the order's stored pay_type. "wxpay" re-pays directly; any other value,
                    // even empty, goes through Alipay, and only when Alipay is installed, else a
                    // toast and no request.
                    if ("wxpay" == it.pay_type) {
                        payType = "wxpay"
                        map.add("payType", "wxpay")
                        mPresenter.goRePay(map.build())
                    } else {
                        if (WeixinUtil.isAliPayInstalled(activity?.applicationContext)) {
                            payType = "alipay"
                            map.add("payType", "alipay")
                            mPresenter.goRePay(map.build())
                        } else {
                            ToastUtils.showToast("请先安装支付宝")
                        }
                    }
                }
            }
        }
        // Handles every MessageEvent on the bus but acts only while MyOrderActivity's
        // currentPosition is 0; the cast requires the host to be MyOrderActivity.
        val disposable = RxBus.getDefault().register(MessageEvent::class.java, Consumer {
            if ((activity as MyOrderActivity).currentPosition == 0) {
                run {
                    if (it is MessageEvent) {
                        // return@run leaves only the run block, so a null event is skipped
                        // quietly.
                        val event: MessageEvent = it ?: return@run
                        // Rebuilds the pay request from the fields saved at the last pay click.
                        if (event.tag == "message_re_pay") {
                            val map = FormBody.Builder()
                            map.add("orderCode", orderCode)
                            map.add("userId", SPUtils.getUserId())
                            map.add("uuid", RunApplication.getUUID())
                            map.add("payType", payType)
                            mPresenter.goRePay(map.build())
                        }else if (event.tag == "message_wx_pay_suc") {
                            val intent = Intent(activity, PaySucActivity::class.java)
                            intent.putExtra("pay_type", productType)
                            intent.putExtra("pay_name", payName)
                            intent.putExtra("course_name",className)
                            startActivity(intent)
                            activity?.finish()
                        }else if (event.tag == "message_wx_pay_fail") {
                            val intent = Intent(activity, PayFailActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }
            }
        })
        // Collected here so onDestroyView can clear it.
        compositeDisposable.add(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so each view keeps only the subscription it added in
        // onViewCreated.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed in onDestroy as well, so nothing is left once the fragment is gone.
        compositeDisposable.dispose()
    }


    override fun cancelOrderSucc() {
        // Reloads the first page as a refresh, so no loading view appears after a cancel.
        mPresenter.getData(true, requestMap)
    }

    override fun zfbPaySuc(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        val intent = Intent(activity, PaySucActivity::class.java)
        intent.putExtra("pay_type", productType)
        intent.putExtra("pay_name", payName)
        intent.putExtra("course_name",className)
        startActivity(intent)
    }

    override fun zfbPayFail(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        startActivity(Intent(activity, PayFailActivity::class.java))
    }

    /**
     * The payType parameter shadows the field and picks the branch. For WeChat, payOrder.wxJson is
     * parsed into WXPayInfo and its fields are copied into a PayReq; "Sign=WXPay" is the fixed
     * package value of WeChat app pay. This fragment's bus subscription handles the
     * "message_wx_pay_suc" and "message_wx_pay_fail" tags.
     */
    override fun getOrderDetailSucc(payOrder: PayOrder, payType: String) {
        if ("wxpay" == payType) {
            val typeToken = TypeToken.get(PayOrder.WXPayInfo::class.java)
            val wxPayInfo = GsonUtil.fromJson(payOrder.wxJson, typeToken)
            val req = PayReq()
            req.appId = "YOUR_WECHAT_APP_ID"
            req.partnerId = wxPayInfo.partnerid
            req.prepayId = wxPayInfo.prepayid
            req.packageValue = "Sign=WXPay"
            req.nonceStr = wxPayInfo.noncestr
            req.timeStamp = wxPayInfo.timestamp
            req.sign = wxPayInfo.sign
            api?.let {
                it.sendReq(req)
            }
        } else {
            // Checks again for Alipay before handing payOrder.data to the presenter; when it is
            // missing, a toast is shown and nothing is sent.
            if (WeixinUtil.isAliPayInstalled(activity?.applicationContext)) {
                mPresenter.zfbPay(payOrder.data)
            } else {
                ToastUtils.showToast("请先安装支付宝")
            }
        }
    }

    override fun refreshView() {
        requestMap["USER_ID"] = SPUtils.getUserId()
        requestMap["flag"] = "1"
        // Same entries as updateViews, but always as a refresh, so no loading view is shown.
        mPresenter.getData(true, requestMap)
    }

    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        // Marks the failed page so the adapter's load-more footer can offer a retry.
        mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun loadMoreData(data: OrderInfoData?) {
        data?.let {
            // Null data adds nothing, but the page is still marked complete below so the next
            // load-more can fire.
            mAdapter.addData(it)
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun loadNoData() {
        // Marks the end of the list, so the adapter stops asking for more pages.
        mAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadData(data: OrderInfoData?) {
        // Replaces the whole list, both on first load and on refresh, then hides the loading view
        // shown by updateViews.
        mAdapter.setList(data)
        hideLoading()
    }
}
