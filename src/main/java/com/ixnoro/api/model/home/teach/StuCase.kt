/*
 * Carries a teaching case as a Parcelable so it can travel between Android components. Its Parcel
 * constructor reads the eight fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.ixnoro.api.model.home.teach

import android.os.Parcel
import android.os.Parcelable

/**************教学案例*************/
data class StuCase(
    val no_price_url: String?,
    val price_url: String?,
    var no_price_list: List<String>?,
    var price_url_list: List<String>?,
    val content: String?,
    val pic_id: String?,
    var state: String?,
    val noticeTextId: String?
) : Parcelable {
    /**
     * Reads must mirror writeToParcel field for field: the two lists are read in the third and
     * fourth slots, and swapping any two reads would silently misassign values. Every field is
     * nullable, so a null written on one side comes back as null here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(no_price_url)
        parcel.writeString(price_url)
        parcel.writeStringList(no_price_list)
        parcel.writeStringList(price_url_list)
        parcel.writeString(content)
        parcel.writeString(pic_id)
        parcel.writeString(state)
        parcel.writeString(noticeTextId)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StuCase> {
        override fun createFromParcel(parcel: Parcel): StuCase {
            return StuCase(parcel)
        }

        override fun newArray(size: Int): Array<StuCase?> {
            return arrayOfNulls(size)
        }
    }
}
