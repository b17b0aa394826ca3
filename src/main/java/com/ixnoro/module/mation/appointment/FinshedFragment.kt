/*
 * Shows the finished-appointment list as one page of the appointment records pager. The adapter
 * comes from Dagger and is attached to the RecyclerView in onViewCreated. updateViews loads the
 * first page and the adapter's load-more listener fetches further pages, both through the
 * presenter with the same request map. The presenter answers through the IAppointmentDetailView
 * callbacks, which replace or append items and set the load-more state.
 */
package com.ixnoro.module.mation.appointment

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.adapter.motion.FinshedAdapter
import com.ixnoro.api.model.motion.AppointemtnDetailDataItem
import com.ixnoro.injector.components.motion.DaggerAppointmentDetailComponent
import com.ixnoro.injector.modules.motion.AppointmentDetailModule
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.motion.IAppointmentDetailView
import com.ixnoro.presenter.motion.IAppointmentDetailPresenter
import com.ixnoro.utils.SPUtils
import javax.inject.Inject

/**
 * 预约详情
 * */
class FinshedFragment: BaseFragment<IAppointmentDetailPresenter>(),IAppointmentDetailView {
    override fun cancelAppointmentSucc() {

    }


    /**
     * Injected in initInjector, so it is set before onViewCreated reads it.
     */
    @Inject
    lateinit var finshedAdapter :FinshedAdapter



    /**
     * One map reused by the first load and every load-more. Each call rewrites USER_ID and flag
     * before the request.
     */
    private val requestMap = ArrayMap<String, String>()

    override fun initInjector() {
        // Uses injectFinished on the same component type that also provides the view and presenter
        // for this screen.
        DaggerAppointmentDetailComponent.builder().applicationComponent(appComponent)
                .appointmentDetailModule(AppointmentDetailModule(this))
                .build().injectFinished(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.layout_swip_rv_empty
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }
    /**
     * The RecyclerView lookup needs the inflated view, which requireView only returns from
     * onViewCreated onward.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = finshedAdapter
        finshedAdapter.setEmptyView(R.layout.appointment_empty_view)
        finshedAdapter.loadMoreModule.setOnLoadMoreListener{
            // Reads the stored user id, with "0" if none is stored, and the same flag value as
            // updateViews, so the extra pages match the first one.
            requestMap["USER_ID"] = SPUtils.get("user_id", "0") as String
            requestMap["flag"]="1"
            mPresenter.getMoreData(requestMap)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        requestMap["USER_ID"] = SPUtils.get("user_id", "0") as String
        requestMap["flag"]="1"
        mPresenter.getData(isRefresh,requestMap)
    }
    /**
     * setList replaces every item, so a refresh drops earlier pages.
     */
    override fun loadData(list: AppointemtnDetailDataItem?) {

        finshedAdapter.setList(list)
        hideLoading()
    }

    /**
     * loadMoreFail lets the user retry the load-more.
     */
    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        finshedAdapter.loadMoreModule.loadMoreFail()
    }

    /**
     * A null page appends nothing but still ends the current load-more.
     */
    override fun loadMoreData(list: AppointemtnDetailDataItem?) {
        if (list!=null)finshedAdapter.addData(list)
        finshedAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadDataFailure(msg: String?) {

        ToastUtils.showToast(msg)
    }

    /**
     * loadMoreEnd marks that no more pages remain, so the load-more listener stops firing.
     */
    override fun loadNoData() {
        finshedAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun startRunSucc() {
    }

}
