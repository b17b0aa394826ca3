/*
 * Fetches the details of one small class by its id and passes the outcome to an
 * ISmallCourseDetailView. The request runs on the io scheduler, its result comes back on the
 * Android main thread, and bindToLife ties the subscription to the view's lifecycle. Every outcome
 * first hides the loading indicator and then calls smallClassInfoSuc or smallClassInfoFail.
 */
package com.ixnoro.presenter.impl.home.small

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.small.SmallGroupDetail
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.view.home.ISmallCourseDetailView
import com.ixnoro.presenter.home.ISmallCourseDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SmallGroupDetailPresenter : ISmallCourseDetailPresenter {

    /**
     * The service is obtained once, when the presenter is constructed, and then reused for every
     * request.
     */
    val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java) as ICourseApi

    private val rxBus: RxBus?

    private val mView: ISmallCourseDetailView


    constructor(rxBus: RxBus?, mView: ISmallCourseDetailView){
        this.rxBus = rxBus
        this.mView = mView
    }

    override fun smallClassInfo(classId: String) {

        // Only the network call runs on the io thread; observeOn moves the callbacks to the main
        // thread, which the view calls below need.
        api.smallClassInfo(classId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(object : Consumer<DataResponse<SmallGroupDetail>?> {
                override fun accept(response: DataResponse<SmallGroupDetail>?) {
                    // hideLoading runs before any branch, so the indicator is cleared for null,
                    // failed and successful responses alike.
                    mView.hideLoading()

                    if (response == null) {

                        mView.smallClassInfoFail("No Data")
                        return
                    }

                    // A response flagged as successful but carrying null data is still reported
                    // through smallClassInfoFail with "No Data".
                    if (response.isSuccess) {

                        if (response.data == null) {

                            mView.smallClassInfoFail("No Data")
                        } else {

                            mView.smallClassInfoSuc(response.data)
                        }
                    } else {
                        // Token failures and other server errors both end in smallClassInfoFail
                        // with the server's messages, so the view cannot tell them apart from this
                        // call.
                        if (response.isTokenFailure) {

                            mView.smallClassInfoFail(response.messages)
                        } else {
                            mView.smallClassInfoFail(response.messages)

                        }
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    mView.hideLoading()
                    // Network and parsing errors are turned by ErrorHandle into a base error, and
                    // only its message reaches the view.
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    mView.smallClassInfoFail(error.message)
                }
            })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        TODO("Not yet implemented")
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        TODO("Not yet implemented")
    }
}
