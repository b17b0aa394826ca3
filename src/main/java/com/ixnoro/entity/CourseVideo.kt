/*
 * Holds one course part's video list and makes it Parcelable by writing the id, the name, the list
 * size, then each video in order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class CourseVideo(val partId:Int, val partName:String, val videoList:List<Video>):Parcelable{
    companion object CREATOR : Parcelable.Creator<CourseVideo> {
        override fun createFromParcel(parcel: Parcel): CourseVideo {
            // Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts
            // and corrupts every later value.
            val partId = parcel.readInt();
            val partName = parcel.readString()!!;
            val videoListSize = parcel.readInt();
            // The size written first says how many Video entries follow; zero gives an empty list.
            val videoList = MutableList(videoListSize){
                Video.createFromParcel(parcel);
            }
            return CourseVideo(partId,partName,videoList);
        }

        override fun newArray(size: Int): Array<CourseVideo?> {
            return arrayOfNulls(size);
        }
    }
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(partId);
            writeString(partName);
            writeInt(videoList.size);
            for (video in videoList){
                video.writeToParcel(dest, flags);
            };
        }
    }
}
