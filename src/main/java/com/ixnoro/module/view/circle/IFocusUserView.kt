/*
 * Callbacks for a follow-user request; failure passes a nullable message.
 */
package com.ixnoro.module.view.circle

import com.ixnoro.base.IBaseView

/**
 * @Description 描述:关注用户回调
 */

interface IFocusUserView: IBaseView {

    fun addFocusSuc()

    fun addFocusFail(msg: String?)

}
