/*
 * Describes one home-screen menu entry as a Parcelable, whose CREATOR AppHomeConfigModel uses to
 * rebuild its menu list. Six nullable strings are written first, then the two ints.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable

data class AppHomeMenuModel(
    val icon: String?,
    val menuName: String?,
    val tag: String?,
    val parma: String?,
    val jumpTypeIos: String?,
    val jumptypeAndroid: String?,
    var menuType: Int,
    var id: Int
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; swapping two string reads would silently
     * exchange field values rather than fail.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(menuName)
        parcel.writeString(tag)
        parcel.writeString(parma)
        parcel.writeString(jumpTypeIos)
        parcel.writeString(jumptypeAndroid)
        parcel.writeInt(menuType)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<AppHomeMenuModel> {
        override fun createFromParcel(parcel: Parcel): AppHomeMenuModel {
            return AppHomeMenuModel(parcel)
        }

        override fun newArray(size: Int): Array<AppHomeMenuModel?> {
            return arrayOfNulls(size)
        }
    }


}
