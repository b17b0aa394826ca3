package com.ixnoro.entity

/**
 * 会员等级model
 */
data class HHCVipGradeModel(val desc: String = "", val iconResId: Int = 0)
