/*
 * Open class rather than a data class, so equality is by reference and subclasses may extend it;
 * only id and videoId can be reassigned, and dayName and videoName may be null.
 */
package com.ixnoro.entity

open class TrainingPlan(
    val className: String,
    val cover: String,
    val dayName: String?,
    val limit: Int,
    val nickname: String,
    val productTypeId: Int,
    val statue: String,
    val trainNum: Int,
    val userId: String,
    val videoName: String?,
    var id: String,
    var videoId: String
)
