/*
 * Pages through the comments for one teacher, filtered by values read from an ArrayMap, and feeds
 * them to a list view. getData resets to page 1 and replaces the list, while getMoreData asks for
 * the page held in beginNum and appends to the list. beginNum rises only after a non-empty
 * successful page. For example, getData loads page 1 and sets beginNum to 2, then each getMoreData
 * call loads page 2, then page 3.
 */
package com.ixnoro.presenter.impl.home.group

import android.text.TextUtils
import android.util.ArrayMap
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.group.GroupComment
import com.ixnoro.api.server.ICourseApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GroupCommentPresenter(private val rxBus: RxBus?, val mView: ILoadDataView<List<GroupComment>>) :
    IBasePresenter {

    private val TAG = GroupCommentPresenter::class.simpleName

    companion object {
        /**
         * Keys the caller must use in the ArrayMap passed to getData and getMoreData.
         */
        val TEACHER_ID = "teacher_id"
        val ASSESS = "assess"
        val STU_PIC_FLAG = "stu_pic_flag"
        val CLASS_ID = "class_id"
    }

    private val api = RetrofitService.getAPIService(ICourseApi::class.java)

    private val limitNum = 10
    /**
     * The next page to request; shared by both load methods.
     */
    private var beginNum = 1

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        val teacherId = arrayMap?.get(TEACHER_ID)
        // Only teacher_id is required; if it is missing or empty the view gets a failure and no
        // request is sent.
        if (TextUtils.isEmpty(teacherId)) {
            mView.loadDataFailure("课程id为空")
            return
        }
        // A refresh already shows the pull-to-refresh indicator, so the loading spinner is shown
        // only for a first load; both callbacks close whichever one was opened.
        if (!isRefresh) {
            mView.showLoading()
        }
        // assess and stu_pic_flag default to an empty string, while class_id may stay null and is
        // sent as it is.
        val assess = arrayMap?.get(ASSESS) ?: ""
        val stuPicFlag = arrayMap?.get(STU_PIC_FLAG) ?: ""
        val classId = arrayMap?.get(CLASS_ID)

        // Resetting before the request means a refresh always starts again from the first page.
        beginNum = 1
        api.classComment(
            (beginNum).toString(),
            assess,
            classId,
            limitNum.toString(),
            stuPicFlag,
            teacherId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                if (response == null) {
                    mView.loadDataFailure("data is null")
                    return@Consumer
                }
                if (response.isSuccess) {
                    // A successful but empty first page is reported as a "no data" failure, not as
                    // an empty list.
                    if (response.data == null || response.data.isEmpty()) {
                        mView.loadDataFailure("无数据")
                        return@Consumer
                    }

                    beginNum++
                    mView.loadData(response.data)
                    // A page shorter than limitNum is taken as the last one: with 7 items the view
                    // gets loadData and then loadNoData.
                    if (response.data.size < limitNum) {
                        //加载无数据界面
                        mView.loadNoData()
                    }
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.loadDataFailure(response.messages)
                    }
                }
            }, Consumer { throwable ->
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.loadDataFailure(e.message)
            })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        val teacherId = arrayMap?.get(TEACHER_ID)
        if (TextUtils.isEmpty(teacherId)) {
            mView.loadDataFailure("课程id为空")
            return
        }
        val assess = arrayMap?.get(ASSESS) ?: ""
        val stuPicFlag = arrayMap?.get(STU_PIC_FLAG) ?: ""
        val classId = arrayMap?.get(CLASS_ID)
        // No reset here: the current beginNum is sent, so calling this before getData also fetches
        // page 1.
        api.classComment((beginNum).toString(), assess, classId, limitNum.toString(), stuPicFlag, teacherId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response == null) {
                    mView.loadMoreFailed("data is null")
                    return@Consumer
                }
                if (response.isSuccess) {
                    if (response.data == null || response.data.isEmpty()) {
                        // beginNum is not advanced, so the next call asks for the same page again.
                        mView.loadMoreFailed("无更多数据")
                        return@Consumer
                    }

                    beginNum++
                    mView.loadMoreData(response.data)
                    if (response.data.size < limitNum) {
                        //加载无数据界面
                        mView.loadNoData()
                    }
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.loadMoreFailed(response.messages)
                    }
                }
            }, Consumer { throwable ->
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.loadMoreFailed(e.message)
            })
    }
}
