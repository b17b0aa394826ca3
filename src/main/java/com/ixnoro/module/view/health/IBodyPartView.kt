/*
 * Single callback through which body-part logic hands a BodyInfo to the view.
 */
package com.ixnoro.module.view.health

import com.ixnoro.base.IBaseView
import com.ixnoro.entity.BodyInfo

/*
身体部位逻辑处理回调
 */

interface IBodyPartView : IBaseView {
    fun setBodyPartData(bodyData: BodyInfo)
}
