/*
 * Models a sellable card or class with the buyer's choices and carries it between components as a
 * Parcelable. The secondary constructor and writeToParcel walk the same 25 constructor fields in
 * one order, with goods nested as its own Parcelable. selectSku is declared in the body and is
 * outside both, so an unparcelled copy has it null.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

/**
 * A card or class on sale in a shop (queryPoductList), with the buyer's current choice: itemStyle
 * (0 basic, 1 class, 2 physical, 3 joint), quantity, SKU and the resulting orderPrice.
 */
class CardInfo(
    var productId: Int = 0,
    var productTypeId: Int = 0,
    var productTypeName: String? = null,
    var productName: String? = null,
    var productPic: String? = null,
    var itemStyle: Int = 0,
    var shopClassStyle: Int = 0,
    var iaTaste: Int = 0,
    var orderPrice: String? = null,
    var selectCardNum: Int = 0,
    var classId: Int = 0,
    var isSelected: Boolean = false,
    var isRecommend: Boolean = false,
    var isTiming: Boolean = false,
    var price: Double = 0.0,
    var advicePrice: String? = null,
    var maxPrice: Double = 0.0,
    var minPrice: Double = 0.0,
    var marketPriceShow: Int = 0,
    var tips: String? = null,
    var notice: String? = null,
    var goodsProperty: String? = null,
    var skuId: String? = null,
    var jointcardBrand: String? = null,
    var goods: GoodsProperty? = null,
) : Parcelable {
    /** The chosen SKU per specification code; kept in memory only, not in the parcel. */
    var selectSku: Map<String, SkuInfo>? = null

    /**
     * Each read must match its write's type and position: ints, strings, one byte per Boolean,
     * doubles for price, maxPrice and minPrice, and a Parcelable last. A new field has to be
     * inserted on both sides at the same place.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(GoodsProperty::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productId)
        parcel.writeInt(productTypeId)
        parcel.writeString(productTypeName)
        parcel.writeString(productName)
        parcel.writeString(productPic)
        parcel.writeInt(itemStyle)
        parcel.writeInt(shopClassStyle)
        parcel.writeInt(iaTaste)
        parcel.writeString(orderPrice)
        parcel.writeInt(selectCardNum)
        parcel.writeInt(classId)
        // The flags go as one byte each, 1 or 0, in the order isSelected, isRecommend, isTiming.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isRecommend) 1 else 0)
        parcel.writeByte(if (isTiming) 1 else 0)
        // price is a double while advicePrice and orderPrice stay strings, so each goes out with
        // its own call.
        parcel.writeDouble(price)
        parcel.writeString(advicePrice)
        parcel.writeDouble(maxPrice)
        parcel.writeDouble(minPrice)
        parcel.writeInt(marketPriceShow)
        parcel.writeString(tips)
        parcel.writeString(notice)
        parcel.writeString(goodsProperty)
        parcel.writeString(skuId)
        parcel.writeString(jointcardBrand)
        // A null goods is written as null and readParcelable reads it back as null.
        parcel.writeParcelable(goods, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion CREATOR is the static field Android looks up to rebuild a CardInfo from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CardInfo> {
        override fun createFromParcel(parcel: Parcel): CardInfo {
            return CardInfo(parcel)
        }

        override fun newArray(size: Int): Array<CardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
