/*
 * Holds one body-composition record, with every value kept as a string, and lets it pass between
 * Android components through a Parcel. writeToParcel writes all seventeen fields in constructor
 * order, and CREATOR reads them back in that same order. Adding, removing or reordering a field
 * must therefore be done in both places, or values will land in the wrong properties.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 体重数据类
 */
data class BodyInfo(val bmi: String = "0",
                    val bmr: String = "0",
                    val body_shape: String = "0",
                    val bodyage: String = "0",
                    val bodyfat: String = "0",
                    val bone: String = "0",
                    val create_date: String = "",
                    val id: String = "",
                    val muscle: String = "0",
                    val protein: String = "0",
                    val score: String = "0",
                    val subfat: String = "0",
                    val user_id: String = "",
                    val visfat: String = "0",
                    val water: String = "0",
                    val weight: String = "0",
                    val sinew:String = "0.0") : Parcelable{ // 肌肉
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes each property as one string, following constructor order, so position alone
     * identifies each value when it is read back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bmi)
        out.writeString(bmr)
        out.writeString(body_shape)
        out.writeString(bodyage)
        out.writeString(bodyfat)
        out.writeString(bone)
        out.writeString(create_date)
        out.writeString(id)
        out.writeString(muscle)
        out.writeString(protein)
        out.writeString(score)
        out.writeString(subfat)
        out.writeString(user_id)
        out.writeString(visfat)
        out.writeString(water)
        out.writeString(weight)
        out.writeString(sinew)
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BodyInfo> {
            // Fills the constructor arguments by position from seventeen consecutive strings; each
            // !! throws NullPointerException if a string read back is null.
            override fun createFromParcel(parcel: Parcel): BodyInfo {
                return BodyInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            // Returns a null-filled array of the requested size, used when a Parcel holds an array
            // of BodyInfo.
            override fun newArray(size: Int): Array<BodyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
