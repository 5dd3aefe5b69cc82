/*
 * Carries out the PermDao operations against a RoomDatabase. The constructor builds two insertion
 * adapters and five reusable statements once. Write methods acquire their statement, bind
 * arguments by placeholder position, execute and release it. Read methods borrow a pooled
 * RoomSQLiteQuery, map cursor rows to entities column by column, then close the cursor and release
 * the query. A null String argument binds SQL NULL, and because a comparison with NULL is never
 * true, such a call matches no rows.
 */
package com.huawei.ascf.common.db.permission;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of PermDao over RoomDatabase; each write runs in its own transaction and
 * reuses one shared statement per query.
 */
public final class PermDao_Impl implements PermDao {
  /**
   * Database that the adapters and statements are bound to; it also opens, commits and ends the
   * transactions around each write.
   */
  private final RoomDatabase db;

  /**
   * Holds the INSERT OR REPLACE statement for t_u_permission and binds a PermEntity's six fields
   * in the column order of that SQL.
   */
  private final EntityInsertionAdapter<PermEntity> insertionAdapterOfPermEntity;

  /**
   * Holds the INSERT OR ABORT statement for t_u_permission_history and binds a PermHistoryEntity's
   * six fields the same way.
   */
  private final EntityInsertionAdapter<PermHistoryEntity> insertionAdapterOfPermHistoryEntity;

  /**
   * A SharedSQLiteStatement hands out its compiled statement through acquire and takes it back
   * through release; each method below pairs the two in a finally block so the statement can be
   * reused.
   */
  private final SharedSQLiteStatement preparedStmtOfUpdateByApplyResult;

  private final SharedSQLiteStatement preparedStmtOfDeleteByAppId;

  private final SharedSQLiteStatement preparedStmtOfDeleteByPkgName;

  private final SharedSQLiteStatement preparedStmtOfDeleteHistoryByAppId;

  private final SharedSQLiteStatement preparedStmtOfDeleteHistoryByPkgName;

  /**
   * Builds every adapter and statement a single time, so later calls only bind values and execute.
   */
  public PermDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfPermEntity = new EntityInsertionAdapter<PermEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new key, while a nonzero id
        // targets that row. On a clash with the unique user, package and permission index, OR
        // REPLACE deletes the old row first: re-inserting (u1, p, CAMERA) with id 0 leaves one row
        // with a new id.
        return "INSERT OR REPLACE INTO `t_u_permission` (`id`,`user_id`,`pkg_name`,`permission`,`apply_time`,`apply_result`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermEntity value) {
        // Placeholder numbers 1 to 6 follow the column list in createQuery; changing one side
        // without the other shifts every value into the wrong column.
        stmt.bindLong(1, value.id);
        // Each String field is checked for null because bindString cannot take null; null is bound
        // explicitly as NULL.
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.pkgName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pkgName);
        }
        if (value.permission == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.permission);
        }
        stmt.bindLong(5, value.applyTime);
        if (value.applyResult == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.applyResult);
        }
      }
    };
    this.insertionAdapterOfPermHistoryEntity = new EntityInsertionAdapter<PermHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // No unique index is declared on the history entity, so with id 0 mapped to NULL each
        // insert appends a row; only a nonzero id that already exists makes OR ABORT reject it.
        return "INSERT OR ABORT INTO `t_u_permission_history` (`id`,`user_id`,`pkg_name`,`permission`,`request_time`,`times`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermHistoryEntity value) {
        stmt.bindLong(1, value.id);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.pkgName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pkgName);
        }
        if (value.permission == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.permission);
        }
        stmt.bindLong(5, value.requestTime);
        // times is stored as given; a freshly constructed PermHistoryEntity carries its default of
        // 1.
        stmt.bindLong(6, value.times);
      }
    };
    this.preparedStmtOfUpdateByApplyResult = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new value in the SET clause and placeholders 2 to 4 are the WHERE
        // values, which is why updateByApplyResult binds applyResultNew first.
        final String _query = "UPDATE t_u_permission SET apply_result = ? WHERE user_id = ? and pkg_name = ? and apply_result = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteByAppId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_u_permission WHERE user_id = ? and pkg_name = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteByPkgName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No user filter, so this clears the package's rows for every user.
        final String _query = "DELETE FROM t_u_permission WHERE pkg_name = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteHistoryByAppId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_u_permission_history WHERE user_id = ? and pkg_name = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteHistoryByPkgName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Like the statement above, this one clears the package's history for every user.
        final String _query = "DELETE FROM t_u_permission_history WHERE pkg_name = ?";
        return _query;
      }
    };
  }

  /**
   * Every mapped column is a String, int or long, so no type converters are needed and the list is
   * empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Removes all current permission rows of one user for one package and returns the count. It
   * returns 0 when nothing matches or when either argument is null.
   */
  @Override
  public int deleteByAppId(String userId, String pkgName) {
    // Room's guard that this blocking call is not running inside a coroutine-based transaction.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByAppId.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    // Arguments are bound before the transaction opens; only the execute step runs inside it.
    db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      // Marks the transaction for commit. If executeUpdateDelete throws, this is skipped and
      // endTransaction rolls the delete back.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception, committing or rolling back, then gives the shared
      // statement back so the next caller can acquire it.
      db.endTransaction();
      preparedStmtOfDeleteByAppId.release(_stmt);
    }
  }

  /**
   * Same steps as deleteByAppId with one argument, removing the package's permission rows for all
   * users.
   */
  @Override
  public int deleteByPkgName(String pkgName) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByPkgName.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteByPkgName.release(_stmt);
    }
  }

  /**
   * Same steps as deleteByAppId, but against the history table, so stored results in
   * t_u_permission are untouched.
   */
  @Override
  public int deleteHistoryByAppId(String userId, String pkgName) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteHistoryByAppId.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteHistoryByAppId.release(_stmt);
    }
  }

  /**
   * Clears the package's history rows for every user, again leaving t_u_permission alone.
   */
  @Override
  public int deleteHistoryByPkgName(String pkgName) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteHistoryByPkgName.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteHistoryByPkgName.release(_stmt);
    }
  }

  /**
   * Returns the key of the inserted row from insertAndReturnId. After a replace, that is the key
   * of the new row, not of the one removed.
   */
  @Override
  public long insert(PermEntity entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      long _result = insertionAdapterOfPermEntity.insertAndReturnId(entity);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Reads every permission row of one user and package. No match gives an empty list, never null.
   */
  @Override
  public List<PermEntity> query(String userId, String pkgName) {
    final String _sql = "SELECT * FROM t_u_permission WHERE user_id = ? and pkg_name = ?";
    // The 2 is the number of bind arguments. acquire takes the query object from a shared pool, so
    // the release in the finally block must always run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop; a missing column throws
      // instead of silently reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
      final int _cursorIndexOfApplyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "apply_time");
      final int _cursorIndexOfApplyResult = CursorUtil.getColumnIndexOrThrow(_cursor, "apply_result");
      // getCount presizes the list so it does not grow while rows are added.
      final List<PermEntity> _result = new ArrayList<PermEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PermEntity _item;
        _item = new PermEntity();
        // id is read with getInt to match the entity's int field.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Each String column is tested with isNull first, so a stored NULL maps to null in the
        // entity.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPermission)) {
          _item.permission = null;
        } else {
          _item.permission = _cursor.getString(_cursorIndexOfPermission);
        }
        _item.applyTime = _cursor.getLong(_cursorIndexOfApplyTime);
        if (_cursor.isNull(_cursorIndexOfApplyResult)) {
          _item.applyResult = null;
        } else {
          _item.applyResult = _cursor.getString(_cursorIndexOfApplyResult);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as query but filtered on user id only, so it gathers that user's rows across all
   * packages.
   */
  @Override
  public List<PermEntity> queryAllByUserId(String userId) {
    final String _sql = "SELECT * FROM t_u_permission WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
      final int _cursorIndexOfApplyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "apply_time");
      final int _cursorIndexOfApplyResult = CursorUtil.getColumnIndexOrThrow(_cursor, "apply_result");
      final List<PermEntity> _result = new ArrayList<PermEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PermEntity _item;
        _item = new PermEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPermission)) {
          _item.permission = null;
        } else {
          _item.permission = _cursor.getString(_cursorIndexOfPermission);
        }
        _item.applyTime = _cursor.getLong(_cursorIndexOfApplyTime);
        if (_cursor.isNull(_cursorIndexOfApplyResult)) {
          _item.applyResult = null;
        } else {
          _item.applyResult = _cursor.getString(_cursorIndexOfApplyResult);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up the row for one user, package and permission. The unique index on those three columns
   * allows at most one match, and only the first row is read.
   */
  @Override
  public PermEntity queryOne(String userId, String pkgName, String permission) {
    final String _sql = "SELECT * FROM t_u_permission WHERE user_id = ? and pkg_name = ? and permission = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    _argIndex = 3;
    if (permission == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, permission);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
      final int _cursorIndexOfApplyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "apply_time");
      final int _cursorIndexOfApplyResult = CursorUtil.getColumnIndexOrThrow(_cursor, "apply_result");
      final PermEntity _result;
      // moveToFirst is false on an empty result, so a permission that was never recorded returns
      // null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new PermEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _result.pkgName = null;
        } else {
          _result.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPermission)) {
          _result.permission = null;
        } else {
          _result.permission = _cursor.getString(_cursorIndexOfPermission);
        }
        _result.applyTime = _cursor.getLong(_cursorIndexOfApplyTime);
        if (_cursor.isNull(_cursorIndexOfApplyResult)) {
          _result.applyResult = null;
        } else {
          _result.applyResult = _cursor.getString(_cursorIndexOfApplyResult);
        }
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
   * Returns the history rows of a user and package whose request_time is strictly after time. With
   * time 1000, rows at 1000 and 1001 give only the 1001 row.
   */
  @Override
  public List<PermHistoryEntity> queryPerHistory(String userId, String pkgName, long time) {
    final String _sql = "SELECT * FROM t_u_permission_history WHERE user_id = ? and pkg_name = ? and request_time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    _argIndex = 3;
    // time is a primitive long, so it needs no null branch.
    _statement.bindLong(_argIndex, time);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
      final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
      final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
      final List<PermHistoryEntity> _result = new ArrayList<PermHistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PermHistoryEntity _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPkgName;
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _tmpPkgName = null;
        } else {
          _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        final String _tmpPermission;
        if (_cursor.isNull(_cursorIndexOfPermission)) {
          _tmpPermission = null;
        } else {
          _tmpPermission = _cursor.getString(_cursorIndexOfPermission);
        }
        final long _tmpRequestTime;
        _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
        // The four-argument constructor fills the text fields and request time. id and times are
        // assigned afterwards, so the stored count replaces the default of 1.
        _item = new PermHistoryEntity(_tmpUserId,_tmpPkgName,_tmpPermission,_tmpRequestTime);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.times = _cursor.getInt(_cursorIndexOfTimes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * For example, updateByApplyResult(u, p, "4", "5") rewrites every row of that user and package
   * that holds "4" to "5" and returns how many changed; rows with other results keep theirs.
   */
  @Override
  public int updateByApplyResult(String userId, String pkgName, String applyResultOld,
                                 String applyResultNew) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateByApplyResult.acquire();
    int _argIndex = 1;
    // Binding follows placeholder order, new value first, which differs from the order of the
    // method's parameters.
    if (applyResultNew == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, applyResultNew);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 4;
    if (applyResultOld == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, applyResultOld);
    }
    db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfUpdateByApplyResult.release(_stmt);
    }
  }

  /**
   * Appends one history row through the OR ABORT adapter inside its own transaction and returns
   * the new row's key.
   */
  @Override
  public long insert(PermHistoryEntity entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      long _result = insertionAdapterOfPermHistoryEntity.insertAndReturnId(entity);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }
}
