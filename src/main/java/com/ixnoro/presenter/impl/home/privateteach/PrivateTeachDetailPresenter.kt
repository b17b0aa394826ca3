/*
 * Loads one coach's detail and a page of that coach's comments from ICourseApi and hands the
 * results to an IPrivateTeachDetailView; getData, getMoreData and buy do nothing. Each request
 * runs on the io scheduler, delivers on the Android main thread and is bound to the view's
 * lifetime through bindToLife. Both handlers end in one of three outcomes: success with data, a
 * token failure sent to tokenFailure, or any other failure sent to the matching failure callback
 * with a message. This class never changes beginNum, so unless a caller sets it, every comment
 * request asks for page 1 with 10 items.
 */
package com.ixnoro.presenter.impl.home.privateteach

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.ixnoro.api.model.home.teach.PrivateTeachComment
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.view.home.IPrivateTeachDetailView
import com.ixnoro.presenter.home.IPrivateTeachDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PrivateTeachDetailPresenter(private val rxBus: RxBus?,
                                  private val mView: IPrivateTeachDetailView) : IPrivateTeachDetailPresenter {
    val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    val limitNum = 10//每页多少条
    /**
     * Page number sent with each comment request, starting at 1; no method in this class advances
     * it.
     */
    var beginNum = 1
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
    }

    override fun buy(map: ArrayMap<String, String>) {
    }

    /**
     * A null response and a successful response with null data both report the same fixed
     * not-found message. Exceptions from the request reach the second Consumer, and ErrorHandle
     * turns them into the message shown.
     */
    override fun getDetail(teacherId: String) {
        api.teacherInfo(teacherId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<PrivateCoachDetail>> {
                    override fun accept(response: DataResponse<PrivateCoachDetail>?) {

                        if (response == null) {
                            mView.getDetailFailure("没有查询到私教信息")
                            return
                        }

                        if (response.isSuccess) {
                            if (response.data == null) {
                                mView.getDetailFailure("没有查询到私教信息")
                                return
                            }
                            mView.getDetailSuccess(response.data)
                        } else {
                            // The token check comes before the generic failure, so an expired
                            // token goes to tokenFailure and shows no message.
                            if (response.isTokenFailure()) {
                                mView.tokenFailure()
                            } else
                                mView.getDetailFailure(response.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        val error = ErrorHandle.throwableTransform2BaseError(e)
                        mView.getDetailFailure(error.message)
                    }
                })
    }

    /**
     * Sends beginNum and limitNum as strings, with assess and stuPicFlag passed through unchanged.
     * On success, a null or empty list goes to teacherCommentFailure with an empty message, not to
     * teacherCommentSuccess.
     */
    override fun teacherComment(teacherId: String, assess: String, stuPicFlag: String) {
        api.teacherComment(beginNum.toString(), limitNum.toString(), teacherId, assess, stuPicFlag).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<List<PrivateTeachComment>>> {
                    override fun accept(response: DataResponse<List<PrivateTeachComment>>?) {

                        if (response == null) {
                            mView.teacherCommentFailure("data is null")
                            return
                        }

                        if (response.isSuccess) {
                            if (response.data == null || response.data.isEmpty()) {
                                mView.teacherCommentFailure("")
                                return
                            }
                            // toMutableList copies the data into a new mutable list, which is what
                            // the view receives.
                            mView.teacherCommentSuccess(response.data.toMutableList())
                        } else {
                            if (response.isTokenFailure()) {
                                mView.tokenFailure()
                            } else
                                mView.teacherCommentFailure(response.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        val error = ErrorHandle.throwableTransform2BaseError(e)
                        mView.teacherCommentFailure(error.message)
                    }
                })
    }
}
