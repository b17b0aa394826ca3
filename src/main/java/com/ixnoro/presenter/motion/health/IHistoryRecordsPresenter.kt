/*
 * Declares one request for a user's body-test history records.
 */
package com.ixnoro.presenter.motion.health

import android.util.ArrayMap
import com.framwork.base.IBasePresenter

/**
 * HistoryRecordsPresenter 的接口
 */
interface IHistoryRecordsPresenter : IBasePresenter {
    fun getHisoryRecord(userId: String)
}
