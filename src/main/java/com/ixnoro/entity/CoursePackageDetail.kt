/*
 * Holds one course package's details and lets Android pass it between components inside a Parcel.
 * The secondary constructor reads values in exactly the order writeToParcel writes them, so
 * adding, removing or reordering a field means changing both in step. The planPart list travels as
 * a count followed by each PlanPart's own parcel data. trainNum travels as a presence flag
 * followed by its value. CREATOR is the hook the platform calls to rebuild an instance from a
 * parcel.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class CoursePackageDetail(
    val avatar: String,
    val cover: String,
    val createUser: Int,
    val cycle: Int,
    val introduce: String,
    var isCollect: Int,
    var isFocus: Int,
    val limit: Int,
    val nickname: String,
    val planId: Int,
    val planName: String,
    val planPart: List<PlanPart>,
    val productId: Int,
    val productPrice: Double,
    val sportDay: Int,
    val sportTime: Int,
    val talk_id: Int,
    var totalComment: Int,
    val videoUrl: String,
    val vipPrice: Double,
    val isOfficial: Int,
    val difficulty: String,//难度
    val suitUser: String,//适合人群
    val trainNum: Int? = 0
):Parcelable{
    /**
     * Each readString()!! throws a NullPointerException if the parcel holds a null string at that
     * position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        mutableListOf<PlanPart>().apply {
            // The count written by writeToParcel is the list size, so a count of zero (or below)
            // gives an empty list.
            var count = parcel.readInt()
            while (count>0){
                this.add(PlanPart.CREATOR.createFromParcel(parcel))
                count--
            }
        },
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        // a leading 0 marks a null trainNum
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(cover)
        parcel.writeInt(createUser)
        parcel.writeInt(cycle)
        parcel.writeString(introduce)
        parcel.writeInt(isCollect)
        parcel.writeInt(isFocus)
        parcel.writeInt(limit)
        parcel.writeString(nickname)
        parcel.writeInt(planId)
        parcel.writeString(planName)
        parcel.writeInt(planPart.size)
        for (item in planPart) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(productId)
        parcel.writeDouble(productPrice)
        parcel.writeInt(sportDay)
        parcel.writeInt(sportTime)
        parcel.writeInt(talk_id)
        parcel.writeInt(totalComment)
        parcel.writeString(videoUrl)
        parcel.writeDouble(vipPrice)
        parcel.writeInt(isOfficial)
        parcel.writeString(difficulty)
        parcel.writeString(suitUser)
        // Writes the flag the constructor checks: a trainNum of 5 becomes 1 then 5, and null
        // becomes a single 0 with no value after it.
        if (trainNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(trainNum)
        }
    }

    /**
     * Returns 0 because nothing in the parcel needs special handling, such as a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CoursePackageDetail> {
            override fun createFromParcel(parcel: Parcel): CoursePackageDetail {
                return CoursePackageDetail(parcel)
            }

            override fun newArray(size: Int): Array<CoursePackageDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
