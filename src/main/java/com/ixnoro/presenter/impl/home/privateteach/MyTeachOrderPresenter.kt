/*
 * Presenter for a teacher's class-order screens: each public method sends one ICourseApi request,
 * runs it on the IO scheduler, delivers the result on the Android main thread, and wraps it in the
 * view's bindToLife transformer. The DataResponse is then sorted into success, token-failure or
 * plain failure, and reported through IMyTeachOrderTimeView callbacks or, for some calls, toasts.
 * Only queryClassTimeByTeacher adds a step: its response goes through flatMapOrderTime, which
 * builds an hourly slot list showing which hours are still free. The only state the calls share is
 * the view and the API instance.
 */
package com.ixnoro.presenter.impl.home.privateteach

import android.util.ArrayMap

import com.framwork.utils.ToastUtils
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.teach.MyTeachCourse
import com.ixnoro.api.model.home.teach.MyTeachOrderCourse
import com.ixnoro.api.model.home.teach.TeachCommentDetail
import com.ixnoro.api.model.home.teach.TeachOrderTime
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.view.home.IMyTeachOrderTimeView
import com.ixnoro.presenter.home.IMyTeachOrderPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class MyTeachOrderPresenter(private val mView: IMyTeachOrderTimeView) : IMyTeachOrderPresenter {
    /**
     * Created once per presenter and reused by every request method below.
     */
    val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    var beginNum = 1
    val limitNum = 20

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
    }


    /**
     * Builds the flatMap step for queryClassTimeByTeacher. On a successful response it fills
     * data.teachOrderTimeList with one TeachOrderTime per fixed hourly slot and marks each slot
     * bookable unless it appears in data.times. It emits the same response object it received, now
     * changed in place. For example, if times holds "09:00" and "14:00", the list has 15 entries,
     * those two are marked not bookable and the other 13 are marked bookable.
     */
    private fun flatMapOrderTime(): Function<DataResponse<MyTeachOrderCourse>, Observable<DataResponse<MyTeachOrderCourse>>> {
        return object : Function<DataResponse<MyTeachOrderCourse>, Observable<DataResponse<MyTeachOrderCourse>>> {
            override fun apply(it: DataResponse<MyTeachOrderCourse>): Observable<DataResponse<MyTeachOrderCourse>> {
                // A failed or token-expired answer, whose data may be null, goes on unchanged to
                // the branching below.
                if (!it.isSuccess) return Observable.just(it)
                val mdataList = mutableListOf<TeachOrderTime>()
                // Fifteen hourly labels from 08:00 to 22:00, both ends included. A label is
                // matched with times' contains, so the server must send the same zero-padded HH:mm
                // text for a booked hour to be recognised.
                var allList = listOf<String>("08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00",
                        "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00")
                // data is read without a null check on a successful response. If data is null, the
                // access throws inside flatMap, and RxJava passes that to the error consumer,
                // which reports queryClassTimeByTeacherFail.
                var classTimes = it.data.times
                allList?.run {
                    for (str in allList) {
                        // a slot is free when the teacher's booked times (null when none) don't contain it
                        val isCan = classTimes?.contains(str) != true
                        mdataList.add(TeachOrderTime(str, isCan))
                    }
                    // The slot list is stored on the response's own data, so the view gets it
                    // inside the MyTeachOrderCourse passed to queryClassTimeByTeacherSuc.
                    it.data.teachOrderTimeList = mdataList;
                }
                return Observable.just(it)
            }
        }
    }

    /**
     * 根据老师id,班级id,选择的时间点,查询可以的时间点
     * @param teacherId String
     * @param classId String
     * @param selectDate String
     * @param time String
     * @param orderId String
     * @param userId String
     */
    override fun queryClassTimeByTeacher(teacherId: String, classId: String, selectDate: String, time: String, orderId: String, userId: String) {
        // flatMap comes after observeOn, so the slot list is built on the main thread. The view is
        // only called after the lifecycle-bound transformer has let the item through.
        api.queryClassTimeByTeacher(teacherId, classId, selectDate, time, orderId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<MyTeachOrderCourse>>(mView.bindToLife())
                .flatMap(flatMapOrderTime())
                .subscribe({ response ->
                    response?.run {
                        // Success is checked before token failure here. No loading indicator is
                        // hidden on any path of this method.
                        if (isSuccess()) {
                            mView.queryClassTimeByTeacherSuc(response.data)
                        } else if (isTokenFailure()) {
                            mView.tokenFailure()
                        } else {
                            mView.queryClassTimeByTeacherFail(response.messages)
                        }
                    } ?: kotlin.run {
                        // A null response goes to the failure callback with a fixed message
                        // instead of being dropped.
                        mView.queryClassTimeByTeacherFail("server response is null")
                    }
                }, { throwable ->
                    val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                    // If the converted error has no message, the view gets an empty string rather
                    // than null.
                    mView.queryClassTimeByTeacherFail(baseError.message ?: "")
                })
    }

    /**
     * 获取班级信息
     * @param orderId String
     * @param classId String
     */
    override fun myTeacherClassInfo(orderId: String, classId: String) {
        // Fetches class info for an order. In both consumers, hideLoading is called before any
        // other callback, so the indicator is cleared on success, failure and error alike.
        api.myTeacherClassInfo(orderId, classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<MyTeachCourse>>(mView.bindToLife<DataResponse<MyTeachCourse>>())
                .subscribe(Consumer { response ->
                    run {
                        mView.hideLoading()
                        if (response.isSuccess) {
                            var privateCourse = response.data
                            // A successful response with no data is reported as a failure with a
                            // fixed message, so myTeacherClassInfoSuc only ever receives non-null
                            // data.
                            privateCourse?.run {
                                mView.myTeacherClassInfoSuc(response.data)
                            } ?: run {
                                mView.myTeacherClassInfoFail("数据为空")
                            }
                        } else if (response.isTokenFailure) {
                            mView.tokenFailure()
                        } else {
                            mView.myTeacherClassInfoFail(response.messages)
                        }
                    }
                }, Consumer { throwable ->
                    run {
                        mView.hideLoading()
                        val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                        mView.myTeacherClassInfoFail(baseError.message ?: "")
                    }
                })
    }

    /**
     * 预约上课
     * @param teacherId String
     * @param classId String
     * @param beginTime String
     * @param classCount String
     * @param classSeq String
     * @param orderId String
     * @param userId String
     */
    override fun teacherClassBespeak(teacherId: String, classId: String, beginTime: String,
                                     classCount: String, classSeq: String, orderId: String, userId: String) {
        // Books a class. Token failure is checked before success, so a response flagged as both
        // goes to tokenFailure. Success passes no data back to the view.
        api.teacherClassBespeak(teacherId, classId, beginTime, classCount, classSeq, orderId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<Any>>(mView.bindToLife())
                .subscribe(Consumer { response ->
                    run {
                        if (response.isTokenFailure) {
                            mView.tokenFailure()
                        } else if (response.isSuccess) {
                            mView.teacherClassBespeakSuc()
                        } else {
                            mView.teacherClassBespeakFail(response.messages)
                        }
                    }
                }, Consumer { throwable ->
                    run {
                        val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                        mView.teacherClassBespeakFail(baseError.message ?: "")
                    }
                })
    }

    /**
     * 老师班级取消操作
     *
     * @param id
     */
    override fun teacherClassCancel(id: String) {
        // Cancels using the given id. The branches are in the same order as teacherClassBespeak:
        // token failure first, then success, then failure with the server messages.
        api.teacherClassCancel(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<Any>>(mView.bindToLife())
                .subscribe(Consumer { response ->
                    run {
                        if (response.isTokenFailure) {
                            mView.tokenFailure()
                        } else if (response.isSuccess) {
                            mView.teacherClassCancelSuc()
                        } else {
                            mView.teacherClassCancelFail(response.messages)
                        }
                    }
                }, Consumer { throwable ->
                    run {
                        val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                        mView.teacherClassCancelFail(baseError.message ?: "")
                    }
                })
    }

    /**
     * 班级打卡操作
     *
     * @param classId String
     * @param userId  String
     */
    override fun privateSign(classId: String, userId: String) {
        // The outcome is reported only through toasts. No view callback is invoked on any path,
        // including token failure.
        api.privateSign(classId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<Any>>(mView.bindToLife<DataResponse<Any>>())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        ToastUtils.showToast("打卡成功")
                    } else if (response.isTokenFailure) {
                        ToastUtils.showToast("token失效")
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, { throwable->
                    val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                    // The converted error message is passed to the toast without the empty-string
                    // fallback the other methods use.
                    ToastUtils.showToast(baseError.message)
                })
    }

    /**
     * 老师班级结课操作
     *
     * @param orderId 订单班级id
     */
    override fun overClass(orderId: String) {
        // Ends a class. On token failure it only shows a toast and does not call
        // mView.tokenFailure, so the view's own token handling does not run.
        api.overClass(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<Any>>(mView.bindToLife<DataResponse<Any>>())
                .subscribe({response ->
                    run {
                        if (response.isSuccess) {
                            mView.overClassSuc()
                        } else if (response.isTokenFailure) {
                            ToastUtils.showToast("token失效")
                        } else {
                            mView.overClassFail(response.messages)
                        }
                    }
                }, { throwable ->

                    run {
                        val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                        mView.overClassFail(baseError.message ?: "")
                    }
                })
    }

    /**
     * 我的点评
     *
     * @param orderId 订单id
     */
    override fun myCommentInfo(orderId: String) {
        // Loads the comment detail for an order. On success, response.data is passed to the view
        // without a null check. As in overClass, a token failure only shows a toast.
        api.myCommentInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<TeachCommentDetail>>(mView.bindToLife<DataResponse<TeachCommentDetail>>())
                .subscribe({ response ->
                    run {
                        if (response.isSuccess) {
                            mView.myCommentInfoSuc(response.data)
                        } else if (response.isTokenFailure) {
                            ToastUtils.showToast("token失效")
                        } else {
                            mView.myCommentInfoFail(response.messages)
                        }
                    }
                }, { throwable ->
                    run {
                        val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                        mView.myCommentInfoFail(baseError.message ?: "")
                    }
                })
    }
}
