package com.ixnoro.presenter.home

import com.ixnoro.base.IBasePresenter
import okhttp3.RequestBody
import java.io.File

/**
 * @Description 描述:打卡接口
 */
interface ICommentPresenter : IBasePresenter {
    //上传图片
    fun uploadImage(imgL: List<File>)
    //提交反馈意见
    fun feedBack(map: HashMap<String, RequestBody>)
    //课程评价 (课程/上课记录)
    fun comment(map: Map<String, RequestBody?>)
    //教练评价
    fun commentTeacher(map: Map<String, RequestBody?>)
}
