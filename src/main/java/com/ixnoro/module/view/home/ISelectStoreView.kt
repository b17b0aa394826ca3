/*
 * Callbacks for two lookups by area id, child areas and stores, each returning a list or a
 * nullable failure message.
 */
package com.ixnoro.module.view.home

import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.base.IBaseView

interface ISelectStoreView : IBaseView {
    fun getAreasByAreaIdSuccess(list: MutableList<Area>)

    fun getAreasByAreaIdFailure(msg: String?)

    fun getShopsByAreaIdSuccess(list: MutableList<Store>)

    fun getShopsByAreaIdFailure(msg: String?)
}
