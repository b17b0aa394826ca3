/*
 * Carries an order's card, product, store, user id and upTimeFlag across an Android Parcel.
 * writeToParcel emits the five fields in declaration order and the Parcel constructor reads them
 * back in that same order, so adding or reordering a field means changing both together.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

import com.ixnoro.api.model.home.Store

class OrderInfoNew(
    var card: CardInfo?,
    var productInfo: ProductInfo?,
    var store: Store?,
    var userId: String?,
    var upTimeFlag: Int,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CardInfo::class.java.classLoader),
        parcel.readParcelable(ProductInfo::class.java.classLoader),
        parcel.readParcelable(Store::class.java.classLoader),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(card, flags)
        parcel.writeParcelable(productInfo, flags)
        parcel.writeParcelable(store, flags)
        parcel.writeString(userId)
        // upTimeFlag is a non-null Int, so it is written as a plain int with no null marker.
        parcel.writeInt(upTimeFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderInfoNew> {
        override fun createFromParcel(parcel: Parcel): OrderInfoNew {
            return OrderInfoNew(parcel)
        }

        override fun newArray(size: Int): Array<OrderInfoNew?> {
            return arrayOfNulls(size)
        }
    }
}
