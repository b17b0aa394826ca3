/*
 * Immutable record of a user's self-reported body measures, job type, exercise goals and schedule,
 * all as strings.
 */
package com.ixnoro.api.model.motion.health

data class SelfFileData(
    val exercise_part: String,
    val exercise_purpose: String,
    val exercise_strength: String,
    val exercise_time: String,
    val goal_weight: String,
    val hight: String,
    val job_type: String,
    val weight: String
)
