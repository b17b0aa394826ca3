/*
 * Holds one member's profile fields and parcels them as two strings and five ints in a fixed
 * order. Circle embeds these records in its own parcel, so any change to this order also changes
 * Circle's parcel layout.
 */
package com.ixnoro.api.model.circle

import android.os.Parcel
import android.os.Parcelable

data class CoterieUser(
    val avatar: String,
    val coterieUserId: Int,
    val userId: Int,
    val id: Int,
    var isFocus: Int,
    val nickname: String,
    val readuser_id: Int
):Parcelable {
    /**
     * Mirrors the order used by writeToParcel. The `!!` throws if avatar or nickname was read back
     * as null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readInt()
    )

    override fun describeContents() = 0

    /**
     * with(dest) yields Unit, which matches the return type of the override.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(avatar)
        writeInt(coterieUserId)
        writeInt(userId)
        writeInt(id)
        writeInt(isFocus)
        writeString(nickname)
        writeInt(readuser_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoterieUser> = object : Parcelable.Creator<CoterieUser> {
            override fun createFromParcel(source: Parcel): CoterieUser = CoterieUser(source)
            override fun newArray(size: Int): Array<CoterieUser?> = arrayOfNulls(size)
        }
    }
}
