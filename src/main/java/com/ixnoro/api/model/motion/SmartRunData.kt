/*
 * Pairs a list of RankItem entries with one UserInfo.
 */
package com.ixnoro.api.model.motion

data class SmartRunData(
    val runList: List<RankItem>,
    val userInfo: UserInfo
)
