/*
 * Drives a post detail view. It loads the post's preview info and its first page of liking users,
 * sends comments, replies and comment likes, and pages the post's message list. Every request
 * follows the same chain: the api call, the io scheduler for the work, the main thread for the
 * result, and the view's bindToLife transformer. The result then goes through a null, isSuccess,
 * isTokenFailure or otherwise dispatch to one success or failure callback. Stream errors become
 * messages through ErrorHandle.throwableTransform2BaseError. getData and getMoreData share
 * beginNum; getData resets it to 1 and each full page of limitNum advances it.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.PostDetail
import com.ixnoro.module.view.circle.ITopicDetailView
import com.ixnoro.presenter.circle.ITopicDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PostDetailPresenter(private val rxBus: RxBus?, private val mView: ITopicDetailView<List<PostDetail>>) : CircleOperationPresenter(rxBus, mView), ITopicDetailPresenter {

    /**
     * Next msgInfo page for getMoreData. It is 1 after getData starts, becomes 2 after a first
     * page of 10 items, and stays unchanged after a short or empty page.
     */
    var beginNum = 1

    /**
     * Page size for msgInfo paging. It is also the number of liking users that getFavorUsers asks
     * for.
     */
    val limitNum = 10

    /**
     * On success, it.data is passed to msgInfoPreSuc as returned. A null response itself is
     * reported as a failure with an empty message.
     */
    override fun msgInfoPre(msgId: String, userId: String) {
        api.msgInfoPre(msgId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.msgInfoPreFail("")
                    it.isSuccess -> mView.msgInfoPreSuc(it.data)
                    it.isTokenFailure -> mView.tokenFailure()
                    else -> mView.msgInfoPreFail(it.messages)
                }
            }, Consumer {
                mView.msgInfoPreFail(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    override fun getFavorUsers(msgId: String) {
        // Always requests page 1 with limitNum as the page size, so only the first 10 liking users
        // are asked for; beginNum plays no part here.
        api.getFavorUsers(msgId, "1", limitNum.toString() + "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.getFavorUsersFail("")
                    it.isSuccess -> mView.getFavorUsersSuc(it.data)
                    it.isTokenFailure -> mView.tokenFailure()
                    else -> mView.getFavorUsersFail(it.messages)
                }
            }, Consumer {
                mView.getFavorUsersFail(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * Posts a comment on msgId. Success is reported through toReCommentSuc, the same callback that
     * toReComment uses, while failures go to toReCommentMessageFail.
     */
    override fun toReCommentMessage(content: String, msgId: String, userId: String) {
        api.toCommentMessage(content, msgId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.toReCommentMessageFail("")
                    it.isSuccess -> mView.toReCommentSuc()
                    it.isTokenFailure -> mView.tokenFailure()
                    else -> mView.toReCommentMessageFail(it.messages)
                }
            }, Consumer {
                mView.toReCommentMessageFail(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    override fun toReComment(comment_id: String, content: String, msgId: String, toUserId: String, userId: String) {
        // The fourth argument is always passed as null; the caller supplies the comment id,
        // content, message id and both user ids.
        api.toReComment(comment_id, content, msgId, null, toUserId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.toReCommentFail("")
                    it.isSuccess -> mView.toReCommentSuc()
                    it.isTokenFailure -> mView.tokenFailure()
                    else -> mView.toReCommentFail(it.messages)
                }
            }, Consumer {
                mView.toReCommentFail(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    override fun toLike(comment_id: String, userId: String) {
        // Same dispatch as the other like actions: no payload on success, and an empty message on
        // a null response.
        api.toFavorComment(comment_id, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.toLikeFail("")
                    it.isSuccess -> mView.toLikeSuc()
                    it.isTokenFailure -> mView.tokenFailure()
                    else -> mView.toLikeFail(it.messages)
                }
            }, Consumer {
                mView.toLikeFail(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        // Resetting first makes a refresh or reload restart paging from page 1, whatever page
        // getMoreData had reached.
        beginNum = 1
        // Replaces any currentPage and pageSize the caller put in the map, so paging is always
        // controlled by this presenter.
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString() + ""
        api.msgInfo(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                // Closes the indicator that started this load before the result is inspected, so
                // it is closed on every outcome, including a null response.
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                when {
                    it == null -> mView.loadData(null)
                    it.isSuccess -> {
                        mView.loadData(it.data)
                        // The page is shown first, and then paging is judged. With limitNum 10, a
                        // page of 6 calls loadNoData, a page of 10 moves beginNum to 2, and an
                        // empty page changes nothing.
                        if (!it.data.isNullOrEmpty()) {
                            // 全部加载完成状态
                            if (it.data.size < limitNum) {
                                mView.loadNoData()
                            } else {
                                beginNum++
                            }
                        }
                    }
                    // After tokenFailure, loadDataFailure still runs with the server messages.
                    it.isTokenFailure -> {
                        mView.tokenFailure()
                        mView.loadDataFailure(it.messages)
                    }
                    else -> mView.loadDataFailure(it.messages)
                }

            }, Consumer {
                // The indicator handling is repeated because the success consumer never runs on
                // this path.
                val baseError = ErrorHandle.throwableTransform2BaseError(it)
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                mView.loadDataFailure(baseError.message)
            })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        // Requests the page beginNum points at. Since the counter moves only after a full page, a
        // failed request can be retried for the same page.
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString() + ""
        api.msgInfo(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.loadData(null)
                    it.isSuccess -> {
                        when {
                            // An empty page appends nothing and only signals the end.
                            it.data.isNullOrEmpty() -> mView.loadNoData()
                            else -> {
                                // A short page, for example 3 of 10, is appended and ends paging.
                                // A full page is appended and advances beginNum, for example from
                                // 2 to 3.
                                if (it.data.size < limitNum) {
                                    mView.loadMoreData(it.data)
                                    mView.loadNoData()
                                } else {
                                    mView.loadMoreData(it.data)
                                    beginNum++
                                }
                            }
                        }
                    }
                    // As in getData, tokenFailure is followed by the loadMoreFailed callback.
                    it.isTokenFailure -> {
                        mView.tokenFailure()
                        mView.loadMoreFailed(it.messages)
                    }
                    else -> mView.loadMoreFailed(it.messages)
                }

            }, Consumer {
                // Errors leave beginNum unchanged, so the next getMoreData asks for the same page
                // again.
                mView.loadMoreFailed(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }
}
