/*
 * Declares the success and failure callbacks for loading a MutableList of MemberType configuration
 * entries.
 */
package com.ixnoro.module.view.my

import com.framwork.base.IBaseView
import com.ixnoro.api.model.my.MemberType

interface IVipCenterView : IBaseView {

    fun configDataInfoSuc(list: MutableList<MemberType>)

    fun configDataInfoFail(msg: String)
}
