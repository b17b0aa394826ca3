/*
 * Carries one card time option, with display and limit flags held as Ints and two nullable date
 * strings, and moves it across Android Parcels. The Parcel constructor reads the fields in the
 * exact order writeToParcel writes them, and CREATOR rebuilds instances from that stream.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class CardTimeInfo(
    var dict_value: String?,
    var optionId: Int,
    var seq: Int,
    var isShow: Int,
    var showNumber: Int,
    var isHasLimit: Int,
    var isInnerTenMin: Int,
    var dateAfterTenMin: String?,
    var dateAfterThreeHours: String?
) : Parcelable {
    /**
     * Reads in declaration order. A field that is reordered or added must change writeToParcel at
     * the same spot, or every later value lands in the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

  

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dict_value)
        parcel.writeInt(optionId)
        parcel.writeInt(seq)
        parcel.writeInt(isShow)
        parcel.writeInt(showNumber)
        parcel.writeInt(isHasLimit)
        parcel.writeInt(isInnerTenMin)
        parcel.writeString(dateAfterTenMin)
        parcel.writeString(dateAfterThreeHours)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardTimeInfo> {
        override fun createFromParcel(parcel: Parcel): CardTimeInfo {
            return CardTimeInfo(parcel)
        }

        override fun newArray(size: Int): Array<CardTimeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
