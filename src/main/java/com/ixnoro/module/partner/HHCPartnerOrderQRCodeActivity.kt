/*
 * Shows a QR code for one partner order passed as JSON in the intent. initViews decodes the order,
 * fills the shop, partner, course and time labels from it, and copies its id into orderId. Only
 * after that does it request the code, because the request sends that id. The returned data is
 * loaded as an image, and failures appear as toasts.
 */
package com.ixnoro.module.partner

import com.google.gson.reflect.TypeToken
import com.ixnoro.Config
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerOrderModel
import com.ixnoro.event.refreshOrderListEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.hhc_activity_partner_order_qrcode.*

class HHCPartnerOrderQRCodeActivity : BaseActivity<IBasePresenter>() {

    private var orderModel: HHCPartnerOrderModel? = null
    private var orderId = ""

    private val partnerApi by lazy {
        RetrofitService.getAPIService(IPartnerApi::class.java)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_partner_order_qrcode
    }

    override fun initInjector() {

    }

    override fun initViews() {
        tv_default_toolbar_title.text = "核销码"

        initListener()

        if (intent.hasExtra("partner_order_model")) {
            val json = intent.getStringExtra("partner_order_model")!!
            orderModel = GsonUtil.fromJson<HHCPartnerOrderModel>(json, object : TypeToken<HHCPartnerOrderModel>() {}.type)

            // Kotlin's nullable toString turns a missing model or id into the text "null", so
            // orderId is never null but may hold that word.
            orderId = orderModel?.orderId.toString()
            tv_partner_order_shopname.text = "${orderModel?.shopName}${orderModel?.productName}"
            tv_partner_order_nickname.text = "陪练搭子：${orderModel?.nickname}"
            tv_partner_order_coursename.text = orderModel?.productName

            // Keeps only the token after the first space, so an end time of "X 18:00" shows as
            // "18:00"; with no space the end part stays empty.
            val endTime = orderModel?.endTime ?: ""
            var endTimeStr = ""
            if (endTime.contains(" ")) {
                val group = endTime.split(" ")
                endTimeStr = if (group.size > 1) group[1] else ""
            }
            tv_partner_order_time.text = "${orderModel?.beginTime}~$endTimeStr"
        }

        requestQRCodeData()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * 获取二维码
     */
    private fun requestQRCodeData() {
        // Runs the request on the IO scheduler and handles the result on the main thread, where
        // the views can be touched.
        partnerApi.createQRCode(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        ImageLoader.load(im_partner_qrcode, response.data as String)
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, { e ->
                    ToastUtils.showToast(e.message)
                })
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            // The event is posted before finish, so the order list is told to refresh when the
            // toolbar back closes this screen.
            refreshOrderListEvent().post()

            finish()
        }

        tv_partner_add.setOnClickListener {
            WeixinShareManager.getInstance(mContext).jumpToMiniProgram("gh_920f504d906b", Config.MinigramPathPartnerAddAssistant)
        }
    }
}
