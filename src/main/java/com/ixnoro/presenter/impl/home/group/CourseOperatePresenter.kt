/*
 * Sends booking, queueing and cancellation requests for a course and reports each outcome to an
 * ICourseOperateView. Every method builds the same RxJava chain: the request runs on the io
 * scheduler, results arrive on the Android main thread, and compose(mView.bindToLife()) ties the
 * subscription to the view's lifecycle. A server reply is sorted three ways: success goes to a
 * success callback, a token failure goes to tokenFailure, and any other reply or a thrown error
 * goes to the matching failure callback. The class is open, and GroupDetailPresenter extends it
 * and reuses its api field.
 */
package com.ixnoro.presenter.impl.home.group

import android.util.ArrayMap
import com.framwork.rxbus.RxBus
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.home.ICourseOperateView
import com.ixnoro.presenter.home.ICourseOperatePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 大班或小班操作,
 */
open class CourseOperatePresenter(
    private val rxBus: RxBus?,
    private val mView: ICourseOperateView
) : ICourseOperatePresenter {

    /**
     * Shared with subclasses, which send their own requests through this same service.
     */
    val api = RetrofitService.getAPIService(ICourseApi::class.java)
    val userApi = RetrofitService.getAPIService(IUserApi::class.java)

    /**
     * 小班预约
     *
     * classId 课程id
     */
    override fun smallClassBespeak(classId: String, classNum: String, userId: String) {
        // Small-class booking reports through the same classBespeakSuccess and classBespeakFailure
        // callbacks as classBespeak, so the view gets the same signals from either call.
        api.smallClassBespeak(classId, classNum, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response == null) {
                    // A null reply is reported as a failure with a fixed text and never reaches
                    // the isSuccess read below.
                    mView.classBespeakFailure("data is null")
                    return@Consumer
                }
                // On success the server's own message text is passed to the view.
                if (response.isSuccess) {
                    mView.classBespeakSuccess(response.messages)
                } else {
                    // Token failure is checked only once isSuccess is false, so an expired session
                    // calls tokenFailure alone and no classBespeakFailure is sent.
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.classBespeakFailure(response.messages)
                    }
                }
            }, Consumer { throwable ->
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                // ErrorHandle turns any thrown error, such as a network fault, into a base error
                // whose message becomes the failure text.
                mView.classBespeakFailure(e.message)
            })

    }

    /**
     * Same flow and callbacks as smallClassBespeak, but the request goes to api.classBespeak.
     */
    override fun classBespeak(classId: String, classNum: String, userId: String) {
        api.classBespeak(classId, classNum, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response == null) {
                    mView.classBespeakFailure("data is null")
                    return@Consumer
                }
                if (response.isSuccess) {
                    mView.classBespeakSuccess(response.messages)
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.classBespeakFailure(response.messages)
                    }
                }
            }, Consumer { throwable ->
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.classBespeakFailure(e.message)
            })
    }

    /**
     * 大班排队
     *
     * classId 课程id
     * classNum 课时
     */
    override fun classQueue(classId: String, classNum: String, userId: String) {
        // Queue results use their own courseQueueSuccess and courseQueueFailure callbacks rather
        // than the booking ones.
        api.classQueue(classId, classNum, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    mView.courseQueueSuccess(response.messages)
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.courseQueueFailure(response.messages)
                    }
                }
            }, Consumer { throwable ->
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.courseQueueFailure(e.message)
            })

    }

    /**
     * 预约或排队取消
     *
     * classId 课程id
     * opFlag 预约或者排队的区别
     */
    override fun cancelBespokeOrQueue(classId: String, id: String, opFlag: String) {
        // Both kinds of cancellation report through cancelBespokeOrQueueSuccess and
        // cancelBespokeOrQueueFailure, which cancelSmallClass also uses.
        api.cancelBespokeOrQueue(classId, id, opFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response == null) {
                    mView.cancelBespokeOrQueueFailure("data is null")
                    return@Consumer
                }
                if (response.isSuccess) {
                    mView.cancelBespokeOrQueueSuccess(response.messages)
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.cancelBespokeOrQueueFailure(response.messages)
                    }
                }
            }, Consumer { throwable ->
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.cancelBespokeOrQueueFailure(e.message)
            })
    }

    override fun cancelSmallClass(classId: String, id: String, packetId: String, trailId: String, userId: String) {
        api.cancelSmallClassBespeak(classId,id,packetId,trailId,userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    // Success sends a fixed "cancelled" text here instead of the server's message.
                    mView.cancelBespokeOrQueueSuccess("取消成功")
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.cancelBespokeOrQueueFailure(response.messages)
                    }
                }
            }, Consumer {
                // The error goes to the view without passing through ErrorHandle, so the view
                // receives the raw throwable's message.
                mView.cancelBespokeOrQueueFailure(it.message)
            })
    }


    /**
     * The paging methods from the presenter interface have empty bodies here, so calling them
     * sends no request.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {

    }
}
