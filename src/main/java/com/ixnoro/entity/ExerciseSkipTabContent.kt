package com.ixnoro.entity

/**
 * One tab's summary of skipping or running data (selectSkipUser, runDataSummary); no caller reads
 * its fields yet.
 */
data class ExerciseSkipTabContent(
    var tagId: String? = "",
    var tagName: String? = ""
)
