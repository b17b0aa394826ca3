/*
 * Holds one topic's fields and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and createFromParcel reads them back in that
 * same order, so any added, removed or reordered field must change in both. Each nullable Int is
 * written as a flag (0 for null, 1 otherwise), followed by the value only when present.
 */
package com.ixnoro.api.model.circle

import android.os.Parcel
import android.os.Parcelable

data class Talk(
    var id: Int?,//话题id
    val talkIntroduce: String?,
    var talkName: String?,
    var talkId: Int?,
    val talkUsers: Int?,
    val msgNum: Int?,
    var talk_name: String?,//话题名称
    var isFocus: Int?,
    var isHot: Boolean
) : Parcelable {
    /**
     * The companion must be named CREATOR and implement Parcelable.Creator so Android can rebuild
     * Talk objects from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Talk> {
        override fun createFromParcel(parcel: Parcel): Talk {
            // Each nullable Int reads its flag first, and a 0 yields null without reading another
            // int, so a null id written as a lone 0 comes back as null.
            return Talk(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Talk?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }
        parcel.writeString(talkIntroduce)
        parcel.writeString(talkName)
        if (talkId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(talkId!!)
        }
        if (talkUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(talkUsers!!)
        }
        if (msgNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(msgNum!!)
        }
        parcel.writeString(talk_name)
        if (isFocus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isFocus!!)
        }
        // Written as 1 or 0, and read back as true for any nonzero value.
        parcel.writeInt(if (isHot) 1 else 0)
    }
}
