/*
 * Shows a partner order passed in as JSON, lets the user pick WeChat Pay or Alipay, and pays for
 * it. The buy button disables itself and calls reOrder, which asks partnerRepayInfo for fresh
 * payment data using the order code and the chosen pay type. On success, payNow routes to
 * weixinPay or alipay depending on which row is selected. WeChat results arrive later as a
 * WxPayResultEvent through EventBus, while Alipay results return inline from a coroutine. Both
 * back paths ask for confirmation before leaving.
 */
package com.ixnoro.module.partner

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.alipay.sdk.app.PayTask
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerOrderModel
import com.ixnoro.event.WxPayResultEvent
import com.ixnoro.event.refreshOrderListEvent
import com.ixnoro.ext.setEnable
import com.ixnoro.ext.setUnEnable
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DeviceUtil
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinUtil
import com.ixnoro.utils.thridlogin.ThirdLoginManager
import com.ixnoro.widget.dialogfragment.DialogData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HHCPartnerOrderPayActivity : BaseActivity<IBasePresenter>() {
    /**
     * Created on first use, which is the first reOrder call.
     */
    val partnerApi: IPartnerApi by lazy {
        RetrofitService.getAPIService(
            IPartnerApi::class.java
        )
    }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_partner_order_pay
    }

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        val tv_default_toolbar_title = findViewById<TextView>(R.id.tv_default_toolbar_title)
        tv_default_toolbar_title.text = "支付订单"

        // Without this extra, orderModel stays null and reOrder sends an empty order code.
        if (intent.hasExtra("partner_order_model")) {
            val strModel = intent.getStringExtra("partner_order_model")!!
            orderModel = GsonUtil.fromJson(
                strModel,
                object : TypeToken<HHCPartnerOrderModel>() {}.type
            )
        }
        // data2View runs after orderModel is parsed, so the amount and order text read the decoded
        // model.
        data2View()
        initListener()
    }

    private fun initListener() {
        val iv_default_toolbar_back = findViewById<ImageView>(R.id.iv_default_toolbar_back)
        iv_default_toolbar_back.setOnClickListener {
            DialogData().let {
                it.message = "支付未完成，确认退出吗？"
                it.tag = "go_back"
                showConfirmDialog(it) {
                    finish()
                }
            }
        }

        val ll_partner_pay_weixinPay = findViewById<LinearLayout>(R.id.ll_partner_pay_weixinPay)
        ll_partner_pay_weixinPay.setOnClickListener {
            // The two rows act as a radio pair: each listener selects its own row and clears the
            // other, so getPayType and payNow see at most one row selected.
            ll_partner_pay_weixinPay.isSelected = true

            val ll_partner_pay_alipay = findViewById<LinearLayout>(R.id.ll_partner_pay_alipay)
            ll_partner_pay_alipay.isSelected = false
        }
        val ll_partner_pay_alipay = findViewById<LinearLayout>(R.id.ll_partner_pay_alipay)
        ll_partner_pay_alipay.setOnClickListener {
            val ll_partner_pay_weixinPay = findViewById<LinearLayout>(R.id.ll_partner_pay_weixinPay)
            ll_partner_pay_weixinPay.isSelected = false
            val ll_partner_pay_alipay = findViewById<LinearLayout>(R.id.ll_partner_pay_alipay)
            ll_partner_pay_alipay.isSelected = true
        }
        val tv_partner_pay_buyNow = findViewById<TextView>(R.id.tv_partner_pay_buyNow)
        tv_partner_pay_buyNow.setOnClickListener {
            // After the fast-click guard, the button is disabled to block duplicate requests. It
            // is re-enabled only when reOrder fails or errors, or when Alipay is not installed.
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            findViewById<TextView>(R.id.tv_partner_pay_buyNow).setUnEnable()
            reOrder()
        }
    }

    /**
     * Set once in initViews from the intent extra, then read by data2View and reOrder.
     */
    private var orderModel: HHCPartnerOrderModel? = null
    private fun data2View() {
        val tv_partner_pay_amount = findViewById<TextView>(R.id.tv_partner_pay_amount)
        tv_partner_pay_amount.text = "¥" + orderModel?.payfee
        val tv_partner_pay_orderInfo = findViewById<TextView>(R.id.tv_partner_pay_orderInfo)
        tv_partner_pay_orderInfo.text =
            "${orderModel?.shopName} ${orderModel?.productName} \n 陪练搭子 ${orderModel?.nickname}"

        // WeChat is preselected, so the pay type is "wxpay" unless the user taps the Alipay row.
        val ll_partner_pay_weixinPay = findViewById<LinearLayout>(R.id.ll_partner_pay_weixinPay)
        ll_partner_pay_weixinPay.visibility = View.VISIBLE
        ll_partner_pay_weixinPay.isSelected = true
        val ll_partner_pay_alipay = findViewById<LinearLayout>(R.id.ll_partner_pay_alipay)
        ll_partner_pay_alipay.isSelected = false
    }

    /**
     * Holds the data from the last successful reOrder: weixinPay reads its wxJson and alipay reads
     * its data.
     */
    var payOrder: PayOrder? = null
    private fun reOrder() {
        partnerApi.partnerRepayInfo(
            orderModel?.orderCode ?: "",
            getPayType(),
            DeviceUtil.getLocalIpAddress(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // payNow runs only when the response carries non-null data, because of
                // payOrder?.run.
                if (it.isSuccess) {
                    payOrder = it.data
                    payOrder?.run {
                        this@HHCPartnerOrderPayActivity.orderCode = payOrder?.orderCode.toString()
                        payNow()
                    }
                } else {
                    // Re-enabling the button lets the user retry after the server rejects the
                    // request.
                    ToastUtils.showToast(it.messages)
                    val tv_partner_pay_buyNow =
                        findViewById<TextView>(R.id.tv_partner_pay_buyNow)
                    tv_partner_pay_buyNow.setEnable()
                }
            }, {
                // A network or parsing error also re-enables the button for a retry.
                ToastUtils.showToast(it.message)
                val tv_partner_pay_buyNow = findViewById<TextView>(R.id.tv_partner_pay_buyNow)
                tv_partner_pay_buyNow.setEnable()
            })
    }

    private fun payNow() {
        val ll_partner_pay_weixinPay = findViewById<LinearLayout>(R.id.ll_partner_pay_weixinPay)
        // If neither row is selected, no payment channel starts.
        if (ll_partner_pay_weixinPay.isSelected) {
            weixinPay()
        } else {
            val ll_partner_pay_alipay = findViewById<LinearLayout>(R.id.ll_partner_pay_alipay)
            if (ll_partner_pay_alipay.isSelected) {
                alipay()
            }
        }
    }


    /**
     * Returning true registers this activity with EventBus, which weixinPayEvent needs to receive
     * WeChat results.
     */
    override fun isRegistEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun weixinPayEvent(event: WxPayResultEvent) {
        // "wx_pay_suc" goes to paySuccess and "wx_pay_fail" opens HHCPartnerPayFailActivity. Any
        // other tag does nothing.
        when (event.tag) {
            "wx_pay_suc" -> paySuccess()
            "wx_pay_fail" -> {
                mContext.startActivity(Intent(mContext, HHCPartnerPayFailActivity::class.java))
            }
            "wx_pay_fail_repay" -> {
            }
        }
    }

    private fun alipay() {
        // Returns early and re-enables the button, since no payment will start.
        if (WeixinUtil.isAliPayInstalled(mContext) == false) {
            ToastUtils.showToast("请先安装支付宝app")
            findViewById<TextView>(R.id.tv_partner_pay_buyNow).setEnable()
            return
        }
        lifecycleScope.launch {
            // payV2 blocks while the Alipay flow runs, so it runs on the IO dispatcher. await
            // resumes on lifecycleScope's main thread before mContext is used.
            val result = async(Dispatchers.IO) {
                val alipay = PayTask(mActivity)
                val payResult: Map<String, String> = alipay.payV2(payOrder?.data, true)
                payResult
            }
            val payResult = ZFBPayResult(result.await())
            payResult.result
            val resultStatus = payResult.resultStatus
            // Only the status "9000" leads to alipaySuccess. Any other status, including a missing
            // one, opens HHCPartnerPayFailActivity.
            if (TextUtils.equals(resultStatus, "9000")) {
                alipaySuccess()
            } else {
                mContext.startActivity(Intent(mContext, HHCPartnerPayFailActivity::class.java))
            }
        }
    }

    private fun alipaySuccess() {
        paySuccess()
    }

    private fun paySuccess() {
        // Posts refreshOrderListEvent so subscribers can reload their order lists, then starts
        // HHCPartnerPayFailActivity.
        refreshOrderListEvent().post()
        mContext.startActivity(
            Intent(
                mContext,
                HHCPartnerPayFailActivity::class.java
            )
        )
    }


    private fun weixinPay() {
        val typeToken = TypeToken.get(PayOrder.WXPayInfo::class.java)
        // wxJson is parsed into a WXPayInfo and handed to ThirdLoginManager. The outcome returns
        // later through weixinPayEvent, not as a return value.
        val payInfo: Any = GsonUtil.fromJson(payOrder?.wxJson, typeToken)
        val wxPayInfo = payInfo as PayOrder.WXPayInfo
        ThirdLoginManager.getInstance(mActivity as Activity).weixinPay(wxPayInfo)
    }

    private var orderCode = ""
    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * 选中微信返回 wxpay，选中支付宝返回 alipay，都未选中返回空串
     */
    private fun getPayType() =
        if (findViewById<LinearLayout>(R.id.ll_partner_pay_weixinPay).isSelected) "wxpay"
        else if (findViewById<LinearLayout>(R.id.ll_partner_pay_alipay).isSelected) "alipay"
        else ""

    /**
     * System back mirrors the toolbar back button. Confirming calls super, so the default back
     * handling goes ahead.
     */
    override fun onBackPressedSupport() {
        showConfirmDialog(
            DialogData().apply {
                message = "支付未完成，确认退出吗？"
                tag = "go_back"
            }) {
            super.onBackPressedSupport()
        }
    }

}
