/*
 * Carries one product's details as a Parcelable, nesting couponInfo and activityInfo as
 * Parcelables of their own. Nullable numbers go through writeValue and readValue, which store a
 * type tag so that null survives the trip, while productId is a plain int. Reads and writes must
 * list the same fields in the same order, so a new field goes into both at the same position.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

/**
 * One product as queryPoductInfoById answers it: prices, stock, the points usable on it and the
 * best activity and coupon for the buyer; goodsProperty is the JSON of GoodsProperty.
 */
class ProductInfo(
    val productId: Int = 0,
    val productTypeId: Int? = null,
    val productTypeName: String? = null,
    var productName: String? = null,
    val className: String? = null,
    val productPic: String? = null,
    val productPrice: String? = null,
    var advicePrice: String? = null,
    val productDays: Int? = null,
    val minNumber: Int? = null,
    val maxNumber: Int? = null,
    val buyNum: Int? = null,
    val saleNum: Int? = null,
    val setSaleNum: Int? = null,
    val surplusStock: Int? = null,
    val usablePoint: Double? = null,
    var style: Int? = null,
    val productDec: String? = null,
    val details: String? = null,
    val notice: String? = null,
    val isAdress: Int? = null,
    val cardIsShow: Int? = null,
    val classType: Int? = null,
    var goodsProperty: String? = null,
    var couponInfo: ProductCoupon? = null,
    var activityInfo: ActivityInfo? = null,
) : Parcelable {
    /**
     * Each readValue result is cast with as?, so a null, or a value of an unexpected type after an
     * order mismatch, becomes null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable(ProductCoupon::class.java.classLoader),
        parcel.readParcelable(ActivityInfo::class.java.classLoader)
    )

    /**
     * Example: buyNum = null writes only a null tag and reads back null, while buyNum = 3 writes
     * an Integer tag plus 3 and reads back 3.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productId)
        parcel.writeValue(productTypeId)
        parcel.writeString(productTypeName)
        parcel.writeString(productName)
        parcel.writeString(className)
        parcel.writeString(productPic)
        parcel.writeString(productPrice)
        parcel.writeString(advicePrice)
        parcel.writeValue(productDays)
        parcel.writeValue(minNumber)
        parcel.writeValue(maxNumber)
        parcel.writeValue(buyNum)
        parcel.writeValue(saleNum)
        parcel.writeValue(setSaleNum)
        parcel.writeValue(surplusStock)
        // usablePoint is the only Double written by value, and the reader casts it back to Double.
        parcel.writeValue(usablePoint)
        parcel.writeValue(style)
        // Plain strings use writeString, which also carries null; only the numbers need writeValue
        // to keep null.
        parcel.writeString(productDec)
        parcel.writeString(details)
        parcel.writeString(notice)
        parcel.writeValue(isAdress)
        parcel.writeValue(cardIsShow)
        parcel.writeValue(classType)
        parcel.writeString(goodsProperty)
        // Nested objects go last, couponInfo before activityInfo, and each is rebuilt through its
        // own CREATOR; a null one comes back null.
        parcel.writeParcelable(couponInfo, flags)
        parcel.writeParcelable(activityInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion CREATOR is the static field Android looks up when rebuilding a
     * ProductInfo.
     */
    companion object CREATOR : Parcelable.Creator<ProductInfo> {
        override fun createFromParcel(parcel: Parcel): ProductInfo {
            return ProductInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProductInfo?> {
            return arrayOfNulls(size)
        }
    }
}
