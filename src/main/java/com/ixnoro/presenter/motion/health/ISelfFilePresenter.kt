/*
 * Declares submitting a form body, getDicData for a query code together with a View, and fetching
 * data by user id.
 */
package com.ixnoro.presenter.motion.health

import android.util.ArrayMap
import android.view.View
import com.ixnoro.api.model.my.MemberType
import com.framwork.base.IBasePresenter
import okhttp3.FormBody

/**
 * SelfFilePresenter 的接口
 */
interface ISelfFilePresenter : IBasePresenter {
    fun changeSelfData(formBody: FormBody)
    fun getDicData(queryCode: String, view: View)
    fun getSelfData(userId: String)
}
