package com.ixnoro.presenter.circle

import android.util.ArrayMap
import com.ixnoro.base.IBasePresenter
import java.io.File

/**
 * @Description 描述:发布接口
 */
interface IForenPresenter : IBasePresenter {
    //上传图片
    fun uploadImage(imgL: List<File>)

    //上传视频
    fun uploadVideo(videoFile: File)

    //上传视频封面
    fun uploadVideoCover(cover: File)

    //发布
    fun foren(map: ArrayMap<String, String>)
}
