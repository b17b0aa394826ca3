/*
 * Holds one points entry, made of ids, type, score, inOut, order id and creation time, as
 * immutable values that travel through an Android Parcel. Five ints and two nullable strings are
 * written by writeToParcel and read back by the Parcel constructor in the identical order.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class PointsRecord(
    val id: Int,
    val userId: Int,
    val type: String?,
    val score: Int,
    val inOut: Int,
    val orderId: Int,
    val createTime: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeString(type)
        parcel.writeInt(score)
        parcel.writeInt(inOut)
        parcel.writeInt(orderId)
        parcel.writeString(createTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform calls createFromParcel to rebuild a record, and newArray yields an array filled
     * with nulls.
     */
    companion object CREATOR : Parcelable.Creator<PointsRecord> {
        override fun createFromParcel(parcel: Parcel): PointsRecord {
            return PointsRecord(parcel)
        }

        override fun newArray(size: Int): Array<PointsRecord?> {
            return arrayOfNulls(size)
        }
    }
}
