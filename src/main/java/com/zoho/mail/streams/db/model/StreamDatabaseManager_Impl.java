package com.zoho.mail.streams.db.model;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.db.dao.RestorationDao;
import app.db.dao.RestorationDaoImpl;
import e1.a_2;
import f1.b_2;
import f1.e_2;
import h1.g_2;
import h1.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StreamDatabaseManager_Impl extends StreamDatabaseManager {
  private volatile RestorationDao _restorationDao;

  @Override
  protected h_2 createOpenHelper(DatabaseConfiguration config) {
    // Schema version 11. The identity hash passed after this delegate must equal the one written
    // to room_master_table, and Room compares the two when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(g_2 _db) {
        _db.m("CREATE TABLE IF NOT EXISTS `Restoration` (`restoration_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creation_type` TEXT, `entity_type` TEXT, `group_id` TEXT, `is_active` TEXT, `restoration_text` TEXT, `status_id` TEXT, `comment_attach` TEXT, `spanTxt` TEXT)");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads the identity hash from the single row with id 42. OR REPLACE keeps that table
        // at one row.
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4413224931d5fd2816e5ee43409473c')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        // A destructive migration drops the table first and then notifies every registered
        // callback.
        _db.m("DROP TABLE IF EXISTS `Restoration`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        // The database is stored before the invalidation tracker and the callbacks run, so both
        // see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(g_2 _db) {
        b_2.b(_db);
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        // Capacity 9 matches the nine columns. Each entry must match the CREATE TABLE statement:
        // type, NOT NULL flag, and primary-key position (1 for restoration_id only).
        final HashMap<String, e_2.a_2> _columnsRestoration = new HashMap<String, e_2.a_2>(9);
        _columnsRestoration.put("restoration_id", new e_2.a_2("restoration_id", "INTEGER", true, 1, null, 1));
        _columnsRestoration.put("creation_type", new e_2.a_2("creation_type", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("entity_type", new e_2.a_2("entity_type", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("group_id", new e_2.a_2("group_id", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("is_active", new e_2.a_2("is_active", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("restoration_text", new e_2.a_2("restoration_text", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("status_id", new e_2.a_2("status_id", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("comment_attach", new e_2.a_2("comment_attach", "TEXT", false, 0, null, 1));
        _columnsRestoration.put("spanTxt", new e_2.a_2("spanTxt", "TEXT", false, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysRestoration = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesRestoration = new HashSet<e_2.e_3>(0);
        final e_2 _infoRestoration = new e_2("Restoration", _columnsRestoration, _foreignKeysRestoration, _indicesRestoration);
        final e_2 _existingRestoration = e_2.a(_db, "Restoration");
        // Any difference in columns, foreign keys or indices fails validation. The message carries
        // both the expected and the found schema, and Room then refuses to open the database.
        if (!_infoRestoration.equals(_existingRestoration)) {
          return new RoomOpenHelper.ValidationResult(false, "Restoration(com.zoho.mail.streams.db.roomdb.entity.Restoration).\n"
                  + " Expected:\n" + _infoRestoration + "\n"
                  + " Found:\n" + _existingRestoration);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f4413224931d5fd2816e5ee43409473c", "25238e5caae144c5abb6e92cc448fe5e");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
        .c(config.b)
        .b(_openCallback)
        .a();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Restoration is tracked for invalidation, with no shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Restoration");
  }

  @Override
  public void clearAllTables() {
    // Clearing the tables blocks on disk I/O, so calling it from the main thread is rejected.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().P();
    try {
      super.beginTransaction();
      // Rows are deleted inside a transaction. The checkpoint and VACUUM run in finally after
      // endTransaction, because SQLite refuses VACUUM inside a transaction.
      _db.m("DELETE FROM `Restoration`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      com.zoho.mail.streams.R("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.k0()) {
        _db.m("VACUUM");
      }
    }
  }

  @Override
  public RestorationDao getRestorationDao() {
    // Double-checked locking on a volatile field, so only one DAO is ever created and later reads
    // skip the lock.
    if (_restorationDao != null) {
      return _restorationDao;
    } else {
      synchronized(this) {
        if(_restorationDao == null) {
          _restorationDao = new RestorationDaoImpl(this);
        }
        return _restorationDao;
      }
    }
  }

  @Override
  public List<a_2> getAutoMigrations(
      @NonNull Map<Class<Object>, Object> autoMigrationSpecs) {
    // No auto-migrations are declared, so both lists are always empty.
    final List<a_2> _autoMigrations = new ArrayList<a_2>();
    return _autoMigrations;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final Set<Class<Object>> _autoMigrationSpecs = new HashSet<Class<Object>>();
    return _autoMigrationSpecs;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RestorationDao.class, RestorationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
