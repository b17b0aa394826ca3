/*
 * Holds one article's detail record and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the fields in constructor order, and CREATOR.createFromParcel reads them
 * back in that same order, so the two lists must change together. Nullable userFavor travels
 * behind a flag int, while reprint and statement go through writeString as they are.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 文章详情
 */
data class ArticleDetail(
        val articleId: Int,
        val avatar: String,
        var commentNum: Int,            // 评论数量
        val content: String,
        val cover: String,
        val createTime: String,
        val createUser: Int,
        val favorNum: Int,
        var isCollect: Int,
        var isFocus: Int,
        val nickname: String,
        val reprint: String?,
        val role: Int,
        val statement: String?,
        val title: String,
        var totalComment: Int,
        val uselessNum: Int,
        val userFavor: Int?,
        val vipOnline: Int
) : Parcelable {

    /**
     * Each write pairs by position with a read in createFromParcel. An extra int written before
     * avatar, for example, would make every later read take the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(articleId)
        parcel.writeString(avatar)
        parcel.writeInt(commentNum)
        parcel.writeString(content)
        parcel.writeString(cover)
        parcel.writeString(createTime)
        parcel.writeInt(createUser)
        parcel.writeInt(favorNum)
        parcel.writeInt(isCollect)
        parcel.writeInt(isFocus)
        parcel.writeString(nickname)
        parcel.writeString(reprint)
        parcel.writeInt(role)
        parcel.writeString(statement)
        parcel.writeString(title)
        parcel.writeInt(totalComment)
        parcel.writeInt(uselessNum)
        // 0 marks a missing userFavor, 1 is followed by its value
        if (null == userFavor) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userFavor)
        }
        parcel.writeInt(vipOnline)
    }

    /**
     * Returns 0 because every field is an Int or a String, so none holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArticleDetail> {
        override fun createFromParcel(parcel: Parcel): ArticleDetail {
            // If the parcel holds null for avatar, content, cover, createTime, nickname or title,
            // the !! throws here. The flag int read for userFavor decides whether a second int is
            // read.
            return ArticleDetail(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readInt()
            )
        }

        /**
         * Slots in the returned array start as null.
         */
        override fun newArray(size: Int): Array<ArticleDetail?> {
            return arrayOfNulls(size)
        }
    }

}
