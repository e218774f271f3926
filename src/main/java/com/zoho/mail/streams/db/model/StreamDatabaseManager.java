/*
 * Provides a single process-wide Room database that holds the Restoration table, reached through
 * restorationDAO. getInstance builds it on the first call from the application context, so the
 * database does not hold on to an activity.
 */
package com.zoho.mail.streams.db.model;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.mail.streams.db.roomdb.dao.RestorationDAO;
import app.files.Logger2;

public abstract class StreamDatabaseManager extends RoomDatabase {

    private static StreamDatabaseManager instance;

    /**
     * Synchronized, so concurrent first calls create only one instance; later calls return it
     * unchanged. A schema version change drops and recreates the tables instead of migrating them,
     * and queries are allowed on the main thread. The debug line is logged on every call, not only
     * on creation.
     */
    public static synchronized StreamDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), StreamDatabaseManager.class, "ZOHOSTREAMS_ROOM")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .addCallback(callback)
                    .build();
        }
        Logger2.INSTANCE.logDebug("Restoration", "::::::: instance", null);
        return instance;
    }

    /**
     * Only calls through to the base onCreate, adding no setup of its own.
     */
    private static RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }
    };

    public abstract RestorationDAO restorationDAO();
}
