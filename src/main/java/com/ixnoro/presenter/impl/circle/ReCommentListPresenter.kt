/*
 * Drives a reply list screen through the inherited api. getData loads the first page, getMoreData
 * appends later pages, and toReComment and toFavorComment post a reply or a like. Each request
 * runs on the io scheduler, delivers on the Android main thread, passes through
 * mView.bindToLife(), and maps the DataResponse to view callbacks. beginNum is the only state
 * shared between calls: getData resets it to 1, and both list loads advance it only after a full
 * page, so getMoreData relies on a prior getData.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.ReComment
import com.ixnoro.module.view.circle.ITopicReportListView
import com.ixnoro.presenter.circle.IRecommentListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 *
 * 圈子回复列表
 * @property mView ITopicReportListView<List<ReComment>>
 * @property rxBus RxBus?
 * @property beginNum Int
 * @property limitNum Int
 */
class ReCommentListPresenter(
    private val rxBus: RxBus?,
    private val mView: ITopicReportListView<List<ReComment>>
) : CircleOperationPresenter(rxBus, mView), IRecommentListPresenter {

    /**
     * 开始刷新的页号,即页面号
     */
    var beginNum: Int = 1
    /**
     * 页大小
     */
    val limitNum: Int = 10

    /**
     * The API's fourth argument is always null here. A null response gives toReCommentFail an
     * empty message, and an error gives it the error message or an empty one. A token failure
     * calls only tokenFailure, with no fail callback.
     */
    override fun toReComment(
        comment_id: String,
        content: String,
        msgId: String,
        toUserId: String,
        userId: String
    ) {
        api.toReComment(comment_id, content, msgId, null, toUserId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                if (it == null) {
                    mView.toReCommentFail("")
                } else if (it.isSuccess) {
                    mView.toReCommentSuc()
                } else if (it.isTokenFailure) {
                    mView.tokenFailure()
                } else {
                    mView.toReCommentFail(it.messages)
                }
            }, Consumer {
                val exception = ErrorHandle.throwableTransform2BaseError(it)
                mView.toReCommentFail(exception.message ?: "")
            })
    }

    /**
     * Resets beginNum before the request so that a refresh always restarts paging. The caller's
     * arrayMap is written into, which overwrites its currentPage and pageSize entries.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        beginNum = 1
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.recommentList(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                // The refresh or loading indicator is closed first, and the error consumer does
                // the same, so it ends whatever the outcome.
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                if (it == null) {
                    mView.loadData(null)
                } else if (it.isSuccess) {
                    mView.loadData(it.data)
                    // With limitNum 10, a first page of 10 items moves beginNum to 2 for
                    // getMoreData, and 7 items call loadNoData. An empty list only reaches
                    // loadData.
                    if (it.data.isNullOrEmpty()) {
                        // 为空没有评论
                    } else if (it.data.size < limitNum) {// 小于页大小没有数据了
                        mView.loadNoData()
                    } else {// 准备拉取下一页
                        beginNum++
                    }
                } else if (it.isTokenFailure) {
                    mView.tokenFailure()
                    mView.loadDataFailure(it.messages)
                } else {
                    mView.loadDataFailure(it.messages)
                }
            }, Consumer {
                val exception = ErrorHandle.throwableTransform2BaseError(it)
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                mView.loadDataFailure(exception.message)
            })

    }

    /**
     * Requests the page beginNum points at without resetting it. beginNum grows only after a full
     * page, so a failed or short load keeps it and a retry asks for the same page.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()

        api.recommentList(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                if (it == null) {
                    mView.loadData(null)
                } else if (it.isSuccess) {
                    mView.loadMoreData(it.data)
                    // Unlike getData, an empty page here ends paging with loadNoData, as a short
                    // one does. A full page of 10 moves beginNum, for example, from 2 to 3.
                    if (it.data.isNullOrEmpty()) {// 没有数据了
                        mView.loadNoData()
                    } else if (it.data.size < limitNum) {// 小于页大小没有数据了
                        mView.loadNoData()
                    } else {// 准备拉取下一页
                        beginNum++
                    }
                } else if (it.isTokenFailure) {
                    mView.tokenFailure()
                    mView.loadMoreFailed(it.messages)
                } else {
                    mView.loadMoreFailed(it.messages)
                }
            }, Consumer {
                val exception = ErrorHandle.throwableTransform2BaseError(it)
                mView.loadMoreFailed(exception.message)
            })

    }

    /**
     * 评论点赞
     * @param msgId String
     * @param userId String
     */
    override fun toFavorComment(
        msgId: String,
        userId: String
    ) {
        // A token failure only calls tokenFailure, as in toReComment. The error message is passed
        // on without the empty-string fallback.
        api.toFavorComment(msgId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<Any>>())
            .subscribe(Consumer {
                if (it == null){
                    mView.toFavorCommentFail("")
                }else if (it.isSuccess){
                    mView.toFavorCommentSuc()
                }else if (it.isTokenFailure){
                    mView.tokenFailure()
                }else{
                    mView.toFavorCommentFail(it.messages)
                }
            }, Consumer {
                val exception = ErrorHandle.throwableTransform2BaseError(it)
                mView.toFavorCommentFail(exception.message)
            })
    }

}
