package com.ixnoro.module.view.home

import com.ixnoro.base.IBaseView

/**
 * @Description 描述:打卡回调
 */

interface ICommentView : IBaseView {
    /**
     * 上传图片成功回调
     */
    fun setImagesData(list: List<String>)
    /**
     * 上传图片失败回调
     */
    fun uploadImgFail(msg:String?) {}
    /**
     * 反馈意见提交成功
     */
    fun setFeedBackSucc()
    /**
     * 反馈意见提交失败
     */
    fun feedBackFail(msg:String?) {}
    // 评价提交成功 (the course comment screens); the fail callbacks above do nothing unless a screen overrides them
    fun setCommentSucc() {}
}
