/*
 * Holds one product specification, with its name, a skuStats number and the list of values to
 * choose from, and round-trips it through a Parcel in field order.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class Specification(
    var id: Int = 0,
    var specificationName: String? = null,
    var skuStats: Int = 0,
    var valueArr: List<String>? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(specificationName)
        parcel.writeInt(skuStats)
        // writeStringList keeps a null list null, and createStringArrayList rebuilds any other
        // list as an ArrayList.
        parcel.writeStringList(valueArr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Specification> {
        override fun createFromParcel(parcel: Parcel): Specification {
            return Specification(parcel)
        }

        override fun newArray(size: Int): Array<Specification?> {
            return arrayOfNulls(size)
        }
    }
}
