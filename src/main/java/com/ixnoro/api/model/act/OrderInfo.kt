/*
 * Bundles an order's member card, store, user id, coupon, activity info and integral value so they
 * can travel together through an Android Parcel. The Parcel constructor reads the fields back in
 * exactly the order writeToParcel writes them, and CREATOR lets the platform rebuild instances
 * through that constructor.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberInfo

class OrderInfo(
    var card: MemberInfo?,
    var store: Store?,
    var userId: String?,
    var coupon: ProductCoupon?,
    var actInfo: ActivityInfo?,
    var integral: Double = 0.0
) : Parcelable {
    /**
     * Each nested object is read with its own class's loader, and reading out of step with
     * writeToParcel would misread every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MemberInfo::class.java.classLoader),
        parcel.readParcelable(Store::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(ProductCoupon::class.java.classLoader),
        parcel.readParcelable(ActivityInfo::class.java.classLoader),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(card, flags)
        parcel.writeParcelable(store, flags)
        parcel.writeString(userId)
        parcel.writeParcelable(coupon, flags)
        parcel.writeParcelable(actInfo, flags)
        parcel.writeDouble(integral)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderInfo> {
        override fun createFromParcel(parcel: Parcel): OrderInfo {
            return OrderInfo(parcel)
        }

        override fun newArray(size: Int): Array<OrderInfo?> {
            return arrayOfNulls(size)
        }
    }
}
