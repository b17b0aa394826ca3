/*
 * Room access to Topic rows: newest-first reads per user or overall, batch insert replacing rows
 * of the same talkId, and deletes by id or whole table.
 */
package com.ixnoro.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TopicDao {
    /**
     * timeStamp is text, so this order is lexical, not numeric.
     */
    @Query("select * from Topic where userId = :userId order by timeStamp desc")
    suspend fun queryTopics(userId: String): List<Topic>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(logs: List<Topic>): List<Long>

    @Query("delete from Topic where talkId = :id")
    suspend fun delete(id: Int)

    @Query("delete from Topic")
    suspend fun deleteAll()

    @Query("select * from Topic order by timeStamp desc")
    suspend fun getAll(): List<Topic>

    @Query("delete from Topic where talkId = :talkId")
    suspend fun deleteByTalkId(talkId: Int)
}
