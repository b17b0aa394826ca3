/*
 * Loads advertisements for a config name and reports the outcome to the IAdvView passed in at
 * construction. The request runs on an IO thread, results come back on the main thread, and the
 * stream is composed with the view's bindToLife.
 */
package com.ixnoro.presenter.impl.advertisement

import android.util.ArrayMap
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.advertisement.IAdvView
import com.ixnoro.presenter.advertisement.IAdvPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AdvPresenter(val mView: IAdvView) : IAdvPresenter {
    /**
     * Built on first access, so creating the presenter does no API setup.
     */
    val api: IUserApi by lazy {
        RetrofitService.getAPIService(IUserApi::class.java)
    }
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
    }

    override fun loadAdv(configName: String) {
        api.getAdv(configName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response == null) {
                        // A null response counts as a failure with an empty message, so
                        // failLoadAdv never receives null.
                        mView.failLoadAdv( "")
                    }else{
                        if (response.isSuccess) {
                            mView.successLoadAdv(response.data)
                        } else {
                            // On a network error, failLoadAdv receives the exception message, or
                            // an empty string when there is none.
                            mView.failLoadAdv( response.messages)
                        }

                    }

                }, { e ->
                    mView.failLoadAdv( e.message ?: "")
                })
    }
}
