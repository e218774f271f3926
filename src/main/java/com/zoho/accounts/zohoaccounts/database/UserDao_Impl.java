/*
 * Stores and reads user rows of the APPUSER table as UserTable objects through the Room library,
 * and loads one user together with its token rows. Writes use objects built once in the
 * constructor: an insertion adapter, an update adapter and three shared prepared statements. Each
 * write binds its arguments and runs inside its own database transaction. Reads bind ZUID or list
 * arguments into a pooled RoomSQLiteQuery, walk the Cursor, copy each column into a new UserTable,
 * and close the cursor in a finally block. getUserWithToken adds a second step: it gathers the
 * ZUIDs of its user rows into a map, fills that map from the token table in batches no larger than
 * the bind-parameter limit, and pairs the tokens with the user.
 */
package com.zoho.accounts.zohoaccounts.database;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.accounts.zohoaccounts.UserTable;
import com.zoho.accounts.zohoaccounts.ZohoUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Implements UserDao against one RoomDatabase. Every UserDao method here starts with
 * assertNotSuspendingTransaction. Every write wraps its statement in beginTransaction,
 * setTransactionSuccessful and endTransaction, so an exception before the success mark rolls the
 * write back instead of leaving part of it applied.
 */
@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; it is
   * passed to each of them in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Supplies the INSERT OR REPLACE text and the binding for insert(). Because of OR REPLACE, a new
   * row that collides with an existing row on a uniqueness constraint replaces that row and does
   * not fail.
   */
  private final EntityInsertionAdapter<UserTable> __insertionAdapterOfUserTable;

  /**
   * Supplies the UPDATE OR ABORT text and the binding for update(). It finds the target row by
   * ZUID, so an entity whose ZUID matches no stored row changes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<UserTable> __updateAdapterOfUserTable;

  /**
   * Shared statement for delete(String). It is acquired and released around each call so the
   * compiled DELETE can be reused between calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Shared statement for deleteSSOUser(). It takes no parameters, so nothing is bound between
   * acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSSOUser;

  /**
   * Shared statement for updateProfileUpdatedTine, bound with two parameters on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateProfileUpdatedTine;

  /**
   * Creates each adapter and shared statement once per DAO instance, all bound to the same __db.
   * The SQL text of each comes from its createQuery override.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserTable = new EntityInsertionAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // The column list sets the parameter numbers used in bind(): position 1 is ZUID and
        // position 21 is LOCATION_META. Adding, removing or moving a column means renumbering
        // every bind call from that point on, in this adapter and in the update adapter.
        return "INSERT OR REPLACE INTO `APPUSER` (`ZUID`,`EMAIL`,`DISPLAYNAME`,`ONEAUTHLOGGEDIN`,`LOCATION`,`ENHANCED_VERSION`,`INFO_UPDATED_TIME`,`CURR_SCOPES`,`BASE_URL`,`SIGNED_IN`,`STATUS`,`APP_LOCK_STATUS`,`MFA_WITH_BIOMETRIC_CONFIGURED`,`MFA_SETUP_COMPLETED`,`LOCALE`,`GENDER`,`FIRST_NAME`,`LAST_NAME`,`TIME_ZONE`,`PROFILE_UPDATED_TIME`,`LOCATION_META`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable entity) {
        if (entity.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.ZUID);
        }
        if (entity.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.email);
        }
        if (entity.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.displayName);
        }
        // isOneAuth is an int stored as written. The read queries further down test this column
        // with = 1, so only the value 1 counts there.
        stmt.bindLong(4, entity.isOneAuth);
        if (entity.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.location);
        }
        stmt.bindLong(6, entity.enhancedVersion);
        // The field profilePicUpdatedTime lives in the INFO_UPDATED_TIME column, not in a column
        // of its own name. Every read method maps that column back to the same field.
        if (entity.profilePicUpdatedTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.profilePicUpdatedTime);
        }
        if (entity.currentScopes == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.currentScopes);
        }
        if (entity.baseUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.baseUrl);
        }
        // signedIn and status are plain ints. The reads below filter on SIGNED_IN = 1 and STATUS =
        // 1, so any other value hides the row from those queries.
        stmt.bindLong(10, entity.signedIn);
        stmt.bindLong(11, entity.status);
        if (entity.appLockStatus == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.appLockStatus);
        }
        // Booleans are stored as 1 for true and 0 for false. The readers turn any nonzero value
        // back into true.
        final int _tmp;
        _tmp = entity.mfaWithBioMetricConfigured ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.mfaSetupCompleted ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (entity.locale == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, entity.locale);
        }
        if (entity.gender == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, entity.gender);
        }
        if (entity.firstName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.firstName);
        }
        if (entity.lastName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, entity.lastName);
        }
        if (entity.timeZone == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, entity.timeZone);
        }
        if (entity.profileUpdatedTime == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, entity.profileUpdatedTime);
        }
        // Position 21 is the last placeholder in the VALUES list. A mismatch between placeholder
        // count and bind positions would fail when the statement runs.
        if (entity.locationMeta == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, entity.locationMeta);
        }
      }
    };
    this.__updateAdapterOfUserTable = new EntityDeletionOrUpdateAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // The statement has 22 parameters: the 21 SET values in the same order as the insert, plus
        // the WHERE key at position 22. SET also writes ZUID, which gets the same value as the
        // key, so the row keeps its ZUID.
        return "UPDATE OR ABORT `APPUSER` SET `ZUID` = ?,`EMAIL` = ?,`DISPLAYNAME` = ?,`ONEAUTHLOGGEDIN` = ?,`LOCATION` = ?,`ENHANCED_VERSION` = ?,`INFO_UPDATED_TIME` = ?,`CURR_SCOPES` = ?,`BASE_URL` = ?,`SIGNED_IN` = ?,`STATUS` = ?,`APP_LOCK_STATUS` = ?,`MFA_WITH_BIOMETRIC_CONFIGURED` = ?,`MFA_SETUP_COMPLETED` = ?,`LOCALE` = ?,`GENDER` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`TIME_ZONE` = ?,`PROFILE_UPDATED_TIME` = ?,`LOCATION_META` = ? WHERE `ZUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable entity) {
        // Positions 1 to 21 are bound exactly as in the insertion adapter. The two bind methods
        // must change together whenever the table changes.
        if (entity.ZUID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.ZUID);
        }
        if (entity.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.email);
        }
        if (entity.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.displayName);
        }
        stmt.bindLong(4, entity.isOneAuth);
        if (entity.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.location);
        }
        stmt.bindLong(6, entity.enhancedVersion);
        if (entity.profilePicUpdatedTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.profilePicUpdatedTime);
        }
        if (entity.currentScopes == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.currentScopes);
        }
        if (entity.baseUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.baseUrl);
        }
        stmt.bindLong(10, entity.signedIn);
        stmt.bindLong(11, entity.status);
        if (entity.appLockStatus == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.appLockStatus);
        }
        final int _tmp;
        _tmp = entity.mfaWithBioMetricConfigured ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.mfaSetupCompleted ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (entity.locale == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, entity.locale);
        }
        if (entity.gender == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, entity.gender);
        }
        if (entity.firstName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.firstName);
        }
        if (entity.lastName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, entity.lastName);
        }
        if (entity.timeZone == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, entity.timeZone);
        }
        if (entity.profileUpdatedTime == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, entity.profileUpdatedTime);
        }
        if (entity.locationMeta == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, entity.locationMeta);
        }
        // Binds the WHERE key. If ZUID is null it binds NULL, and because ZUID = NULL is never
        // true in SQL, no row is updated.
        if (entity.ZUID == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, entity.ZUID);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose ZUID equals the bound value, whatever its STATUS or SIGNED_IN
        // values.
        final String _query = "DELETE FROM APPUSER WHERE ZUID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSSOUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows with ONEAUTHLOGGEDIN equal to 1 in one statement. Rows holding 0 or any
        // other value stay.
        final String _query = "DELETE FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProfileUpdatedTine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new time and parameter 2 is the ZUID. This is the reverse of the
        // method's argument order, and updateProfileUpdatedTine binds them accordingly.
        final String _query = "UPDATE APPUSER SET PROFILE_UPDATED_TIME = ? where zuid=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserTable user) {
    // Throws if the current thread is inside a suspending Room transaction. Every DAO method in
    // this class opens with the same check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserTable.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so the transaction is closed on both the normal path and
      // the exception path.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserTable user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserTable.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String ZUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null ZUID binds NULL, which matches no row because ZUID = NULL is never true.
    if (ZUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ZUID);
    }
    __db.beginTransaction();
    try {
      _stmt.p();
      // Marked successful only after the statement call returns. An exception from that call skips
      // this line, so endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release follows endTransaction in the same finally block, so it happens on every path
      // out of the method.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteSSOUser() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSSOUser.acquire();
    __db.beginTransaction();
    try {
      _stmt.p();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSSOUser.release(_stmt);
    }
  }

  @Override
  public UserTable find(final String ZUID) {
    final String _sql = "SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1";
    // The pooled query gets one bind slot, which must match the single ? in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ZUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ZUID);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is opened outside the try. Once it is open, it is closed in finally on every
    // path, including when a column copy throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index comes from CursorUtil.d with the column name. The indexes are computed
      // once before any row is read and reused for every field copy, so nothing here depends on
      // the order of the columns returned by SELECT *.
      final int _cursorIndexOfZUID = CursorUtil.d(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.d(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.d(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.d(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.d(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.d(_cursor, "ENHANCED_VERSION");
      // The index for the field profilePicUpdatedTime is taken from INFO_UPDATED_TIME, matching
      // how the insertion adapter stored it.
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.d(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.d(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.d(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.d(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.d(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.d(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.d(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.d(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.d(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.d(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.d(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.d(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.d(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.d(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.d(_cursor, "LOCATION_META");
      final UserTable _result;
      // moveToFirst returns false on an empty result, which sends control to the null branch. Any
      // rows after the first are never read.
      if(_cursor.moveToFirst()) {
        _result = new UserTable();
        // Each nullable text column is tested with isNull before getString, so an SQL NULL becomes
        // a Java null.
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _result.ZUID = null;
        } else {
          _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        // int columns are read with getInt and no null test, in contrast to the text columns.
        _result.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null;
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _result.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _result.profilePicUpdatedTime = null;
        } else {
          _result.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _result.currentScopes = null;
        } else {
          _result.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _result.baseUrl = null;
        } else {
          _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        _result.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _result.appLockStatus = null;
        } else {
          _result.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        // Any nonzero stored value gives true and 0 gives false. For example, a stored 1 or 2
        // becomes true.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _result.mfaWithBioMetricConfigured = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _result.mfaSetupCompleted = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _result.locale = null;
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _result.gender = null;
        } else {
          _result.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null;
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null;
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _result.timeZone = null;
        } else {
          _result.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _result.profileUpdatedTime = null;
        } else {
          _result.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _result.locationMeta = null;
        } else {
          _result.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
      } else {
        // No active row with this ZUID: the caller gets null, not an empty UserTable.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x0();
    }
  }

  @Override
  public List<UserTable> getAll() {
    final String _sql = "SELECT * FROM APPUSER WHERE STATUS = 1 ORDER BY ONEAUTHLOGGEDIN DESC ";
    // Zero bind slots, because this SQL has no ? placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.d(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.d(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.d(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.d(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.d(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.d(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.d(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.d(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.d(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.d(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.d(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.d(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.d(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.d(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.d(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.d(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.d(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.d(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.d(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.d(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.d(_cursor, "LOCATION_META");
      // The list is sized from getCount before the loop. With three matching rows, it is created
      // with capacity 3 and filled by three passes of the loop.
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0. An empty
      // cursor skips the loop entirely.
      while(_cursor.moveToNext()) {
        final UserTable _item;
        _item = new UserTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _item.ZUID = null;
        } else {
          _item.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item.location = null;
        } else {
          _item.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _item.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _item.profilePicUpdatedTime = null;
        } else {
          _item.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _item.currentScopes = null;
        } else {
          _item.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _item.baseUrl = null;
        } else {
          _item.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        _item.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        // status is copied as stored. The WHERE clause has already limited it to 1 for every row
        // returned here.
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _item.appLockStatus = null;
        } else {
          _item.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _item.mfaWithBioMetricConfigured = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _item.mfaSetupCompleted = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _item.gender = null;
        } else {
          _item.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null;
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null;
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _item.timeZone = null;
        } else {
          _item.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _item.profileUpdatedTime = null;
        } else {
          _item.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _item.locationMeta = null;
        } else {
          _item.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
        // Each row becomes a new UserTable. No object is reused between iterations, so callers can
        // keep or change the items independently.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x0();
    }
  }

  @Override
  public List<UserTable> getAllSSOUser() {
    final String _sql = "SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND STATUS = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.d(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.d(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.d(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.d(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.d(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.d(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.d(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.d(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.d(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.d(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.d(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.d(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.d(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.d(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.d(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.d(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.d(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.d(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.d(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.d(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.d(_cursor, "LOCATION_META");
      // Sized from the match count, as in getAll. A result with no matches yields an empty,
      // non-null list.
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserTable _item;
        _item = new UserTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _item.ZUID = null;
        } else {
          _item.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item.location = null;
        } else {
          _item.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _item.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _item.profilePicUpdatedTime = null;
        } else {
          _item.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _item.currentScopes = null;
        } else {
          _item.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _item.baseUrl = null;
        } else {
          _item.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        _item.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _item.appLockStatus = null;
        } else {
          _item.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _item.mfaWithBioMetricConfigured = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _item.mfaSetupCompleted = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _item.gender = null;
        } else {
          _item.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null;
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null;
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _item.timeZone = null;
        } else {
          _item.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _item.profileUpdatedTime = null;
        } else {
          _item.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _item.locationMeta = null;
        } else {
          _item.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x0();
    }
  }

  @Override
  public UserTable getSSOUser() {
    final String _sql = "SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND STATUS = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.d(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.d(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.d(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.d(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.d(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.d(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.d(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.d(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.d(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.d(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.d(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.d(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.d(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.d(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.d(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.d(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.d(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.d(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.d(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.d(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.d(_cursor, "LOCATION_META");
      final UserTable _result;
      // Returns null when no row has both ONEAUTHLOGGEDIN = 1 and STATUS = 1.
      if(_cursor.moveToFirst()) {
        _result = new UserTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _result.ZUID = null;
        } else {
          _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null;
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _result.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _result.profilePicUpdatedTime = null;
        } else {
          _result.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _result.currentScopes = null;
        } else {
          _result.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _result.baseUrl = null;
        } else {
          _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        _result.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _result.appLockStatus = null;
        } else {
          _result.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _result.mfaWithBioMetricConfigured = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _result.mfaSetupCompleted = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _result.locale = null;
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _result.gender = null;
        } else {
          _result.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null;
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null;
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _result.timeZone = null;
        } else {
          _result.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _result.profileUpdatedTime = null;
        } else {
          _result.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _result.locationMeta = null;
        } else {
          _result.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x0();
    }
  }

  @Override
  public UserTable getSignedInUser(final String ZUID) {
    final String _sql = "SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1 AND SIGNED_IN = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ZUID binds NULL, and ZUID = NULL matches nothing, so the method returns null.
    if (ZUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ZUID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.d(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.d(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.d(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.d(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.d(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.d(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.d(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.d(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.d(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.d(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.d(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.d(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.d(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.d(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.d(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.d(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.d(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.d(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.d(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.d(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.d(_cursor, "LOCATION_META");
      final UserTable _result;
      // Only the first matching row is mapped. The remaining fields are copied the same way as in
      // find().
      if(_cursor.moveToFirst()) {
        _result = new UserTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _result.ZUID = null;
        } else {
          _result.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null;
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _result.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _result.profilePicUpdatedTime = null;
        } else {
          _result.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _result.currentScopes = null;
        } else {
          _result.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _result.baseUrl = null;
        } else {
          _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        _result.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _result.appLockStatus = null;
        } else {
          _result.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _result.mfaWithBioMetricConfigured = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _result.mfaSetupCompleted = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _result.locale = null;
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _result.gender = null;
        } else {
          _result.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null;
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null;
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _result.timeZone = null;
        } else {
          _result.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _result.profileUpdatedTime = null;
        } else {
          _result.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _result.locationMeta = null;
        } else {
          _result.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x0();
    }
  }

  @Override
  public List<UserTable> getSignedInUsers() {
    final String _sql = "SELECT * FROM APPUSER WHERE SIGNED_IN = 1 AND STATUS = 1 ORDER BY ONEAUTHLOGGEDIN DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.d(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.d(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.d(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.d(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.d(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.d(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.d(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.d(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.d(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.d(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.d(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.d(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.d(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.d(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.d(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.d(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.d(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.d(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.d(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.d(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.d(_cursor, "LOCATION_META");
      // Capacity comes from the filtered row count, not from the size of the whole table.
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserTable _item;
        _item = new UserTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _item.ZUID = null;
        } else {
          _item.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item.location = null;
        } else {
          _item.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _item.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _item.profilePicUpdatedTime = null;
        } else {
          _item.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _item.currentScopes = null;
        } else {
          _item.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _item.baseUrl = null;
        } else {
          _item.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        _item.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _item.appLockStatus = null;
        } else {
          _item.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _item.mfaWithBioMetricConfigured = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _item.mfaSetupCompleted = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _item.gender = null;
        } else {
          _item.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null;
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null;
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _item.timeZone = null;
        } else {
          _item.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _item.profileUpdatedTime = null;
        } else {
          _item.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _item.locationMeta = null;
        } else {
          _item.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x0();
    }
  }

  @Override
  public List<UserTable> getSsoUsersExceptInAccountManager(final List<String> accountsZuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND STATUS = 1 AND ZUID NOT IN (");
    final int _inputSize = accountsZuids.size();
    // appendPlaceholders writes _inputSize comma-separated question marks. For the list
    // ["a","b","c"], the text ends NOT IN (?,?,?) and the three values bind at positions 1, 2 and
    // 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") COLLATE NOCASE");
    final String _sql = _stringBuilder.toString();
    // The argument count covers only the list elements, because the fixed part of the SQL has no
    // other placeholder.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The loop variable is named _item, so the row object in the read loop below is named _item_1
    // to avoid a clash.
    for (String _item : accountsZuids) {
      // A null element binds NULL. In SQL, NOT IN over a list that holds NULL is never true, so
      // such a list returns no rows at all.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // _argIndex advances once per element, so after the loop it equals the list size plus one.
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZUID = CursorUtil.d(_cursor, "ZUID");
      final int _cursorIndexOfEmail = CursorUtil.d(_cursor, "EMAIL");
      final int _cursorIndexOfDisplayName = CursorUtil.d(_cursor, "DISPLAYNAME");
      final int _cursorIndexOfIsOneAuth = CursorUtil.d(_cursor, "ONEAUTHLOGGEDIN");
      final int _cursorIndexOfLocation = CursorUtil.d(_cursor, "LOCATION");
      final int _cursorIndexOfEnhancedVersion = CursorUtil.d(_cursor, "ENHANCED_VERSION");
      final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.d(_cursor, "INFO_UPDATED_TIME");
      final int _cursorIndexOfCurrentScopes = CursorUtil.d(_cursor, "CURR_SCOPES");
      final int _cursorIndexOfBaseUrl = CursorUtil.d(_cursor, "BASE_URL");
      final int _cursorIndexOfSignedIn = CursorUtil.d(_cursor, "SIGNED_IN");
      final int _cursorIndexOfStatus = CursorUtil.d(_cursor, "STATUS");
      final int _cursorIndexOfAppLockStatus = CursorUtil.d(_cursor, "APP_LOCK_STATUS");
      final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.d(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
      final int _cursorIndexOfMfaSetupCompleted = CursorUtil.d(_cursor, "MFA_SETUP_COMPLETED");
      final int _cursorIndexOfLocale = CursorUtil.d(_cursor, "LOCALE");
      final int _cursorIndexOfGender = CursorUtil.d(_cursor, "GENDER");
      final int _cursorIndexOfFirstName = CursorUtil.d(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.d(_cursor, "LAST_NAME");
      final int _cursorIndexOfTimeZone = CursorUtil.d(_cursor, "TIME_ZONE");
      final int _cursorIndexOfProfileUpdatedTime = CursorUtil.d(_cursor, "PROFILE_UPDATED_TIME");
      final int _cursorIndexOfLocationMeta = CursorUtil.d(_cursor, "LOCATION_META");
      // Rows surviving all three filters are copied in cursor order. No ORDER BY is given, so that
      // order is unspecified.
      final List<UserTable> _result = new ArrayList<UserTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserTable _item_1;
        _item_1 = new UserTable();
        if (_cursor.isNull(_cursorIndexOfZUID)) {
          _item_1.ZUID = null;
        } else {
          _item_1.ZUID = _cursor.getString(_cursorIndexOfZUID);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item_1.email = null;
        } else {
          _item_1.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item_1.displayName = null;
        } else {
          _item_1.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item_1.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item_1.location = null;
        } else {
          _item_1.location = _cursor.getString(_cursorIndexOfLocation);
        }
        _item_1.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
        if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
          _item_1.profilePicUpdatedTime = null;
        } else {
          _item_1.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
          _item_1.currentScopes = null;
        } else {
          _item_1.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
        }
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _item_1.baseUrl = null;
        } else {
          _item_1.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        _item_1.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
        _item_1.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
          _item_1.appLockStatus = null;
        } else {
          _item_1.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
        _item_1.mfaWithBioMetricConfigured = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
        _item_1.mfaSetupCompleted = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _item_1.locale = null;
        } else {
          _item_1.locale = _cursor.getString(_cursorIndexOfLocale);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _item_1.gender = null;
        } else {
          _item_1.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item_1.firstName = null;
        } else {
          _item_1.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item_1.lastName = null;
        } else {
          _item_1.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _item_1.timeZone = null;
        } else {
          _item_1.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
          _item_1.profileUpdatedTime = null;
        } else {
          _item_1.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
          _item_1.locationMeta = null;
        } else {
          _item_1.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x0();
    }
  }

  @Override
  public void updateProfileUpdatedTine(final String ZUID, final String profileUpdatedTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfileUpdatedTine.acquire();
    int _argIndex = 1;
    // Binding follows the SQL rather than the argument list: the time goes to position 1 and the
    // ZUID to position 2. Swapping them would write the ZUID into the time column of a row whose
    // key equals the time.
    if (profileUpdatedTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, profileUpdatedTime);
    }
    _argIndex = 2;
    if (ZUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ZUID);
    }
    // The transaction opens only after both parameters are bound. A failure while running the
    // statement skips setTransactionSuccessful, so the update rolls back.
    __db.beginTransaction();
    try {
      _stmt.p();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released after endTransaction on every path, so the next call can
      // acquire it again.
      __preparedStmtOfUpdateProfileUpdatedTine.release(_stmt);
    }
  }

  @Override
  public ZohoUser getUserWithToken(final String ZUID) {
    final String _sql = "SELECT * FROM APPUSER WHERE ZUID = ? AND STATUS = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ZUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ZUID);
    }
    __db.assertNotSuspendingTransaction();
    // The transaction opens before the cursor is created. It is closed in the outer finally after
    // the inner finally has closed the cursor.
    __db.beginTransaction();
    try {
      final ZohoUser _result;
      // This is the only read in the class that passes true as the third argument of DBUtil.query.
      // It is also the only read that runs inside an explicit transaction.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfZUID = CursorUtil.d(_cursor, "ZUID");
        final int _cursorIndexOfEmail = CursorUtil.d(_cursor, "EMAIL");
        final int _cursorIndexOfDisplayName = CursorUtil.d(_cursor, "DISPLAYNAME");
        final int _cursorIndexOfIsOneAuth = CursorUtil.d(_cursor, "ONEAUTHLOGGEDIN");
        final int _cursorIndexOfLocation = CursorUtil.d(_cursor, "LOCATION");
        final int _cursorIndexOfEnhancedVersion = CursorUtil.d(_cursor, "ENHANCED_VERSION");
        final int _cursorIndexOfProfilePicUpdatedTime = CursorUtil.d(_cursor, "INFO_UPDATED_TIME");
        final int _cursorIndexOfCurrentScopes = CursorUtil.d(_cursor, "CURR_SCOPES");
        final int _cursorIndexOfBaseUrl = CursorUtil.d(_cursor, "BASE_URL");
        final int _cursorIndexOfSignedIn = CursorUtil.d(_cursor, "SIGNED_IN");
        final int _cursorIndexOfStatus = CursorUtil.d(_cursor, "STATUS");
        final int _cursorIndexOfAppLockStatus = CursorUtil.d(_cursor, "APP_LOCK_STATUS");
        final int _cursorIndexOfMfaWithBioMetricConfigured = CursorUtil.d(_cursor, "MFA_WITH_BIOMETRIC_CONFIGURED");
        final int _cursorIndexOfMfaSetupCompleted = CursorUtil.d(_cursor, "MFA_SETUP_COMPLETED");
        final int _cursorIndexOfLocale = CursorUtil.d(_cursor, "LOCALE");
        final int _cursorIndexOfGender = CursorUtil.d(_cursor, "GENDER");
        final int _cursorIndexOfFirstName = CursorUtil.d(_cursor, "FIRST_NAME");
        final int _cursorIndexOfLastName = CursorUtil.d(_cursor, "LAST_NAME");
        final int _cursorIndexOfTimeZone = CursorUtil.d(_cursor, "TIME_ZONE");
        final int _cursorIndexOfProfileUpdatedTime = CursorUtil.d(_cursor, "PROFILE_UPDATED_TIME");
        final int _cursorIndexOfLocationMeta = CursorUtil.d(_cursor, "LOCATION_META");
        // Maps each ZUID string from the user rows to an empty list, which the relationship fetch
        // then fills. Duplicate ZUIDs collapse into one key and one list.
        final ArrayMap<String, ArrayList<TokenTable>> _collectionTokens = new ArrayMap<String, ArrayList<TokenTable>>();
        while(_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfZUID);
          // Adds a list only for a ZUID not seen before, so an existing list is never replaced by
          // a new empty one.
          if (_collectionTokens.get(_tmpKey) == null) {
            _collectionTokens.put(_tmpKey, new ArrayList<TokenTable>());
          }
        }
        // Resets the cursor after the key-gathering pass. The user fields are read in a second
        // pass that starts at the first row again.
        _cursor.moveToPosition(-1);
        // Must run before the user object is built, so that each list in _collectionTokens already
        // holds its token rows when it is paired with the user below.
        __fetchRelationshipIAMOAuthTokensAscomZohoAccountsZohoaccountsDatabaseTokenTable(_collectionTokens);
        if(_cursor.moveToFirst()) {
          final UserTable _tmpUser;
          // A UserTable is built unless all 21 columns are NULL; otherwise the user part stays
          // null. The query requires STATUS = 1, so STATUS is never NULL in a returned row, and
          // this branch therefore builds the object for every match.
          if (! (_cursor.isNull(_cursorIndexOfZUID) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfIsOneAuth) && _cursor.isNull(_cursorIndexOfLocation) && _cursor.isNull(_cursorIndexOfEnhancedVersion) && _cursor.isNull(_cursorIndexOfProfilePicUpdatedTime) && _cursor.isNull(_cursorIndexOfCurrentScopes) && _cursor.isNull(_cursorIndexOfBaseUrl) && _cursor.isNull(_cursorIndexOfSignedIn) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfAppLockStatus) && _cursor.isNull(_cursorIndexOfMfaWithBioMetricConfigured) && _cursor.isNull(_cursorIndexOfMfaSetupCompleted) && _cursor.isNull(_cursorIndexOfLocale) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfTimeZone) && _cursor.isNull(_cursorIndexOfProfileUpdatedTime) && _cursor.isNull(_cursorIndexOfLocationMeta))) {
            _tmpUser = new UserTable();
            if (_cursor.isNull(_cursorIndexOfZUID)) {
              _tmpUser.ZUID = null;
            } else {
              _tmpUser.ZUID = _cursor.getString(_cursorIndexOfZUID);
            }
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpUser.email = null;
            } else {
              _tmpUser.email = _cursor.getString(_cursorIndexOfEmail);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpUser.displayName = null;
            } else {
              _tmpUser.displayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            // isOneAuth, enhancedVersion, signedIn and status are read with getInt and no null
            // test, as in the other read methods.
            _tmpUser.isOneAuth = _cursor.getInt(_cursorIndexOfIsOneAuth);
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpUser.location = null;
            } else {
              _tmpUser.location = _cursor.getString(_cursorIndexOfLocation);
            }
            _tmpUser.enhancedVersion = _cursor.getInt(_cursorIndexOfEnhancedVersion);
            if (_cursor.isNull(_cursorIndexOfProfilePicUpdatedTime)) {
              _tmpUser.profilePicUpdatedTime = null;
            } else {
              _tmpUser.profilePicUpdatedTime = _cursor.getString(_cursorIndexOfProfilePicUpdatedTime);
            }
            if (_cursor.isNull(_cursorIndexOfCurrentScopes)) {
              _tmpUser.currentScopes = null;
            } else {
              _tmpUser.currentScopes = _cursor.getString(_cursorIndexOfCurrentScopes);
            }
            if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
              _tmpUser.baseUrl = null;
            } else {
              _tmpUser.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            }
            _tmpUser.signedIn = _cursor.getInt(_cursorIndexOfSignedIn);
            _tmpUser.status = _cursor.getInt(_cursorIndexOfStatus);
            if (_cursor.isNull(_cursorIndexOfAppLockStatus)) {
              _tmpUser.appLockStatus = null;
            } else {
              _tmpUser.appLockStatus = _cursor.getString(_cursorIndexOfAppLockStatus);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMfaWithBioMetricConfigured);
            _tmpUser.mfaWithBioMetricConfigured = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMfaSetupCompleted);
            _tmpUser.mfaSetupCompleted = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfLocale)) {
              _tmpUser.locale = null;
            } else {
              _tmpUser.locale = _cursor.getString(_cursorIndexOfLocale);
            }
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpUser.gender = null;
            } else {
              _tmpUser.gender = _cursor.getString(_cursorIndexOfGender);
            }
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpUser.firstName = null;
            } else {
              _tmpUser.firstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpUser.lastName = null;
            } else {
              _tmpUser.lastName = _cursor.getString(_cursorIndexOfLastName);
            }
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpUser.timeZone = null;
            } else {
              _tmpUser.timeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            if (_cursor.isNull(_cursorIndexOfProfileUpdatedTime)) {
              _tmpUser.profileUpdatedTime = null;
            } else {
              _tmpUser.profileUpdatedTime = _cursor.getString(_cursorIndexOfProfileUpdatedTime);
            }
            if (_cursor.isNull(_cursorIndexOfLocationMeta)) {
              _tmpUser.locationMeta = null;
            } else {
              _tmpUser.locationMeta = _cursor.getString(_cursorIndexOfLocationMeta);
            }
          } else {
            // Reached only if every column is NULL, which the STATUS = 1 filter rules out for rows
            // this query returns.
            _tmpUser = null;
          }
          final ArrayList<TokenTable> _tmpTokensCollection;
          // Looks up this row's token list by its ZUID string, the same key the first pass used.
          _tmpTokensCollection = _collectionTokens.get(_cursor.getString(_cursorIndexOfZUID));
          // Falls back to a new empty list when no entry is found, so the result never carries a
          // null token list.
          final ArrayList<TokenTable> _tmpTokens = _tmpTokensCollection == null ? new ArrayList<TokenTable>() : _tmpTokensCollection;
          _result = new ZohoUser(_tmpUser,_tmpTokens);
        } else {
          // No active row for the ZUID: the method returns null, and the token fetch above
          // returned early because the map was empty.
          _result = null;
        }
        // Marked successful only after the result is built. Any exception before this line rolls
        // back the read transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.x0();
      }
    } finally {
      __db.endTransaction();
    }
  }

  private void __fetchRelationshipIAMOAuthTokensAscomZohoAccountsZohoaccountsDatabaseTokenTable(
      final ArrayMap<String, ArrayList<TokenTable>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // if the map is too big for one query, split it into smaller ones
    final Set<String> __mapKeySet = _map.keySet();
    // Maps larger than MAX_BIND_PARAMETER_CNT keys are split. Keys are copied in index order into
    // inner maps of at most that many entries, and each inner map is fetched by a recursive call.
    // With a limit of 999 and 2500 keys, the calls receive 999, 999 and 502 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<TokenTable>> _tmpInnerMap = new ArrayMap<String, ArrayList<TokenTable>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // Each inner map entry pairs the key at _mapIndex with n(_mapIndex) taken from _map.
        // _mapIndex walks every key once, up to _limit.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.n(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When the current chunk reaches the limit it is fetched and a fresh inner map is started.
        // _tmpIndex counts only the entries in the current chunk.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipIAMOAuthTokensAscomZohoAccountsZohoaccountsDatabaseTokenTable(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TokenTable>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the final partial chunk. When the key count is an exact multiple of the limit,
      // _tmpIndex is 0 here and no extra call is made.
      if(_tmpIndex > 0) {
        __fetchRelationshipIAMOAuthTokensAscomZohoAccountsZohoaccountsDatabaseTokenTable(_tmpInnerMap);
      }
      // Returns so that the oversized map is not also queried as a whole after its chunks have
      // been fetched.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The column order in this SELECT fixes the constant indexes 0 to 4 used below. Reordering one
    // without the other would put values into the wrong fields.
    _stringBuilder.append("SELECT `ZUID`,`token`,`scopes`,`expiry`,`type` FROM `IAMOAuthTokens` WHERE `ZUID` IN (");
    // The key count decides how many placeholders are added. The split above keeps this count
    // within MAX_BIND_PARAMETER_CNT.
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in key-set iteration order, from position 1 upward. The order does not affect IN
    // membership, so it does not need to match anything else.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Runs without a transaction of its own. When called from getUserWithToken, it runs inside
    // that method's transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.c(_cursor, "ZUID");
      // If the key column index comes back as -1, the method returns and every list stays exactly
      // as it was.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These constants rely on the SELECT column order above; unlike the user reads, they are not
      // looked up by name.
      final int _cursorIndexOfZUID = 0;
      final int _cursorIndexOfToken = 1;
      final int _cursorIndexOfScopes = 2;
      final int _cursorIndexOfExpiry = 3;
      final int _cursorIndexOfType = 4;
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose ZUID is not a key of _map are skipped. A key with no token rows keeps its
        // empty list.
        final ArrayList<TokenTable> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final TokenTable _item_1;
          _item_1 = new TokenTable();
          if (_cursor.isNull(_cursorIndexOfZUID)) {
            _item_1.ZUID = null;
          } else {
            _item_1.ZUID = _cursor.getString(_cursorIndexOfZUID);
          }
          if (_cursor.isNull(_cursorIndexOfToken)) {
            _item_1.token = null;
          } else {
            _item_1.token = _cursor.getString(_cursorIndexOfToken);
          }
          if (_cursor.isNull(_cursorIndexOfScopes)) {
            _item_1.scopes = null;
          } else {
            _item_1.scopes = _cursor.getString(_cursorIndexOfScopes);
          }
          // expiry is read with getLong and no null test, while the other four token columns are
          // tested with isNull first.
          _item_1.expiry = _cursor.getLong(_cursorIndexOfExpiry);
          if (_cursor.isNull(_cursorIndexOfType)) {
            _item_1.type = null;
          } else {
            _item_1.type = _cursor.getString(_cursorIndexOfType);
          }
          // Adds the token to the list that the caller reads back from its own map under the same
          // ZUID key.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list, so no type converters are listed for this DAO. Every column is bound
   * and read with the built-in string, long and int calls used above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
