/*
 * Lists the user's unfinished appointments in a recycler view and lets each row start a QR scan or
 * cancel its appointment. The fragment is the view for the injected presenter: updateViews and the
 * load-more listener fill requestMap with the stored user id and flag "0" and ask the presenter
 * for data, and the presenter answers through loadData, loadMoreData, loadNoData or the failure
 * callbacks. A confirmed cancel goes to the presenter, and cancelAppointmentSucc reloads the first
 * page. initInjector must run before onViewCreated, which reads the injected adapter.
 */
package com.ixnoro.module.mation.appointment

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.adapter.motion.UnfinshedAdapter
import com.ixnoro.api.model.motion.AppointemtnDetailDataItem
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem
import com.ixnoro.injector.components.motion.DaggerAppointmentDetailComponent
import com.ixnoro.injector.modules.motion.AppointmentDetailModule
import com.ixnoro.module.CaptureActivity
import com.ixnoro.module.HHCCaptureActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.motion.IAppointmentDetailView
import com.ixnoro.presenter.motion.IAppointmentDetailPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.dialog.CommonDialog

import javax.inject.Inject

class UnifinshedFragment : BaseFragment<IAppointmentDetailPresenter>(), IAppointmentDetailView {
    @Inject
    lateinit var unfinshedAdapter: UnfinshedAdapter

    /**
     * Shared by the first load, load-more and the reload after a cancel; the same two keys are
     * overwritten on each call, so the map never grows.
     */
    private val requestMap = ArrayMap<String, String>()
    private var datas: AppointemtnDetailDataItem? = null

    override fun initInjector() {
        DaggerAppointmentDetailComponent.builder().applicationComponent(appComponent)
                .appointmentDetailModule(AppointmentDetailModule(this)).build().inject(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.layout_swip_rv_empty
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.rv).adapter = unfinshedAdapter
        // The adapter shows this layout in place of rows whenever its list holds no items.
        unfinshedAdapter.setEmptyView(R.layout.appointment_empty_view)
        // Only views registered here raise the child click listener below, so both buttons must be
        // added before their clicks reach it.
        unfinshedAdapter.addChildClickViewIds(R.id.btn_start_run)
        unfinshedAdapter.addChildClickViewIds(R.id.btn_cancel)
        unfinshedAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_start_run -> {
                    // The scan comes back through onActivityResult, which matches it on this same
                    // request code.
                    startActivityForResult(Intent(activity, CaptureActivity::class.java), HHCCaptureActivity.REQUEST_CODE)
                }
                R.id.btn_cancel -> {
                    var mdialog = CommonDialog(activity, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定取消预约吗？")
                    mdialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                        override fun OnCenterItemClick(dialog: CommonDialog?, view: View?) {
                            // The row is looked up from the position of the clicked cancel button;
                            // every dialog button runs this lookup, but only the confirm button
                            // sends the cancellation.
                            val data = adapter.data[position] as AppointemtnDetailDataItemItem
                            val orderId = data.orderId
                            val device_mac = data.device_mac
                            when (view?.id) {
                                R.id.tv_Confirm -> {
                                    mPresenter.cancelAppointment(orderId.toString(), device_mac)
                                }
                            }
                        }
                    })
                    mdialog.show()
                }
            }
        }

        // Fires when the list is scrolled to its end; the presenter's reply lands in loadMoreData,
        // loadNoData or loadMoreFailed, each of which settles the load-more state.
        unfinshedAdapter.loadMoreModule.setOnLoadMoreListener {
            requestMap.put("USER_ID", SPUtils.get("user_id", "0"))
            requestMap.put("flag", "0")
            mPresenter.getMoreData(requestMap)

        }
    }

    override fun startRunSucc() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The QR scanner started from the list
        if (requestCode == HHCCaptureActivity.REQUEST_CODE) {
            if (data != null) {
                // The value returned under "scan_key" is only shown as a toast here.
                val scan_key = data.getStringExtra("scan_key")
                ToastUtils.showToast(scan_key)
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {

        // The user id falls back to "0" when none is stored.
        requestMap.put("USER_ID", SPUtils.get("user_id", "0"))
        requestMap.put("flag", "0")
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun cancelAppointmentSucc() {
        // Asks for a refresh with the map left by the previous load, so the list is rebuilt after
        // a cancellation.
        mPresenter.getData(true, requestMap)
    }

    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        // Marks the load-more footer as failed so another load can be attempted.
        unfinshedAdapter.loadMoreModule.loadMoreFail()
    }

    override fun loadMoreData(data: AppointemtnDetailDataItem?) {
        // A null page adds nothing, but loadMoreComplete still runs so the footer leaves its
        // loading state.
        data?.apply {
            unfinshedAdapter.addData(data)
        }
        unfinshedAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun loadNoData() {
        // Stops further load-more calls; passing false keeps the end view shown rather than hiding
        // it.
        unfinshedAdapter.loadMoreModule.loadMoreEnd(false)
    }

    override fun loadData(data: AppointemtnDetailDataItem?) {

        // setList replaces every item, so a refresh drops the pages added by load-more.
        unfinshedAdapter.setList(data)

        hideLoading()
    }

}
