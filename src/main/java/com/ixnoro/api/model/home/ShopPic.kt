/*
 * Carries a shop picture's type code and URL, writing and reading both through Parcelable in the
 * same order.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable

data class ShopPic(val picType: String? = "0",val picUrl: String? = "") : Parcelable {
    /**
     * picType is parsed as a number, so "800170.0" also matches; a non-numeric type throws
     * NumberFormatException.
     */
    fun isVrPic() = picType != null && picType.toDouble().toInt() == 800170

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(picType)
        parcel.writeString(picUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopPic> {
        /**
         * Reads fields in the order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): ShopPic {
            return ShopPic(
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ShopPic?> {
            return arrayOfNulls(size)
        }
    }
}
