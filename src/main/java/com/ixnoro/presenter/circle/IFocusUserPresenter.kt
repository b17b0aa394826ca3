package com.ixnoro.presenter.circle

import com.ixnoro.base.IBasePresenter

/**
 * @Description 描述:关注用户接口
 */
interface IFocusUserPresenter : IBasePresenter {

    //关注用户
    fun addFocus(operateType: String, focusUserId: String, userId: String)
}
