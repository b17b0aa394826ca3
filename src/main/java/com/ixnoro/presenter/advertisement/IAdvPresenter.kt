/*
 * Contract for requesting the advertisements stored under a config name.
 */
package com.ixnoro.presenter.advertisement

import com.ixnoro.base.IBasePresenter

interface IAdvPresenter : IBasePresenter {
    fun loadAdv(configName:String)
}
