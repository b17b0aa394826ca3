package com.ixnoro.api.model.address

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A shopping address of the user. province, city and area hold the picker ids, the *Name fields
 * their texts; isDefault 1 marks the default address.
 */
@Parcelize
data class UserAddrData(
    var id: Int?,
    var userId: String?,
    var contacts: String?,
    var phone: String?,
    var province: String?,
    var city: String?,
    var area: String?,
    var isDefault: Int?,
    var adress: String?,
    var createTime: String?,
    var provinceName: String? = "",
    var cityName: String? = "",
    var areaName: String? = ""
) : Parcelable
