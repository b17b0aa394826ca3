/*
 * Declares one request: a user's sports records between a start time and an end time, both passed
 * as strings.
 */
package com.ixnoro.presenter.motion

import android.util.ArrayMap
import com.ixnoro.api.model.motion.RecordsData
import com.framwork.base.IBasePresenter

/**
 * MotionSportsPresenter 的接口
 */
interface IMotionSportsPresenter : IBasePresenter {
    fun getUserSportsRecords(userId:String,startTime:String,endTime:String)
}
