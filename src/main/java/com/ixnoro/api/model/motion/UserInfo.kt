/*
 * Holds one user's ranks and calorie totals as Int and distances and speed as Double, all
 * read-only.
 */
package com.ixnoro.api.model.motion

data class UserInfo (
    val weekRank : Int,
    val shopRank : Int,
    val weekCalorie : Int,
    val todayCalorie : Int,
    val user_id : Int,
    val run_dis : Double,
    val weekDis : Double,
    val calorie : Int,
    val run_times : Int,
    val speed : Double,
)
