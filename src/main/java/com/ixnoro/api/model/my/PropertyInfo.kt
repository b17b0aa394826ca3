/*
 * Describes one selectable spec option and its SKU list, and can pass through an Android Parcel.
 * The secondary constructor reads the fields in exactly the order writeToParcel writes them, so
 * adding or reordering a field means changing both places. CREATOR is also what SpecInfo uses to
 * rebuild its nested option lists.
 */
package com.ixnoro.api.model.my

import android.os.Parcel
import android.os.Parcelable
import com.ixnoro.api.model.act.SkuInfo

data class PropertyInfo(
    var isSelected: Boolean,    //属性选中
    var specName: String?,   //规格名称
    val title: String?,
    var id: Int,
    var skuStats: Int,
    var canSelected: Boolean?,  //是否可点击
    var skuList: MutableList<SkuInfo>?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.createTypedArrayList(SkuInfo)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(specName)
        parcel.writeString(title)
        parcel.writeInt(id)
        parcel.writeInt(skuStats)
        // writeValue also records null, so a canSelected of null comes back as null rather than
        // false.
        parcel.writeValue(canSelected)
        // A null skuList is written as length -1, and createTypedArrayList then returns null
        // instead of an empty list.
        parcel.writeTypedList(skuList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PropertyInfo> {
        override fun createFromParcel(parcel: Parcel): PropertyInfo {
            return PropertyInfo(parcel)
        }

        override fun newArray(size: Int): Array<PropertyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
