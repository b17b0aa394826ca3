/*
 * Carries one app release record and presents it as a DownloadFileInfo. The download URL,
 * description and priority come from url, comment and priorityValue, the target is always the
 * directory from DirUtils.getApkDir(), and the total size is reported as 0. It is parcelled by
 * hand, so writeToParcel and createFromParcel must list the same eight fields in the same order.
 */
package com.ixnoro.api.model

import android.os.Parcel
import android.os.Parcelable

import com.ixnoro.entity.DownloadFileInfo
import com.ixnoro.utils.DirUtils

data class AppVersionInfo(
    val comment: String = "", // 更新内容
    val flag: Int = 0,
    val id: Int = 0,
    val is_must: Int,
    val platform: String = "",
    val url: String = "",
    val version: String = "",
    var priorityValue: Int = 1,
):DownloadFileInfo, Parcelable {
    override val downloadUrl: String
        get() = url
    override val targetPath: String
        get() = DirUtils.getApkDir()
    override val priority: Int
        get() = priorityValue
    override val description: String
        get() = comment
    override val fileTotalSize: Int
        get() = 0

    companion object CREATOR : Parcelable.Creator<AppVersionInfo> {
        /**
         * Arguments follow the constructor order, which matches the write order; a null string in
         * the parcel makes !! throw.
         */
        override fun createFromParcel(parcel: Parcel): AppVersionInfo {
            return AppVersionInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AppVersionInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Any field added to the class must be written here and read back in createFromParcel at the
     * same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
        parcel.writeInt(flag)
        parcel.writeInt(id)
        parcel.writeInt(is_must)
        parcel.writeString(platform)
        parcel.writeString(url)
        parcel.writeString(version)
        parcel.writeInt(priorityValue)
    }

}
