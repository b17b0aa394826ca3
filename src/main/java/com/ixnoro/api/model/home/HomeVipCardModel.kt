/*
 * Carries one membership card entry that Android can pass between components in a Parcel. Fields
 * go out through writeToParcel and come back through the Parcel constructor, which CREATOR calls,
 * so both must handle the same seven values in the same order.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable

data class HomeVipCardModel(
        val shopName: String?,
        var flag: Int,
        /**
         * 有效期
         */
        val endTime: String?,
        /**
         * 品牌id
         */
        val shopId: String?,
        var cardId: String?,
        var empireShowNum: Int,
        var remainDays: Int = -1,
) : Parcelable {
        /**
         * Reads in write order: shopName, flag, endTime, shopId, cardId, empireShowNum,
         * remainDays, so the value read replaces the -1 default of remainDays.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(shopName)
                parcel.writeInt(flag)
                parcel.writeString(endTime)
                parcel.writeString(shopId)
                parcel.writeString(cardId)
                parcel.writeInt(empireShowNum)
                parcel.writeInt(remainDays)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Must be named CREATOR for the Parcelable lookup; newArray returns an all-null array of
         * the requested size.
         */
        companion object CREATOR : Parcelable.Creator<HomeVipCardModel> {
                override fun createFromParcel(parcel: Parcel): HomeVipCardModel {
                        return HomeVipCardModel(parcel)
                }

                override fun newArray(size: Int): Array<HomeVipCardModel?> {
                        return arrayOfNulls(size)
                }
        }
}
