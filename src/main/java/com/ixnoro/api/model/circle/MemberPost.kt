/*
 * Carries one post's author, text, pictures and counters, and lets Android flatten it into a
 * Parcel and rebuild it. writeToParcel fixes a field order that createFromParcel must read back
 * exactly, and CREATOR is how the platform finds that reader.
 */
package com.ixnoro.api.model.circle

import android.os.Parcel
import android.os.Parcelable

data class MemberPost(
    val avatar: String,
    val commentCount: Int,
    val content: String,
    var favorCount: Int,
    var isFavor: Int,
    var isFocus:Int,
    val msgId: Int,
    val nickname: String,
    val postPic: List<String>?,
    val refining: Int,
    val private: Int,
    val talkName: String?,
    val userId: Int
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeInt(commentCount)
        parcel.writeString(content)
        parcel.writeInt(favorCount)
        parcel.writeInt(isFavor)
        parcel.writeInt(isFocus)
        parcel.writeInt(msgId)
        parcel.writeString(nickname)
        // A null postPic is written as a null list, and createStringArrayList returns null for it,
        // so the nullable list survives the round trip.
        parcel.writeStringList(postPic)
        parcel.writeInt(refining)
        parcel.writeInt(private)
        // writeString accepts null, and readString returns it, so talkName can stay null.
        parcel.writeString(talkName)
        parcel.writeInt(userId)
    }

    override fun describeContents(): Int {
        // Zero means no file descriptors are among the written values.
        return 0
    }

    class Creator : Parcelable.Creator<MemberPost> {
        // Reads fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): MemberPost {
            return MemberPost(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MemberPost?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberPost> = Creator()
    }
}
