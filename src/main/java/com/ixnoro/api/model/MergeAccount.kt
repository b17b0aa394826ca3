/*
 * Makes a five-string account record Parcelable: writeToParcel flattens the fields in order, and
 * the CREATOR companion rebuilds them in that same order.
 */
package com.ixnoro.api.model

import android.os.Parcel
import android.os.Parcelable

data class MergeAccount(
    val avatar: String,
    val nickname: String,
    val phone: String,
    val qq: String,
    val weixin: String
):Parcelable{


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel, or the fields come back
     * swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeString(phone)
        parcel.writeString(qq)
        parcel.writeString(weixin)
    }

    companion object CREATOR : Parcelable.Creator<MergeAccount> {
        /**
         * Each `!!` throws if the parcel holds a null string.
         */
        override fun createFromParcel(parcel: Parcel): MergeAccount {
            return MergeAccount(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MergeAccount?> {
            return arrayOfNulls(size)
        }
    }
}
