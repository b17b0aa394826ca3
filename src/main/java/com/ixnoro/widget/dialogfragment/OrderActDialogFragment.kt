/*
 * Shows a dialog that lists the activities usable for an order's payment and passes the chosen one
 * to a listener supplied by the caller. initView wires the close and confirm buttons and builds
 * the list through initRv. When the order's card has a price, it then calls loadUsableAct, which
 * fetches matching activities on an IO thread and fills the adapter on the main thread. Tapping a
 * row stores it in selectAct and marks it as the only selected row. Confirm passes that row on and
 * closes the dialog.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.ActInfoAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.ActivityInfo
import com.ixnoro.api.model.act.OrderInfoNew
import com.ixnoro.api.server.IActApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * 说明：支付时选择活动
 *
 */
class OrderActDialogFragment(val orderInfo: OrderInfoNew? = null) : BaseDialogFragment() {

    private val actApi by lazy { RetrofitService.getAPIService(IActApi::class.java) }
    private val actAdapter by lazy {
        // Evaluated on first use of actAdapter, in initRv; with no card or order price the
        // amount is zero.
        val originalAmt = orderInfo?.card?.orderPrice?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        ActInfoAdapter(originalAmt)
    }
    private var actList: List<ActivityInfo>? = null
    /**
     * Stays null until a row is tapped, and confirm shows a toast instead of closing while it is
     * null.
     */
    private var selectAct: ActivityInfo? = null

    private var listener: ActOnClickListener? = null

    public fun interface ActOnClickListener {
        fun onActClicked(item: ActivityInfo)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_order_act
    }

    override fun initView(view: View?) {
        super.initView(view)
        val activityInfo = orderInfo?.productInfo?.activityInfo
        val card = orderInfo?.card
        requireView().findViewById<ImageView>(R.id.iv_order_act_close).setOnClickListener {
            dismiss()
        }
        // submit
        requireView().findViewById<Button>(R.id.btn_order_act_confirm).setOnClickListener {
            // activityId is copied from id on the same object before it is handed over. If no
            // listener was set through setOnActClickListener, the dialog still closes and the
            // choice goes nowhere.
            if (null != selectAct) {
                selectAct!!.activityId = selectAct!!.id
                listener?.onActClicked(selectAct!!)
                dismiss()
            } else {
                ToastUtils.showToast("请选择活动")
            }
        }
        // initRv runs first, so the adapter is attached and showing its empty view before any
        // asynchronous result can reach it.
        initRv()
        // With no card or no order price no request is made, and the list stays on the empty view.
        if (card?.orderPrice != null) {
            loadUsableAct(card.productId.toString(), BigDecimal(card.orderPrice))
        }
    }

    private fun initRv() {
        val rvOrderAct = requireView().findViewById<RecyclerView>(R.id.rv_order_act)
        rvOrderAct.layoutManager = LinearLayoutManager(mContext)
        //设置分割线
        val color = ContextCompat.getColor(rvOrderAct.context, R.color.transparent)
        // Both dimensions are truncated to whole pixels by toInt. The transparent color means only
        // the spacing of the decoration is visible.
        val decorationHeight = rvOrderAct.resources.getDimension(R.dimen.dp_5).toInt()
        val decorationWidth = rvOrderAct.resources.getDimension(R.dimen.dp_10).toInt()
        val decoration = CommonItemDecoration(color, decorationHeight, decorationWidth, false, false)
        rvOrderAct.addItemDecoration(decoration)
        rvOrderAct.adapter = actAdapter
        actAdapter.setEmptyView(EmptyView(mContext))
        actAdapter.addChildClickViewIds(R.id.view_item_dialog_order_act, R.id.ib_item_dialog_order_act_goto)
        // Exactly one row is flagged after a tap. Tapping position 2 of four rows gives isSelect
        // false, false, true, false, and the full refresh redraws every row with its new state.
        actAdapter.setOnItemClickListener { adapter, _, position ->
            selectAct = adapter.getItem(position) as ActivityInfo
            // check select status
            actAdapter.data.forEachIndexed { index, t -> t.isSelect = index == position }
            actAdapter.notifyDataSetChanged()
        }
        actAdapter.notifyDataSetChanged()
    }

    fun setOnActClickListener(actOnClickListener: ActOnClickListener) {
        this.listener = actOnClickListener
    }


    /**
     * 获取获取可用活动
     *
     * @param productId   产品id
     * @param originalAmt 订单支付金额
     */
    private fun loadUsableAct(productId: String, originalAmt: BigDecimal) {
        val userId = SPUtils.getUserId()
        val selectUsableActivityList = actApi.selectUsableActivityList(
            originalAmt.toString(), productId, userId
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        selectUsableActivityList
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response: DataResponse<*>? ->
                if (null == response) return@subscribe
                if (response.isSuccess) {
                    val data = response.data
                    if (null == data) return@subscribe
                    // The response is DataResponse<*>, so data has no usable element type.
                    // Serializing it back to JSON and reading it with the TypeToken rebuilds it as
                    // a list of ActivityInfo.
                    val json = GsonUtil.toJson(data)
                    val type = object :
                        TypeToken<List<ActivityInfo?>?>() {
                    }.type
                    actList = GsonUtil.fromJson<List<ActivityInfo>>(
                        json,
                        type
                    )
                    // setList replaces any earlier rows.
                    actAdapter.setList(actList)
                    actAdapter.notifyDataSetChanged()
                }
            }) { }
    }


}
