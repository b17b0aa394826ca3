/*
 * Carries a city, its Area list and a checked flag across Parcels; writeToParcel and CREATOR must
 * read and write the fields in the same order.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable

data class City(
    val cityName: String, val id: Int,
    val yp: String, val xp: String,
    val areaList: MutableList<Area>, var checked: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<City> = object : Parcelable.Creator<City> {
            // Reads the fields back in the order they were written; each !! throws if the string
            // read back is null.
            override fun createFromParcel(parcel: Parcel) = City(
                parcel.readString()!!, parcel.readInt(),
                parcel.readString()!!, parcel.readString()!!,
                MutableList(parcel.readInt()) { Area.CREATOR.createFromParcel(parcel) },
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.cityName)
        parcel.writeInt(this.id)
        parcel.writeString(this.yp)
        parcel.writeString(this.xp)
        // This count prefix tells createFromParcel how many Area records to read before it reaches
        // the flag.
        parcel.writeInt(this.areaList.size)
        this.areaList.forEach {
            it.writeToParcel(parcel, flags)
        }
        // The Boolean is stored as 1 or 0, and reading treats any nonzero value as true.
        parcel.writeInt(if (this.checked) 1 else 0)
    }
}
