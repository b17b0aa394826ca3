/*
 * Room row per topic; talkId alone is unique across all users.
 */
package com.ixnoro.database

import androidx.room.Entity

@Entity(primaryKeys = ["talkId"])
data class Topic(var talkId: Int, var talkName: String, var userId: String, var timeStamp: String)
