/*
 * Carries one course record between Android components by flattening it into a Parcel and
 * rebuilding it. writeToParcel writes the thirteen properties as ints and strings in declaration
 * order, and createFromParcel reads them back in that same order. The parcel's read position is
 * the only link between the two sides. Adding, removing or reordering a property must therefore
 * change both lists the same way, or values land in the wrong fields.
 */
package com.ixnoro.api.model.home.teach

import android.os.Parcel
import android.os.Parcelable

data class MyTeachCourse(
    val is_over: Int,
    val isComment: Int,
    var class_count: String?,
    var class_seq: Int,
    var class_id: Int,
    var class_name: String?,
    var order_id: Int,
    var teacherAvatar: String?,
    var teacherName: String?,
    var teacherStars: Int,
    var teacher_id: Int,
    var teacherphone: String?,
    val classType: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyTeachCourse> =
            object : Parcelable.Creator<MyTeachCourse> {
                override fun createFromParcel(parcel: Parcel): MyTeachCourse {
                    // Fields are read in the same order writeToParcel writes them
                    return MyTeachCourse(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt()
                    )
                }

                // Returns an array of the requested size with every slot null.
                override fun newArray(size: Int): Array<MyTeachCourse?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(is_over)
        parcel.writeInt(isComment)
        // writeString accepts null and readString returns it, so nullable strings survive the
        // round trip.
        parcel.writeString(class_count)
        parcel.writeInt(class_seq)
        parcel.writeInt(class_id)
        parcel.writeString(class_name)
        parcel.writeInt(order_id)
        parcel.writeString(teacherAvatar)
        parcel.writeString(teacherName)
        parcel.writeInt(teacherStars)
        parcel.writeInt(teacher_id)
        parcel.writeString(teacherphone)
        parcel.writeInt(classType)
    }

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
