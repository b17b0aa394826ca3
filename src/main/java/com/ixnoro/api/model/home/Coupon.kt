/*
 * Carries a user's coupon, with its shop, face value, time strings and a selection flag, across
 * Parcels. The Parcel constructor reads exactly the sequence that writeToParcel writes, so adding
 * or reordering a field means changing both.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable

data class Coupon(
    val add_month: Int, val begin_time: String?,
    val coupon_code: String?, val coupon_id: Int, val coupon_info_id: Int,
    val coupon_name: String?, val description: String?, val end_time: String?,
    val face_value: Double, val is_reuse: Int, val is_used: String?, val shop_id: String?,
    val shop_name: String?, val user_id: Int, var is_selected: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The string fields may be null here; writeString accepts null and readString gives it back,
     * whereas City asserts that its strings are non-null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.add_month)
        dest.writeString(this.begin_time)
        dest.writeString(this.coupon_code)
        dest.writeInt(this.coupon_id)
        dest.writeInt(this.coupon_info_id)
        dest.writeString(this.coupon_name)
        dest.writeString(this.description)
        dest.writeString(this.end_time)
        dest.writeDouble(this.face_value)
        dest.writeInt(this.is_reuse)
        dest.writeString(this.is_used)
        dest.writeString(this.shop_id)
        dest.writeString(this.shop_name)
        dest.writeInt(this.user_id)
        dest.writeInt(if (this.is_selected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
            // Delegates to the Parcel constructor below.
            override fun createFromParcel(source: Parcel): Coupon = Coupon(source)
            override fun newArray(size: Int): Array<Coupon?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the values in writeToParcel order; is_selected becomes true only when the final int
     * equals 1, which matches the 1 or 0 written.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readDouble(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        1 == source.readInt()
    )
}
