/*
 * Holds the details of one online course and lets Android pass it between components as a
 * Parcelable. writeToParcel writes every field in constructor order, with the video list written
 * as a count followed by each CourseVideo's own parcel data. createFromParcel reads the values
 * back in that same order through the positional constructor. The two sequences must stay in step:
 * adding, removing or reordering a field in only one of them shifts every later read.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The string defaults apply only to direct construction; the parcel path passes whatever
 * readString returns, so a null that was written comes back as null.
 */
data class OnlineCourseDetail(
    val courseId: String? = "",
    val apparatus: List<String>,
    val avatar: String? = "",
    val averageScore: String? = "",
    val calorie: Int,
    val courseVideo: ArrayList<CourseVideo>,
    val cover: String? = "",
    val createUser: String? = "",
    val difficulty: String? = "",
    val ground: String? = "",
    val introduce: String? = "",
    var isCollect: Int,
    var isFocus: Int,
    val limit: Int,
    val nickname: String? = "",
    val productId: String? = "",
    val productName: String? = "",
    val productPrice: Double,
    val recordCount: Int,
    val suitUser: String? = "",
    val talkId: String? = "",
    val talkName: String? = "",
    val talkNum: Int,
    var totalComment: Int,
    val videoCount: Int,
    val videoTime: String? = "",
    val videoUrl: String? = "",
    val isOfficial: Int,
    val trainNum: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(courseId)
        parcel.writeStringList(apparatus)
        parcel.writeString(avatar)
        parcel.writeString(averageScore)
        parcel.writeInt(calorie)
        // The size goes first so the reader knows how many CourseVideo blocks follow; two videos
        // write 2 and then two blocks.
        parcel.writeInt(courseVideo.size)
        courseVideo.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(cover)
        parcel.writeString(createUser)
        parcel.writeString(difficulty)
        parcel.writeString(ground)
        parcel.writeString(introduce)
        parcel.writeInt(isCollect)
        parcel.writeInt(isFocus)
        parcel.writeInt(limit)
        parcel.writeString(nickname)
        parcel.writeString(productId)
        parcel.writeString(productName)
        parcel.writeDouble(productPrice)
        parcel.writeInt(recordCount)
        parcel.writeString(suitUser)
        parcel.writeString(talkId)
        parcel.writeString(talkName)
        parcel.writeInt(talkNum)
        parcel.writeInt(totalComment)
        parcel.writeInt(videoCount)
        parcel.writeString(videoTime)
        parcel.writeString(videoUrl)
        parcel.writeInt(isOfficial)
        parcel.writeInt(trainNum)
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<OnlineCourseDetail> {
        override fun createFromParcel(parcel: Parcel): OnlineCourseDetail {
            return OnlineCourseDetail(
                parcel.readString(),
                parcel.createStringArrayList()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                arrayListOf<CourseVideo>().apply {
                    // The count is read once, before the loop runs, so it is consumed ahead of the
                    // video blocks; a count of 0 leaves the list empty.
                    for (i in 0 until parcel.readInt())
                        add(CourseVideo.CREATOR.createFromParcel(parcel))
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(), parcel.readInt()
            )
        }

        /**
         * Parcel uses this to allocate typed arrays, whose entries stay null until filled.
         */
        override fun newArray(size: Int): Array<OnlineCourseDetail?> {
            return arrayOfNulls(size)
        }
    }
}
