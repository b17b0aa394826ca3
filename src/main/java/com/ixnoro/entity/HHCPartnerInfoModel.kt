package com.ixnoro.entity

import com.luck.picture.lib.entity.LocalMedia

/**
 * 陪聊详情
 */
data class HHCPartnerInfoModel(
    var nickname: String? = "",
    var sex: Int = 0,
    var age: Int = 0,
    var price: String? = "",
    var duration: Int = 0,
    var starsign: String? = "",
    var productName: String? = "",
    var picList: MutableList<LocalMedia> = mutableListOf(),
    var coverUrl: String? = ""
)
