/*
 * Declares success and failure callbacks for a user info update; failure carries a non-null
 * message.
 */
package com.ixnoro.module.view.user

import com.framwork.base.IBaseView

interface IWeightView : IBaseView {

    fun  updateUserInfoSuccess()

    fun updateUserInfoFailure(msg: String)
}
