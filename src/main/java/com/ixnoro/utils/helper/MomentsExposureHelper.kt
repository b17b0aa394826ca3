/*
 * Collects posts that were shown and reports their ids in batches through ICircleApi.clickMessage.
 * addExpData queues an item unless its post is null or an item with the same msgId is already
 * pending or reported. uploadClickMessage moves every pending item to the reported list before
 * sending, so an item is not queued again while this singleton lives.
 */
package com.ixnoro.utils.helper

import android.text.TextUtils
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MomentsExposureHelper private constructor() {

    companion object {
        private val instance: MomentsExposureHelper = SingleInstance.singleton

        fun getInstance(): MomentsExposureHelper {
            return instance
        }
    }

    object SingleInstance {
        val singleton: MomentsExposureHelper = MomentsExposureHelper()
    }

    private val circleApi: ICircleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    private val collectDataList: MutableList<ExpItem> = mutableListOf()

    private val uploadedDataList: MutableList<ExpItem> = mutableListOf()

    fun addExpData(data: ExpItem): Boolean {
        //如果当前add的和已经上报的重复则直接忽略
        if (collectDataList.contains(data) || uploadedDataList.contains(data) || data.data == null) {
            return false
        }
        collectDataList.add(data)
        return true
    }

    fun uploadClickMessage() {
        if (collectDataList.isEmpty()) return
        LogUtils.i("开始上报数据，数据量：${collectDataList.size}")
        // The items are copied, then moved to the reported list before the request runs, and the
        // result handlers are empty, so success and failure are handled alike.
        val uploadList = collectDataList.toMutableList()
        uploadedDataList.addAll(uploadList)
        collectDataList.clear()
        // Joins the ids with commas, e.g. msgIds 12 and 34 become "12,34".
        val commaIds = TextUtils.join(",", uploadList.map {
            it.data?.msgId.toString()
        })
        val userId = SPUtils.getUserId()
        circleApi.clickMessage(commaIds, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {

            })
    }

}
