/*
 * Ties a user id and task id to one params string.
 */
package com.ixnoro.api.model

data class HHCAIPlanGenerateModel(
    var userId: Int = 0,
    var taskId: String? = "",
    var params: String? = "",
)
