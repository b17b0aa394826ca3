/*
 * Holds one course entry and lets it pass between Android components as a Parcelable.
 * writeToParcel flattens the ten fields in a fixed order, and CREATOR rebuilds an instance through
 * the Parcel constructor, which reads them back in that same order.
 */
package com.ixnoro.api.model.home.video

import android.os.Parcel
import android.os.Parcelable

data class VideoCourse(var class_id: Int,
                       var class_name: String?,
                       var class_url: String?,
                       var date: String?,
                       var operate_flag: Int,
                       var remaining: Int,
                       var shop_addr: String?,
                       var shop_id: Int,
                       var time: String?,
                       var class_user_id: String?) : Parcelable {
    /**
     * Reads must match writeToParcel's order and types exactly: swapping two readString calls
     * would silently shuffle values between fields, and a stray readInt would misalign every field
     * after it.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(class_id)
        writeString(class_name)
        writeString(class_url)
        writeString(date)
        writeInt(operate_flag)
        writeInt(remaining)
        writeString(shop_addr)
        writeInt(shop_id)
        writeString(time)
        writeString(class_user_id)
    }

    /**
     * Returns zero because none of the fields is a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoCourse> = object : Parcelable.Creator<VideoCourse> {
            override fun createFromParcel(source: Parcel): VideoCourse = VideoCourse(source)
            override fun newArray(size: Int): Array<VideoCourse?> = arrayOfNulls(size)
        }
    }
}
