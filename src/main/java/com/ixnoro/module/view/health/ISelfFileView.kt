/*
 * Declares a view contract that receives a SelfFileData object and, separately, a list of
 * MemberType entries.
 */
package com.ixnoro.module.view.health

import com.framwork.base.IBaseView
import com.ixnoro.api.model.motion.health.SelfFileData
import com.ixnoro.api.model.my.MemberType

interface ISelfFileView : IBaseView {

    fun setSelfFileData(selfData: SelfFileData)

    /**
     * The list comes paired with the requestData string, and as a read-only List it cannot be
     * changed through this reference.
     */
    fun setDicData(requestData: String, data: List<MemberType>)

}
