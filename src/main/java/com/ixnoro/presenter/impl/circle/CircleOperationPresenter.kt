/*
 * Runs the circle actions that the circle screens share: following a user, liking a message and
 * deleting a comment. Each action is one request through a lazily created API service. The request
 * runs on the IO scheduler, delivers on the Android main thread and is bound to the view's
 * lifecycle through bindToLife. The reply then goes to exactly one of the view's success,
 * token-failure or failure callbacks. getData and getMoreData do nothing here, and both presenters
 * below extend this class and reuse its api.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.module.view.circle.ICircleOperationView
import com.ixnoro.presenter.circle.ICircleOperationPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class CircleOperationPresenter(private val rxBus: RxBus?, private val mView: ICircleOperationView) : ICircleOperationPresenter {

    /**
     * Built on first access and then reused, so one service instance serves every request made by
     * this presenter or its subclasses.
     */
    val api: ICircleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    /**
     * Empty here; CirclePostListPresenter overrides it with paged loading, while CirclePresenter
     * keeps this empty version.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
    }

    override fun addFocus(operateType: String, focusUserId: String, userId: String) {

       // A null reply reports failure with an empty message, and a success flag calls addFocusSuc.
       // Errors from the stream are converted by ErrorHandle, and that error's message is passed
       // to addFocusFail.
       api.addFocus(operateType,focusUserId,userId)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .compose(mView.bindToLife())
               .subscribe ({
                   if (it == null) {
                       mView.addFocusFail("")
                       return@subscribe
                   }
                   when {
                       it.isSuccess -> {
                           mView.addFocusSuc()
                       }
                       // On token failure only tokenFailure is called; addFocusFail is not.
                       it.isTokenFailure -> mView.tokenFailure()
                       else -> mView.addFocusFail(it.messages)
                   }



               },{
                   val error = ErrorHandle.throwableTransform2BaseError(it)
                   mView.addFocusFail(error.message)
               })
    }

    override fun toFavorComment(msgId: String, userId: String) {
        // Same reply handling as addFocus: null gives an empty fail message, token failure calls
        // only tokenFailure, and other replies pass the server messages to toFavorCommentFail.
        api.toFavorCoterieMessage(msgId,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    if (it == null) {
                        mView.toFavorCommentFail("")
                        return@subscribe
                    }
                    when {
                        it.isSuccess -> {
                            mView.toFavorCommentSuc()
                        }
                        it.isTokenFailure -> mView.tokenFailure()
                        else -> mView.toFavorCommentFail(it.messages)
                    }

                },{
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.toFavorCommentFail(error.message)
                })
    }

    override fun deleteComment(msgId: String, userId: String) {
        // Same reply handling as addFocus, reported through the toDeleteComment callbacks.
        api.toDeleteComment(msgId,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    if (it == null) {
                        mView.toDeleteCommentFail("")
                        return@subscribe
                    }
                    when {
                        it.isSuccess -> {
                            mView.toDeleteCommentSuc()
                        }
                        it.isTokenFailure -> mView.tokenFailure()
                        else -> mView.toDeleteCommentFail(it.messages)
                    }

                },{
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.toDeleteCommentFail(error.message)
                })
    }
}
