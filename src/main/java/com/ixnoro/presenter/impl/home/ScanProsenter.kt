/*
 * Sends a scanned QR code plus the stored user id to scanCode and acts on the returned status on
 * the main thread, bound to the view's lifecycle. SCAN_DOOR, SCAN_RUNNING_MACHINE,
 * SCAN_VIP_SELF_INFO and SCAN_TEAM_PRIVATE_COURSE only show a success toast. SCAN_POWERRFUL passes
 * the response data to onPowerFulScanner, SCAN_TI_ZHI_HEAVY calls onTiZhiScanner, and any other
 * status is ignored. The paging methods getData and getMoreData do nothing here.
 */
package com.ixnoro.presenter.impl.home

import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.api.NetUtil
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.view.home.IScanView
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ScanProsenter( val mView:IScanView):IBasePresenter {

    private val mApi: IMotionsApi = RetrofitService.getAPIService(IMotionsApi::class.java)

    fun getScanData(qrCode:String){
        mApi.scanCode(qrCode, SPUtils.getUserId())!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(Consumer {
                    when(it.status) {
                        NetUtil.SCAN_DOOR, NetUtil.SCAN_RUNNING_MACHINE, NetUtil.SCAN_VIP_SELF_INFO, NetUtil.SCAN_TEAM_PRIVATE_COURSE ->
                            ToastUtils.showToast("扫码成功")
                        NetUtil.SCAN_POWERRFUL -> { mView.onPowerFulScanner(it.data)}
                        NetUtil.SCAN_TI_ZHI_HEAVY -> {mView.onTiZhiScanner()}
                    }
                }, Consumer {
                    // Errors show the throwable's raw message as a toast, without going through
                    // ErrorHandle.
                    ToastUtils.showToast(it.message)
                })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {

    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }


}
