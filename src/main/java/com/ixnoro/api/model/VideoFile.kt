/*
 * Carries a picked file's MIME type and name between Android components as a Parcelable; equality
 * and copying come from the data class.
 */
package com.ixnoro.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A file uploaded from the H5 page's picker, as handed back to the page (VideoData.file): its
 * MIME type (e.g. "image/png", "video/mp4") and its file name. Parcel layout: type, then name.
 */
data class VideoFile(val type: String?, val name: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoFile> = object : Parcelable.Creator<VideoFile> {
            // Reads in the order writeToParcel writes. Swapping either side would silently
            // exchange type and name, and null strings come back null.
            override fun createFromParcel(parcel: Parcel) = VideoFile(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<VideoFile>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
    }
}
