/*
 * Holds the home-screen configuration as a Parcelable: three raw strings and a nullable list of
 * menu items, each flattened by its own parcel code. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them. getMainAdvList parses the main_adv JSON string into
 * MainAdvModel items each time it is called, rather than storing a parsed list.
 */
package com.ixnoro.api.model.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.ixnoro.utils.GsonUtil

data class AppHomeConfigModel(
    val menu_ids: String?,
    val shopclass_pic: String?,
    val main_adv: String?,
    val appHomeMenu: List<AppHomeMenuModel>?
) : Parcelable {
    /**
     * Reading order must match writeToParcel; a null list written by writeTypedList comes back as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(AppHomeMenuModel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(menu_ids)
        parcel.writeString(shopclass_pic)
        parcel.writeString(main_adv)
        parcel.writeTypedList(appHomeMenu)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppHomeConfigModel> {
        override fun createFromParcel(parcel: Parcel): AppHomeConfigModel {
            return AppHomeConfigModel(parcel)
        }

        override fun newArray(size: Int): Array<AppHomeConfigModel?> {
            return arrayOfNulls(size)
        }
    }

    fun getMainAdvList() : List<MainAdvModel> {
        // An anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson can build MainAdvModel items.
        val listType = object :TypeToken<List<MainAdvModel>>() {}.type
        val pList: List<MainAdvModel> = GsonUtil.fromJson(main_adv, listType)
        return pList
    }
}
