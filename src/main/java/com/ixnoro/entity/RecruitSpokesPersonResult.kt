/*
 * Carries a shop name and a spokesman count across Android components through a Parcel. The
 * CREATOR companion rebuilds the object.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class RecruitSpokesPersonResult(
        var shopName: String,
        var spokesmanNum: Int
) : Parcelable {

    /**
     * The string is written first and the int second. createFromParcel must read them in this same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shopName)
        parcel.writeInt(spokesmanNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecruitSpokesPersonResult> {
        override fun createFromParcel(parcel: Parcel): RecruitSpokesPersonResult {
            // The assertion throws if the parcel yields a null name.
            return RecruitSpokesPersonResult(
                    parcel.readString()!!,
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<RecruitSpokesPersonResult?> {
            return arrayOfNulls(size)
        }
    }
}
