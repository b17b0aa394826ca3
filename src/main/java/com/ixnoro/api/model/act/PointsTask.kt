/*
 * Pairs a usable points string with a list of Task entries for transfer through an Android Parcel,
 * writing the string first and then the typed list.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class PointsTask(
    var usablePoint: String?,
    var pointsTaskList: MutableList<Task>?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(Task)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(usablePoint)
        parcel.writeTypedList(pointsTaskList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PointsTask> {
        override fun createFromParcel(parcel: Parcel): PointsTask {
            return PointsTask(parcel)
        }

        override fun newArray(size: Int): Array<PointsTask?> {
            return arrayOfNulls(size)
        }
    }
}
