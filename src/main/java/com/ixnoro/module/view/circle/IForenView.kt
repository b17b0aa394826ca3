/*
 * Callbacks a publish screen receives for each upload step (images, video cover, video) and for
 * the final publish, each as a success/failure pair. Success passes the strings the upload
 * returned, and publishing passes the new message id.
 */
package com.ixnoro.module.view.circle

import com.ixnoro.base.IBaseView

/**
 * @Description 描述:发布回调
 */

interface IForenView : IBaseView {

    /**
     * 上传图片成功回调
     */
    fun uploadImagesSuc(list: List<String>)
    /**
     * 上传图片失败回调
     */
    fun uploadImagesFail(msg:String?)

    /**
     * 上传视频封面成功回调
     */
    fun uploadVideoCoverSuccess(msg: String)
    /**
     * 上传视频封面失败回调
     */
    fun uploadVideoCoverFail(msg:String?)

    /**
     * 上传视频成功回调
     */
    fun uploadVideoSuc(url:String)
    /**
     * 上传视频失败回调
     */
    fun uploadVideoFail(msg:String?)

    /**
     * 发布回调
     */
    fun forenSuc(msgId : String)
    /**
     * The failure message may be null, as with every failure callback here.
     */
    fun forenFail(msg:String?)
}
