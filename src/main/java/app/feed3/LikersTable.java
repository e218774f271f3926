/*
 * Defines the likers table's column names and CREATE statement, and inserts a single liker row
 * through the content provider's likers path.
 */
package app.feed3;

import android.content.ContentValues;
import android.net.Uri;

import com.zoho.mail.streams.StreamsApplication;

public class LikersTable {
    public static class LikersColumns {
        public static String entityColumn = "entity";
        public static String commentIdColumn = "commentId";
        public static String likersColumn = "likers";
    }

    static String[] columns = new String[]{LikersColumns.entityColumn, LikersColumns.commentIdColumn, LikersColumns.likersColumn};
    /**
     * entity is the primary key, so table_likers holds at most one row for each entity.
     */
    public static final String createTableSql = "CREATE TABLE " + "table_likers" + "(" + LikersColumns.entityColumn + " TEXT PRIMARY KEY," + LikersColumns.commentIdColumn + " TEXT ," + LikersColumns.likersColumn + " TEXT )";

    /**
     * Wraps the single row in a one-element array so it can go through bulkInsert.
     */
    public static void insertLiker(final ContentValues likerValues) {

        StreamsApplication.getInstance().getContentResolver().bulkInsert(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/likers"),
                                new ContentValues[]{likerValues});

    }

}
