/*
 * Holds one coupon's ids, type, money amounts kept as strings and its validity window, and moves
 * it through a Parcel. As a plain class rather than a data class, it gets no generated equals or
 * copy.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable

//优惠券
class OrderCoupon(
    val couponInfoId: Int,
    val couponId: Int,
    val couponName: String?,
    val couponTypeId: Int,
    val description: String?,
    val faceValue: String?,
    val fullMoney: String?,
    val beginTime: String?,
    val endTime: String?,
    val reason: String?
) : Parcelable {
    /**
     * Reads the three ints and seven strings in exactly the order writeToParcel writes them;
     * swapping any pair on either side would give every later field the wrong value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(couponInfoId)
        parcel.writeInt(couponId)
        parcel.writeString(couponName)
        parcel.writeInt(couponTypeId)
        parcel.writeString(description)
        parcel.writeString(faceValue)
        parcel.writeString(fullMoney)
        parcel.writeString(beginTime)
        parcel.writeString(endTime)
        parcel.writeString(reason)
    }

    /**
     * Zero reports that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for the Parcelable lookup; it rebuilds coupons through the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<OrderCoupon> {
        override fun createFromParcel(parcel: Parcel): OrderCoupon {
            return OrderCoupon(parcel)
        }

        override fun newArray(size: Int): Array<OrderCoupon?> {
            return arrayOfNulls(size)
        }
    }
}
