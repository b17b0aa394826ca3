/*
 * Lists the user's unpaid orders and lets each one be cancelled or paid again. Lists load through
 * the presenter with a shared request map, and results return through the IOrderView callbacks. A
 * pay tap stores the order's code, course name, display name and product type in fields, then asks
 * the presenter for a re-pay. getOrderDetailSucc then either sends a WeChat PayReq or passes the
 * order data to the presenter's Alipay call. WeChat results arrive later as RxBus MessageEvents
 * that read those same fields, so a pay tap must come before them.
 */
package com.ixnoro.module.my.orders

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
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
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import okhttp3.FormBody

class WaitPayOrdersFragment : BaseFragment<IOrdersPresenter>(), IOrderView {

    /**
     * Filled by the Dagger component in initInjector; because it is lateinit, any access before
     * that throws.
     */
    @Inject
    lateinit var mAdapter: OrderAdapter

    //订单列表请求参数
    private val requestMap = ArrayMap<String, String>()

    /**
     * Created in initInjector; the safe call in getOrderDetailSucc skips sending if it was never
     * created.
     */
    private var api: IWXAPI? = null

    /**
     * className, payName, productType, payType and orderCode hold the last tapped order's payment
     * details. The bus handler and zfbPaySuc read them after the request returns, so a second tap
     * before a result replaces them.
     */
    private var className = ""
    private var payName = ""
    private var productType = 2 //1vip课程 2单个课程
    /**
     * Empty until the first pay tap. A "message_re_pay" event before any tap posts an empty
     * orderCode and payType.
     */
    private var payType:String = ""
    private var orderCode:String=""

    /**
     * Cleared in onDestroyView so it can be reused for the next view; disposed in onDestroy, after
     * which anything added to it is disposed at once.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()


    val REQUEST_CODE = 1001
    override fun initInjector() {
        DaggerMineOrdersComponent.builder().applicationComponent(getAppComponent())
            .mineOrdersModule(MineOrdersModule(this)).build().injectWaitPay(this)
        // The context is the activity, and true turns on the SDK's signature check.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
    }

    /**
     * 请求网络 进行重新获取数据
     */
    override fun updateViews(isRefresh: Boolean) {
        // Only a non-refresh load shows the loading indicator; loadData hides it.
        if (!isRefresh) {
            showLoading()
        }
        // The user id is read again on each call so the map follows the current login. The flag
        // value must match the one set in refreshView.
        requestMap["USER_ID"] = SPUtils.getUserId()
        requestMap["flag"] = "2"
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //适配器
        RecyclerViewHelper.initRecyclerViewV(activity,requireView().findViewById(R.id.rv),mAdapter)

        mAdapter.setEmptyView(R.layout.order_empty_view)
        // Load-more reuses the same map and leaves paging to the presenter. Outcomes return
        // through loadMoreData, loadNoData or loadMoreFailed.
        mAdapter.loadMoreModule.setOnLoadMoreListener{
            mPresenter.getMoreData(requestMap)
        }

        // Child clicks are delivered only for ids registered here.
        mAdapter.addChildClickViewIds(R.id.mTvPay)
        mAdapter.addChildClickViewIds(R.id.mTvCancel)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.mTvCancel -> {
                    // Cancel sends order_id, while pay sends order_code. On success,
                    // cancelOrderSucc reloads the list.
                    mPresenter.cancelOrder((adapter.data[position] as OrderInfoDataItem).order_id,SPUtils.getUserId())
                }
                R.id.mTvPay -> {
                    val data = (adapter.data[position] as OrderInfoDataItem)
                    orderCode=data.order_code

                    className = data.product_name
                    // Example: type "4002" gives the private-teaching string and productType 2,
                    // while "3001" gives "vip课程" and 1. A type not listed keeps payName and
                    // productType from the previous tap, or "" and 2 if there was none.
                    when (data.order_type) {
                        "1" -> {
                            payName = "vip课程"
                            productType = 1
                        }
                        "2" -> {
                            payName = getString(R.string.motion_private_teaching)
                            productType = 2
                        }
                        "8" -> {
                            payName = getString(R.string.motion_small_group_teaching)
                            productType = 2
                        }
                        "3001" -> {
                            payName = "vip课程"
                            productType = 1
                        }
                        "4001" -> {
                            payName = getString(R.string.motion_private_teaching)
                            productType = 2
                        }
                        "4002" -> {
                            payName = getString(R.string.motion_private_teaching)
                            productType = 2
                        }
                        "4003" -> {
                            payName = getString(R.string.motion_private_teaching)
                            productType = 2
                        }

                        "5001" -> {
                            payName = getString(R.string.motion_small_group_teaching)
                            productType = 2
                        }
                        "5002" -> {
                            payName = getString(R.string.motion_small_group_teaching)
                            productType = 2
                        }
                        "5003" -> {
                            payName = getString(R.string.motion_small_group_teaching)
                            productType = 2
                        }
                        "2001" -> {
                            payName = getString(R.string.motion_group_teaching)
                            productType = 2
                        }
                    }

                    // This builds the form that goRePay posts; the bus re-pay handler rebuilds it
                    // from the stored fields.
                    val builder = FormBody.Builder()
                    builder.add("orderCode", data.order_code)
                    builder.add("userId", SPUtils.getUserId())
                    builder.add("uuid", RunApplication.getUUID())

                    // A "wxpay" order retries without an install check. Any other pay_type,
                    // including empty, goes the Alipay way, but only if that app is installed. If
                    // it is not, a toast is shown and no request is sent, even though orderCode
                    // and className were already updated.
                    if (data.pay_type=="wxpay"){
                        this.payType="wxpay"
                        builder.add("payType", "wxpay")
                        mPresenter.goRePay(builder.build())
                    }else{
                        if (WeixinUtil.isAliPayInstalled(activity?.applicationContext)) {
                            payType="alipay"
                            builder.add("payType", "alipay")
                            mPresenter.goRePay(builder.build())
                        } else {
                            ToastUtils.showToast("请先安装支付宝")
                        }
                    }

                }
            }
        }

        //接收事件
        val disposable: Disposable =
            RxBus.getDefault()
                .register(
                    MessageEvent::class.java,
                    object : Consumer<Any> {
                        override fun accept(o: Any) {
                            // Events are ignored unless the host activity's currentPosition is 1.
                            if ((activity as MyOrderActivity).currentPosition != 1) {
                                return
                            }
                            if (o is MessageEvent) {
                                val messageEvent = o
                                // The request is rebuilt from the stored fields rather than from
                                // an adapter row, so it repeats the last tapped order.
                                if (messageEvent.getTAG().equals("message_re_pay")) {
                                    val builder = FormBody.Builder()

                                    builder.add("orderCode", orderCode)
                                    builder.add("userId", SPUtils.getUserId())
                                    builder.add("uuid", RunApplication.getUUID())
                                    builder.add("payType", payType)
                                    mPresenter.goRePay(builder.build())

                                } else if (messageEvent.getTAG().equals("message_wx_pay_suc")) {
                                    // Success passes the stored product type, pay name and course
                                    // name, then finishes the host activity. Failure only opens
                                    // PayFailActivity and leaves this screen in place.
                                    val intent = Intent(activity, PaySucActivity::class.java)
                                    intent.putExtra("pay_type", productType)
                                    intent.putExtra("pay_name", payName)
                                    intent.putExtra("course_name", className)
                                    startActivity(intent)
                                    activity?.finish()
                                } else if (messageEvent.getTAG().equals("message_wx_pay_fail")) {
                                    val intent = Intent(activity, PayFailActivity::class.java)
                                    startActivity(intent)
                                }
                            }
                        }
                    })

        // The bus subscription is kept here so it can be cleared in onDestroyView. This stops events
        // reaching a destroyed view.
        compositeDisposable.add(disposable)

    }

    override fun onDestroyView() {
        // onViewCreated registers again for a recreated view, so the old subscription ends here.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the final teardown; after it, the container accepts no live subscriptions.
        compositeDisposable.dispose()
    }

    override fun cancelOrderSucc() {
        // Reloads as a refresh, so the loading indicator is not shown.
        mPresenter.getData(true,requestMap)
    }

    /**
     * Opens the same success screen with the same extras as the WeChat path, but does not finish
     * the activity.
     */
    override fun zfbPaySuc(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        val intent = Intent(activity, PaySucActivity::class.java)
        intent.putExtra("pay_type", productType)
        intent.putExtra("pay_name", payName)
        intent.putExtra("course_name", className)
        startActivity(intent)

    }

    override fun zfbPayFail(zfbPayResult: ZFBPayResult) {
        ToastUtils.showToast(zfbPayResult.memo)
        startActivity(Intent(activity, PayFailActivity::class.java))
    }

    override fun getOrderDetailSucc(payOrder: PayOrder, payType: String) {
        // This payType is the parameter supplied by the presenter, not the field of the same name.
        if (payType == "wxpay") {
            // wxJson is parsed into WXPayInfo, whose fields are copied into the PayReq.
            // packageValue is the fixed "Sign=WXPay" value that WeChat app payment expects.
            val wXPayInfo = GsonUtil.fromJson(
                payOrder.wxJson,
                TypeToken.get(PayOrder.WXPayInfo::class.java)
            ) as PayOrder.WXPayInfo
            val request = PayReq()
            request.appId = "YOUR_WECHAT_APP_ID"
            request.partnerId = wXPayInfo.partnerid
            request.prepayId = wXPayInfo.prepayid
            request.packageValue = "Sign=WXPay"
            request.nonceStr = wXPayInfo.noncestr
            request.timeStamp = wXPayInfo.timestamp
            request.sign = wXPayInfo.sign
            // No result returns here; the outcome comes back later as a "message_wx_pay_suc" or
            // "message_wx_pay_fail" bus event.
            api?.sendReq(request)

        } else {
            // The install is checked again before zfbPay. The result arrives in zfbPaySuc or
            // zfbPayFail.
            if (WeixinUtil.isAliPayInstalled(activity?.applicationContext)) {
                mPresenter.zfbPay(payOrder.data)
            } else {
                ToastUtils.showToast("请先安装支付宝")
            }
        }
    }

    /**
     * Same request as updateViews(true), including the same flag, without the loading indicator.
     */
    override fun refreshView() {
        requestMap["USER_ID"] = SPUtils.getUserId()
        requestMap["flag"] = "2"
        mPresenter.getData(true, requestMap)
    }

    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        // Marks the load-more footer as failed so the user can retry.
        mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun loadMoreData(data: OrderInfoData?) {
        // A null page adds nothing, but the load-more state is still completed so it does not stay
        // pending.
        data?.let {
            mAdapter.addData(it)
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun loadNoData() {
        // Stops further load-more triggers for this list.
        mAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadData(data: OrderInfoData?) {
        // Replaces the whole list and closes the indicator opened by updateViews.
        mAdapter.setList(data)
        hideLoading()
    }

    /**
     * Views are set up in onViewCreated instead.
     */
    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun attachLayoutRes(): Int = R.layout.fragment_allorders
}
