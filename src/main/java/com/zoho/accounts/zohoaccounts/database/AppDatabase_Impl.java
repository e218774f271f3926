/*
 * Opens the SQLite database holding the APPUSER, IAMOAuthTokens and MICSCache tables through Room,
 * and hands out one data-access object per table. createOpenHelper gives Room a delegate that
 * creates the tables, drops them, compares the live schema with the expected one, and turns on
 * foreign keys for each connection it opens. createInvalidationTracker names the same three tables
 * so that writes to them are reported to observers. The DAO getters all pass this database
 * instance to the objects they build, and each DAO is built at most once, even when threads race
 * to get it.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO is cached in a volatile field, so a DAO set inside the lock is seen fully built by
  // threads that read the field without taking the lock.
  private volatile MicsCacheDao _micsCacheDao;

  private volatile TokenDao _tokenDao;

  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 13 is the schema version, which Room compares with the version stored in the database
    // file to decide whether to migrate. The first hash string below must equal the one written
    // into room_master_table by createAllTables, and the second is an older-format hash Room also
    // accepts; a stored hash matching neither stops the open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The NOT NULL and primary key flags here must match the TableInfo built for APPUSER in
        // onValidateSchema, or validation reports the table as changed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `APPUSER` (`ZUID` TEXT NOT NULL, `EMAIL` TEXT, `DISPLAYNAME` TEXT, `ONEAUTHLOGGEDIN` INTEGER NOT NULL, `LOCATION` TEXT, `ENHANCED_VERSION` INTEGER NOT NULL, `INFO_UPDATED_TIME` TEXT, `CURR_SCOPES` TEXT, `BASE_URL` TEXT, `SIGNED_IN` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `APP_LOCK_STATUS` TEXT, `MFA_WITH_BIOMETRIC_CONFIGURED` INTEGER NOT NULL, `MFA_SETUP_COMPLETED` INTEGER NOT NULL, `LOCALE` TEXT, `GENDER` TEXT, `FIRST_NAME` TEXT, `LAST_NAME` TEXT, `TIME_ZONE` TEXT, `PROFILE_UPDATED_TIME` TEXT, `LOCATION_META` TEXT, PRIMARY KEY(`ZUID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPUSER_EMAIL_ZUID` ON `APPUSER` (`EMAIL`, `ZUID`)");
        // Tokens are keyed by the token string, and a token's ZUID may be null; the reference to
        // APPUSER is only checked because onOpen turns foreign keys on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `IAMOAuthTokens` (`ZUID` TEXT, `token` TEXT NOT NULL, `scopes` TEXT, `expiry` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`token`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IAMOAuthTokens_ZUID_token` ON `IAMOAuthTokens` (`ZUID`, `token`)");
        // ZUID is both the primary key and a reference to APPUSER, so each user has at most one
        // cache row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MICSCache` (`ZUID` TEXT NOT NULL, `PAYLOAD_DATA` TEXT NOT NULL, `EXPIRY` INTEGER NOT NULL, PRIMARY KEY(`ZUID`), FOREIGN KEY(`ZUID`) REFERENCES `APPUSER`(`ZUID`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash stored in row 42 is what Room reads back on later opens to detect a
        // schema change made without a version change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '407c11a4ce6230e14b09e766f5008763')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // After dropping the tables, registered callbacks are told a destructive migration
        // happened; mCallbacks is null when none were registered.
        db.execSQL("DROP TABLE IF EXISTS `APPUSER`");
        db.execSQL("DROP TABLE IF EXISTS `IAMOAuthTokens`");
        db.execSQL("DROP TABLE IF EXISTS `MICSCache`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored before the invalidation tracker is set up, because the tracker
        // works through this database.
        mDatabase = db;
        // SQLite keeps foreign key enforcement off for each new connection, so it must be set on
        // every open; without it, rows could point at a ZUID that is not in APPUSER.
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before migration steps run, so that they are rebuilt
        // afterwards.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Builds the expected TableInfo for each table and compares it with TableInfo.read on the
      // live database, checking APPUSER, then IAMOAuthTokens, then MICSCache. It returns at the
      // first mismatch with the expected and found descriptions, so a failure names only one
      // table.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAPPUSER = new HashMap<String, TableInfo.Column>(21);
        // Column arguments are name, type, not-null, position in the primary key (1 for the first
        // key column, 0 when not part of the key) and default value; ZUID is the sole key column.
        _columnsAPPUSER.put("ZUID", new TableInfo.Column("ZUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("EMAIL", new TableInfo.Column("EMAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("DISPLAYNAME", new TableInfo.Column("DISPLAYNAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("ONEAUTHLOGGEDIN", new TableInfo.Column("ONEAUTHLOGGEDIN", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("LOCATION", new TableInfo.Column("LOCATION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("ENHANCED_VERSION", new TableInfo.Column("ENHANCED_VERSION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("INFO_UPDATED_TIME", new TableInfo.Column("INFO_UPDATED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("CURR_SCOPES", new TableInfo.Column("CURR_SCOPES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("BASE_URL", new TableInfo.Column("BASE_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("SIGNED_IN", new TableInfo.Column("SIGNED_IN", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("APP_LOCK_STATUS", new TableInfo.Column("APP_LOCK_STATUS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("MFA_WITH_BIOMETRIC_CONFIGURED", new TableInfo.Column("MFA_WITH_BIOMETRIC_CONFIGURED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("MFA_SETUP_COMPLETED", new TableInfo.Column("MFA_SETUP_COMPLETED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("LOCALE", new TableInfo.Column("LOCALE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("GENDER", new TableInfo.Column("GENDER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("FIRST_NAME", new TableInfo.Column("FIRST_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("LAST_NAME", new TableInfo.Column("LAST_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("TIME_ZONE", new TableInfo.Column("TIME_ZONE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("PROFILE_UPDATED_TIME", new TableInfo.Column("PROFILE_UPDATED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPPUSER.put("LOCATION_META", new TableInfo.Column("LOCATION_META", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAPPUSER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAPPUSER = new HashSet<TableInfo.Index>(1);
        // The unique index covers EMAIL then ZUID, both ascending; for the comparison to pass, the
        // name, uniqueness and column order must all match the CREATE INDEX statement.
        _indicesAPPUSER.add(new TableInfo.Index("index_APPUSER_EMAIL_ZUID", true, Arrays.asList("EMAIL", "ZUID"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoAPPUSER = new TableInfo("APPUSER", _columnsAPPUSER, _foreignKeysAPPUSER, _indicesAPPUSER);
        final TableInfo _existingAPPUSER = TableInfo.read(db, "APPUSER");
        if (!_infoAPPUSER.equals(_existingAPPUSER)) {
          return new RoomOpenHelper.ValidationResult(false, "APPUSER(com.zoho.accounts.zohoaccounts.UserTable).\n"
                  + " Expected:\n" + _infoAPPUSER + "\n"
                  + " Found:\n" + _existingAPPUSER);
        }
        final HashMap<String, TableInfo.Column> _columnsIAMOAuthTokens = new HashMap<String, TableInfo.Column>(5);
        _columnsIAMOAuthTokens.put("ZUID", new TableInfo.Column("ZUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // In this table the token column, not ZUID, has primary key position 1, matching PRIMARY
        // KEY(`token`).
        _columnsIAMOAuthTokens.put("token", new TableInfo.Column("token", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIAMOAuthTokens.put("scopes", new TableInfo.Column("scopes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIAMOAuthTokens.put("expiry", new TableInfo.Column("expiry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIAMOAuthTokens.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIAMOAuthTokens = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns.
        _foreignKeysIAMOAuthTokens.add(new TableInfo.ForeignKey("APPUSER", "NO ACTION", "NO ACTION", Arrays.asList("ZUID"), Arrays.asList("ZUID")));
        final HashSet<TableInfo.Index> _indicesIAMOAuthTokens = new HashSet<TableInfo.Index>(1);
        _indicesIAMOAuthTokens.add(new TableInfo.Index("index_IAMOAuthTokens_ZUID_token", true, Arrays.asList("ZUID", "token"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoIAMOAuthTokens = new TableInfo("IAMOAuthTokens", _columnsIAMOAuthTokens, _foreignKeysIAMOAuthTokens, _indicesIAMOAuthTokens);
        final TableInfo _existingIAMOAuthTokens = TableInfo.read(db, "IAMOAuthTokens");
        if (!_infoIAMOAuthTokens.equals(_existingIAMOAuthTokens)) {
          return new RoomOpenHelper.ValidationResult(false, "IAMOAuthTokens(com.zoho.accounts.zohoaccounts.database.TokenTable).\n"
                  + " Expected:\n" + _infoIAMOAuthTokens + "\n"
                  + " Found:\n" + _existingIAMOAuthTokens);
        }
        final HashMap<String, TableInfo.Column> _columnsMICSCache = new HashMap<String, TableInfo.Column>(3);
        _columnsMICSCache.put("ZUID", new TableInfo.Column("ZUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMICSCache.put("PAYLOAD_DATA", new TableInfo.Column("PAYLOAD_DATA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMICSCache.put("EXPIRY", new TableInfo.Column("EXPIRY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMICSCache = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMICSCache.add(new TableInfo.ForeignKey("APPUSER", "NO ACTION", "NO ACTION", Arrays.asList("ZUID"), Arrays.asList("ZUID")));
        final HashSet<TableInfo.Index> _indicesMICSCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMICSCache = new TableInfo("MICSCache", _columnsMICSCache, _foreignKeysMICSCache, _indicesMICSCache);
        final TableInfo _existingMICSCache = TableInfo.read(db, "MICSCache");
        if (!_infoMICSCache.equals(_existingMICSCache)) {
          return new RoomOpenHelper.ValidationResult(false, "MICSCache(com.zoho.accounts.zohoaccounts.database.MicsTable).\n"
                  + " Expected:\n" + _infoMICSCache + "\n"
                  + " Found:\n" + _existingMICSCache);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "407c11a4ce6230e14b09e766f5008763", "7ceefeef156b097ef793db21f68146b7");
    // The helper is built from the configuration's context, name and this callback; a null name
    // gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views, so the tracker watches
    // just the three tables named.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "APPUSER","IAMOAuthTokens","MICSCache");
  }

  @Override
  public void clearAllTables() {
    // Runs blocking SQL and a VACUUM, so it must not be called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks to commit, so the delete order inside the transaction cannot
      // trip a constraint; child tables are emptied before APPUSER anyway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `IAMOAuthTokens`");
      _db.execSQL("DELETE FROM `MICSCache`");
      _db.execSQL("DELETE FROM `APPUSER`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes into the main file
      // before VACUUM reclaims space. VACUUM cannot run inside a transaction, so it is skipped
      // while an outer caller's transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO type is mapped to the converter classes its implementation reports;
    // MicsCacheDao_Impl reports none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TokenDao.class, TokenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MicsCacheDao.class, MicsCacheDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the returned set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list, so no auto-migrations are applied.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public MicsCacheDao micsCacheDao() {
    // Double-checked locking: a DAO already built is returned without locking, and the check is
    // repeated inside the lock so two racing threads do not each build an instance.
    if (_micsCacheDao != null) {
      return _micsCacheDao;
    } else {
      synchronized(this) {
        if(_micsCacheDao == null) {
          _micsCacheDao = new MicsCacheDao_Impl(this);
        }
        return _micsCacheDao;
      }
    }
  }

  @Override
  public TokenDao tokenDao() {
    if (_tokenDao != null) {
      return _tokenDao;
    } else {
      synchronized(this) {
        if(_tokenDao == null) {
          _tokenDao = new TokenDao_Impl(this);
        }
        return _tokenDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
