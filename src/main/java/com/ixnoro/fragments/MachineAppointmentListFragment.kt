/*
 * Shows one page-loaded list of machine appointments, filtered by the type taken from the fragment
 * arguments: 0 for unfinished, 1 for finished. QuickAdapterLoadMoreHelper drives paging by calling
 * loadList with a page and size, and loadList feeds the server response back through setData.
 * Pull-to-refresh and CancelMachineAppointEvent both restart loading through firstLoad. A cancel
 * tap asks for confirmation, calls the cancel API, and on success posts that event. A start tap
 * opens the scanner, and its result posts OpenMachineEvent.
 */
package com.ixnoro.fragments

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.MachineAppointAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.CancelMachineAppointEvent
import com.ixnoro.event.OpenMachineEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.CaptureActivity
import com.ixnoro.module.HHCCaptureActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_unfinished.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 器械预约列表
 */
class MachineAppointmentListFragment : BaseFragment<IBasePresenter>() {
    private lateinit var loadMoreHelper: QuickAdapterLoadMoreHelper<AppointemtnDetailDataItemItem>
    private val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }
    /**
     * Sent to the server as a string in loadList and passed to the adapter, so it both filters the
     * request and tells the adapter which kind of list it shows.
     */
    private var type = 0 //0:未完成, 1:已完成
    lateinit var appointAdapter: MachineAppointAdapter

    /**
     * Factory that stores the type in the arguments, which initInjector requires.
     */
    companion object {
        fun newInstance(type: Int): MachineAppointmentListFragment {
            val fragment = MachineAppointmentListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

        const val TYPE_UNFINISHED = 0
        const val TYPE_FINISHED = 1
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun openMachineEvent(event: CancelMachineAppointEvent) {
        refreshList()
    }

    override fun initInjector() {
        // The `!!` throws if the fragment was built without arguments, so instances must come from
        // newInstance.
        type = arguments?.getInt("type")!!
        appointAdapter = MachineAppointAdapter(type = type)
        // The helper wraps the adapter created just above, so the adapter must exist before this
        // line.
        loadMoreHelper=QuickAdapterLoadMoreHelper(appointAdapter)
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_unfinished
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 扫码结果
            HHCCaptureActivity.REQUEST_CODE -> {
                // Acts only when a result Intent came back; the scanned value is shown in a toast
                // and is not carried by the event.
                if (data != null) {
                    val scanMac = data.getStringExtra("scan_key")
                    ToastUtils.showToast(scanMac)
                    OpenMachineEvent().post()
                }
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initRv()
        initLoadMoreHelper()
        initListener()
    }

    private fun initRv() {
        rv_unfinished.run {
            layoutManager = LinearLayoutManager(mContext)
            // Transparent divider with 10dp spacing taken from dimens, converted to whole pixels.
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent), resources.getDimension(R.dimen.dp_10).toInt(), resources.getDimension(R.dimen.dp_10).toInt(), true, true))
            adapter = appointAdapter
            appointAdapter.setEmptyView(R.layout.empty_no_data)
            // Only these two child views produce child-click callbacks below.
            appointAdapter.addChildClickViewIds(R.id.btn_start_run, R.id.btn_cancel)
            appointAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.btn_cancel -> {
                        // The item is read from the adapter only when the user confirms, using the
                        // position captured at tap time.
                        showConfirmDialog(data = DialogData().apply {
                            message = "确定取消预约吗?"
                            tag = "cancel_appoint"
                        }, positive = {
                            val appointDetail = appointAdapter.getItem(position)
                            cancelAppointment(appointDetail.orderId.toString(),appointDetail.device_mac)
                        })
                    }
                    R.id.btn_start_run -> {
                        startActivityForResult(Intent(activity, CaptureActivity::class.java), HHCCaptureActivity.REQUEST_CODE)
                    }
                }
            }
        }
    }


    fun cancelAppointment(orderId: String,mac:String) {
        // The API takes the mac first and the order id second, the reverse of this method's
        // parameters.
        exerciseApi.cancelMmachineAppointment(mac,orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // A failed result shows the server message; a network or parse error shows the
                // exception message in the error branch.
                if (it.isSuccess) {
                    ToastUtils.showToast("取消预约成功")
                    CancelMachineAppointEvent().post()
                }else{
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun initLoadMoreHelper() {
        // Registered before firstLoad, so the first load has a request to run.
        loadMoreHelper.setRequestBlock { page, pageSize ->
            loadList(page, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    private fun initListener() {
        swipe_refresh_unfinished.setColorSchemeResources(R.color.colorPrimary)
        swipe_refresh_unfinished.setOnRefreshListener {
            refreshList()
        }
    }

    private fun refreshList() {
        loadMoreHelper.firstLoad()
    }

    private fun loadList(page: Int, pageSize: Int) {
        // The stored user id is passed in the merchant id position of the request.
        val merchantId = SPUtils.getUserId()
        exerciseApi.getAppointmentDetail(merchantId, type.toString(), page.toString(), pageSize.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // Both branches clear the refresh spinner, so a failed request does not leave it
                // spinning.
                swipe_refresh_unfinished.isRefreshing = false
                loadMoreHelper.setData(it)
            }, {
                swipe_refresh_unfinished.isRefreshing = false
                // Passing null lets the helper handle the error case with the same entry point as
                // a successful load.
                loadMoreHelper.setData(null)
            })
    }


}
