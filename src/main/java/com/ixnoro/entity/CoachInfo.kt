/*
 * Describes a coach, extends ItemWidgetSuper and implements Parcelable by hand. writeToParcel
 * writes the fields in a fixed order, and CREATOR reads them back in exactly that order. Adding,
 * removing or reordering a field therefore means changing both sides together. The nullable
 * certificate list travels as a presence flag, then a count, then each TeacherCert written by its
 * own writeToParcel.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable
import com.ixnoro.adapter.delegate.ItemWidgetSuper

data class CoachInfo(
    val adept: List<String>,
    val comment: String? = "",
    val isOpen: Int,
    val realName: String? = "",
    val status: Int,
    val teacherId: String? = "",
    val teacherPic: String? = "",
    val teachingYear: String? = "",
    val ability: String? = "",
    val teacherCert: List<TeacherCert>?,
    var isShopManager: Int = 0
):ItemWidgetSuper(),Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(adept)
        out.writeString(comment)
        out.writeInt(isOpen)
        out.writeString(realName)
        out.writeInt(status)
        out.writeString(teacherId)
        out.writeString(teacherPic)
        out.writeString(teachingYear)
        out.writeString(ability)
        // a leading 0/1 marks whether the certificate list is present
        if (teacherCert == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count tells the reader how many TeacherCert records follow. For example, two
            // certificates write 1, then 2, then both records.
            out.writeInt(teacherCert.size)
            for (element in teacherCert) {
                element.writeToParcel(out, flags)
            }
        }
        out.writeInt(isShopManager)
    }
    companion object{
        @JvmField val CREATOR:Parcelable.Creator<CoachInfo>
        =object :Parcelable.Creator<CoachInfo>{
            override fun createFromParcel(parcel: Parcel): CoachInfo {
                // Falls back to an empty list if the parcel yields null, because adept is non-null
                // in the constructor.
                val adept =parcel.createStringArrayList() ?: ArrayList()
                val comment =parcel.readString()
                val isOpen =parcel.readInt()
                val realName =parcel.readString()
                val status =parcel.readInt()
                val teacherId =parcel.readString()
                val teacherPic =parcel.readString()
                val teachingYear =parcel.readString()
                val ability =parcel.readString()
                val teacherCert =
                    if (parcel.readInt()==0){
                        null
                    }else{
                        val size =parcel.readInt()
                        ArrayList<TeacherCert>(size).apply {
                            for (i in 0 until size){
                                this.add(TeacherCert.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                // Read last because writeToParcel writes isShopManager after the certificates;
                // reading it earlier would shift every value that follows.
                val isShopManager =parcel.readInt()
                return CoachInfo(
                    adept,
                    comment,
                    isOpen,
                    realName,
                    status,
                    teacherId,
                    teacherPic,
                    teachingYear,
                    ability,
                    teacherCert,
                    isShopManager)
            }

            // Returns an array of nulls of the requested size for the Parcelable framework to
            // fill.
            override fun newArray(size: Int): Array<CoachInfo?> {
               return arrayOfNulls(size)
            }
        }
    }
}
