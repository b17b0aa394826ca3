package com.ixnoro.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [Topic::class, SearchHistory::class],
    version = 5,
    exportSchema = false
)
/**
 * Bumping version needs a matching migration, or Room empties the tables of files from earlier
 * versions.
 */
abstract class IxnoroDatabase : RoomDatabase() {
    abstract fun getTopicDao(): TopicDao
    abstract fun getSearchDao(): SearchDao
}
