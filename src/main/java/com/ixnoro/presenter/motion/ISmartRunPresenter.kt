/*
 * Declares loading motion and ranking data for a user and a rank type, and starting a run.
 */
package com.ixnoro.presenter.motion

import android.util.ArrayMap
import com.ixnoro.api.model.motion.SmartRunData
import com.framwork.base.IBasePresenter

/**
 * SmartRunPresenter 的接口
 */
interface ISmartRunPresenter : IBasePresenter {
    fun getMotionAndRankInfo(userId:String,rankType:String)
    fun startRun()
}
