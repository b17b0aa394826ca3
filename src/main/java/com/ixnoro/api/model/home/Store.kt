/*
 * Describes a store that can serve as a picker entry, a non-header row in a sectioned list, and an
 * Android Parcelable. writeToParcel and CREATOR.createFromParcel form one hand-written format, so
 * they must handle the same fields in the same order. Each nullable Int travels as a presence flag
 * followed by its value. shopPic and nums sit outside the constructor, so they are neither
 * parcelled nor part of the data-class equals, hashCode or copy.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.SectionEntity
import com.contrarywind.interfaces.IPickerViewData

/**
 * Coordinates and distance are strings that default to "0". Parameter order matters because
 * createFromParcel calls this constructor positionally.
 */
data class Store(
        var shopId: String? = "",//：店铺ID
        var shopName: String? = "",//：店铺名称
        var shopAddr: String? = "",//店铺地址
        var areaId: String? = "",//门店所在区域ID
        var x_postion: String? = "0",//：店铺X坐标
        var y_postion: String? = "0",//：店铺y坐标
        var distance: String? = "0",//：距离本店铺的距离
        var shop_begin_time: String? = "",
        var shop_end_time: String? = "",
        var shop_flag: Int? = 0,
        var shop_flag_text: String? = "",
        var shop_type: Int? = 0,
        var is_open: Int? = 0,
        var shopPicCount: Int? = 0,
        var shopPhone: String? = "",
        var flag: Int? = 0,
        var pics: String? = "",
        var isOpenLocation: Boolean = false
) : IPickerViewData, SectionEntity, Parcelable {

    /**
     * This is typed Any and declared in the body, so it is lost when a Store is parcelled and is
     * ignored by equals.
     */
    var shopPic: Any? = null

    /**
     * Places of the store's video class (VideoProductActivity); like shopPic not parcelled.
     */
    var nums: Int? = null

    /**
     * Replaces a null shopName with "" before returning, so the picker never gets null and the !!
     * cannot throw, but this changes the store itself.
     */
    override fun getPickerViewText(): String {
        if (this.shopName == null) {
            this.shopName = ""
        }
        return this.shopName!!
    }


    /**
     * True only when is_open is exactly 0; null or any other value, such as 1, gives false.
     */
    fun isOpen(): Boolean {
        return is_open != null && is_open == 0
    }


    /**
     * Always false, so in a sectioned adapter every Store is treated as a content row and never as
     * a header.
     */
    override val isHeader: Boolean
        get() = false


    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shopId)
        parcel.writeString(shopName)
        parcel.writeString(shopAddr)
        parcel.writeString(areaId)
        parcel.writeString(x_postion)
        parcel.writeString(y_postion)
        parcel.writeString(distance)
        parcel.writeString(shop_begin_time)
        parcel.writeString(shop_end_time)
        // For example, shop_flag = 3 writes 1 and then 3, while null writes only 0, and the next
        // value written is shop_flag_text.
        if (shop_flag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.shop_flag!!)
        }
        parcel.writeString(shop_flag_text)
        if (shop_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.shop_type!!)
        }
        if (is_open == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.is_open!!)
        }
        if (shopPicCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.shopPicCount!!)
        }
        parcel.writeString(shopPhone)
        if (flag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.flag!!)
        }
        parcel.writeString(pics)
        // The Boolean is written as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isOpenLocation) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Store> {
        override fun createFromParcel(parcel: Parcel): Store {
            // nullable Int fields are preceded by a presence flag
            return Store(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt() != 0)
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * requires.
         */
        override fun newArray(size: Int): Array<Store?> {
            return arrayOfNulls(size)
        }
    }


}
