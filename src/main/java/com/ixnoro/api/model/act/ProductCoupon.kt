/*
 * Describes a coupon by its name, ids, faceValue, fullMoney and expireTime so it can be sent
 * through an Android Parcel, and OrderInfo embeds it as a nested Parcelable. The Parcel
 * constructor must read strings and ints in the same interleaved order that writeToParcel writes
 * them.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class ProductCoupon(
    var couponName: String?,
    var couponInfoId: Int,
    var faceValue: String?,
    var fullMoney: String?,
    var couponTypeId: Int,
    var couponId: Int,
    var expireTime: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    /**
     * Money amounts are kept as strings, so no numeric conversion happens on either side of the
     * parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponName)
        parcel.writeInt(couponInfoId)
        parcel.writeString(faceValue)
        parcel.writeString(fullMoney)
        parcel.writeInt(couponTypeId)
        parcel.writeInt(couponId)
        parcel.writeString(expireTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductCoupon> {
        override fun createFromParcel(parcel: Parcel): ProductCoupon {
            return ProductCoupon(parcel)
        }

        override fun newArray(size: Int): Array<ProductCoupon?> {
            return arrayOfNulls(size)
        }
    }
}
