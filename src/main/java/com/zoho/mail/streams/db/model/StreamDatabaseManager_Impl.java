/*
 * Implements StreamDatabaseManager as a Room database at schema version 11, with a single
 * Restoration table plus Room's bookkeeping table. createOpenHelper builds a RoomOpenHelper
 * delegate that creates, drops, opens and validates the schema, then hands it to the configured
 * SQLite open helper factory. On open, the delegate stores the database and starts the
 * invalidation tracker, which watches Restoration. Registered callbacks, such as the one added in
 * getInstance, are forwarded on create, on open and on destructive migration. The DAO is created
 * once, when first asked for, and then shared.
 */
package com.zoho.mail.streams.db.model;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zoho.mail.streams.db.roomdb.dao.RestorationDAO;
import com.zoho.mail.streams.db.roomdb.dao.RestorationDAO_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StreamDatabaseManager_Impl extends StreamDatabaseManager {
  private volatile RestorationDAO _restorationDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 11 is the schema version; a different stored version leads to migration, and with the
    // destructive fallback set in getInstance that means the tables are dropped and recreated.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // restoration_id auto-increments, and every other column is nullable TEXT. The hash
        // written to room_master_table must equal the first hash passed to RoomOpenHelper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Restoration` (`restoration_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creation_type` TEXT, `entity_type` TEXT, `group_id` TEXT, `is_active` TEXT, `restoration_text` TEXT, `status_id` TEXT, `comment_attach` TEXT, `spanTxt` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4413224931d5fd2816e5ee43409473c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Restoration`");
        // Lets each registered callback react after the table has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database and starts change tracking before the callbacks run, so each
        // callback sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected table column by column; for restoration_id, true and 1 mean not
        // null and first in the primary key, while every other column is nullable and outside the
        // key.
        final HashMap<String, TableInfo.Column> _columnsRestoration = new HashMap<String, TableInfo.Column>(9);
        _columnsRestoration.put("restoration_id", new TableInfo.Column("restoration_id", "INTEGER", true, 1, null, 1));
        _columnsRestoration.put("creation_type", new TableInfo.Column("creation_type", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("entity_type", new TableInfo.Column("entity_type", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("is_active", new TableInfo.Column("is_active", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("restoration_text", new TableInfo.Column("restoration_text", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("status_id", new TableInfo.Column("status_id", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("comment_attach", new TableInfo.Column("comment_attach", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("spanTxt", new TableInfo.Column("spanTxt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRestoration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRestoration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRestoration = new TableInfo("Restoration", _columnsRestoration, _foreignKeysRestoration, _indicesRestoration);
        // Reads the live table and compares it with the expected one; any difference in columns,
        // keys or indices fails validation, with both descriptions in the message.
        final TableInfo _existingRestoration = TableInfo.read(_db, "Restoration");
        if (!_infoRestoration.equals(_existingRestoration)) {
          return new RoomOpenHelper.ValidationResult(false, "Restoration(com.zoho.mail.streams.db.roomdb.entity.Restoration).\n"
                  + " Expected:\n" + _infoRestoration + "\n"
                  + " Found:\n" + _existingRestoration);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f4413224931d5fd2816e5ee43409473c", "25238e5caae144c5abb6e92cc448fe5e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so Restoration is the only table tracked for
    // changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Restoration");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread. Rows are deleted inside a transaction; afterwards the
    // write-ahead log is checkpointed and, if no outer transaction is still open, VACUUM reclaims
    // file space, since SQLite cannot run VACUUM inside a transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Restoration`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RestorationDAO restorationDAO() {
    // Double-checked locking on the volatile field: the unlocked read serves the common case, and
    // the second check under the lock stops two threads from each creating a DAO.
    if (_restorationDAO != null) {
      return _restorationDAO;
    } else {
      synchronized(this) {
        if(_restorationDAO == null) {
          _restorationDAO = new RestorationDAO_Impl(this);
        }
        return _restorationDAO;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations or specs are declared, so this list and the set below are both empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Records which type converters the DAO needs, as RestorationDAO_Impl reports them.
    _typeConvertersMap.put(RestorationDAO.class, RestorationDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
