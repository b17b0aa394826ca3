/*
 * Carries coupon details and implements Parcelable by hand, writing the five strings in field
 * order and reading them back in that same order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 优惠券信息
 */
data class CouponInfo(
    var nikeName: String,
    var beginTime: String,
    var endTime: String,
    var productName: String,
    var phone: String
) : Parcelable {

    /**
     * This order must match the read order in createFromParcel, or fields are silently swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nikeName)
        parcel.writeString(beginTime)
        parcel.writeString(endTime)
        parcel.writeString(productName)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponInfo> {
        /**
         * Reads in write order; each !! throws on a null string.
         */
        override fun createFromParcel(parcel: Parcel): CouponInfo {
            return CouponInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CouponInfo?> {
            return arrayOfNulls(size)
        }
    }

}
