/*
 * Defines the schema of the likers table and writes rows into it through the app's content
 * resolver and the likers content URI.
 */
package com.zoho.mail.streams.loader;

import android.content.ContentValues;
import android.net.Uri;

import com.zoho.mail.streams.StreamsApplication;

public class LikesLoader {

//    table_likers	(entity TEXT PRIMARY KEY,commentId TEXT ,likers TEXT )


    public static final String TABLE_LIKERS = "table_likers";

    /**
     * Column names shared by CREATE_LIKERS and projection; the SQL below builds on them, so
     * renaming one changes the table layout.
     */
    public static class Likes{
         public static String entityId = "entity";
         public static String commentId = "commentId";
         public static String users = "likers";
    }


    /**
     * entity is the primary key, so the table holds at most one row per entity, with its comment
     * id and likers text beside it.
     */
    public static final String CREATE_LIKERS = "CREATE TABLE " + TABLE_LIKERS +
            "(" + Likes.entityId + " TEXT PRIMARY KEY," + Likes.commentId +
            " TEXT ," + Likes.users + " TEXT )";

    static String[] projection = {
            Likes.entityId,
            Likes.commentId,
            Likes.users

    };


    /**
     * Wraps the single ContentValues in a one-element array for bulkInsert; insertLiker below does
     * exactly the same.
     */
    public static void insertLikers(ContentValues values) {
        StreamsApplication.getInstance().getContentResolver().bulkInsert(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/likers"), new ContentValues[]{values});
    }

    public static void insertLiker(ContentValues values) {
        StreamsApplication.getInstance().getContentResolver().bulkInsert(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/likers"), new ContentValues[]{values});
    }



}
