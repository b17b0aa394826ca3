/*
 * Publishes a post through the circle API and uploads media files through the course API. Each
 * outcome goes to the view through its own success, token-failure or failure callback. Every
 * request is subscribed on the IO scheduler, observed on the Android main thread and composed with
 * the view's bindToLife transformer. The upload methods wrap files as multipart parts and read the
 * response data as a list of strings, while foren reads it as a single string.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.view.circle.IForenView
import com.ixnoro.presenter.circle.IForenPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ForenPresenter(private val mView: IForenView) : IForenPresenter {


    //实例
    val api: ICircleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }
    /**
     * Like api, this is created lazily on first access; only the upload methods use it.
     */
    val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }


    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {


    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {


    }

    override fun foren(map: ArrayMap<String, String>) {
        api.addPost(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response == null) {
                        // A null response goes to forenFail with an empty message.
                        mView.forenFail("")
                        return@subscribe
                    }
                    when {
                        response.isSuccess() -> {
                            // The data is cast to String. If it has another type, the cast throws
                            // inside the success consumer, and RxJava routes that exception to the
                            // error consumer below.
                            mView.forenSuc(response.data as String)
                        }
                        response.isTokenFailure() -> mView.tokenFailure()
                        else -> mView.forenFail(response.messages)
                    }
                }, { e ->
                    val error = ErrorHandle.throwableTransform2BaseError(e)
                    // Errors are converted through ErrorHandle before their message reaches the
                    // view.
                    mView.forenFail(error.message)
                })
    }

    override fun uploadImage(files: List<File>) {
        val list = ArrayList<MultipartBody.Part>()

        // Each file becomes one part under the shared form field "file" and keeps its own name, so
        // two files give two parts, both named file.
        for (file in files) {
            // Every file is labelled image/jpeg, whatever its extension.
            val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
            list.add(body)
        }

        // On failure, the error consumer passes the throwable's own message to the view without
        // ErrorHandle conversion.
        courseApi.uploadImg(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    when {
                        response.isSuccess() -> {

                            // The whole returned list is passed on.
                            mView.uploadImagesSuc(response.data as List<String>)
                        }
                        response.isTokenFailure() -> mView.tokenFailure()
                        else -> mView.uploadImagesFail(response.messages)
                    }

                }, { e ->
                    mView.uploadImagesFail(e.message)
                })

    }

    override fun uploadVideo(videoFile: File) {
        val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), videoFile)
        // The video is sent as a single part, and both its field name and its file name are
        // "videoFiles".
        val body = MultipartBody.Part.createFormData("videoFiles", "videoFiles", requestBody)

        courseApi.uploadVideo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    when {
                        response.isSuccess() -> {
                            var url = response.data as List<String>
                            // Only the first string is used. An empty list makes url[0] throw, and
                            // that exception reaches the error consumer.
                            mView.uploadVideoSuc(url[0])
                        }
                        response.isTokenFailure() -> mView.tokenFailure()
                        else -> mView.uploadVideoFail(response.messages)
                    }
                }, { e ->
                    mView.uploadVideoFail(e.message)
                })
    }

    override fun uploadVideoCover(cover: File) {
        // Reuses the image upload endpoint with a one-element list, so the cover is sent the same
        // way as a single image.
        val list = ArrayList<MultipartBody.Part>()

        val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), cover)
        val body = MultipartBody.Part.createFormData("file", cover.name, requestBody)
        list.add(body)

        courseApi.uploadImg(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    when {
                        response.isSuccess() -> {
                            var url = response.data as List<String>
                            // The first returned string is passed to the view as the cover URL.
                            mView.uploadVideoCoverSuccess(url[0])
                        }
                        response.isTokenFailure() -> mView.tokenFailure()
                        else -> mView.uploadVideoCoverFail(response.messages)
                    }

                }, { e ->
                    mView.uploadVideoCoverFail(e.message)
                })

    }
}
