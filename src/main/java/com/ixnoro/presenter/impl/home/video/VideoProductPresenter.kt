/*
 * Fetches video course categories and the courses of one product, and submits a video course
 * booking, through ICourseApi, reporting each outcome to the view. Every request follows the same
 * path. It is subscribed on the IO scheduler, its results are observed on the Android main thread,
 * and it passes through the view's bindToLife() transformer. A result consumer then sorts the
 * DataResponse into token failure, success or server failure, and an error consumer turns any
 * Throwable into a failure callback through ErrorHandle. The only state shared by the methods is
 * the api proxy.
 */
package com.ixnoro.presenter.impl.home.video

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.video.VideoCourseIntroduction
import com.ixnoro.api.model.home.video.VideoCourseType
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.view.home.IVideoCourseProductView
import com.ixnoro.presenter.home.IVideoProductPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody

class VideoProductPresenter(
        private val rxBus:RxBus?,
        private val mView:IVideoCourseProductView
):IVideoProductPresenter{

    /**
     * Built once when the presenter is constructed, so every request method below uses the same
     * ICourseApi proxy.
     */
    val api:ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }

    override fun videoClassType() {
        // The category request carries no parameters, so an empty form body is sent.
        val body=FormBody.Builder().build()
        api.videoClassType(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<MutableList<VideoCourseType>>>{
                    override fun accept(response: DataResponse<MutableList<VideoCourseType>>?) {
                        // A null reply is reported with the same "no data" text as an empty list,
                        // so the view has one failure path for both.
                        if(response==null){
                            mView.videoClassTypeFail("no data")
                            return
                        }
                        // Token expiry is checked before isSuccess, so a reply flagged both ways
                        // reaches only tokenFailure and never videoClassTypeSuc.
                        if(response.isTokenFailure){
                            mView.tokenFailure()
                            return
                        } else if(response.isSuccess){
                            // A successful reply with a null or empty list is still a failure, so
                            // videoClassTypeSuc always receives at least one item.
                            if (response.data.isNullOrEmpty()){
                                mView.videoClassTypeFail("no data")
                            }else{
                                mView.videoClassTypeSuc(response.data)
                            }
                        }else{
                            // Server-side rejection: the reply's own messages text is passed to
                            // the view unchanged.
                            mView.videoClassTypeFail(response.messages)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        // Network, parsing and other stream errors are mapped to a base error, and
                        // a null message becomes an empty string so the view always gets non-null
                        // text.
                        val baseError= ErrorHandle.throwableTransform2BaseError(e)
                        mView.videoClassTypeFail(baseError.message ?: "")
                    }
                })
    }

    override fun videoCourse(productId: String) {
        // Uses the same result routing as videoClassType, with productId passed straight through
        // as the request argument and outcomes reported through the videoCourse callbacks.
        api.videoCourse(productId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<MutableList<VideoCourseIntroduction>>>{
                    override fun accept(response: DataResponse<MutableList<VideoCourseIntroduction>>?) {
                        if(response==null){
                            mView.videoCourseFail("no data")
                            return
                        }
                        if(response.isTokenFailure){
                            mView.tokenFailure()
                            return
                        } else if(response.isSuccess){
                            if (response.data.isNullOrEmpty()){
                                mView.videoCourseFail("no data")
                            }else{
                                mView.videoCourseSuc(response.data)
                            }
                        }else{
                            mView.videoCourseFail(response.messages)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        val baseError= ErrorHandle.throwableTransform2BaseError(e)
                        mView.videoCourseFail(baseError.message ?: "")
                    }
                })
    }

    override fun insertVideoCourse(beginTime: String, className: String, classNum: String, classShop: String, productId: String, userId: String) {
        // The six strings are forwarded positionally, so their order here must match the parameter
        // order of ICourseApi.insertVideoCourse.
        api.insertVideoCourse(beginTime,className,classNum, classShop, productId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<Any>>{
                    override fun accept(response: DataResponse<Any>?) {
                        if(response==null){
                            mView.insertVideoCourseFail("no data")
                            return
                        }
                        if(response.isTokenFailure){
                            mView.tokenFailure()
                            return
                        }else if (response.isSuccess){
                            // The reply has no payload to inspect, so success alone triggers
                            // insertVideoCourseSuc, with no empty-data check.
                            mView.insertVideoCourseSuc()
                        }else{
                            mView.insertVideoCourseFail(response.messages)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        val baseError= ErrorHandle.throwableTransform2BaseError(e)
                        mView.insertVideoCourseFail(baseError.message ?: "")
                    }
                })
    }


}
