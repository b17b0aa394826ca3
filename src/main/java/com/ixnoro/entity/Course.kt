/*
 * Carries one course's display text and counts, and lets Android pass it through a Parcel.
 * writeToParcel writes the eleven properties in declaration order, and CREATOR.createFromParcel
 * reads them back by position in that same order. Counts such as limit and trainNum are kept as
 * strings that default to "0".
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class Course(
    var courseId: String? = "",
    var introduce: String? = "",
    var limit: String? = "0",
    var middleCover: String? = "",
    var nickname: String? = "",
    var nowTrainNum: String? = "0",
    var nowTrainUser: List<String?>? = listOf(),
    var productId: String? = "0",
    var productName: String? = "",
    var smallCover: String? = "",
    var trainNum: String? = "0",
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel; moving or adding a field on
     * only one side shifts every later value into the wrong property.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(courseId)
            writeString(introduce)
            writeString(limit)
            writeString(middleCover)
            writeString(nickname)
            writeString(nowTrainNum)
            // A null list is written as a marker that createStringArrayList reads back as null, so
            // null survives the round trip.
            writeStringList(nowTrainUser)
            writeString(productId)
            writeString(productName)
            writeString(smallCover)
            writeString(trainNum)
        }
    }

    companion object CREATOR : Parcelable.Creator<Course> {
        override fun createFromParcel(parcel: Parcel): Course {
            // Arguments are positional, so a null string read from the parcel stays null instead
            // of falling back to defaults like "0".
            return Course(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Course?> {
            return arrayOfNulls(size)
        }
    }
}
