/*
 * Holds one record of body readings, all kept as text except the two integer ids.
 */
package com.ixnoro.api.model.motion.health

import java.io.Serializable

/**
 * Implements Serializable, so a whole record can go through Java serialization as one object.
 */
data class BodyInfoData(
    val bmi: String,
    val bmr: String,
    val body_shape: String,
    val bodyage: String,
    val bodyfat: String,
    val bone: String,
    val create_date: String,
    val id: Int,
    val muscle: String,
    val protein: String,
    val score: String,
    val subfat: String,
    val user_id: Int,
    val visfat: String,
    val water: String,
    val weight: String
) : Serializable
