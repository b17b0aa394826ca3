/*
 * Declares a view contract that receives a single RecordsData object through one setter.
 */
package com.ixnoro.module.view.motion

import com.framwork.base.IBaseView
import com.ixnoro.api.model.motion.RecordsData

interface IMotionRecordsView : IBaseView {

    fun setRecordsData(data: RecordsData)

}
