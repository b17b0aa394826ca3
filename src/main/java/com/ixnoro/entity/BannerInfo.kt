package com.ixnoro.entity

/**
 * Only id is non-null; the link fields may be null.
 */
data class BannerInfo(val id: String="",  // banner ID
                      val url: String? = "", // 图片地址
                      val linkUrl: String? = "", // 链接地址
                      val android_url: String? = "", // 链接地址
                      val param: String? = "") // 链接参数
