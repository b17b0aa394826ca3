/*
 * Declares a view contract that accepts one non-null HistoryRecordsData object through a single
 * setter.
 */
package com.ixnoro.module.view.health

import com.framwork.base.IBaseView
import com.ixnoro.api.model.motion.health.HistoryRecordsData

interface IHistoryRecordsView : IBaseView {

    fun setHistoryRecordsData(datas: HistoryRecordsData)
}
