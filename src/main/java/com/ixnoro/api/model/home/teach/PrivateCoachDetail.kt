/*
 * Holds a coach's detail data for a multi-type list adapter: the top-level object reports the
 * header view type, while nested records carry album, certificate, student, course and shop
 * entries. StudentPic, TeacherClass and TeacherShopName implement Parcelable by writing their
 * fields in a fixed order and reading them back in that same order through a secondary
 * constructor, so both sides must change together. TeacherCert and TeacherAlbum are plain data
 * holders with no parcel support.
 */
package com.ixnoro.api.model.home.teach

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter

data class PrivateCoachDetail(
    val ability: String,
    val avatar: String,
    val classNum: Int,
    val comment: String?,
    val nickname: String,
    val nums: Int,
    val shopNum: Int,
    val stars: Int,
    val teacherAlbum: List<TeacherAlbum>,
    val teacherCert: List<TeacherCert>,
    val studentPic: List<StudentPic>,
    val teacherClassList: List<TeacherClass>,
    val teacherId: Int,
    val teacherShopName: List<TeacherShopName>
) : MultiItemEntity {
    /**
     * Makes the adapter render this whole object as its header row.
     */
    override val itemType: Int
        get() = PrivateTeachDetailAdapter.TEACH_HEADER

    data class StudentPic(
        val pic_url: String?,
        val user_id: Int
    ) : Parcelable {
        /**
         * Reads the string first and the int second, matching writeToParcel; a null string stays
         * null since pic_url is nullable.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(pic_url)
            parcel.writeInt(user_id)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes the static field Android looks up when it rebuilds
         * a StudentPic from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<StudentPic> {
            override fun createFromParcel(parcel: Parcel): StudentPic {
                return StudentPic(parcel)
            }

            override fun newArray(size: Int): Array<StudentPic?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class TeacherClass(
        val class_Id: Int,
        val class_name: String,
        val class_pic: String,
        val class_price: Double,
        val product_id: Int,
        val class_num: String
    ) : MultiItemEntity, Parcelable {
        /**
         * Shares the course-list view type with PrivateCourseItem.
         */
        override val itemType: Int
            get() = PrivateTeachDetailAdapter.TEACH_COURSE_RV

        /**
         * Reads int, string, string, double, int, string, the same order writeToParcel writes
         * them; toString() on a null read yields the text "null", which keeps the non-null String
         * properties filled.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readString().toString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(class_Id)
            parcel.writeString(class_name)
            parcel.writeString(class_pic)
            parcel.writeDouble(class_price)
            parcel.writeInt(product_id)
            parcel.writeString(class_num)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TeacherClass> {
            override fun createFromParcel(parcel: Parcel): TeacherClass {
                return TeacherClass(parcel)
            }

            override fun newArray(size: Int): Array<TeacherClass?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class TeacherShopName(
        val shop_name: String?,
        val shop_id: Int
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readInt()
        )

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

            writeString(shop_name)
            writeInt(shop_id)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TeacherShopName> = object : Parcelable.Creator<TeacherShopName> {
                override fun createFromParcel(source: Parcel): TeacherShopName = TeacherShopName(source)
                override fun newArray(size: Int): Array<TeacherShopName?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Not Parcelable, unlike the nested types above.
     */
    data class TeacherCert(
        val cert_url: String
    )

    data class TeacherAlbum(
        val pic_url: String
    )
}
