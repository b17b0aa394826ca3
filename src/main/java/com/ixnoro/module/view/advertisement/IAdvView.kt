/*
 * Receives AdvPresenter's results: the ad list, or a possibly empty failure message.
 */
package com.ixnoro.module.view.advertisement

import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.base.IBaseView

interface IAdvView : IBaseView {
    fun successLoadAdv(data: List<AdvData>)

    fun failLoadAdv(msg: String)
}
