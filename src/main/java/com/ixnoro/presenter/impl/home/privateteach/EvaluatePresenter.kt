/*
 * Pages through the comments on one teacher, filtered by assess and stu_pic_flag, ten items per
 * page. getData resets the shared page counter beginNum to 1 and always requests page 1, and
 * getMoreData requests whatever page beginNum holds. Each successful, non-empty page advances
 * beginNum, so a refresh followed by two load-mores asks for pages 1, 2 and 3. A page shorter than
 * limitNum also triggers loadNoData. Both methods run the request on the io scheduler and deliver
 * on the main thread, bound to the view's lifecycle.
 */
package com.ixnoro.presenter.impl.home.privateteach

import android.text.TextUtils
import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.teach.PrivateTeachComment
import com.ixnoro.api.server.ICourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * rxBus is held but not read by either method; all output goes to mView.
 */
class EvaluatePresenter(private val rxBus: RxBus?, val mView: ILoadDataView<List<PrivateTeachComment>>) : IBasePresenter{

    private val TAG: String ?= EvaluatePresenter::class.simpleName
    /**
     * Next page that getMoreData will request; it starts at 1, getData resets it, and only a
     * non-empty successful page advances it.
     */
    private var beginNum = 1
    /**
     * Page size sent with every request; a page with fewer items than this counts as the last one.
     */
    private val limitNum = 10
    private val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    /**
     * Keys read from the parameter map by both getData and getMoreData.
     */
    companion object {
        val TEACHER_ID = "teacher_id"
        val ASSESS = "assess"
        val STU_PIC_FLAG = "stu_pic_flag"
    }

    /**
     * A missing or empty teacher id stops the call before any request and reports through
     * loadDataFailure, not loadMoreFailed. This method never shows or hides a loading indicator.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        val teacher_id = arrayMap?.get(TEACHER_ID) ?: ""
        if (TextUtils.isEmpty(teacher_id)) {
            mView.loadDataFailure("课程id为空")
            return
        }
        // Absent filters are sent as empty strings rather than null.
        val assess = arrayMap?.get(ASSESS) ?: ""
        val stu_pic_flag = arrayMap?.get(STU_PIC_FLAG) ?: ""

        api.teacherComment(beginNum.toString(), limitNum.toString(), teacher_id, assess, stu_pic_flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response == null) {
                        mView.loadMoreFailed("data is null")
                        return@subscribe
                    }

                    // An empty or null page reports failure and leaves beginNum alone, so the next
                    // call asks for the same page again.
                    if (response.isSuccess) {
                        if (response.data == null || response.data!!.isEmpty()) {
                            mView.loadMoreFailed("无更多数据")
                            return@subscribe
                        }
                        // beginNum advances before the view is updated; with beginNum 2 and a full
                        // page of 10, it becomes 3.
                        beginNum++

                        mView.loadMoreData(response.data)
                        // For example, 7 items are still shown and beginNum still advances, but
                        // loadNoData then marks the list as complete.
                        if (response.data!!.size < limitNum) {
                            mView.loadNoData()
                        }
                    } else if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.loadMoreFailed(response.messages)
                    }

                }) { throwable ->
                        val error = ErrorHandle.throwableTransform2BaseError(throwable)
                        // A network or parsing error leaves beginNum unchanged, so a retry
                        // requests the same page.
                        mView.loadMoreFailed(error.message)
                }
    }

    /**
     * A missing or empty teacher id is rejected before any request, as in getMoreData.
     */
    override fun getData(isRefresh: Boolean, paramMap: ArrayMap<String, String>?) {
        val teacher_id = paramMap?.get(TEACHER_ID) ?:""
        if (TextUtils.isEmpty(teacher_id)) {
            mView.loadDataFailure("课程id为空")
            return
        }

        // Only a first load shows the loading view; a refresh relies on the indicator that
        // finishRefresh later closes.
        if (!isRefresh) {
            mView.showLoading()
        }

        val assess = paramMap?.get(ASSESS) ?: ""
        val stu_pic_flag = paramMap?.get(STU_PIC_FLAG) ?: ""
        // Resetting before the request means a later getMoreData continues from this first page.
        beginNum = 1

        // The first page is always requested here, whatever beginNum held before.
        api.teacherComment(1.toString(), limitNum.toString(), teacher_id, assess, stu_pic_flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (isRefresh) {
                        mView.finishRefresh()
                    } else {
                        mView.hideLoading()
                    }

                    if (response == null) {
                        mView.loadDataFailure("data is null")
                        return@subscribe
                    }

                    if (response.isSuccess) {
                        if (response.data == null || response.data!!.isEmpty()) {
                            mView.loadDataFailure("无数据")
                            return@subscribe
                        }
                        // After a successful first page beginNum becomes 2, which is the page
                        // getMoreData asks for next.
                        beginNum++

                        mView.loadData(response.data)
                        // For example, 4 comments are shown and loadNoData follows at once, since
                        // 4 is less than limitNum.
                        if (response.data!!.size < limitNum) {
                            mView.loadNoData()
                        }
                    } else if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.loadDataFailure(response.messages)
                    }

                }) { throwable ->
                        if (isRefresh) {
                            mView.finishRefresh()
                        } else {
                            mView.hideLoading()
                        }
                        val error = ErrorHandle.throwableTransform2BaseError(throwable)
                        mView.loadDataFailure(error.message)
                }
    }
}
