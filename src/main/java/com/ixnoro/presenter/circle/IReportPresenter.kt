package com.ixnoro.presenter.circle

import com.ixnoro.base.IBasePresenter
import java.io.File

/**
 * @Description 描述:举报接口
 */
interface IReportPresenter : IBasePresenter {

    //圈子用户举报
    fun selectCoterieReport()

    //上传图片
    fun uploadImage(imgL: List<File>)

    //圈子用户举报提交
    fun addCoterieReport(commentId: String?,
                         msgId: String?,
                         reasonId: String,
                         reportDes: String?,
                         reportPic: List<String>,
                         userId: String,)

    //课程反馈用户举报提交
    fun addCourseAndArticleReport(articleId: String?,
                                  courseId: String?,
                                  reasonId: String?,
                                  reportDes: String?,
                                  reportPic: List<String>?,
                                  reportType: String?,
                                  userId: String?,
    )
}
