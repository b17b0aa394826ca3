/*
 * Describes one private coach list entry with rating, price and two picture lists. Only StudentPic
 * is Parcelable, and it is written and read by hand as pic_url, then user_id.
 */
package com.ixnoro.api.model.home.teach

import android.os.Parcel
import android.os.Parcelable

/**
 * 私教的条目实体
 */
data class PrivateCoach(
    val avatar: String,//私教头像
    val certnum: Int,//证书个数
    val nickname: String,//别名
    val nums: Int,//总评价个数
    val price: Int,//当前价格
    val stars: Int,//星级
    val studentPic: List<StudentPic>,//学员评论图片
    val teacherPic: List<TeacherPic>,//教练证书图片
    val teacher_id: Int
) {
    /**
     * pic_url is nullable to match readString, which may return null.
     */
    data class StudentPic(
        val pic_url: String?,
        val user_id: Int
    ):Parcelable{
        /**
         * Reads the fields in the same order that writeToParcel writes them; changing the order on
         * either side would misread the data.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(pic_url)
            parcel.writeInt(user_id)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR, as Android requires, to rebuild StudentPic from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<StudentPic> {
            override fun createFromParcel(parcel: Parcel): StudentPic {
                return StudentPic(parcel)
            }

            override fun newArray(size: Int): Array<StudentPic?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class TeacherPic(
        val pic_url: String
    )
}
