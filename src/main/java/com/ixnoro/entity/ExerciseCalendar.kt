/*
 * Holds one calendar day's selection and exercise flags and passes them through an Android Parcel.
 * writeToParcel writes the three strings and then the four flags as ints, and CREATOR reads them
 * back in that same order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class ExerciseCalendar(
        val week:String,
        val day:String,
        val timeStamp:String,
        var isSelected:Boolean,
        var hasExercise:Boolean,
        var isToday: Boolean,
        var isChoseCoach:Boolean
):Parcelable{
    companion object CREATOR:Parcelable.Creator<ExerciseCalendar>{
        /**
         * Reads must match writeToParcel's order exactly. Any nonzero int counts as true, and a
         * null string makes the !! throw.
         */
        override fun createFromParcel(parcel: Parcel): ExerciseCalendar {
            return ExerciseCalendar(
                    week = parcel.readString()!!,
                    day = parcel.readString()!!,
                    timeStamp = parcel.readString()!!,
                    isSelected = parcel.readInt() != 0,
                    hasExercise =  parcel.readInt() != 0,
                    isToday = parcel.readInt() != 0,
                    isChoseCoach = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ExerciseCalendar?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(week)
        dest.writeString(day)
        dest.writeString(timeStamp)
        dest.writeInt(if (isSelected) 1 else 0)  //前面的值为true则写入数字1，否则写入0
        dest.writeInt(if (hasExercise) 1 else 0)
        dest.writeInt(if (isToday) 1 else 0)
        dest.writeInt(if (isChoseCoach) 1 else 0)
    }
}
