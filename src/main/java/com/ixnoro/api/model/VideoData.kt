/*
 * Makes a URL and VideoFile pair Parcelable, with the URL written first and the VideoFile's fields
 * inline after it.
 */
package com.ixnoro.api.model

import android.os.Parcel
import android.os.Parcelable

data class VideoData(val url : String,
                     val file : VideoFile
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoData> = object : Parcelable.Creator<VideoData> {
            // Reads back in write order; the !! throws if the URL was null.
            override fun createFromParcel(parcel: Parcel) = VideoData(
                    parcel.readString()!!,
                    VideoFile.CREATOR.createFromParcel(parcel)
                )

            override fun newArray(size: Int) = arrayOfNulls<VideoData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // Written inline without a type marker, so CREATOR must read it directly after the URL.
        file.writeToParcel(parcel, flags)
    }
}
