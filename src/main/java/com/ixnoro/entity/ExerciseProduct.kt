/*
 * Product record that Android can pass through a Parcel. writeToParcel writes the five fields in
 * declaration order, and CREATOR reads them back in that same order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 商品数据结构体
 */
data class ExerciseProduct(
        val cover: String,
        val goodsDes: String,
        val goodsId: Int,
        val isHot: Int,
        val price: String) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * createFromParcel must read string, string, int, int, string, exactly the order written here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover)
        parcel.writeString(goodsDes)
        parcel.writeInt(this.goodsId)
        parcel.writeInt(this.isHot)
        parcel.writeString(price)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExerciseProduct> = object : Parcelable.Creator<ExerciseProduct> {
            override fun createFromParcel(parcel: Parcel): ExerciseProduct {
                // The !! makes reading throw if any string slot holds null.
                return ExerciseProduct(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ExerciseProduct?> {
                return arrayOfNulls(size)
            }
        }
    }
}
