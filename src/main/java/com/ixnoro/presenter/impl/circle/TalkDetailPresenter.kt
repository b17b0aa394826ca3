/*
 * Drives a talk detail screen. selectTalkDetail fetches the talk itself, addTalk and
 * addGroupMember send their requests for a talk id or group id, and getData and getMoreData page
 * through the talk's posts via selectPostByTalk. Each call runs on the io scheduler, delivers on
 * the main thread through mView.bindToLife(), and maps the DataResponse to a success or fail
 * callback. Paging shares beginNum: getData resets it to 1, and both list loads advance it only
 * after a full page of limitNum posts.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.module.view.circle.ITalkDetailListView
import com.ixnoro.presenter.circle.IHotDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 *
 * 圈子话题详情presenter
 * @property mView ITalkDetailListView<List<MemberPost>>
 * @property rxBus RxBus?
 * @property beginNum Int
 * @property limitNum Int
 */
class TalkDetailPresenter(
    private val rxBus: RxBus?,
    private val mView: ITalkDetailListView<List<MemberPost>>
) : CircleOperationPresenter(rxBus, mView), IHotDetailPresenter {


    /**
     * 开始刷新的页号,即页面号
     */
    var beginNum: Int = 1
    /**
     * 页大小
     */
    val limitNum: Int = 10

    /**
     * For a token failure, selectTalkDetailFail runs before tokenFailure, the reverse of the order
     * in the list loads below. A null response, or an exception without a message, falls back to
     * an empty string.
     */
    override fun selectTalkDetail(
        talkId: String,
        userId: String
    ) {
        api.selectTalkDetail(talkId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                if (it == null) {
                    mView.selectTalkDetailFail("")
                } else if (it.isSuccess) {
                    mView.selectTalkDetailSuc(it.data)
                } else {
                    if (it.isTokenFailure) {
                        mView.selectTalkDetailFail(it.messages)
                        mView.tokenFailure()
                    } else {
                        mView.selectTalkDetailFail(it.messages)
                    }
                }
            }, Consumer {
                val exception = ErrorHandle.throwableTransform2BaseError(it)
                mView.selectTalkDetailFail(exception.message ?: "")
            })
    }


    /**
     * Maps responses like selectTalkDetail: on a token failure, addTalkFail gets the server
     * message first and tokenFailure is called after it.
     */
    override fun addTalk(
        talkId: String,
        userId: String
    ) {
        api.addTalk(talkId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                if (it == null) {
                    mView.addTalkFail("")
                } else if (it.isSuccess) {
                    mView.addTalkSuc()
                } else {
                    if (it.isTokenFailure) {
                        mView.addTalkFail(it.messages)
                        mView.tokenFailure()
                    } else {
                        mView.addTalkFail(it.messages)
                    }
                }
            }, Consumer {
                val exception = ErrorHandle.throwableTransform2BaseError(it)
                mView.addTalkFail(exception.message ?: "")
            })

    }


    /**
     * Passes groupId and userId through unchanged. Responses map exactly as in addTalk, using the
     * addGroupMember callbacks.
     */
    override fun addGroupMember(
        groupId: String,
        userId: String
    ) {
        api.addGroupMember(groupId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                if (it == null) {
                    mView.addGroupMemberFail("")
                } else if (it.isSuccess) {
                    mView.addGroupMemberSuc()
                } else {
                    if (it.isTokenFailure) {
                        mView.addGroupMemberFail(it.messages)
                        mView.tokenFailure()
                    } else {
                        mView.addGroupMemberFail(it.messages)
                    }
                }
            }, Consumer {
                val exception = ErrorHandle.throwableTransform2BaseError(it)
                mView.addGroupMemberFail(exception.message ?: "")
            })

    }

    /**
     * Restarts paging at page 1. currentPage and pageSize are written into the caller's map,
     * overwriting any earlier values there.
     */
    override fun getData(
        isRefresh: Boolean,
        arrayMap: ArrayMap<String, String>
    ) {
        beginNum = 1

        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()

        api.selectPostByTalk(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<List<MemberPost>>>())
            .subscribe(Consumer {
                // Ends the refresh or loading indicator before the result is handled. The error
                // consumer does the same, so both paths close it.
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                if (it == null) {
                    mView.loadData(null)
                } else if (it.isSuccess) {
                    mView.loadData(it.data)
                    // With limitNum 10, 10 posts set beginNum to 2, while 4 posts call loadNoData
                    // and leave it at 1. An empty list only reaches loadData and does not call
                    // loadNoData.
                    if (it.data.isNullOrEmpty()) {
                        // 为空没有帖子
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
     * Uses beginNum as earlier loads left it and does not reset it. A failed request leaves it
     * unchanged, so the next call asks for the same page again.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()

        api.selectPostByTalk(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<List<MemberPost>>>())
            .subscribe(Consumer {
                if (it == null) {
                    mView.loadData(null)
                } else if (it.isSuccess) {
                    mView.loadMoreData(it.data)
                    // Both an empty page and a short page end paging with loadNoData. Only a full
                    // page of 10 advances beginNum, for example from 3 to 4.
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
                // Errors here report through loadMoreFailed only, without touching the refresh or
                // loading indicators that getData closes.
                val exception = ErrorHandle.throwableTransform2BaseError(it)
                mView.loadMoreFailed(exception.message)
            })
    }

    companion object {
        const val FOCUS_NO = "0"
        const val FOCUS_HAD = "1"
    }
}
