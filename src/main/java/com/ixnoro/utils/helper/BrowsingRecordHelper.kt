/*
 * Sends fire-and-forget records of viewed and shared content to the server, tagged with the user
 * id from SPUtils, and the constants give the content type codes. Results are ignored, except that
 * forwarding a moment posts a ShareSuccessEvent whether the request succeeds or fails.
 */
package com.ixnoro.utils.helper

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.event.ShareSuccessEvent
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

object BrowsingRecordHelper {

    /**
     * 普通文章
     */
    const val TYPE_ARTICLE = 1

    /**
     * 动态
     */
    const val TYPE_MOMENTS = 2

    /**
     * 商城课程
     */
    const val TYPE_SHOP_COURSE = 4005

    /**
     * 在线课程
     */
    const val TYPE_ONLINE_COURSE = 5008

    /**
     * 课程套餐
     */
    const val TYPE_COURSE_PACKAGE = 5009

    /**
     * Created on first use, so the service is built only when a record is first sent.
     */
    private val mineApi: IMineApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }

    fun record(type: Int, id: String, authorId: String) {
        // The int type is sent as its decimal string, so TYPE_SHOP_COURSE goes out as "4005"; both
        // outcomes are discarded.
        mineApi.addUserHistory("$type", id, authorId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    // 分享课程或文章
    @JvmStatic
    fun shareCourseAndArticleRecord(type: String, id: String, authorId: String) {
        // Unlike record, type is passed through as the string the caller gives.
        mineApi.addUserShare(type, id, authorId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    // 分享动态，成功或失败都发出分享事件
    @JvmStatic
    fun shareOnlyMomentsRecord(forward: String, msgId: String) {
        // Looked up on every call rather than cached like mineApi.
        val circleApi = RetrofitService.getAPIService(ICircleApi::class.java)
        circleApi.forwardMsg(forward, msgId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ShareSuccessEvent(msgId).post() }, { ShareSuccessEvent(msgId).post() })
    }
}
