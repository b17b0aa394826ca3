/*
 * Holds the settings of a points scheme: name, units, a Double ratio, validity, Int option codes,
 * behavior strings paired with Any? values, and creator and approval data. writeToParcel writes
 * the Int, String and Double fields in declaration order. The named CREATOR companion becomes the
 * static CREATOR field that Android looks up when it rebuilds instances from a Parcel.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class MyPoint(
    var id: Int,
    var pointName: String?,
    var units: String?,
    var ratio: Double,
    var validity: Int,
    var priorityUse: Int,
    var orderBehavior: String?,
    var orderBehaviorString: Any?,
    var firstBehavior: String?,
    var firstBehaviorString: Any?,
    var dayBehavior: String?,
    var dayBehaviorString: Any?,
    var pointUseType: Int,
    var pointUseDefault: Int,
    var status: Int,
    var isDelete: Int,
    var createUserId: Int,
    var createUser: String?,
    var createTime: String?,
    var approvalId: String?,
    var totalBehaviorString: Any?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        TODO("orderBehaviorString"),
        parcel.readString(),
        TODO("firstBehaviorString"),
        parcel.readString(),
        TODO("dayBehaviorString"),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        TODO("totalBehaviorString")
    ) {
    }

    /**
     * Each write appends to the parcel at its current position, so this sequence sets the layout
     * that any reader has to follow.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(pointName)
        parcel.writeString(units)
        // ratio goes out as a Double and takes eight bytes in the stream, so the reader must call
        // readDouble at the same position.
        parcel.writeDouble(ratio)
        parcel.writeInt(validity)
        parcel.writeInt(priorityUse)
        parcel.writeString(orderBehavior)
        parcel.writeString(firstBehavior)
        parcel.writeString(dayBehavior)
        parcel.writeInt(pointUseType)
        parcel.writeInt(pointUseDefault)
        parcel.writeInt(status)
        parcel.writeInt(isDelete)
        parcel.writeInt(createUserId)
        parcel.writeString(createUser)
        parcel.writeString(createTime)
        parcel.writeString(approvalId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyPoint> {
        override fun createFromParcel(parcel: Parcel): MyPoint {
            return MyPoint(parcel)
        }

        override fun newArray(size: Int): Array<MyPoint?> {
            return arrayOfNulls(size)
        }
    }
}
