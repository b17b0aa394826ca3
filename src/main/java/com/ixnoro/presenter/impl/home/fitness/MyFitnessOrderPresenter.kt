/*
 * Presenter that sends a trainer's course-booking actions to a Retrofit course API and hands each
 * answer back to the view. Every public method builds one RxJava chain: the request runs on the io
 * scheduler, results are observed on the main thread, the chain is bound to the view's lifecycle
 * through bindToLife, and then one consumer branches on isSuccess and isTokenFailure while another
 * turns a Throwable into a message through ErrorHandle. Only the time query adds a flatMap step,
 * which turns the server's list of taken hours into a fixed grid of hourly slots. The view passed
 * in at construction is the only collaborator these methods share.
 */
package com.ixnoro.presenter.impl.home.fitness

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

/**
 * Every result and error goes to mView, and because observeOn(mainThread) comes before subscribe,
 * those view callbacks run on the main thread.
 */
class MyFitnessOrderPresenter(private val mView: IMyTeachOrderTimeView) : IMyTeachOrderPresenter {
    /**
     * Built once in init and reused by every request method below.
     */
    val api: ICourseApi
    var beginNum = 1
    val limitNum = 20

    init {
        api = RetrofitService.getAPIService(ICourseApi::class.java!!)
    }


    /**
     * Used only as the flatMap step of queryClassTimeByTeacher. It fills in the response's own
     * data object and re-emits that same response, so the view gets the slot grid through
     * queryClassTimeByTeacherSuc. For example, if times is ["09:00", "14:00"], the 15 slots are
     * built with 09:00 and 14:00 flagged false and the other 13 flagged true.
     */
    private fun flatMapOrderTime(): Function<DataResponse<MyTeachOrderCourse>, Observable<DataResponse<MyTeachOrderCourse>>> {
        return Function { myTeachOrderCourseDR ->
            // A failed or token-expired answer, whose data may be null, goes on unchanged to the
            // branching below.
            if (!myTeachOrderCourseDR.isSuccess) return@Function Observable.just(myTeachOrderCourseDR)
            val timeList = ArrayList<TeachOrderTime>()
            // Fifteen hourly slots from 08:00 to 22:00, matched by exact string equality, so the
            // server's times must use the same zero-padded form; "9:00" would not match "09:00".
            val allTimeList = listOf("08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00")
            // If a successful answer's data is null, this throws inside the flatMap and the error
            // consumer reports it as a query failure; a null times list (none taken) frees every hour.
            val times = myTeachOrderCourseDR.data.times
            // Each fixed hourly slot is flagged by whether the server's list leaves it out
            for (allTime in allTimeList) {
                // contains on a null list yields null, and != true turns that null into true, so
                // every slot counts as free when times is absent.
                val d = times?.contains(allTime) != true
                timeList.add(TeachOrderTime(allTime, d))
            }
            // Changes the data object in place instead of building a new response.
            myTeachOrderCourseDR.data.teachOrderTimeList = timeList
            Observable.just(myTeachOrderCourseDR)
        }
    }

    /**
     * flatMap sits after observeOn, so the slot grid is built on the main thread. Unlike the
     * booking and cancel calls, success is checked before token failure here.
     */
    override fun queryClassTimeByTeacher(teacherId: String, classId: String, selectDate: String, time: String, orderId: String, userId: String) {
        api.queryTrainByTeacher(teacherId, selectDate, time, orderId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<MyTeachOrderCourse>>())
                .flatMap(flatMapOrderTime())
                .subscribe(object : Consumer<DataResponse<MyTeachOrderCourse>> {
                    override fun accept(t: DataResponse<MyTeachOrderCourse>?) {
                        if (t == null) {
                            mView.queryClassTimeByTeacherFail("server response is null")
                            return
                        }
                        if (t.isSuccess) {
                            mView.queryClassTimeByTeacherSuc(t.data)
                        } else if (t.isTokenFailure) {
                            mView.tokenFailure()
                        } else {
                            mView.queryClassTimeByTeacherFail(t.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // The converted error's message can be null, and then the view gets an
                        // empty string.
                        val baseError = ErrorHandle.throwableTransform2BaseError(e)
                        mView.queryClassTimeByTeacherFail(baseError.message ?: "")
                    }
                })


    }

    /**
     * Loading is hidden once the answer or an error arrives.
     */
    override fun myTeacherClassInfo(orderId: String, teachId: String) {
        // Both consumers call hideLoading first, so the view's loading state is cleared on every
        // outcome before any success or failure callback.
        api.myTrainClassInfo(orderId, teachId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<MyTeachCourse>>())
                .subscribe(object : Consumer<DataResponse<MyTeachCourse>> {
                    override fun accept(t: DataResponse<MyTeachCourse>) {
                        mView.hideLoading()
                        if (t.isSuccess) {
                            // A successful answer without data is sent to the failure callback
                            // with a fixed message, so myTeacherClassInfoSuc never receives null.
                            if (t.data == null) {
                                mView.myTeacherClassInfoFail("数据为空")
                            } else {
                                mView.myTeacherClassInfoSuc(t.data)
                            }
                        } else if (t.isTokenFailure) {
                            mView.tokenFailure()
                        } else {
                            mView.myTeacherClassInfoFail(t.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        mView.hideLoading()
                        val baseError = ErrorHandle.throwableTransform2BaseError(e)
                        mView.myTeacherClassInfoFail(baseError.message ?: "")
                    }

                })
    }

    /**
     * Sends the booking request and reports only success or failure to the view, with no data.
     */
    override fun teacherClassBespeak(teacherId: String, classId: String, beginTime: String, classCount: String, classSeq: String, orderId: String, userId: String) {
        api.orderTrainClass(teacherId, classId, beginTime, classCount, orderId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<Any>>())
                .subscribe(object : Consumer<DataResponse<Any>> {
                    override fun accept(t: DataResponse<Any>) {
                        // Token failure is checked before success, so an answer carrying both
                        // flags goes to tokenFailure rather than teacherClassBespeakSuc.
                        if (t.isTokenFailure) {
                            mView.tokenFailure()
                        } else if (t.isSuccess) {
                            mView.teacherClassBespeakSuc()
                        } else {
                            mView.teacherClassBespeakFail(t.messages)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        val baseError = ErrorHandle.throwableTransform2BaseError(e)
                        mView.teacherClassBespeakFail(baseError.message ?: "")
                    }

                })
    }

    /**
     * Same chain and branch order as the booking call, but it sends only the record id.
     */
    override fun teacherClassCancel(id: String) {
        api.trainClassCancel(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<Any>>())
                .subscribe(object : Consumer<DataResponse<Any>> {
                    override fun accept(t: DataResponse<Any>) {
                        if (t.isTokenFailure) {
                            mView.tokenFailure()
                        } else if (t.isSuccess) {
                            mView.teacherClassCancelSuc()
                        } else {
                            mView.teacherClassCancelFail(t.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        val baseError = ErrorHandle.throwableTransform2BaseError(e)
                        mView.teacherClassCancelFail(baseError.message ?: "")
                    }
                })
    }

    /**
     * Reports only through toasts, never through the view, so the view gets no callback, including
     * on token failure, which shows a fixed toast instead of calling mView.tokenFailure.
     */
    override fun privateSign(classId: String, userId: String) {
        api.privateSign(classId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<Any>>())
                .subscribe(Consumer { t ->
                    if (t.isSuccess) {
                        // Shows a fixed success toast.
                        ToastUtils.showToast("打卡成功")
                    } else if (t.isTokenFailure) {
                        ToastUtils.showToast("token失效")
                    } else {
                        ToastUtils.showToast(t.messages)
                    }
                }, Consumer<Throwable> { e -> ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(e).message) })
    }

    /**
     * Success and failure go to the view, but token failure only shows a toast, so in that case
     * the view gets neither overClassSuc nor overClassFail.
     */
    override fun overClass(orderId: String) {
        api.overClass(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<Any>>())
                .subscribe(object : Consumer<DataResponse<Any>> {
                    override fun accept(t: DataResponse<Any>) {
                        if (t.isSuccess) {
                            mView.overClassSuc()
                        } else if (t.isTokenFailure) {
                            // Shows the same fixed token toast as privateSign instead of calling
                            // mView.tokenFailure.
                            ToastUtils.showToast("token失效")
                        } else {
                            mView.overClassFail(t.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        val baseError = ErrorHandle.throwableTransform2BaseError(e)
                        mView.overClassFail(baseError.message ?: "")
                    }

                })
    }

    /**
     * Follows the same branching as overClass. On success, t.data is passed on without a null
     * check, unlike myTeacherClassInfo.
     */
    override fun myCommentInfo(orderId: String) {
        api.myCommentInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<TeachCommentDetail>>())
                .subscribe(object : Consumer<DataResponse<TeachCommentDetail>> {
                    override fun accept(t: DataResponse<TeachCommentDetail>) {
                        if (t.isSuccess) {
                            // The comment detail is handed over as received, even if the server
                            // sent no data.
                            mView.myCommentInfoSuc(t.data)
                        } else if (t.isTokenFailure) {
                            // Token failure shows a toast and makes no view callback, so the view
                            // must not wait for one of its own callbacks in this case.
                            ToastUtils.showToast("token失效")
                        } else {
                            mView.myCommentInfoFail(t.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        val baseError = ErrorHandle.throwableTransform2BaseError(e)
                        mView.myCommentInfoFail(baseError.message ?: "")
                    }

                })
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {

    }
}
