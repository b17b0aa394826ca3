/*
 * A Parcelable day entry whose planVideo list is written too, so Video must be a type Parcelize
 * can write.
 */
package com.ixnoro.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SportDay(
    val dayId:Int,
    val dayName:String,
    val planVideo:List<Video>
):Parcelable
