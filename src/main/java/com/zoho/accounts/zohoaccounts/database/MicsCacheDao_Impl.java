/*
 * Reads and writes the MICSCache table, keyed by ZUID, through the shared RoomDatabase. insert
 * replaces any row with the same ZUID, deleteAllOf removes the row for a ZUID, and find returns
 * that row or null. Both writes run inside a database transaction. The delete statement is
 * compiled once and reused through acquire and release.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MicsCacheDao_Impl implements MicsCacheDao {
  // This is the database that built the DAO; its transactions and connection are shared with the
  // other DAOs.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MicsTable> __insertionAdapterOfMicsTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOf;

  public MicsCacheDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMicsTable = new EntityInsertionAdapter<MicsTable>(__db) {
      @Override
      public String createQuery() {
        // Because ZUID is the primary key, a second insert for the same ZUID overwrites the
        // payload and expiry instead of failing.
        return "INSERT OR REPLACE INTO `MICSCache` (`ZUID`,`PAYLOAD_DATA`,`EXPIRY`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MicsTable entity) {
        // Nulls are bound as SQL NULL, but ZUID and PAYLOAD_DATA are NOT NULL with no default, so
        // a null value makes the insert fail.
        if (entity.ZUID == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.ZUID);
        }
        if (entity.payloadData == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.payloadData);
        }
        statement.bindLong(3, entity.expiry);
      }
    };
    this.__preparedStmtOfDeleteAllOf = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names regardless of case, so MICSCACHE refers to the MICSCache
        // table.
        final String _query = "DELETE FROM MICSCACHE WHERE ZUID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MicsTable table) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes the replace atomic, and it can nest inside a caller's transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMicsTable.insert(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOf(final String zuid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one if it is already in use; it
    // must be released in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOf.acquire();
    int _argIndex = 1;
    if (zuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOf.release(_stmt);
    }
  }

  @Override
  public MicsTable find(final String zuid) {
    final String _sql = "SELECT * FROM MICSCACHE WHERE ZUID = ? ";
    // A pooled query with one bind slot for zuid; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (zuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zuid);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory, so it must stay open while rows are read and be closed
    // afterwards.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUID");
      final int _cursorIndexOfPayloadData = CursorUtil.getColumnIndexOrThrow(_cursor, "PAYLOAD_DATA");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRY");
      final MicsTable _result;
      // Only the first row is read, since ZUID as primary key allows at most one; no row gives
      // null.
      if (_cursor.moveToFirst()) {
        final MicsTable _tmp = new MicsTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _tmp.ZUID = null;
        } else {
          _tmp.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfPayloadData)) {
          _tmp.payloadData = null;
        } else {
          _tmp.payloadData = _cursor.getString(_cursorIndexOfPayloadData);
        }
        _tmp.expiry = _cursor.getLong(_cursorIndexOfExpiry);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The mapped columns are strings and a long, so no type converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
