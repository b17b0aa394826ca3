/*
 * Extends ILoadDataView for items of type T with callbacks that report a distance lookup result as
 * a Store.
 */
package com.ixnoro.module.view.home

import com.framwork.base.ILoadDataView
import com.ixnoro.api.model.home.Store

interface ITeachExperienceView<T> : ILoadDataView<T> {

    fun distanceSuc(store: Store)

    fun distanceFail(msg: String?)
}
