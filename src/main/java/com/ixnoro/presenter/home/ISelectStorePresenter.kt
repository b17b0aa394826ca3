package com.ixnoro.presenter.home

import com.ixnoro.base.IBasePresenter

interface ISelectStorePresenter : IBasePresenter {
    fun areasByAreaId(areaId: String)

    /**
     * Store search within an area at a level, near the given coordinates, filtered by key.
     */
    fun shopsByAreaId(areaId: String, level: String, lat: Double, lon: Double, key: String)
}
