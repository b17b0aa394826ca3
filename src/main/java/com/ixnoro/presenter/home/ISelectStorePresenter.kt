package com.ixnoro.presenter.home

import com.ixnoro.base.IBasePresenter

interface ISelectStorePresenter : IBasePresenter {
    fun areasByAreaId(areaId: String)

    /**
     * Store search within an area at a level, near the given coordinates, filtered by key.
     */
    fun shopsByAreaId(areaId: String, level: String, lat: Double, lon: Double, key: String)

    /**
     * The older store lists (module/home) ask by member type and fitness flag; the store list
     * endpoint takes neither, so they get all stores of the area, nearest first.
     */
    fun shopsByAreaId(areaId: String, level: String, lat: Double, lon: Double, memberType: String?, isPhyClass: String?) =
        shopsByAreaId(areaId, level, lat, lon, "")
}
