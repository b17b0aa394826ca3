/*
 * Describes a goods item for display: names, picture strings, equity text, a Specification list,
 * and style and size string lists, all nullable. writeToParcel and the Parcel constructor walk the
 * fields in one fixed order. The named CREATOR companion is exposed as a static CREATOR field, so
 * Android can rebuild the object.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class GoodsProperty(
    var detailPic: String?,
    var equityContent: String?,
    var equityName: String?,
    var specificationName: String?,
    var specificationList: List<Specification>?,
    var goodsName: String?,
    var goodsPic: String?,
    var style: List<String>?,
    var size: List<String>?,
    var detail: String?,
    var equity: String?,
    var des: String?,
    var upContent: String?,
    var notice: String?,
    var plate: String?
) : Parcelable {
    /**
     * Specification's companion serves as the Creator for the typed list, and
     * createStringArrayList pairs with writeStringList. Each returns null when a null list was
     * written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Specification),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(detailPic)
        parcel.writeString(equityContent)
        parcel.writeString(equityName)
        parcel.writeString(specificationName)
        // Writes a length prefix, -1 for null, then each element, which the constructor's
        // createTypedArrayList reads back in order.
        parcel.writeTypedList(specificationList)
        parcel.writeString(goodsName)
        parcel.writeString(goodsPic)
        parcel.writeStringList(style)
        parcel.writeStringList(size)
        parcel.writeString(detail)
        parcel.writeString(equity)
        parcel.writeString(des)
        parcel.writeString(upContent)
        parcel.writeString(notice)
        parcel.writeString(plate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsProperty> {
        override fun createFromParcel(parcel: Parcel): GoodsProperty {
            return GoodsProperty(parcel)
        }

        override fun newArray(size: Int): Array<GoodsProperty?> {
            return arrayOfNulls(size)
        }
    }
}
