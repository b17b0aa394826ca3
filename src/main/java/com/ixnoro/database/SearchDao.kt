/*
 * Suspending Room queries on SearchHistory: read one user's rows, insert with replace, delete by
 * key or clear the table.
 */
package com.ixnoro.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchDao {
    @Query("select * from SearchHistory where userId = :userId")
    suspend fun querySearchHistories(userId: String): List<SearchHistory>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg logs: SearchHistory): List<Long>

    /**
     * Drops that key for every user, since userId is not filtered, and removes all duplicate rows
     * of it.
     */
    @Query("delete from SearchHistory where searchKey = :searchKey")
    suspend fun delete(searchKey: String)

    @Query("delete from SearchHistory")
    suspend fun deleteAll()
}
