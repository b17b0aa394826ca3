/*
 * Groups CardInfo lists by year and by half year and passes them through Parcels as typed lists.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class CardYearResp(
    var jointcardListByYear: List<CardInfo>?,
    var jointcardListByHalfYear: List<CardInfo>?
) : Parcelable {
    /**
     * Each list is rebuilt with CardInfo's companion as the Creator, and a null list written as a
     * -1 length comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(CardInfo),
        parcel.createTypedArrayList(CardInfo)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(jointcardListByYear)
        parcel.writeTypedList(jointcardListByHalfYear)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardYearResp> {
        override fun createFromParcel(parcel: Parcel): CardYearResp {
            return CardYearResp(parcel)
        }

        override fun newArray(size: Int): Array<CardYearResp?> {
            return arrayOfNulls(size)
        }
    }
}
