/*
 * A question with an id, a name and an answer that writes itself to a Parcel as a string, an int
 * and a string, and reads back in that same order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class QuestionEntity(
    var answer: String,
    var id: Int,
    var queName: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answer)
        parcel.writeInt(id)
        parcel.writeString(queName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestionEntity> {
        override fun createFromParcel(parcel: Parcel): QuestionEntity {
            // The !! asserts non-null strings, so a Parcel holding null here throws a
            // NullPointerException.
            return QuestionEntity(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<QuestionEntity?> {
            return arrayOfNulls(size)
        }
    }

}
