/*
 * Holds one ranking row whose list row type comes from position, which callers set after
 * construction.
 */
package com.ixnoro.api.model.motion

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RankItem(
    val user_id: Int, // 1066
    val calorie: Int,
    val avatar: String,
    val nickname: String,
    val run_dis: Double,
    val run_time: Double
) : MultiItemEntity {
    companion object {
        const val FIRST = 0
        const val SECOND = 1
        const val THRID = 2
        const val OTHERS = 3
    }

    /**
     * Positions 0 to 2 map to FIRST through THRID; position 5 gives OTHERS.
     */
    override val itemType: Int get() {
        return if (position >= 3) OTHERS else position
    }

    var position: Int = 0

}
