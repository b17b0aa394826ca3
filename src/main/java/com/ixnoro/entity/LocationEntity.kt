/*
 * Carries a named place with its latitude, longitude and a changeable selection flag through
 * Android parcels. writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class LocationEntity(
    val areaName: String,
    val partName: String,
    val latitude: Double,
    val longitude: Double,
    var isSelect:Boolean
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LocationEntity> {
        /**
         * Reads the values back in the order writeToParcel wrote them. Any non-zero int becomes
         * isSelect true.
         */
        override fun createFromParcel(parcel: Parcel): LocationEntity {
            return LocationEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt()!=0
            )
        }

        override fun newArray(size: Int): Array<LocationEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(areaName)
        dest.writeString(partName)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        // The Boolean travels as 1 or 0 because it is written as an int.
        dest.writeInt(if (isSelect)1 else 0)
    }
}
