/*
 * Holds one coach's profile as a list item that can be passed between Android components as a
 * Parcel: writeToParcel flattens every field and CREATOR rebuilds an instance by reading them back
 * in the same order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable
import com.ixnoro.adapter.delegate.ItemWidgetSuper

/**
 * The nullable strings default to empty only when omitted at construction; a parceled copy keeps
 * any null that was written.
 */
data class HHCCoachInfo(
        /**
         * 专长
         */
        val adept: String? = "",
        /**
         * 教练评论
         */
        val comment: String? = "",
        val isOpen: Int,
        /**
         * 真实姓名
         */
        val realName: String? = "",
        /**
         * 教练类型
         */
        @HHCTrainerType       val status:Int ,
        /**
         * teacherId
         */
        val teacherId: String? = "",
        /**
         * 教练头像
         */
        val teacherPic: String? = "",
        /**
         * 教龄
         */
        val teachingYear: String? = "",
        /**
         * 教练特色
         */
        val ability: String? = "",
        var isShopManager: Int = 0,
        var haveClass:Int=0,


        ) : ItemWidgetSuper(), Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<HHCCoachInfo> = object : Parcelable.Creator<HHCCoachInfo> {
            // Values are passed by position in constructor order, so each read must match the
            // write below; for example, the third read is an Int because isOpen is written third.
            override fun createFromParcel(source: Parcel): HHCCoachInfo = HHCCoachInfo(
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readInt()
            )
            // Slots start as null until Parcel fills them.
            override fun newArray(size: Int): Array<HHCCoachInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Write order is the contract with createFromParcel, so a field added or moved here needs the
     * same change there, or the values shift into the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(adept)
        dest.writeString(comment)
        dest.writeInt(isOpen)
        dest.writeString(realName)
        dest.writeInt(status)
        dest.writeString(teacherId)
        dest.writeString(teacherPic)
        dest.writeString(teachingYear)
        dest.writeString(ability)
        // The vars are written with their current values, so changes made before parceling carry
        // over.
        dest.writeInt(isShopManager)
        dest.writeInt(haveClass)
    }

}
