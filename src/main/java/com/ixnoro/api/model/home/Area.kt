/*
 * Writes areaId, areaName, level and isSelected to a Parcel in that order, and CREATOR reads them
 * back the same way.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable

/**
 * A region of the store filter; level is its depth (province, city, district). Parcelable by
 * hand because City reads its areas through Area.CREATOR.
 */
data class Area(
    var areaId: Int,
    var areaName: String?,
    var level: Int,
    var isSelected: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(areaId)
        parcel.writeString(areaName)
        parcel.writeInt(level)
        // isSelected goes as a whole int, 1 or 0, so the reader must use readInt and compare with
        // 0, not readByte.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area =
            Area(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt() != 0)

        override fun newArray(size: Int): Array<Area?> = arrayOfNulls(size)
    }
}
