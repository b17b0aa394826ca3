/*
 * Callbacks for reporting: loading report types, uploading evidence images and submitting a
 * report. Community reports and course/article reports have separate result pairs.
 */
package com.ixnoro.module.view.circle

import com.ixnoro.api.model.my.MemberType
import com.ixnoro.base.IBaseView

/**
 * @Description 描述:举报回调
 */

interface IReportView : IBaseView {

    /**
     * 获取举报类型成功回调
     */
    fun selectCoterieReportSuc(list: List<MemberType>)

    /**
     * 获取举报类型失败回调
     */
    fun selectCoterieReportFail(msg:String?)


    /**
     * 上传图片成功回调
     */
    fun uploadImagesSuc(list: MutableList<String>)
    /**
     * 上传图片失败回调
     */
    fun uploadImagesFail(msg:String)

    /**
     * 发布回调
     */
    fun addCoterieReportSuc()
    fun addCoterieReportFail(msg:String?)

    /**
     * Empty default bodies let screens that only handle community reports skip these callbacks.
     */
    fun addCourseAndArticleReportSuccess(){}
    fun addCourseAndArticleReportFail(msg:String?){}
}
