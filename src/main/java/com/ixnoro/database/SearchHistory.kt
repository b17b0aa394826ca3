/*
 * Stored search entry per user; id 0 lets Room generate the key on insert.
 */
package com.ixnoro.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SearchHistory(
    var searchKey: String,
    var userId: String,
    var timeStamp: String
) {
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
