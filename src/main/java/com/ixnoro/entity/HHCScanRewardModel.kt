package com.ixnoro.entity

/**
 * 扫码奖励用户model
 */
data class HHCScanRewardModel(var nickname: String? = "", var isEmpty: Boolean = false, var id: Int = 0)
