/*
 * Holds a read-only coupon record with ids, type codes and money values kept as strings, sent
 * through a Parcel field by field. CREATOR is an object stored in a @JvmField property, which
 * gives Android the static CREATOR field it looks up by reflection.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class CouponNew(
    val couponInfoId:Int,
    val beginTime:String?,
    val couponCode:String?,
    val couponId:Int,
    val couponName:String?,
    val description:String?,
    val endTime:String?,
    val faceValue:String?,
    val couponTypeId:Int,
    val goodsType:Int,
    val fullMoney:String?,
    val reason:String?
) :Parcelable{
    /**
     * Mixes readInt and readString in the same order that writeToParcel writes them. Ints and
     * Strings share one stream, so swapping two entries misreads every field after them.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()
    )


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(couponInfoId)
        dest.writeString(beginTime)
        dest.writeString(couponCode)
        dest.writeInt(couponId)
        dest.writeString(couponName)
        dest.writeString(description)
        dest.writeString(endTime)
        dest.writeString(faceValue)
        dest.writeInt(couponTypeId)
        dest.writeInt(goodsType)
        dest.writeString(fullMoney)
        dest.writeString(reason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponNew> = object : Parcelable.Creator<CouponNew> {
            override fun createFromParcel(source: Parcel): CouponNew {
                return CouponNew(source)
            }
            override fun newArray(size: Int): Array<CouponNew?> {
                return arrayOfNulls(size)
            }
        }
    }
}
