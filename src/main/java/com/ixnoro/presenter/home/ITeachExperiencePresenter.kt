/*
 * Declares one distance request that takes latitude and longitude as strings.
 */
package com.ixnoro.presenter.home

import com.framwork.base.IBasePresenter

interface ITeachExperiencePresenter : IBasePresenter {

    fun distance(sLatitude: String, sLongitude: String)
}
