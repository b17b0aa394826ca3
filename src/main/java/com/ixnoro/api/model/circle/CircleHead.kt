/*
 * Holds three lists together: activity config entries, circles and talks.
 */
package com.ixnoro.api.model.circle

import com.ixnoro.api.model.home.HomeHeadInfo

data class CircleHead(
    val coterieActivity: List<HomeHeadInfo.SysConfig>,
    val coterieList: List<Circle>,
    val talkList: List<Talk>
)
