/*
 * Holds one SKU: an id, a specification code with its name and picture, price and market price as
 * text, and a stock count that may be absent. It round-trips through a Parcel in field order.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class SkuInfo(
    var id: Int = 0,
    var code: String? = null,
    var codeName: String? = null,
    var codePic: String? = null,
    var price: String? = null,
    var marketPrice: String? = null,
    var stock: Int? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(code)
        parcel.writeString(codeName)
        parcel.writeString(codePic)
        parcel.writeString(price)
        parcel.writeString(marketPrice)
        // stock goes through writeValue so that null comes back as null rather than 0; the reader
        // casts it with as? Int.
        parcel.writeValue(stock)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SkuInfo> {
        override fun createFromParcel(parcel: Parcel): SkuInfo {
            return SkuInfo(parcel)
        }

        override fun newArray(size: Int): Array<SkuInfo?> {
            return arrayOfNulls(size)
        }
    }
}
