/*
 * Database access for the Restoration table on top of a RoomDatabase. The constructor builds an
 * insert adapter, an update adapter and a shared delete statement once, and every later call
 * reuses them. Each write asserts it is not inside a suspending transaction, runs in its own
 * transaction and commits only when the statement finishes without throwing. Each read binds its
 * arguments up front and returns LiveData that runs the query again whenever the Restoration table
 * is invalidated, turning cursor rows into Restoration objects.
 */
package com.zoho.mail.streams.db.roomdb.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.mail.streams.db.roomdb.entity.Restoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RestorationDAO_Impl implements RestorationDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Restoration> __insertionAdapterOfRestoration;

  private final EntityDeletionOrUpdateAdapter<Restoration> __updateAdapterOfRestoration;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRestorationFor;

  public RestorationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the nine columns in the order of the INSERT column list; every string column is
    // null-checked because bindString does not accept null.
    this.__insertionAdapterOfRestoration = new EntityInsertionAdapter<Restoration>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 when restoration_id is 0; OR ABORT makes a
        // constraint violation throw, and insert then ends the transaction without marking it
        // successful.
        return "INSERT OR ABORT INTO `Restoration` (`restoration_id`,`creation_type`,`entity_type`,`group_id`,`is_active`,`restoration_text`,`status_id`,`comment_attach`,`spanTxt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Restoration value) {
        // The id is a primitive, bound as a long, so it needs no null check.
        stmt.bindLong(1, value.getRestoration_id());
        if (value.getCreation_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreation_type());
        }
        if (value.getEntity_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEntity_type());
        }
        if (value.getGroup_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroup_id());
        }
        if (value.getIs_active() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIs_active());
        }
        if (value.getRestoration_text() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRestoration_text());
        }
        if (value.getStatus_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus_id());
        }
        if (value.getComment_attach() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getComment_attach());
        }
        if (value.getSpanTxt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSpanTxt());
        }
      }
    };
    // Updates the row whose restoration_id equals the entity's id, rewriting all nine columns;
    // when no row has that id, nothing changes and no error is raised.
    this.__updateAdapterOfRestoration = new EntityDeletionOrUpdateAdapter<Restoration>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Restoration` SET `restoration_id` = ?,`creation_type` = ?,`entity_type` = ?,`group_id` = ?,`is_active` = ?,`restoration_text` = ?,`status_id` = ?,`comment_attach` = ?,`spanTxt` = ? WHERE `restoration_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Restoration value) {
        // Position 1 sets the id to the value it already has; position 10 binds the same id again
        // for the WHERE clause.
        stmt.bindLong(1, value.getRestoration_id());
        if (value.getCreation_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreation_type());
        }
        if (value.getEntity_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEntity_type());
        }
        if (value.getGroup_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroup_id());
        }
        if (value.getIs_active() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIs_active());
        }
        if (value.getRestoration_text() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRestoration_text());
        }
        if (value.getStatus_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus_id());
        }
        if (value.getComment_attach() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getComment_attach());
        }
        if (value.getSpanTxt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSpanTxt());
        }
        stmt.bindLong(10, value.getRestoration_id());
      }
    };
    // One prepared delete statement shared across calls; acquire hands it out and release returns
    // it for reuse.
    this.__preparedStmtOfDeleteRestorationFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here is entity_type, group_id, status_id, creation_type, not the
        // order of the method parameters, so deleteRestorationFor binds each argument by its
        // column.
        final String _query = "DELETE  FROM Restoration where Restoration.entity_type=? AND Restoration.group_id =? AND Restoration.status_id=? AND Restoration.creation_type=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Restoration restoration) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally rolls the work back.
      __insertionAdapterOfRestoration.insert(restoration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Restoration restoration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which this method discards.
      __updateAdapterOfRestoration.handle(restoration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRestorationFor(final String entityId, final String groupId,
      final String entityType, final String actionType) {
    __db.assertNotSuspendingTransaction();
    // Binding fills the shared statement before the transaction starts.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRestorationFor.acquire();
    int _argIndex = 1;
    // A null argument binds SQL NULL, and a comparison with NULL is never true, so any null
    // argument deletes nothing.
    if (entityType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, entityType);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    // entityId goes to position 3, which is status_id.
    if (entityId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, entityId);
    }
    _argIndex = 4;
    if (actionType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, actionType);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in the finally so the shared statement goes back for reuse even when the delete
      // fails.
      __preparedStmtOfDeleteRestorationFor.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Restoration>> getAllRestoration() {
    final String _sql = "SELECT * FROM Restoration";
    // Zero arguments because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs on every invalidation of the Restoration table while the LiveData is
    // observed; false means it does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Restoration"}, false, new Callable<List<Restoration>>() {
      @Override
      public List<Restoration> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run; a missing column throws instead of
          // reading the wrong one.
          final int _cursorIndexOfRestorationId = CursorUtil.getColumnIndexOrThrow(_cursor, "restoration_id");
          final int _cursorIndexOfCreationType = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_type");
          final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_type");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfRestorationText = CursorUtil.getColumnIndexOrThrow(_cursor, "restoration_text");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfCommentAttach = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_attach");
          final int _cursorIndexOfSpanTxt = CursorUtil.getColumnIndexOrThrow(_cursor, "spanTxt");
          // An empty table gives an empty list, never null.
          final List<Restoration> _result = new ArrayList<Restoration>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpCreation_type;
            if (_cursor.isNull(_cursorIndexOfCreationType)) {
              _tmpCreation_type = null;
            } else {
              _tmpCreation_type = _cursor.getString(_cursorIndexOfCreationType);
            }
            final String _tmpEntity_type;
            if (_cursor.isNull(_cursorIndexOfEntityType)) {
              _tmpEntity_type = null;
            } else {
              _tmpEntity_type = _cursor.getString(_cursorIndexOfEntityType);
            }
            final String _tmpGroup_id;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroup_id = null;
            } else {
              _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpIs_active;
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmpIs_active = null;
            } else {
              _tmpIs_active = _cursor.getString(_cursorIndexOfIsActive);
            }
            final String _tmpRestoration_text;
            if (_cursor.isNull(_cursorIndexOfRestorationText)) {
              _tmpRestoration_text = null;
            } else {
              _tmpRestoration_text = _cursor.getString(_cursorIndexOfRestorationText);
            }
            final String _tmpStatus_id;
            if (_cursor.isNull(_cursorIndexOfStatusId)) {
              _tmpStatus_id = null;
            } else {
              _tmpStatus_id = _cursor.getString(_cursorIndexOfStatusId);
            }
            final String _tmpComment_attach;
            if (_cursor.isNull(_cursorIndexOfCommentAttach)) {
              _tmpComment_attach = null;
            } else {
              _tmpComment_attach = _cursor.getString(_cursorIndexOfCommentAttach);
            }
            final String _tmpSpanTxt;
            if (_cursor.isNull(_cursorIndexOfSpanTxt)) {
              _tmpSpanTxt = null;
            } else {
              _tmpSpanTxt = _cursor.getString(_cursorIndexOfSpanTxt);
            }
            // The constructor takes the eight string columns; the id is set afterwards through its
            // setter, read with getInt.
            final Restoration _item = new Restoration(_tmpCreation_type,_tmpEntity_type,_tmpGroup_id,_tmpIs_active,_tmpRestoration_text,_tmpStatus_id,_tmpComment_attach,_tmpSpanTxt);
            _item.setRestoration_id(_cursor.getInt(_cursorIndexOfRestorationId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in the finally so the cursor is freed even when mapping a row throws.
          _cursor.close();
        }
      }

      // Returns the pooled query to Room only once the Callable is garbage-collected, so the
      // statement stays usable for as long as the LiveData may re-query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getRestorationCount() {
    // COUNT over restoration_id counts only rows whose id is not NULL; an empty table yields 0.
    final String _sql = "SELECT COUNT(restoration_id) FROM Restoration";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Restoration"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The null results cover a missing row or a NULL value, which COUNT should not produce,
          // so observers normally get a number.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Restoration> getRestorationFor(final String entityId, final String groupId,
      final String entityType, final String actionType) {
    // Arguments bind by column, not by parameter order: for entityId "e1", groupId "g1",
    // entityType "t1" and actionType "a1", the query checks entity_type='t1', group_id='g1',
    // status_id='e1' and creation_type='a1'.
    final String _sql = "SELECT * FROM Restoration where Restoration.entity_type=? AND Restoration.group_id =? AND Restoration.status_id=? AND Restoration.creation_type=?";
    // Acquired with room for four bound arguments; a null argument binds NULL and then matches no
    // row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (entityType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, entityType);
    }
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    if (entityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, entityId);
    }
    _argIndex = 4;
    if (actionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionType);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Restoration"}, false, new Callable<Restoration>() {
      @Override
      public Restoration call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRestorationId = CursorUtil.getColumnIndexOrThrow(_cursor, "restoration_id");
          final int _cursorIndexOfCreationType = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_type");
          final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_type");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfRestorationText = CursorUtil.getColumnIndexOrThrow(_cursor, "restoration_text");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfCommentAttach = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_attach");
          final int _cursorIndexOfSpanTxt = CursorUtil.getColumnIndexOrThrow(_cursor, "spanTxt");
          final Restoration _result;
          // Only the first matching row is used when several match; with no match, observers
          // receive null.
          if(_cursor.moveToFirst()) {
            final String _tmpCreation_type;
            if (_cursor.isNull(_cursorIndexOfCreationType)) {
              _tmpCreation_type = null;
            } else {
              _tmpCreation_type = _cursor.getString(_cursorIndexOfCreationType);
            }
            final String _tmpEntity_type;
            if (_cursor.isNull(_cursorIndexOfEntityType)) {
              _tmpEntity_type = null;
            } else {
              _tmpEntity_type = _cursor.getString(_cursorIndexOfEntityType);
            }
            final String _tmpGroup_id;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroup_id = null;
            } else {
              _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpIs_active;
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmpIs_active = null;
            } else {
              _tmpIs_active = _cursor.getString(_cursorIndexOfIsActive);
            }
            final String _tmpRestoration_text;
            if (_cursor.isNull(_cursorIndexOfRestorationText)) {
              _tmpRestoration_text = null;
            } else {
              _tmpRestoration_text = _cursor.getString(_cursorIndexOfRestorationText);
            }
            final String _tmpStatus_id;
            if (_cursor.isNull(_cursorIndexOfStatusId)) {
              _tmpStatus_id = null;
            } else {
              _tmpStatus_id = _cursor.getString(_cursorIndexOfStatusId);
            }
            final String _tmpComment_attach;
            if (_cursor.isNull(_cursorIndexOfCommentAttach)) {
              _tmpComment_attach = null;
            } else {
              _tmpComment_attach = _cursor.getString(_cursorIndexOfCommentAttach);
            }
            final String _tmpSpanTxt;
            if (_cursor.isNull(_cursorIndexOfSpanTxt)) {
              _tmpSpanTxt = null;
            } else {
              _tmpSpanTxt = _cursor.getString(_cursorIndexOfSpanTxt);
            }
            _result = new Restoration(_tmpCreation_type,_tmpEntity_type,_tmpGroup_id,_tmpIs_active,_tmpRestoration_text,_tmpStatus_id,_tmpComment_attach,_tmpSpanTxt);
            // The id is read as an int, as in getAllRestoration.
            _result.setRestoration_id(_cursor.getInt(_cursorIndexOfRestorationId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every mapped value here is a string or the integer id, so no
   * type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
