/*
 * Implements RestorationDao on a Room database, mapping NoteDraft objects to rows of the
 * Restoration table and back. Writes (insert, delete) run synchronously in their own transaction
 * on the calling thread, using statement helpers built once in the constructor and reused. Reads
 * build a RoomSQLiteQuery and wrap it in LiveData from the database's invalidation tracker, so the
 * query reruns and observers get a fresh result whenever the Restoration table changes. Each read
 * maps cursor columns by name into the eight-argument NoteDraft constructor and sets the id
 * afterwards with setRestorationId.
 */
package app.db.dao;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import entity.NoteDraft;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RestorationDaoImpl implements RestorationDao {
  // Database that owns the connection, the transactions and the invalidation tracker used by every
  // method here.
  private final RoomDatabase __db;

  // Built once; binds a NoteDraft into its INSERT on each insert call.
  private final EntityInsertionAdapter<NoteDraft> __insertionAdapterOfNoteDraft;

  private final EntityDeletionOrUpdateAdapter<NoteDraft> __updateAdapterOfNoteDraft;

  // One DELETE statement shared across delete calls; each acquire must be paired with a release so
  // the statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Creates the statement helpers once per DAO instance; each takes its SQL from its createQuery
  // override.
  public RestorationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteDraft = new EntityInsertionAdapter<NoteDraft>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a NoteDraft whose id is 0 does not store 0
        // as its key, while an id such as 7 is written as 7. OR ABORT makes a constraint conflict
        // fail this statement with an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `Restoration` (`restoration_id`,`creation_type`,`entity_type`,`group_id`,`is_active`,`restoration_text`,`status_id`,`comment_attach`,`spanTxt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement st, NoteDraft value) {
        // Bind indexes 1 to 9 follow the INSERT column list; the id is bound without a null check,
        // and each of the eight string fields binds NULL when absent.
        st.bindLong(1, value.getRestorationId());
        if (value.getCreationType() == null) {
          st.bindNull(2);
        } else {
          st.bindString(2, value.getCreationType());
        }
        if (value.getEntityType() == null) {
          st.bindNull(3);
        } else {
          st.bindString(3, value.getEntityType());
        }
        if (value.getGroupId() == null) {
          st.bindNull(4);
        } else {
          st.bindString(4, value.getGroupId());
        }
        if (value.getIsActive() == null) {
          st.bindNull(5);
        } else {
          st.bindString(5, value.getIsActive());
        }
        if (value.getRestorationText() == null) {
          st.bindNull(6);
        } else {
          st.bindString(6, value.getRestorationText());
        }
        if (value.getStatusId() == null) {
          st.bindNull(7);
        } else {
          st.bindString(7, value.getStatusId());
        }
        if (value.getCommentAttach() == null) {
          st.bindNull(8);
        } else {
          st.bindString(8, value.getCommentAttach());
        }
        if (value.getSpanTxt() == null) {
          st.bindNull(9);
        } else {
          st.bindString(9, value.getSpanTxt());
        }
      }
    };
    this.__updateAdapterOfNoteDraft = new EntityDeletionOrUpdateAdapter<NoteDraft>(__db) {
      @Override
      protected String createQuery() {
        // Sets all nine columns, id included, on the row whose current id matches.
        return "UPDATE OR ABORT `Restoration` SET `restoration_id` = ?,`creation_type` = ?,`entity_type` = ?,`group_id` = ?,`is_active` = ?,`restoration_text` = ?,`status_id` = ?,`comment_attach` = ?,`spanTxt` = ? WHERE `restoration_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement st, NoteDraft value) {
        st.bindLong(1, value.getRestorationId());
        if (value.getCreationType() == null) {
          st.bindNull(2);
        } else {
          st.bindString(2, value.getCreationType());
        }
        if (value.getEntityType() == null) {
          st.bindNull(3);
        } else {
          st.bindString(3, value.getEntityType());
        }
        if (value.getGroupId() == null) {
          st.bindNull(4);
        } else {
          st.bindString(4, value.getGroupId());
        }
        if (value.getIsActive() == null) {
          st.bindNull(5);
        } else {
          st.bindString(5, value.getIsActive());
        }
        if (value.getRestorationText() == null) {
          st.bindNull(6);
        } else {
          st.bindString(6, value.getRestorationText());
        }
        if (value.getStatusId() == null) {
          st.bindNull(7);
        } else {
          st.bindString(7, value.getStatusId());
        }
        if (value.getCommentAttach() == null) {
          st.bindNull(8);
        } else {
          st.bindString(8, value.getCommentAttach());
        }
        if (value.getSpanTxt() == null) {
          st.bindNull(9);
        } else {
          st.bindString(9, value.getSpanTxt());
        }
        // Parameter 10 binds the same id again for the WHERE clause, so the row is matched by the
        // NoteDraft's own id.
        st.bindLong(10, value.getRestorationId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows matching all four values are removed; SQL '=' is never true against NULL, so a
        // null argument makes the statement delete nothing.
        final String _query = "DELETE  FROM Restoration where Restoration.entity_type=? AND Restoration.group_id =? AND Restoration.status_id=? AND Restoration.creation_type=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NoteDraft noteDraft) {
    // Rejects being called inside a suspending transaction before the blocking write begins.
    __db.assertNotSuspendingTransaction();
    // If insert throws, for example on an OR ABORT conflict, setTransactionSuccessful is skipped
    // and endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoteDraft.insert(noteDraft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String statusId, final String groupId, final String entityType,
      final String creationType) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; the outer finally releases it even when binding or execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // Bind order follows the SQL placeholders (entity type, group, status, creation type), not
    // this method's parameter order, which starts with statusId.
    if (entityType == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, entityType);
    }
    if (groupId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, groupId);
    }
    if (statusId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, statusId);
    }
    if (creationType == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, creationType);
    }
    try {
      // The delete commits only if execution returns normally; an exception leaves
      // setTransactionSuccessful uncalled and the transaction rolls back.
      __db.beginTransaction();
      try {
        _stmt.p();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public LiveData<Integer> countRestorations() {
    // COUNT over the id column counts only rows whose restoration_id is not NULL.
    final String _sql = "SELECT COUNT(restoration_id) FROM Restoration";
    // No bind arguments; the same query object is reused for every rerun of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns call() each time the Restoration table is invalidated while it is
    // observed; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Restoration"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The cursor is closed in finally, so it is released whether mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate query returns one row, so this normally reads the count from column 0;
          // the null branches leave the LiveData holding null.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Cleanup is tied to garbage collection of this callable because the query object must
      // outlive every rerun of call().
      @Override
      protected void finalize() {
        _statement.x0();
      }
    });
  }

  @Override
  public LiveData<List<NoteDraft>> getAllRestorations() {
    final String _sql = "SELECT * FROM Restoration";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Restoration"}, false, new Callable<List<NoteDraft>>() {
      @Override
      public List<NoteDraft> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the mapping does not depend on
          // the column order that SELECT * returns.
          final int _cursorIndexOfRestorationId = CursorUtil.d(_cursor, "restoration_id");
          final int _cursorIndexOfCreationType = CursorUtil.d(_cursor, "creation_type");
          final int _cursorIndexOfEntityType = CursorUtil.d(_cursor, "entity_type");
          final int _cursorIndexOfGroupId = CursorUtil.d(_cursor, "group_id");
          final int _cursorIndexOfIsActive = CursorUtil.d(_cursor, "is_active");
          final int _cursorIndexOfRestorationText = CursorUtil.d(_cursor, "restoration_text");
          final int _cursorIndexOfStatusId = CursorUtil.d(_cursor, "status_id");
          final int _cursorIndexOfCommentAttach = CursorUtil.d(_cursor, "comment_attach");
          final int _cursorIndexOfSpanTxt = CursorUtil.d(_cursor, "spanTxt");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<NoteDraft> _result = new ArrayList<NoteDraft>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDraft _item;
            final String _tmpCreationType;
            if (_cursor.isNull(_cursorIndexOfCreationType)) {
              _tmpCreationType = null;
            } else {
              _tmpCreationType = _cursor.getString(_cursorIndexOfCreationType);
            }
            final String _tmpEntityType;
            if (_cursor.isNull(_cursorIndexOfEntityType)) {
              _tmpEntityType = null;
            } else {
              _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
            }
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpIsActive;
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmpIsActive = null;
            } else {
              _tmpIsActive = _cursor.getString(_cursorIndexOfIsActive);
            }
            final String _tmpRestorationText;
            if (_cursor.isNull(_cursorIndexOfRestorationText)) {
              _tmpRestorationText = null;
            } else {
              _tmpRestorationText = _cursor.getString(_cursorIndexOfRestorationText);
            }
            final String _tmpStatusId;
            if (_cursor.isNull(_cursorIndexOfStatusId)) {
              _tmpStatusId = null;
            } else {
              _tmpStatusId = _cursor.getString(_cursorIndexOfStatusId);
            }
            final String _tmpCommentAttach;
            if (_cursor.isNull(_cursorIndexOfCommentAttach)) {
              _tmpCommentAttach = null;
            } else {
              _tmpCommentAttach = _cursor.getString(_cursorIndexOfCommentAttach);
            }
            final String _tmpSpanTxt;
            if (_cursor.isNull(_cursorIndexOfSpanTxt)) {
              _tmpSpanTxt = null;
            } else {
              _tmpSpanTxt = _cursor.getString(_cursorIndexOfSpanTxt);
            }
            // The constructor takes only the eight string columns; the id is not an argument and
            // is set separately below.
            _item = new NoteDraft(_tmpCreationType,_tmpEntityType,_tmpGroupId,_tmpIsActive,_tmpRestorationText,_tmpStatusId,_tmpCommentAttach,_tmpSpanTxt);
            final int _tmpRestorationId;
            _tmpRestorationId = _cursor.getInt(_cursorIndexOfRestorationId);
            _item.setRestorationId(_tmpRestorationId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.x0();
      }
    });
  }

  @Override
  public LiveData<NoteDraft> findRestoration(final String statusId, final String groupId,
      final String entityType, final String creationType) {
    // Looks up rows by the same four-column key that delete uses.
    final String _sql = "SELECT * FROM Restoration where Restoration.entity_type=? AND Restoration.group_id =? AND Restoration.status_id=? AND Restoration.creation_type=?";
    // Arguments are bound once here, when the LiveData is created; every rerun after a table
    // change queries with these same four values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Same bind order as delete: the placeholders follow the SQL, not the parameter list.
    if (entityType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, entityType);
    }
    if (groupId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, groupId);
    }
    if (statusId == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, statusId);
    }
    if (creationType == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, creationType);
    }
    // Emits the matching NoteDraft, or null when no row matches, and queries again after each
    // change to the Restoration table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Restoration"}, false, new Callable<NoteDraft>() {
      @Override
      public NoteDraft call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRestorationId = CursorUtil.d(_cursor, "restoration_id");
          final int _cursorIndexOfCreationType = CursorUtil.d(_cursor, "creation_type");
          final int _cursorIndexOfEntityType = CursorUtil.d(_cursor, "entity_type");
          final int _cursorIndexOfGroupId = CursorUtil.d(_cursor, "group_id");
          final int _cursorIndexOfIsActive = CursorUtil.d(_cursor, "is_active");
          final int _cursorIndexOfRestorationText = CursorUtil.d(_cursor, "restoration_text");
          final int _cursorIndexOfStatusId = CursorUtil.d(_cursor, "status_id");
          final int _cursorIndexOfCommentAttach = CursorUtil.d(_cursor, "comment_attach");
          final int _cursorIndexOfSpanTxt = CursorUtil.d(_cursor, "spanTxt");
          final NoteDraft _result;
          // Only the first row is mapped; if several rows share the four keys the rest are
          // ignored, and which one comes first is not fixed because the query has no ORDER BY.
          if (_cursor.moveToFirst()) {
            final String _tmpCreationType;
            if (_cursor.isNull(_cursorIndexOfCreationType)) {
              _tmpCreationType = null;
            } else {
              _tmpCreationType = _cursor.getString(_cursorIndexOfCreationType);
            }
            final String _tmpEntityType;
            if (_cursor.isNull(_cursorIndexOfEntityType)) {
              _tmpEntityType = null;
            } else {
              _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
            }
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpIsActive;
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmpIsActive = null;
            } else {
              _tmpIsActive = _cursor.getString(_cursorIndexOfIsActive);
            }
            final String _tmpRestorationText;
            if (_cursor.isNull(_cursorIndexOfRestorationText)) {
              _tmpRestorationText = null;
            } else {
              _tmpRestorationText = _cursor.getString(_cursorIndexOfRestorationText);
            }
            final String _tmpStatusId;
            if (_cursor.isNull(_cursorIndexOfStatusId)) {
              _tmpStatusId = null;
            } else {
              _tmpStatusId = _cursor.getString(_cursorIndexOfStatusId);
            }
            final String _tmpCommentAttach;
            if (_cursor.isNull(_cursorIndexOfCommentAttach)) {
              _tmpCommentAttach = null;
            } else {
              _tmpCommentAttach = _cursor.getString(_cursorIndexOfCommentAttach);
            }
            final String _tmpSpanTxt;
            if (_cursor.isNull(_cursorIndexOfSpanTxt)) {
              _tmpSpanTxt = null;
            } else {
              _tmpSpanTxt = _cursor.getString(_cursorIndexOfSpanTxt);
            }
            _result = new NoteDraft(_tmpCreationType,_tmpEntityType,_tmpGroupId,_tmpIsActive,_tmpRestorationText,_tmpStatusId,_tmpCommentAttach,_tmpSpanTxt);
            final int _tmpRestorationId;
            _tmpRestorationId = _cursor.getInt(_cursorIndexOfRestorationId);
            _result.setRestorationId(_tmpRestorationId);
          } else {
            // This null reaches observers as a LiveData value, so they must handle the no-match
            // case.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.x0();
      }
    });
  }

  // No type converters are needed to map these columns, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
