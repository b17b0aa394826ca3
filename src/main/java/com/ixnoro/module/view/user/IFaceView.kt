package com.ixnoro.module.view.user

import com.ixnoro.base.IBaseView

/**
 * @Description 描述:人脸回调
 */

interface IFaceView : IBaseView {
    /**
     * 录入人脸信息成功回调
     */
    fun addUserFaceInfoSuc()
    /**
     * 录入人脸信息失败回调
     */
    fun addUserFaceInfoFail(msg:String?)
}
