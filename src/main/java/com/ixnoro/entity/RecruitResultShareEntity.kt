/*
 * Carries an image path, text content and image size between Android components. It writes itself
 * to a Parcel, and the CREATOR companion rebuilds it from one.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class RecruitResultShareEntity(
        var imgPath: String,
        var content: String,
        var imgWidth: Int,
        var imgHeight: Int
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel: path, content, width, height.
     * Reordering either side corrupts the rebuilt object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgPath)
        parcel.writeString(content)
        parcel.writeInt(imgWidth)
        parcel.writeInt(imgHeight)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RecruitResultShareEntity> {
        override fun createFromParcel(parcel: Parcel): RecruitResultShareEntity {
            // The non-null assertions throw NullPointerException if a string read back is null.
            return RecruitResultShareEntity(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<RecruitResultShareEntity?> {
            return arrayOfNulls(size)
        }
    }
}
