/*
 * Loads one class's details and its comments for an IGroupDetailView, and inherits booking,
 * queueing and cancelling from CourseOperatePresenter by passing the same view to it. Both
 * requests use the api service inherited from the parent.
 */
package com.ixnoro.presenter.impl.home.group

import com.framwork.rxbus.RxBus
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.module.view.home.IGroupDetailView
import com.ixnoro.presenter.home.IGroupDetailPresenter
import com.ixnoro.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GroupDetailPresenter(private val rxBus: RxBus?, val mView: IGroupDetailView) :
    CourseOperatePresenter(rxBus, mView), IGroupDetailPresenter {

    /**
     * Both values are fixed, so getGroupComment always asks for the first page of 10 comments.
     */
    private val limitNum = 10
    private val beginNum = 1

    /**
     * 读取课程、班级详情
     * classId为课程id
     */
    override fun getGroupDetail(classId: String) {
        // The user id is read from SPUtils with an empty string as the default and sent along with
        // the class id.
        val userId = SPUtils.get("user_id", "")

        api.classInfoByClassId(classId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response == null) {
                    mView.getGroupDetailFailure("无数据")
                    return@Consumer
                }
                if (response.isSuccess) {
                    // A success without data gets the same "no data" failure as a null reply.
                    if (response.data == null) {
                        mView.getGroupDetailFailure("无数据")
                    } else {
                        mView.getGroupDetailSuccess(response.data)
                    }
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.getGroupDetailFailure(response.messages)
                    }
                }
            }, Consumer { throwable ->
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.getGroupDetailFailure(e.message)
            })

    }

    /**
     * 读取评上课记录
     */
    override fun getGroupComment(classAssess: String, classId: String, picFlag: String, teacherId: String) {
        api.classComment(beginNum.toString(), classAssess, classId, limitNum.toString(), picFlag, teacherId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response == null) {
                    mView.getGroupCommentFailure("无数据")
                    return@Consumer
                }
                if (response.isSuccess) {
                    // An empty list is not rejected here and reaches getGroupCommentSuccess,
                    // unlike the empty-page check in GroupCommentPresenter.
                    if (response.data == null) {
                        mView.getGroupCommentFailure("无数据")
                    } else {
                        mView.getGroupCommentSuccess(response.data)
                    }
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.getGroupCommentFailure(response.messages)
                    }
                }
            }, Consumer { throwable ->
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.getGroupCommentFailure(e.message)
            })
    }

}
