/*
 * Carries a private course's detail fields and makes them Parcelable, so they can be passed
 * through an Android Intent or Bundle. writeToParcel writes the fields in declaration order and
 * CREATOR.createFromParcel reads them back in that same order, so the two lists must change
 * together.
 */
package com.ixnoro.api.model.home.teach

import android.os.Parcel
import android.os.Parcelable

data class PrivateCourseDetail(
    val class_context: String,
    val class_id: Int,
    val class_num: String,
    val class_people: String,
    val class_pic: String,
    val class_sold: Int,
    val class_sug: String,
    val class_times: String,
    val link_people: String,
    val link_phone: String,
    val name: String,
    val product_id: Int,
    val product_price: Double,
    val product_type_id: Int,
    val teacher_start: Int
) : Parcelable {
    /**
     * Each field uses the typed write that matches its Kotlin type, so adding, removing or
     * reordering a line here shifts every later read in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(class_context)
        parcel.writeInt(class_id)
        parcel.writeString(class_num)
        parcel.writeString(class_people)
        parcel.writeString(class_pic)
        parcel.writeInt(class_sold)
        parcel.writeString(class_sug)
        parcel.writeString(class_times)
        parcel.writeString(link_people)
        parcel.writeString(link_phone)
        parcel.writeString(name)
        parcel.writeInt(product_id)
        parcel.writeDouble(product_price)
        parcel.writeInt(product_type_id)
        parcel.writeInt(teacher_start)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivateCourseDetail> {
        /**
         * The non-null assertions throw if a string slot holds null, which writeToParcel does not
         * produce because every String field is non-null.
         */
        override fun createFromParcel(parcel: Parcel): PrivateCourseDetail {
            return PrivateCourseDetail(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PrivateCourseDetail?> {
            return arrayOfNulls(size)
        }
    }
}
