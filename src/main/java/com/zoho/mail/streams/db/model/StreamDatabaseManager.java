package com.zoho.mail.streams.db.model;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.dao.RestorationDao;
import h1.g_2;
import app.files.Logger2;

public abstract class StreamDatabaseManager extends RoomDatabase {

    private static StreamDatabaseManager instance;

    /**
     * Synchronized so concurrent first calls build only one database. The application context
     * keeps the singleton from holding an Activity.
     */
    public static synchronized StreamDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), StreamDatabaseManager.class, "ZOHOSTREAMS_ROOM")
                    .e()
                    .c()
                    .addCallback(callback)
                    .build();
        }
        // Logs on every call, not only when the database is first built.
        Logger2.INSTANCE.logDebug("Restoration", "::::::: instance", null);
        return instance;
    }

    /**
     * Adds nothing beyond the base onCreate behaviour.
     */
    private static RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(g_2 db) {
            super.onCreate(db);
        }
    };

    public abstract RestorationDao getRestorationDao();
}
