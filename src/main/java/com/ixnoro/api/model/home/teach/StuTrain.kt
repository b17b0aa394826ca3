/*
 * Passes a training record of four non-null strings between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor share one fixed field order, and CREATOR rebuilds
 * instances from it.
 */
package com.ixnoro.api.model.home.teach

import android.os.Parcel
import android.os.Parcelable

/************培训经历*************/
data class StuTrain(
    val afterTrain: String,
    val beforeTrain: String,
    val content: String,
    val user_id: String
) : Parcelable {
    /**
     * The non-null assertions throw NullPointerException if a parcel yields a null string, for
     * example when the read order drifts from the write order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.afterTrain)
        dest.writeString(this.beforeTrain)
        dest.writeString(this.content)
        dest.writeString(this.user_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StuTrain> {
        override fun createFromParcel(parcel: Parcel): StuTrain {
            return StuTrain(parcel)
        }

        override fun newArray(size: Int): Array<StuTrain?> {
            return arrayOfNulls(size)
        }
    }
}
