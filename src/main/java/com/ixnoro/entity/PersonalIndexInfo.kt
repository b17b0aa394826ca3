/*
 * Pairs a list of banner entries with a list of other-coach entries.
 */
package com.ixnoro.entity

data class PersonalIndexInfo(
    val banner: List<BannerInfo>,
    val list: List<OtherCoachInfo>
)
