package com.ixnoro.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 导航信息
 *
 * @property config_url  图标
 * @property web_name    标题
 * @property link_url    跳转链接
 * @property id          主键
 * @property nums        数量
 */
@Parcelize
data class NavInfo(
    val config_url:String? = "",
    val web_name:String? = "",
    val link_url:String? = "",
    val id:Int? = 0,
    val nums:Int? = 0
) : Parcelable
