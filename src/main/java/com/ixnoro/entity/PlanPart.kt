/*
 * Parcels a plan part: its id, its name and its list of SportDay entries. The list is written as
 * its size, then each element's own writeToParcel output with no class marker. createFromParcel
 * reads the size and rebuilds exactly that many elements through SportDay's CREATOR, which it
 * looks up by reflection.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable

data class PlanPart(
    val partId: Int,
    val partName: String,
    val sportDay: List<SportDay>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(partId)
        dest.writeString(partName)
        dest.writeInt(sportDay.size)
        sportDay.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanPart> {
            override fun createFromParcel(parcel: Parcel): PlanPart {
                val partId = parcel.readInt()
                // The non-null assertion throws if the name slot holds null.
                val name = parcel.readString()!!
                val size = parcel.readInt()
                val sportDay = ArrayList<SportDay>(size)
                for (i in 0 until size) {
                    // Reflection looks up the static CREATOR field again on every pass, and the
                    // cast is unchecked.
                    @Suppress("UNCHECKED_CAST")
                    sportDay.add((SportDay::class.java.getField("CREATOR").get(null) as Parcelable.Creator<SportDay>).createFromParcel(parcel))
                }
                return PlanPart(
                    partId,
                    name,
                    sportDay
                )
            }

            override fun newArray(size: Int): Array<PlanPart?> {
                return arrayOfNulls(size)
            }
        }
    }
}
