/*
 * Drives the main circle screen: a paged post feed, the circles a user follows, the circle home
 * page data and a recommended list, plus the follow, like and delete actions inherited from the
 * parent. Every request follows the parent's pattern: IO scheduler, main-thread delivery,
 * lifecycle binding via bindToLife, then a success, token-failure or failure callback on the view.
 * Only selectPost keeps state. beginNum decides whether a reply fills the list (page 1) or appends
 * to it, and it advances only after a full page.
 */
package com.ixnoro.presenter.impl.circle

import com.framwork.rxbus.RxBus
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.module.view.circle.ICircleView
import com.ixnoro.presenter.circle.ICirclePresenter
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Also implements ICirclePresenter, whose methods are the ones added below; getData and
 * getMoreData stay as the parent's empty versions.
 */
class CirclePresenter(private val rxBus: RxBus?, private val mView: ICircleView<List<MemberPost>>) : CircleOperationPresenter(rxBus, mView), ICirclePresenter {

    // next page to request
    var beginNum: Int = 1
    /**
     * Sent as the page size; a reply shorter than this ends paging.
     */
    val limitNum:Int = 10
    companion object {
        const val FOCUS_HAD = "1"
        const val FOCUS_NO = "0"
    }

    /**
     * 圈子
     */
    override fun selectPost(isRefresh: Boolean,focus: String,userId: String) {
        // Only a refresh resets the page. A non-refresh call requests the page beginNum already
        // holds, which is 1 before any full page has arrived.
        if (isRefresh) {
            beginNum = 1
        }
        api.selectCirclePost(beginNum.toString(),focus,limitNum.toString(),userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    if (isRefresh) {
                        mView.finishRefresh ()
                    } else {
                        mView.hideLoading()
                    }
                    if (it == null) {
                        mView.loadData(null)
                        return@subscribe
                    }
                    when {
                        it.isSuccess -> {
                           // beginNum is read here before it is advanced below, so it still names
                           // the page just requested: page 1 replaces the list, and any higher
                           // page appends to it.
                           if (beginNum == 1) {
                               mView.loadData(it.data)
                           } else {
                               mView.loadMoreData(it.data)
                           }
                            val data = it.data

                            // An empty or null first page is shown through loadData without
                            // loadNoData; an empty later page also calls loadNoData.
                            if (null == data || data.isEmpty()) {

                                //beginNum > 1 代表上拉加载更多点提示没有更多
                                if (beginNum > 1) {
                                    mView.loadNoData()
                                }

                            } else {
                                //判断加载更多请求
                                if (it.data.size < limitNum) {
                                    // A page shorter than limitNum ends paging. For example, with
                                    // beginNum 2 and 4 posts, loadNoData is called and beginNum
                                    // stays 2, while 10 posts would move it to 3.
                                    mView.loadNoData()
                                } else {
                                    beginNum += 1
                                }
                            }

                        }
                        // Token failure calls tokenFailure, then the failure callback that matches
                        // the page: loadDataFailure for page 1, loadMoreFailed otherwise.
                        it.isTokenFailure -> {
                            mView.tokenFailure()
                            if (beginNum == 1) {
                                mView.loadDataFailure(it.messages)
                            } else {
                                mView.loadMoreFailed(it.messages)
                            }
                        }
                        else -> {
                            if (beginNum == 1) {
                                // On the first page, status 1001 goes to selectPostEmpty instead
                                // of loadDataFailure; later pages report every non-success status
                                // through loadMoreFailed.
                                if (it.status == 1001) {
                                    mView.selectPostEmpty()
                                } else {
                                    mView.loadDataFailure(it.messages)
                                }

                            } else {
                                mView.loadMoreFailed(it.messages)
                            }
                        }
                    }
                },{
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    if (isRefresh) {
                        mView.finishRefresh ()
                    } else {
                        mView.hideLoading()
                    }
                    // Stream errors pick the failure callback by the same page test, after closing
                    // the refresh or loading state.
                    if (beginNum == 1) {
                        mView.loadDataFailure(error.message)
                    } else {
                        mView.loadMoreFailed(error.message)
                    }
                })
    }

    /**
     * 圈子列表，获取用户关注的所有圈子
     */
    override fun selectCoterieList(currentPage: String, isFocus: String, pageSize: String, userId: String) {
        // Keeps no paging state: the page values come from the caller as strings. A successful
        // reply with null or empty data is reported as a failure with an empty message, so the
        // view gets a single fail path for both errors and no circles.
        api.selectCoterieList(currentPage,isFocus, pageSize,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe ({
                    if (it == null) {
                        mView.selectCoterieListFail("")
                        return@subscribe
                    }
                    when {
                        it.isSuccess -> {
                            if (null == it.data || it.data.isEmpty()) {
                                mView.selectCoterieListFail("")
                            } else {
                                mView.selectCoterieListSuc(it.data)
                            }
                        }
                        // Only tokenFailure is called here; selectCoterieListFail is not.
                        it.isTokenFailure -> mView.tokenFailure()
                        else -> mView.selectCoterieListFail(it.messages)
                    }
                },{
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    // A null error message is replaced by an empty string before it reaches the
                    // view.
                    mView.selectCoterieListFail(error.message ?: "")
                })
    }

    /**
    * method desc：圈子首页
    */
    override fun coterieIndex(currentPage:String, configName:String, pageSize:String) {
        // Keeps no paging state; every paging value is passed straight through from the caller.
        api.coterieIndex(currentPage, configName, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe ({
                    if (it == null) {
                        mView.coterieIndexFail("")
                        return@subscribe
                    }
                    when {
                        it.isSuccess -> {
                            // Only null data counts as failure; data is not checked for emptiness
                            // and goes to coterieIndexSuc as it is.
                            if (it.data == null) {
                                mView.coterieIndexFail("")
                            } else {
                                mView.coterieIndexSuc(it.data)
                            }
                        }
                        // Token failure reports coterieIndexFail first and then tokenFailure, the
                        // reverse of the order used in selectPost.
                        it.isTokenFailure -> {
                            mView.coterieIndexFail(it.messages)
                            mView.tokenFailure()
                        }
                        else -> mView.coterieIndexFail(it.messages)
                    }
                },{
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.coterieIndexFail(error.message ?: "")
                })
    }

    /**
     * 推荐大v
     */
    override fun selectBigVList() {
        // The user id is read from SPUtils at call time rather than passed in by the caller.
        api.selectRecommend(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    if (it == null) {
                        mView.selectBigVListFail("")
                        return@subscribe
                    }
                    when {
                        it.isSuccess -> {
                            // As in coterieIndex, only null data is reported as a failure.
                            if (it.data == null) {
                                mView.selectBigVListFail("")
                            } else {
                                mView.selectBigVListSuc(it.data)
                            }
                        }
                        // Token failure reports selectBigVListFail and then tokenFailure.
                        it.isTokenFailure -> {
                            mView.selectBigVListFail(it.messages)
                            mView.tokenFailure()
                        }
                        else -> mView.selectBigVListFail(it.messages)
                    }
                },{
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.selectBigVListFail(error.message ?: "")
                })
    }

}
