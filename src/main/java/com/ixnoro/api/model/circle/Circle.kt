/*
 * Models a circle with an optional member list and moves it through an Android Parcel. A Parcel
 * holds no field names, so writeToParcel and the Parcel constructor must handle fields in the same
 * order. Members reuse CoterieUser's own parcel format.
 */
package com.ixnoro.api.model.circle

import android.os.Parcel
import android.os.Parcelable

data class Circle(
    val coterieId: Int,
    val coterieIntroduce: String,
    val coterieName: String,
    val coteriePic: String,
    var coterieUsers: Int,
    var isJoin: Int,
    val updateTime: String?,
    val userName: String,
    val userId: Int,
    val coterieList: List<CoterieUser>?

) : Parcelable {
    /**
     * Reads values back in write order. The `!!` throws NullPointerException if one of the
     * non-null strings arrives as null, while updateTime stays nullable.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()!!,
        source.readInt(),
        // A leading 0 marks a null member list; otherwise the size and the members follow
        if (source.readInt() == 0) null
        else {
            // For two members, the parcel holds 1, then 2, then two CoterieUser records.
            val size = source.readInt()
            ArrayList<CoterieUser>(size).apply {
                repeat(size) { add(CoterieUser.CREATOR.createFromParcel(source)) }
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(coterieId)
        dest.writeString(coterieIntroduce)
        dest.writeString(coterieName)
        dest.writeString(coteriePic)
        dest.writeInt(coterieUsers)
        dest.writeInt(isJoin)
        dest.writeString(updateTime)
        dest.writeString(userName)
        dest.writeInt(userId)
        if (coterieList == null) {
            dest.writeInt(0)
        } else {
            // When read back, any non-zero flag counts as a present list.
            dest.writeInt(1)
            dest.writeInt(coterieList.size)
            for (user in coterieList) {
                user.writeToParcel(dest, flags)
            }
        }
    }

    /**
     * Leaves coterieList out of the text, and a null updateTime prints as 'null' inside the
     * quotes.
     */
    override fun toString(): String =
        "Circle(coterieId=$coterieId, coterieIntroduce='$coterieIntroduce', coterieName='$coterieName', " +
                "coteriePic='$coteriePic', coterieUsers=$coterieUsers, isJoin=$isJoin, updateTime='$updateTime', " +
                "userName='$userName', userId=$userId)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Circle> = object : Parcelable.Creator<Circle> {
            override fun createFromParcel(source: Parcel): Circle = Circle(source)
            override fun newArray(size: Int): Array<Circle?> = arrayOfNulls(size)
        }
    }
}
