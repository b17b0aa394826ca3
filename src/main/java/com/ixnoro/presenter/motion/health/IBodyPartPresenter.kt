/*
 * Declares one request for body-part data by user id and flag.
 */
package com.ixnoro.presenter.motion.health

import android.util.ArrayMap
import com.framwork.base.IBasePresenter

/**
 * BodyPartPresenter 的接口
 */
interface IBodyPartPresenter : IBasePresenter {
    fun getBodyPartData(userId: String, flag: String)
}
