/*
 * Sends comment, teacher comment, feedback and image upload requests through two Retrofit services
 * and reports the outcomes to ICommentView. Every request runs on the io scheduler, is observed on
 * the main thread and has the view's bindToLife transformer composed in. comment and
 * commentTeacher both hand their request to submitComment, so they differ only in the endpoint
 * called.
 */
package com.ixnoro.presenter.impl.home

import android.util.ArrayMap

import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.home.ICommentView
import com.ixnoro.presenter.home.ICommentPresenter
import com.ixnoro.utils.ToastUtils
import io.reactivex.Observable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CommentPresenter(val mView: ICommentView):ICommentPresenter {
    /**
     * Both services are fetched when the presenter is constructed, not lazily on first use.
     */
    private val api = RetrofitService.getAPIService(ICourseApi::class.java)
    private val mUserApi = RetrofitService.getAPIService(IUserApi::class.java)
    /**
     * Does nothing, and like getMoreData it never calls back the view.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
    }

    override fun uploadImage(files: List<File>) {
        // Parts are built the same way as for report images: each file becomes an image/jpeg part
        // in the field file, and an empty list sends a request with no parts.
        val parts:MutableList<MultipartBody.Part> = mutableListOf()
        for (file in files){
            val requestFile = RequestBody.create(MediaType.parse("image/jpeg"),file)
            val body = MultipartBody.Part.createFormData("file",file.name,requestFile)
            parts.add(body)
        }
        api.uploadImg(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    // Any response that isn't a success, a token failure included, goes to
                    // uploadImgFail with the server messages.
                    if (it.isSuccess){
                        mView.setImagesData(it.data)
                    }else {
                        mView.uploadImgFail(it.messages)
                    }
                }){
                    // The raw throwable message is passed without ErrorHandle conversion, and it
                    // can be null.
                    mView.uploadImgFail(it.message)
                }
    }

    override fun feedBack(map: HashMap<String, RequestBody>) {
        // The caller builds the multipart map, and it is sent unchanged.
        mUserApi.userFeedBack(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    // Token failures are not checked here, so they end up in feedBackFail with the
                    // server messages.
                    if (it.isSuccess){
                        mView.setFeedBackSucc()
                    }else{
                        mView.feedBackFail(it.messages)
                    }
                }){
                    mView.feedBackFail(it.message)
                }
    }

    override fun comment(map: Map<String, RequestBody?>) {
        // Only the request is built here; submitComment subscribes to it and handles the result.
        submitComment(api.comment(map))
    }

    override fun commentTeacher(map: Map<String, RequestBody?>) {
        submitComment(api.commentTeacher(map))
    }

    /**
     * A saved comment closes the screen (setCommentSucc); a refusal or an error is only shown.
     */
    private fun submitComment(request: Observable<DataResponse<Any>>) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        mView.setCommentSucc()
                    } else if (it.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }) {
                    // Errors pass through ErrorHandle before they are toasted, while uploadImage
                    // and feedBack pass on the raw throwable message.
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
                }
    }
}
