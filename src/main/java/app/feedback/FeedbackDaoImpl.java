/*
 * Persists FeedbackEntity objects in the FeedbackEntity table through Room, with insert, update
 * and delete adapters plus one shared delete statement built in the constructor. Each write runs
 * inside its own transaction, which commits only when the statement returns and rolls back when it
 * throws. The key column rowId is bound from getStatus in all three adapters, and findEntity reads
 * it back through setStatus, so the status value doubles as the row key. findEntity and
 * deleteFeedback look rows up by that same rowId column.
 */
package app.feedback;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class FeedbackDaoImpl implements FeedbackEntityDao {
    private final RoomDatabase db;

    /**
     * INSERT OR ABORT makes a duplicate key throw instead of replacing the existing row.
     */
    private final EntityInsertionAdapter<FeedbackEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<FeedbackEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<FeedbackEntity> updateAdapter;

    /**
     * Deletes by rowId from a plain int, for callers that hold no entity object.
     */
    private final SharedSQLiteStatement deleteByRowIdStatement;

    public FeedbackDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter<FeedbackEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif stores a status of 0 as NULL in rowId; any other status is written as
                // given.
                return "INSERT OR ABORT INTO `FeedbackEntity` (`deviceRowId`,`userRowId`,`rowId`,`feedbackId`,`feedInfoJson`,`guestMam`,`syncFailedCounter`) VALUES (?,?,nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedbackEntity value) {
                // Column order: deviceRowId, userRowId, then rowId from getStatus, feedbackId from
                // getTimestamp, feedInfoJson from getTitle, guestMam from getBody and
                // syncFailedCounter from getAttempts.
                stmt.bindLong(1, value.getDeviceRowId());
                stmt.bindLong(2, value.getUserRowId());
                stmt.bindLong(3, value.getStatus());
                stmt.bindLong(4, value.getTimestamp());
                // Null strings are bound as SQL NULL, and findEntity turns NULL back into null.
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getBody() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBody());
                }
                stmt.bindLong(7, value.getAttempts());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FeedbackEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeedbackEntity` WHERE `rowId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedbackEntity value) {
                // Only the status, used as the rowId key, matters for the delete.
                stmt.bindLong(1, value.getStatus());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FeedbackEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FeedbackEntity` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`feedbackId` = ?,`feedInfoJson` = ?,`guestMam` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedbackEntity value) {
                stmt.bindLong(1, value.getDeviceRowId());
                stmt.bindLong(2, value.getUserRowId());
                stmt.bindLong(3, value.getStatus());
                stmt.bindLong(4, value.getTimestamp());
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getBody() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBody());
                }
                stmt.bindLong(7, value.getAttempts());
                // Slot 8 repeats slot 3, so the row matched is the one whose rowId equals the new
                // value and an update cannot change the key.
                stmt.bindLong(8, value.getStatus());
            }
        };
        this.deleteByRowIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so FEEDBACKENTITY names the same table
                // as the adapters' FeedbackEntity.
                final String _query = "DELETE FROM FEEDBACKENTITY where rowId = ?";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Removes the row with this rowId; an id with no row deletes nothing. acquire and release
     * share one compiled statement across calls.
     */
    @Override
    public void deleteFeedback(final int rowId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByRowIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByRowIdStatement.release(_stmt);
        }
    }

    /**
     * Returns the row whose rowId equals i, or null when none exists.
     */
    @Override
    public FeedbackEntity findEntity(final int i) {
        final String _sql = "SELECT * FROM FEEDBACKENTITY WHERE rowId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, i);
        this.db.assertNotSuspendingTransaction();
        // The cursor is not copied; it is closed and the pooled query released in the finally on
        // both the found and not-found paths.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfDeviceRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceRowId");
            final int _cursorIndexOfUserRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "userRowId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedInfoJson");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "guestMam");
            final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "syncFailedCounter");
            final FeedbackEntity _result;
            // rowId is the key, so at most one row is expected and only the first is read.
            if (_cursor.moveToFirst()) {
                final int _tmpDeviceRowId;
                _tmpDeviceRowId = _cursor.getInt(_cursorIndexOfDeviceRowId);
                final int _tmpUserRowId;
                _tmpUserRowId = _cursor.getInt(_cursorIndexOfUserRowId);
                // Device and user ids go through the constructor; the rest are set afterwards in
                // the same order the adapters bind them.
                _result = new FeedbackEntity(_tmpDeviceRowId, _tmpUserRowId);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final long _tmpTimestamp;
                // feedbackId is read as a long, so the full 64-bit value bound by bindLong
                // survives the round trip.
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result.setTimestamp(_tmpTimestamp);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final String _tmpBody;
                if (_cursor.isNull(_cursorIndexOfBody)) {
                    _tmpBody = null;
                } else {
                    _tmpBody = _cursor.getString(_cursorIndexOfBody);
                }
                _result.setBody(_tmpBody);
                final int _tmpAttempts;
                _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
                _result.setAttempts(_tmpAttempts);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Overwrites every column of the row keyed by the entity's status; a missing row leaves the
     * table unchanged.
     */
    @Override
    public void updateEntity(final FeedbackEntity feedbackEntity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.updateAdapter.handle(feedbackEntity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes the row whose rowId equals the entity's status, in its own transaction.
     */
    @Override
    public void deleteEntity(final FeedbackEntity feedbackEntity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handle(feedbackEntity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the row id SQLite reports for the inserted row; an ABORT conflict throws instead,
     * and the transaction rolls back.
     */
    @Override
    public long insertEntity(final FeedbackEntity feedbackEntity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            final long _result = this.insertAdapter.insertAndReturnId(feedbackEntity);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }
}
