/*
 * Room data access for the EngagementStats table, with every operation run through
 * CoroutinesRoom.execute so a Kotlin caller suspends on the passed Continuation. The three read
 * methods acquire a RoomSQLiteQuery, read a count or at most one row from the cursor and release
 * both in finally. Writes either use an entity adapter or acquire a shared precompiled statement,
 * bind it, run it inside a transaction and release it. The adapters and statements are built once
 * in the constructor and all share the one database.
 */
package app.stats.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class EngagementStatsDaoImpl implements EngagementStatsDao {
  private final RoomDatabase database;
  /**
   * Serves insertStat; OR ABORT makes a constraint conflict fail the insert with an exception.
   */
  private final EntityInsertionAdapter<EngagementStats> insertionAdapter;
  /**
   * Writes every column of the row matching the entity's rowId.
   */
  private final EntityDeletionOrUpdateAdapter<EngagementStats> updateAdapter;
  private final SharedSQLiteStatement incrementSyncFailedStatement;
  private final SharedSQLiteStatement deleteByRowIdStatement;
  private final SharedSQLiteStatement deleteFailedStatement;
  private final SharedSQLiteStatement deleteOldStatement;
  /**
   * Only builds the adapters and statement wrappers; each SQL string is compiled later, when its
   * statement is first acquired.
   */
  public EngagementStatsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<EngagementStats>(database) {
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, EngagementStats entity) {
        // Positions follow the column list in createQuery, so reordering either side binds values
        // to the wrong columns.
        statement.bindLong(1, entity.getDeviceRowId());
        statement.bindLong(2, entity.getUserRowId());
        statement.bindLong(3, entity.getRowId());
        statement.bindLong(4, entity.getSessionStartTime());
        // statsJson is the only nullable value bound, and null must go through bindNull because
        // bindString rejects it.
        if(entity.getStatsJson() == null) {
          statement.bindNull(5);
        }
        else {
          statement.bindString(5, entity.getStatsJson());
        }

        statement.bindLong(6, entity.getSyncFailedCounter());
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of a rowId of 0; the other five values are stored as
        // bound.
        return "INSERT OR ABORT INTO `EngagementStats` (`deviceRowId`,`userRowId`,`rowId`,`sessionStartTime`,`statsJson`,`syncFailedCounter`) VALUES (?,?,nullif(?, 0),?,?,?)";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<EngagementStats>(database) {
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, EngagementStats entity) {
        statement.bindLong(1, entity.getDeviceRowId());
        statement.bindLong(2, entity.getUserRowId());
        statement.bindLong(3, entity.getRowId());
        statement.bindLong(4, entity.getSessionStartTime());
        if(entity.getStatsJson() == null) {
          statement.bindNull(5);
        }
        else {
          statement.bindString(5, entity.getStatsJson());
        }

        statement.bindLong(6, entity.getSyncFailedCounter());
        // rowId is bound twice, as the new value and as the WHERE key, so the matched row keeps
        // its id.
        statement.bindLong(7, entity.getRowId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `EngagementStats` SET `deviceRowId` = ?,`userRowId` = ?,`rowId` = ?,`sessionStartTime` = ?,`statsJson` = ?,`syncFailedCounter` = ? WHERE `rowId` = ?";
      }
    };
    this.incrementSyncFailedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The increment happens in SQL, so there is no read-then-write step; an unknown rowId
        // changes no rows.
        return "UPDATE EngagementStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId = ?";
      }
    };
    this.deleteByRowIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM EngagementStats WHERE rowId = ?";
      }
    };
    this.deleteFailedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Inclusive bound: with limit 3, counters 3 and 4 are deleted and 2 is kept.
        return "DELETE FROM EngagementStats WHERE syncFailedCounter >= ?";
      }
    };
    this.deleteOldStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // A start time of 0 is never deleted; with cutoff 1000, a row at 999 goes while rows at 0
        // and 1000 stay.
        return "DELETE FROM EngagementStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
      }
    };
  }

  /**
   * The table needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object countStats(Continuation<? super Integer> continuation) {
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM EngagementStats", 0);
    CancellationSignal signal = DBUtil.createCancellationSignal();
    // false means no transaction; the signal lets cancelling the coroutine abort the running
    // query.
    return CoroutinesRoom.execute(this.database, false, signal, new Callable<Integer>() {
      @Override
      public Integer call() {
        Cursor cursor = DBUtil.query(EngagementStatsDaoImpl.this.database, query, false, null);
        try {
          // COUNT(*) yields one row even for an empty table, so this returns 0 there; null comes
          // only if the cursor has no row.
          return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
        }
        finally {
          cursor.close();
          // The query was acquired outside the callable and is returned to Room's pool here, so
          // each call acquires its own.
          query.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByRowId(int rowId, Continuation<? super Unit> continuation) {
    // true selects Room's transaction path; the callable still opens its own transaction around
    // the delete.
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // acquire hands out the cached compiled statement, or a new one if another call currently
        // holds it.
        androidx.sqlite.db.SupportSQLiteStatement statement = EngagementStatsDaoImpl.this.deleteByRowIdStatement.acquire();
        // Binding happens before the transaction; an unknown rowId simply deletes nothing.
        statement.bindLong(1, rowId);
        EngagementStatsDaoImpl.this.database.beginTransaction();
        try {
          statement.executeUpdateDelete();
          // Marked successful only after the delete returns, so a thrown error makes
          // endTransaction roll back.
          EngagementStatsDaoImpl.this.database.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally {
          EngagementStatsDaoImpl.this.database.endTransaction();
          // Release follows endTransaction; without it the shared statement stays locked and later
          // acquires compile new ones.
          EngagementStatsDaoImpl.this.deleteByRowIdStatement.release(statement);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteOlderThan(long timestamp, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        androidx.sqlite.db.SupportSQLiteStatement statement = EngagementStatsDaoImpl.this.deleteOldStatement.acquire();
        statement.bindLong(1, timestamp);
        EngagementStatsDaoImpl.this.database.beginTransaction();
        try {
          statement.executeUpdateDelete();
          EngagementStatsDaoImpl.this.database.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally {
          EngagementStatsDaoImpl.this.database.endTransaction();
          EngagementStatsDaoImpl.this.deleteOldStatement.release(statement);
        }
      }
    }, continuation);
  }

  @Override
  public Object getPreviousStat(int rowIdLimit, Continuation<? super EngagementStats> continuation) {
    // Picks the nearest lower rowId: with rows 3, 5 and 8, a limit of 8 returns row 5, and a limit
    // of 3 or less returns null.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats WHERE rowId < ? ORDER BY rowId DESC LIMIT 1", 1);
    query.bindLong(1, rowIdLimit);
    CancellationSignal signal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, signal, new Callable<EngagementStats>() {
      @Override
      public EngagementStats call() {
        EngagementStats result = null;
        Cursor cursor = DBUtil.query(EngagementStatsDaoImpl.this.database, query, false, null);
        try {
          // Indices are looked up by name before reading, throwing if the result lacks a column.
          int deviceRowId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
          int userRowId = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
          int rowId = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
          int sessionStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
          int statsJson = CursorUtil.getColumnIndexOrThrow(cursor, "statsJson");
          int syncFailedCounter = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
          // An empty result leaves result null, which is what the caller receives.
          if(cursor.moveToFirst()) {
            // Device and user ids go through the constructor; the other fields are set afterwards.
            result = new EngagementStats(cursor.getInt(deviceRowId), cursor.getInt(userRowId));
            result.setRowId(cursor.getInt(rowId));
            result.setSessionStartTime(cursor.getLong(sessionStartTime));
            // A NULL statsJson stays null rather than becoming an empty string.
            result.setStatsJson(cursor.isNull(statsJson) ? null : cursor.getString(statsJson));
            result.setSyncFailedCounter(cursor.getInt(syncFailedCounter));
          }
        }
        finally {
          cursor.close();
          query.release();
        }

        return result;
      }
    }, continuation);
  }

  @Override
  public Object insertStat(EngagementStats stat, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        EngagementStatsDaoImpl.this.database.beginTransaction();
        try {
          // An aborted insert throws past setTransactionSuccessful, so the transaction rolls back
          // and the error reaches the caller.
          EngagementStatsDaoImpl.this.insertionAdapter.insert(stat);
          EngagementStatsDaoImpl.this.database.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally {
          EngagementStatsDaoImpl.this.database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteFailedAbove(int limit, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        androidx.sqlite.db.SupportSQLiteStatement statement = EngagementStatsDaoImpl.this.deleteFailedStatement.acquire();
        // limit is the inclusive threshold used by deleteFailedStatement.
        statement.bindLong(1, limit);
        EngagementStatsDaoImpl.this.database.beginTransaction();
        try {
          statement.executeUpdateDelete();
          EngagementStatsDaoImpl.this.database.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally {
          EngagementStatsDaoImpl.this.database.endTransaction();
          // Released after the transaction ends, as in the other statement-based writes.
          EngagementStatsDaoImpl.this.deleteFailedStatement.release(statement);
        }
      }
    }, continuation);
  }

  @Override
  public Object incrementSyncFailedCounter(int rowId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        androidx.sqlite.db.SupportSQLiteStatement statement = EngagementStatsDaoImpl.this.incrementSyncFailedStatement.acquire();
        // Each call adds exactly 1 to the matching row's counter; a row whose counter reaches 3 is
        // removed by deleteFailedAbove(3).
        statement.bindLong(1, rowId);
        EngagementStatsDaoImpl.this.database.beginTransaction();
        try {
          statement.executeUpdateDelete();
          EngagementStatsDaoImpl.this.database.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally {
          EngagementStatsDaoImpl.this.database.endTransaction();
          EngagementStatsDaoImpl.this.incrementSyncFailedStatement.release(statement);
        }
      }
    }, continuation);
  }

  @Override
  public Object getLatestStat(Continuation<? super EngagementStats> continuation) {
    // Highest rowId wins; an empty table gives null.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats ORDER BY rowId DESC LIMIT 1", 0);
    CancellationSignal signal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, signal, new Callable<EngagementStats>() {
      @Override
      public EngagementStats call() {
        EngagementStats result = null;
        Cursor cursor = DBUtil.query(EngagementStatsDaoImpl.this.database, query, false, null);
        try {
          int deviceRowId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
          int userRowId = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
          int rowId = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
          int sessionStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
          int statsJson = CursorUtil.getColumnIndexOrThrow(cursor, "statsJson");
          int syncFailedCounter = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
          // Same row mapping as getPreviousStat.
          if(cursor.moveToFirst()) {
            result = new EngagementStats(cursor.getInt(deviceRowId), cursor.getInt(userRowId));
            result.setRowId(cursor.getInt(rowId));
            // sessionStartTime is read as a long; the other numeric columns are read as int.
            result.setSessionStartTime(cursor.getLong(sessionStartTime));
            result.setStatsJson(cursor.isNull(statsJson) ? null : cursor.getString(statsJson));
            result.setSyncFailedCounter(cursor.getInt(syncFailedCounter));
          }
        }
        finally {
          cursor.close();
          query.release();
        }

        return result;
      }
    }, continuation);
  }
}
