/*
 * Carries one course's detail fields and turns them into an Android Parcel and back. writeToParcel
 * writes the fields in a fixed order and puts an int flag before each nullable number: 0 for null,
 * 1 for present. CREATOR's createFromParcel reads them back in that same order, so adding or
 * reordering a field means changing both methods together.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class PersonalCourseDetail(
    val className: String? = "",
    val classId: String? = "",
    val type: String? = "",
    var monthlySales: String? = "",
    val productTypeId:Int,
    val notice:String? = "",
    val details:String? = "",
    val advicePrice: Double? = 0.0,
    val productPrice: Double? = 0.0,
    val productPic: String? = "",
    val isBuy: Int? = 0,
    val MaxNumber: Int? = 0,
    val MinNumber: Int? = 0
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(className)
        dest.writeString(classId)
        dest.writeString(type)
        dest.writeString(monthlySales)
        // productTypeId is non-null, so it is written as a bare int with no presence flag.
        dest.writeInt(productTypeId)
        dest.writeString(notice)
        dest.writeString(details)
        // Example: null writes just 0, while 99.0 writes 1 and then 99.0; the reader's readInt
        // check consumes the flag before deciding whether to read the double.
        if (advicePrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(advicePrice)
        }
        if (productPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(productPrice)
        }
        dest.writeString(productPic)
        if (isBuy == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isBuy)
        }
        if (MaxNumber == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(MaxNumber)
        }
        if (MinNumber == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(MinNumber)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalCourseDetail> =
            object : Parcelable.Creator<PersonalCourseDetail> {
                override fun createFromParcel(source: Parcel): PersonalCourseDetail {
                    // Arguments are positional and each read moves the parcel forward, so their
                    // order must match writeToParcel exactly. A null string that was written comes
                    // back as null, not as the default empty string.
                    return PersonalCourseDetail(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() == 0) null else source.readDouble(),
                        if (source.readInt() == 0) null else source.readDouble(),
                        source.readString(),
                        if (source.readInt() == 0) null else source.readInt(),
                        if (source.readInt() == 0) null else source.readInt(),
                        if (source.readInt() == 0) null else source.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PersonalCourseDetail?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
