/*
 * Loads and shows a member's page through RxJava chains on api. Each chain runs the request on the
 * io scheduler, handles the result on the Android main thread, and passes through the view's
 * bindToLife transformer. A null response goes to a failure or empty callback; otherwise the
 * result is checked for isSuccess, then isTokenFailure, and anything else goes to the failure
 * callback with the server's messages. Errors from the stream are turned into messages by
 * ErrorHandle.throwableTransform2BaseError. getData and getMoreData share beginNum: getData resets
 * it to 1, and each full page of limitNum items advances it for the next getMoreData.
 * selectCoterieList keeps no paging state.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.module.view.circle.IPersonDetailView
import com.ixnoro.presenter.circle.IPersonDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for a member's home page: profile info, liking comments, the member's post list paged
 * by beginNum/limitNum, and a coterie list paged by the caller's own page and size.
 */
class PersonDetailPresenter(private val rxBus: RxBus?, private val mView: IPersonDetailView<List<MemberPost>>) : CircleOperationPresenter(rxBus, mView), IPersonDetailPresenter {

    /**
     * Page number for the next post request. getData sets it to 1, and it moves up only after a
     * page of limitNum or more items arrives, so after a first full page of 10 it is 2. A short or
     * empty page leaves it as it was.
     */
    var beginNum = 1

    /**
     * Fixed page size sent as pageSize. A returned page with fewer items than this is treated as
     * the last one.
     */
    val limitNum = 10

    /**
     * 个人主页相关信息
     */
    override fun homePageInfo(targetUser: String, userId: String) {
        // A successful response whose data is null gets the same failure message as a null
        // response, so homePageInfoSuc only ever receives non-null data.
        api.homePageInfo(targetUser, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.homePageInfoFail("无个人主页信息")
                    it.isSuccess -> it.data?.let { mView.homePageInfoSuc(it) } ?: mView.homePageInfoFail("无个人主页信息")
                    it.isTokenFailure -> mView.tokenFailure()
                    else -> mView.homePageInfoFail(it.messages)
                }
            }, Consumer {
                // Any error from the stream is converted to a base error, so the view receives a
                // message rather than the throwable.
                mView.homePageInfoFail(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    override fun toLike(comment_id: String, userId: String) {
        // Only the outcome is reported: toLikeSuc carries no data, and a null response gives
        // toLikeFail an empty message.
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

    /**
     * 获取最新发表的数据
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        // Resetting before the request makes every refresh or first load start from page 1,
        // however far getMoreData had paged.
        beginNum = 1
        // currentPage and pageSize are written into the caller's map and replace any values the
        // caller put under these keys.
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString() + ""
        api.homePagePost(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                // Closes the indicator that matches how the load started before the result is
                // inspected, so it is closed on every outcome, including a null response.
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
                        // page of 7 calls loadNoData, a page of 10 moves beginNum from 1 to 2, and
                        // an empty or null page changes neither.
                        if (!it.data.isNullOrEmpty()) {
                            // 全部加载完成状态
                            if (it.data.size < limitNum) {
                                mView.loadNoData()
                            } else {
                                beginNum++
                            }
                        }
                    }
                    // A token failure also runs loadDataFailure with the server messages after
                    // tokenFailure.
                    it.isTokenFailure -> {
                        mView.tokenFailure()
                        mView.loadDataFailure(it.messages)
                    }
                    else -> mView.loadDataFailure(it.messages)
                }

            }, Consumer {
                // The indicator handling is repeated here because the success consumer does not
                // run when the stream errors.
                val baseError = ErrorHandle.throwableTransform2BaseError(it)
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                mView.loadDataFailure(baseError.message)
            })
    }

    /**
     * Requests the page beginNum points at. The counter moves only after a full page arrives, so a
     * failed or short response leaves it unchanged.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString() + ""
        api.homePagePost(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.loadData(null)
                    it.isSuccess -> {
                        when {
                            // An empty next page appends nothing and only signals the end.
                            it.data.isNullOrEmpty() -> mView.loadNoData()
                            else -> {
                                // A short page, for example 4 items with limitNum 10, is appended
                                // and then ends paging. A full page is appended and advances
                                // beginNum, for example from 2 to 3.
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
                    it.isTokenFailure -> {
                        mView.tokenFailure()
                        mView.loadMoreFailed(it.messages)
                    }
                    else -> mView.loadMoreFailed(it.messages)
                }

            }, Consumer {
                mView.loadMoreFailed(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * A success with null or empty data is reported through selectCoterieListFail with an empty
     * message, so selectCoterieListSuc only receives a non-empty list.
     */
    override fun selectCoterieList(currentPage: String, isFocus: String, pageSize: String, userId: String) {
        // The caller's currentPage and pageSize are sent as given, independent of the post list's
        // paging state.
        api.selectCoterieList(currentPage, isFocus, pageSize, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer {
                when {
                    it == null -> mView.selectCoterieListFail("")
                    it.isSuccess -> when {
                        it.data.isNullOrEmpty() -> mView.selectCoterieListFail("")
                        else -> mView.selectCoterieListSuc(it.data)
                    }
                    it.isTokenFailure -> mView.tokenFailure()
                    else -> mView.selectCoterieListFail(it.messages)
                }
            }, Consumer {
                mView.selectCoterieListFail(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }
}
