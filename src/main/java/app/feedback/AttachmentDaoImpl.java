/*
 * Stores, reads and deletes FeedbackRecord rows in the AttachmentEntity table through Room. The
 * constructor builds one adapter or shared statement per write query. Each write method then
 * acquires its statement, runs it inside a Room transaction and releases it, so a thrown error
 * skips setTransactionSuccessful and endTransaction rolls the work back. Rows are keyed by the
 * rowId column, which all three adapters bind from getSyncState, and grouped by feedbackRowId,
 * which getFeedbacks, markSynced and deleteFeedback filter on. Reads reverse the write mapping, so
 * a record read back exposes its values through the same getters that wrote them.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AttachmentDaoImpl implements FeedbackDao {
    /**
     * Database that owns every adapter and statement below; all transactions begin and end on it.
     */
    private final RoomDatabase db;

    /**
     * Inserts whole records with INSERT OR ABORT, so a constraint conflict throws instead of
     * replacing or skipping the row.
     */
    private final EntityInsertionAdapter<FeedbackRecord> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<FeedbackRecord> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<FeedbackRecord> updateAdapter;

    /**
     * Compiled once and reused; removes a feedback's attachments whose failure counter has reached
     * 3.
     */
    private final SharedSQLiteStatement deleteFailedSyncStatement;

    /**
     * Removes every attachment of one feedbackRowId regardless of its counter.
     */
    private final SharedSQLiteStatement deleteByFeedbackRowStatement;

    public AttachmentDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter<FeedbackRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound 0 into NULL, so a record whose getSyncState is 0 is
                // inserted with a NULL rowId; any other value is stored as given.
                return "INSERT OR ABORT INTO `AttachmentEntity` (`feedbackRowId`,`rowId`,`fileUri`,`isLogFile`,`isDiagnosticsFile`,`isImageFile`,`syncFailedCounter`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedbackRecord value) {
                // Column order: feedbackRowId gets getFeedbackRowId, rowId gets getSyncState and fileUri
                // gets getMessage. The three flags get getPending, getSynced and getDeleted, and
                // syncFailedCounter gets getRemoteRowId.
                stmt.bindLong(1, value.getFeedbackRowId());
                stmt.bindLong(2, value.getSyncState());
                if (value.getMessage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessage());
                }
                // Booleans are stored as the integers 1 and 0 because SQLite has no boolean type;
                // getFeedbacks maps any nonzero value back to true.
                final int _tmp = value.getPending() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                final int _tmp_1 = value.getSynced() ? 1 : 0;
                stmt.bindLong(5, _tmp_1);
                final int _tmp_2 = value.getDeleted() ? 1 : 0;
                stmt.bindLong(6, _tmp_2);
                stmt.bindLong(7, value.getRemoteRowId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FeedbackRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `AttachmentEntity` WHERE `rowId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedbackRecord value) {
                // The key comes from getSyncState, the same value insert wrote into rowId; a
                // record that matches no row deletes nothing and raises no error.
                stmt.bindLong(1, value.getSyncState());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FeedbackRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `AttachmentEntity` SET `feedbackRowId` = ?,`rowId` = ?,`fileUri` = ?,`isLogFile` = ?,`isDiagnosticsFile` = ?,`isImageFile` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedbackRecord value) {
                stmt.bindLong(1, value.getFeedbackRowId());
                stmt.bindLong(2, value.getSyncState());
                if (value.getMessage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessage());
                }
                final int _tmp = value.getPending() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                final int _tmp_1 = value.getSynced() ? 1 : 0;
                stmt.bindLong(5, _tmp_1);
                final int _tmp_2 = value.getDeleted() ? 1 : 0;
                stmt.bindLong(6, _tmp_2);
                stmt.bindLong(7, value.getRemoteRowId());
                // The WHERE key repeats slot 2, so the rowId written always equals the rowId
                // matched and an update cannot move a row to another key; a record with no
                // matching row changes nothing.
                stmt.bindLong(8, value.getSyncState());
            }
        };
        this.deleteFailedSyncStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Example: for feedbackRowId 7, rows with counters 3 and 5 are deleted, while a
                // row with counter 2 stays.
                final String _query = "DELETE FROM AttachmentEntity WHERE feedbackRowId = ? AND syncFailedCounter >= 3";
                return _query;
            }
        };
        this.deleteByFeedbackRowStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM AttachmentEntity where feedbackRowId =?";
                return _query;
            }
        };
    }

    /**
     * Empty because every column maps to an int, boolean or String that Room binds without type
     * converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Deletes every attachment row whose feedbackRowId equals the argument, whatever its failure
     * counter; an id with no rows commits an empty transaction.
     */
    @Override
    public void markSynced(final int feedbackRowId) {
        // Room's check that this blocking call is not made from within a suspending (coroutine)
        // transaction.
        this.db.assertNotSuspendingTransaction();
        // acquire reuses the shared compiled statement when it is free; release in the finally
        // hands it back even if the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteByFeedbackRowStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, feedbackRowId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByFeedbackRowStatement.release(_stmt);
        }
    }

    /**
     * Inserts the records in list order within one transaction, so if any row aborts on a
     * constraint the whole list is rolled back; an empty list inserts nothing.
     */
    @Override
    public void insertAll(final List<FeedbackRecord> attachmentEntities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(attachmentEntities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Reads every attachment of one feedback into new FeedbackRecord objects, outside any
     * transaction; returns an empty list, not null, when none match.
     */
    @Override
    public List<FeedbackRecord> getFeedbacks(final int feedbackRowId) {
        final String _sql = "SELECT * FROM AttachmentEntity WHERE feedbackRowId = ?";
        // Takes a pooled query object sized for one argument; release in the finally returns it to
        // the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, feedbackRowId);
        this.db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory, so it stays open for the whole loop
        // and is closed in the finally.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Column indexes are looked up by name once before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfFeedbackRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackRowId");
            final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
            final int _cursorIndexOfPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogFile");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDiagnosticsFile");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isImageFile");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "syncFailedCounter");
            final List<FeedbackRecord> _result = new ArrayList<FeedbackRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FeedbackRecord _item;
                final int _tmpFeedbackRowId;
                _tmpFeedbackRowId = _cursor.getInt(_cursorIndexOfFeedbackRowId);
                // feedbackRowId goes through the constructor and the rest is set afterwards: rowId
                // to setSyncState, fileUri to setMessage, the three flags to setPending, setSynced
                // and setDeleted, and syncFailedCounter to setRemoteRowId.
                _item = new FeedbackRecord(_tmpFeedbackRowId);
                final int _tmpSyncState;
                _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
                _item.setSyncState(_tmpSyncState);
                final String _tmpMessage;
                // A NULL fileUri stays a null message.
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                }
                _item.setMessage(_tmpMessage);
                final boolean _tmpPending;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPending);
                // Any nonzero integer counts as true, so stored values 1 and 2 both read back as
                // true.
                _tmpPending = _tmp != 0;
                _item.setPending(_tmpPending);
                final boolean _tmpUploaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
                _tmpUploaded = _tmp_1 != 0;
                _item.setSynced(_tmpUploaded);
                final boolean _tmpDeleted;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
                _tmpDeleted = _tmp_2 != 0;
                _item.setDeleted(_tmpDeleted);
                final int _tmpRetryCount;
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _item.setRemoteRowId(_tmpRetryCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the single row whose rowId equals the record's getSyncState, in its own transaction;
     * the other fields are ignored.
     */
    @Override
    public void delete(final FeedbackRecord attachmentEntity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handle(attachmentEntity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Rewrites all seven columns of the row keyed by getSyncState; UPDATE OR ABORT makes a
     * constraint violation throw, and the transaction then rolls back.
     */
    @Override
    public void update(final FeedbackRecord attachmentEntity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.updateAdapter.handle(attachmentEntity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes only the attachments of feedbackRowId id whose syncFailedCounter is at least 3;
     * attachments with fewer failures are kept.
     */
    @Override
    public void deleteFeedback(final int id) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteFailedSyncStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteFailedSyncStatement.release(_stmt);
        }
    }
}
