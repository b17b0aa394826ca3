/*
 * Groups PropertyInfo options under one spec name, with sort order, stats and id, and can pass
 * through a Parcel. The constructor reads fields in the same order writeToParcel writes them, and
 * the two must stay in step.
 */
package com.ixnoro.api.model.my

import android.os.Parcel
import android.os.Parcelable

class SpecInfo(
    var specificationName: String?, //规格分组名称
    var list: MutableList<PropertyInfo>?,
    var sort: Int,
    var skuStats: Int,
    var id: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(PropertyInfo),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(specificationName)
        // Each option is written through PropertyInfo's own writeToParcel, so its SKU list is
        // nested inside this parcel too.
        parcel.writeTypedList(list)
        parcel.writeInt(sort)
        parcel.writeInt(skuStats)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpecInfo> {
        override fun createFromParcel(parcel: Parcel): SpecInfo {
            return SpecInfo(parcel)
        }

        override fun newArray(size: Int): Array<SpecInfo?> {
            return arrayOfNulls(size)
        }
    }
}
