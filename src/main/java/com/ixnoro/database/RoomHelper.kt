package com.ixnoro.database

import android.annotation.SuppressLint
import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Suppress("UNUSED")
object RoomHelper {
    /**
     * Only the 1-to-2 step is registered, so no older file has a path to version 5 here; its
     * tables (search history and recent topics) are made again, empty.
     */
    private val MIGRATIONS = arrayOf(
        Migration1To2,
    )

    /**
     * Holds the Application, not an Activity, so keeping it in a static field does not pin a
     * screen in memory.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var application: Application

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    private const val DB_NAME = "ixnoro.db"

    /**
     * Built on first access, so init must be called before this is read or the lateinit
     * application throws.
     */
    val database: IxnoroDatabase by lazy {
        Room.databaseBuilder(application.applicationContext, IxnoroDatabase::class.java, DB_NAME)
            .addCallback(CreatedCallBack)
            .addMigrations(*MIGRATIONS)
            .fallbackToDestructiveMigration()
            .build()
    }

    private object Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // No schema changes between version 1 and 2.
        }
    }

    private object CreatedCallBack : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            // Runs the 1-to-2 migration once per entry in MIGRATIONS on a fresh database; the body
            // is empty, so nothing changes today.
            MIGRATIONS.map { Migration1To2.migrate(db) }
        }
    }
}
