/*
 * Carries a purchase order request that can be passed between Android components as a Parcelable.
 * The short constructor takes only the order details, leaving payType, shopId, userId and uuid
 * empty and the coupon list null. Those properties are var, so they can be assigned afterwards.
 * Nested Coupon entries travel through the same typed-list mechanism.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable

data class BuyReq(
    val comments: String,
    val orderType: String,
    var payType: String,

    val payFee : Float,

    val quantity : Int,

    val product: String,

    var shopId: String,

    var userId: String,
    var uuid: String,

    var couponIdStr: List<Coupon>?
): Parcelable {

    constructor(
        comments: String,
        orderType: String,
        payFee : Float,
        quantity : Int,
        product: String
    ): this (
            comments,orderType,"",payFee,quantity,product,"","","", null,
        )


    /**
     * Each string read uses !!, so a parcel holding a null string throws NullPointerException.
     * writeToParcel never writes one, because those properties are non-null; only the coupon list
     * may come back null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readFloat(),
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.createTypedArrayList(Coupon.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(comments)
        writeString(orderType)
        writeString(payType)
        writeFloat(payFee)
        writeInt(quantity)
        writeString(product)
        writeString(shopId)
        writeString(userId)
        writeString(uuid)
        writeTypedList(couponIdStr)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BuyReq> = object : Parcelable.Creator<BuyReq> {
            override fun createFromParcel(source: Parcel): BuyReq = BuyReq(source)

            override fun newArray(size: Int): Array<BuyReq?> = arrayOfNulls(size)
        }
    }


    /**
     * One coupon identifier, parcelled as a single string so it can sit in BuyReq's typed coupon
     * list.
     */
    data class Coupon(
        val couponId: String
    ): Parcelable {
        constructor(source: Parcel) : this(
            source.readString()!!
        )
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(couponId)
        }

        override fun describeContents()  = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
                override fun createFromParcel(source: Parcel): Coupon = Coupon(source)
                override fun newArray(size: Int): Array<Coupon?> = arrayOfNulls(size)
            }
        }
    }
}
