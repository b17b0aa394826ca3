/*
 * Push notice data (three ids, type, index, optional course) that flattens itself into an Android
 * Parcel and rebuilds from one in the same field order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class PushNoticeRecord(
        val shopId: String? = "",
        val orderId: String? = "",
        val teacherId: String? = "",
        val type: Int? = 0,
        val index: Int? = 0,
        val course: PurchasedCourse? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shopId)
        parcel.writeString(orderId)
        parcel.writeString(teacherId)
        // Each nullable int gets a 0/1 presence flag before its value; for example, type = null
        // writes just 0, while type = 3 writes 1 and then 3.
        if (type == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        if (index == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(index)
        }
        // The course is written inline right after its flag, so the reader must consume it at
        // exactly that position.
        if (course == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            course.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushNoticeRecord> {
        override fun createFromParcel(parcel: Parcel): PushNoticeRecord {
            // Reads in the exact write order; a flag of 0 yields null without reading a value.
            return PushNoticeRecord(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() != 0) PurchasedCourse.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<PushNoticeRecord?> {
            return arrayOfNulls(size)
        }
    }

}
