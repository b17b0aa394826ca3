/*
 * Holds an activity entry with its discountsType, the fullMoney and faceValue amounts kept as
 * text, and an isSelect flag, and round-trips it through a Parcel. ProductInfo nests it that way.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class ActivityInfo(
    var id: Int = 0,
    var activityId: Int = 0,
    var activityName: String? = null,
    var discountsType: Int = 0,
    var fullMoney: String? = null,
    var faceValue: String? = null,
    var isSelect: Boolean = false,
) : Parcelable {
    /**
     * Must read in writeToParcel's exact order; a mismatch shifts every later value without
     * raising any error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(activityId)
        parcel.writeString(activityName)
        parcel.writeInt(discountsType)
        parcel.writeString(fullMoney)
        parcel.writeString(faceValue)
        // Written as one byte, 1 or 0, and the reader takes any nonzero byte as true.
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityInfo> {
        override fun createFromParcel(parcel: Parcel): ActivityInfo {
            return ActivityInfo(parcel)
        }

        override fun newArray(size: Int): Array<ActivityInfo?> {
            return arrayOfNulls(size)
        }
    }
}
