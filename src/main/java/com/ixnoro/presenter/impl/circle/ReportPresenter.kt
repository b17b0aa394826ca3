/*
 * Runs the report screen's network calls through three lazily created Retrofit services and sends
 * each result back to IReportView. Every request follows the same path: it is sent on the io
 * scheduler, its result is observed on the Android main thread, and the view's bindToLife
 * transformer is composed in before subscribing. Each response then ends in success, token
 * failure, or failure with the server's messages or a converted error message. uploadImage
 * differs: a refused or failed upload is shown as a toast, and the view is not told.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.module.view.circle.IReportView
import com.ixnoro.presenter.circle.IReportPresenter
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReportPresenter(private val mView: IReportView) :IReportPresenter {

    /**
     * Built on first access and reused after that, so no service is created until a call needs it.
     */
    val api: ICircleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    /**
     * Only uploadImage uses this service.
     */
    val courseApi: ICourseApi by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }

    /**
     * Only addCourseAndArticleReport uses this service.
     */
    val exerciseApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    /**
     * Does nothing, so no view callback ever follows a call to it or to getMoreData.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {

    }

    override fun addCoterieReport(commentId: String?, msgId: String?, reasonId: String, reportDes: String?, reportPic: List<String>, userId: String) {
        // subscribeOn puts the request on the io scheduler and observeOn moves the result to the
        // main thread, so every view method below runs on the UI thread.
        api.addCoterieReport(commentId,msgId,reasonId,reportDes,reportPic,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    // Branches are checked in order, so success wins over token failure, and any
                    // other response passes its messages to the view.
                    when {
                        it == null -> mView.addCoterieReportFail("")
                        it.isSuccess -> mView.addCoterieReportSuc()
                        it.isTokenFailure -> mView.tokenFailure()
                        else -> mView.addCoterieReportFail(it.messages)
                    }
                }){
                    // A thrown error is first converted by ErrorHandle, so the view gets one
                    // message string, just as it does for a server refusal.
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.addCoterieReportFail(error.message)
                }
    }

    override fun selectCoterieReport() {
        api.selectCoterieReport()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    when {
                        it == null -> mView.selectCoterieReportFail("")
                        // A successful response with null or empty data counts as a failure with
                        // an empty message; for example, data = [] calls
                        // selectCoterieReportFail("") rather than passing an empty list.
                        it.isSuccess -> if (it.data == null || it.data.isEmpty()) {
                            mView.selectCoterieReportFail("")
                        }else{
                            mView.selectCoterieReportSuc(it.data)
                        }
                        it.isTokenFailure -> mView.tokenFailure()
                        else -> mView.selectCoterieReportFail(it.messages)
                    }
                }){
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.selectCoterieReportFail(error.message)
                }
    }

    override fun uploadImage(files: List<File>) {
        // An empty files list still sends the upload, with no parts.
        val parts:MutableList<MultipartBody.Part> = mutableListOf()
        for (file in files){
            // Every part is labelled image/jpeg whatever the file holds, and all parts share the
            // form field name file; only the file name differs per part.
            val requestFile =RequestBody.create(MediaType.parse("image/jpeg"),file)
            val body = MultipartBody.Part.createFormData("file",file.name,requestFile)
            parts.add(body)
        }
        courseApi.uploadImg(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    // A refused upload is only toasted, unlike the report calls, which hand the
                    // message to the view.
                    if (it.isSuccess){
                         mView.uploadImagesSuc(it.data)
                    }else if (it.isTokenFailure) {
                         mView.tokenFailure()
                    }else {
                        ToastUtils.showToast(it.messages)
                    }
                }){
                    // The raw throwable message is shown without ErrorHandle conversion, and it
                    // can be null.
                    ToastUtils.showToast(it.message)
                }
    }

    override fun addCourseAndArticleReport(articleId: String?, courseId: String?, reasonId: String?, reportDes: String?, reportPic: List<String>?, reportType: String?, userId: String? ) {
        // Every argument may be null and is forwarded unchanged to addSportReport; the result
        // reaches the view the same way as in addCoterieReport.
        exerciseApi.addSportReport(articleId,courseId,reasonId,reportDes,reportPic,reportType,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    when {
                        it == null -> mView.addCourseAndArticleReportFail("")
                        it.isSuccess -> mView.addCourseAndArticleReportSuccess()
                        it.isTokenFailure -> mView.tokenFailure()
                        else -> mView.addCourseAndArticleReportFail(it.messages)
                    }
                }){
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.addCourseAndArticleReportFail(error.message)
                }
    }
}
