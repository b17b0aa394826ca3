/*
 * Carries one post's counts, like and follow flags, author and picture data, and flattens it into
 * an Android Parcel so it can pass between components. writeToParcel and CREATOR.createFromParcel
 * must handle the twelve fields in the same order and with the same types, or reads shift onto the
 * wrong fields.
 */
package com.ixnoro.api.model.circle

import android.os.Parcel
import android.os.Parcelable

data class Post(
    val commentCount: Int,
    val content: String, //	内容
    val favorCount: Int, //	点赞数
    var isFavor: Int, //	是否点赞 1 未点赞 2 点赞
    var isFocus: Int, //	1未关注 2 关注
    val msgId: Int, //	说说ID
    val nickname: String, //	说说人昵称
    val picNum: Int, //	图片数
    val postPic: String, //	图片信息(-分割)
    val talkName: String, //	话题名称
    val userId: Int,
    val avatar: String, //	头像
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(commentCount)
        out.writeString(content)
        out.writeInt(favorCount)
        out.writeInt(isFavor)
        out.writeInt(isFocus)
        out.writeInt(msgId)
        out.writeString(nickname)
        out.writeInt(picNum)
        out.writeString(postPic)
        out.writeString(talkName)
        out.writeInt(userId)
        out.writeString(avatar)
    }

    companion object CREATOR : Parcelable.Creator<Post> {
        override fun createFromParcel(parcel: Parcel): Post {
            // Each readString is forced non-null with !!, so a null string slot throws
            // NullPointerException here.
            return Post(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        /**
         * Returns a null-filled array that Parcel code fills when unparcelling Post arrays.
         */
        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }
    }


}
