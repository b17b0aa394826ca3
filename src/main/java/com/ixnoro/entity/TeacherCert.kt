/*
 * Carries a single certificate URL string through Android Parcels by writing it as one string and
 * reading it back in the same order.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class TeacherCert(
    val cert_url : String
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cert_url)
    }

    companion object CREATOR  : Parcelable.Creator<TeacherCert> {

        override fun createFromParcel(parcel: Parcel): TeacherCert {
            // Reading mirrors writeToParcel's single string, and the !! throws a
            // NullPointerException if the parcel yields a null string.
            return TeacherCert(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TeacherCert?> {
            return arrayOfNulls(size)
        }
    }
}
