/*
 * Declares a view that receives SmartRunData and is notified, without data, when a run starts.
 */
package com.ixnoro.module.view.motion

import com.framwork.base.IBaseView
import com.ixnoro.api.model.motion.SmartRunData

interface ISmartRunView :IBaseView{

    fun setSmartRunData(data: SmartRunData)

    fun startRunSucc()
}
