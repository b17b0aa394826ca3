/*
 * Parcelable record of one bought course or card, written by hand rather than generated.
 * writeToParcel and the Parcel constructor must keep one shared field order. The two nullable
 * per-day limits travel as boxed values so that null survives the trip. The companion supplies the
 * CREATOR that Android's Parcel looks up to rebuild instances and arrays.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A bought course or card (已购课程). productType tells the kind (4005-4008 private lessons,
 * 9001/9002 group courses, 5008/5009 cards); surplusClass classes are left of quantity,
 * useclassNum are booked. approvalState 1 is waiting for approval; isFlag/isUse mark whether the
 * card is activated and in use; dayOrderNum/dayUseNum limit bookings per day.
 */
data class PurchasedCourse(
    var id: Int = 0,
    var orderId: String? = null,
    var productId: String? = null,
    var packetId: String? = null,
    var shopId: String? = null,
    var shopName: String? = null,
    var productName: String? = null,
    var productPic: String? = null,
    var productType: Int = 0,
    var payfee: String? = null,
    var quantity: Int = 0,
    var surplusClass: Int = 0,
    var useclassNum: String? = null,
    var approvalState: Int = 0,
    var isFlag: Int = 0,
    var isUse: Int = 0,
    var isComment: Int = 0,
    var comment: String? = null,
    var expireTime: String? = null,
    var dayOrderNum: Int? = null,
    var dayUseNum: Int? = null
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on only one side shifts every later value into the wrong property or
     * misreads its type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    /**
     * Plain ints go through writeInt and strings through writeString, which also carries null
     * strings; the field order here is the contract the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(orderId)
        parcel.writeString(productId)
        parcel.writeString(packetId)
        parcel.writeString(shopId)
        parcel.writeString(shopName)
        parcel.writeString(productName)
        parcel.writeString(productPic)
        parcel.writeInt(productType)
        parcel.writeString(payfee)
        parcel.writeInt(quantity)
        parcel.writeInt(surplusClass)
        parcel.writeString(useclassNum)
        parcel.writeInt(approvalState)
        parcel.writeInt(isFlag)
        parcel.writeInt(isUse)
        parcel.writeInt(isComment)
        parcel.writeString(comment)
        parcel.writeString(expireTime)
        // writeValue stores a type tag in front of the value, so a null limit is read back as null
        // by readValue; the constructor's as? Int cast then keeps it null instead of turning it
        // into 0.
        parcel.writeValue(dayOrderNum)
        parcel.writeValue(dayUseNum)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field through which Parcel
     * rebuilds a PurchasedCourse.
     */
    companion object CREATOR : Parcelable.Creator<PurchasedCourse> {
        override fun createFromParcel(parcel: Parcel): PurchasedCourse = PurchasedCourse(parcel)

        /**
         * Returns an array of the requested size filled with nulls, which Parcel then fills when
         * it reads a typed array.
         */
        override fun newArray(size: Int): Array<PurchasedCourse?> = arrayOfNulls(size)
    }
}
