/*
 * Implements ProtocolDao over the t_u_protocol table of a RoomDatabase. The constructor builds one
 * insertion adapter and four reusable write statements, while the two SELECT methods build a
 * pooled query on each call. Every write method checks that it is not inside a suspending
 * transaction and binds its arguments, turning null strings into SQL NULL. It then runs in its own
 * transaction and returns the affected row count or the new row id. The read methods map each
 * cursor row to a new ProtocolEntity by column name, and each acquired statement or query is
 * released in a finally block so it can be reused.
 */
package com.huawei.ascf.common.db.protocol;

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

public final class ProtocolDao_Impl implements ProtocolDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProtocolEntity> __insertionAdapterOfProtocolEntity;

  /**
   * Despite its name, this statement deletes by user_id and pkg_name; the id column plays no part.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProtocolUrl;

  /**
   * Backs the three-argument deleteByPkgNameAndPkgType, which is limited to one user_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPkgNameAndPkgType;

  /**
   * Backs the two-argument deleteByPkgNameAndPkgType, which binds no user_id and so matches rows
   * of every user.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPkgNameAndPkgType_1;

  public ProtocolDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProtocolEntity = new EntityInsertionAdapter<ProtocolEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next key; entities from
        // ProtocolEntity.Builder never set id and so always get a fresh one. A non-zero id is
        // inserted as given, and OR ABORT makes a clash with an existing id raise an error that
        // the caller's transaction rolls back.
        return "INSERT OR ABORT INTO `t_u_protocol` (`id`,`user_id`,`device_id`,`pkg_name`,`pkg_type`,`protocol_url`,`sign_time`,`protocol_version`,`pkg_Version`,`sign_result`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProtocolEntity value) {
        // Placeholder positions must follow the column list in createQuery: 1 is id, then user_id
        // through sign_result take 2 to 10.
        stmt.bindLong(1, value.id);
        // Null strings go through bindNull because bindString rejects null.
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.deviceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceId);
        }
        if (value.pkgName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pkgName);
        }
        if (value.pkgType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pkgType);
        }
        if (value.protocolUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.protocolUrl);
        }
        // Primitive fields have no null case and are bound as they are, so an unset signTime,
        // protocolVersion or signResult is stored as 0.
        stmt.bindLong(7, value.signTime);
        stmt.bindLong(8, value.protocolVersion);
        if (value.pkgVersion == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.pkgVersion);
        }
        stmt.bindLong(10, value.signResult);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_u_protocol WHERE user_id = ? and pkg_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProtocolUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // pkg_version in the SET clause reaches the pkg_Version column because SQLite compares
        // identifiers without regard to case. Only rows matching all four of user_id, device_id,
        // pkg_name and pkg_type change; sign_time and sign_result are left as they were.
        final String _query = "UPDATE t_u_protocol SET  protocol_url = ?, pkg_version = ?, protocol_version = ? WHERE user_id = ? and device_id = ? and pkg_name = ? and pkg_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPkgNameAndPkgType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_u_protocol WHERE user_id = ? and pkg_name = ? and pkg_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPkgNameAndPkgType_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_u_protocol WHERE pkg_name = ? and pkg_type = ?";
        return _query;
      }
    };
  }
  /**
   * Returns an empty list because every column maps to a String, int or long and needs no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Removes every row for the given user_id and pkg_name across all device ids and package types,
   * and returns how many were deleted, 0 when nothing matches.
   */
  @Override
  public int deleteById(final String userId, final String pkgName) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement, or a new one if the cached one is in use; the
    // release in finally hands it back.
    final SupportSQLiteStatement stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null userId binds NULL, and user_id = NULL is never true in SQL, so a null argument
    // matches and deletes nothing.
    if (userId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (pkgName == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, pkgName);
    }
    // The transaction opens only after binding. If executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the delete back before the
    // exception propagates.
    __db.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(stmt);
    }
  }

  /**
   * Works like deleteById with pkg_type added. If a user has rows with pkg_type "a" and "b" for
   * one package, passing "a" deletes one row and returns 1.
   */
  @Override
  public int deleteByPkgNameAndPkgType(final String userId, final String pkgName,
      final String pkgType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = __preparedStmtOfDeleteByPkgNameAndPkgType.acquire();
    int _argIndex = 1;
    if (userId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (pkgName == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 3;
    if (pkgType == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, pkgType);
    }
    __db.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPkgNameAndPkgType.release(stmt);
    }
  }

  /**
   * Returns the SQLite row id of the new row, which is the value of its id column; an entity id of
   * 0 yields the next generated key. A failed insert is rolled back and its exception propagates.
   */
  @Override
  public long insert(final ProtocolEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfProtocolEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns all rows for a user_id and pkg_name in whatever order SQLite yields them, since the
   * SQL has no ORDER BY. When nothing matches it returns an empty list, not null.
   */
  @Override
  public List<ProtocolEntity> query(final String id, final String appId) {
    final String _sql = "SELECT * FROM t_u_protocol WHERE user_id = ? and pkg_name = ?";
    // Pooled query object with two argument slots; release in finally returns it to the pool, so
    // it must not be kept past this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (appId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so each row is read by
      // index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "user_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndex(_cursor, "device_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndex(_cursor, "pkg_name");
      final int _cursorIndexOfPkgType = CursorUtil.getColumnIndex(_cursor, "pkg_type");
      final int _cursorIndexOfProtocolUrl = CursorUtil.getColumnIndex(_cursor, "protocol_url");
      final int _cursorIndexOfSignTime = CursorUtil.getColumnIndex(_cursor, "sign_time");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndex(_cursor, "protocol_version");
      final int _cursorIndexOfPkgVersion = CursorUtil.getColumnIndex(_cursor, "pkg_Version");
      final int _cursorIndexOfSignResult = CursorUtil.getColumnIndex(_cursor, "sign_result");
      // Sized to the row count; with no rows the loop body never runs and the empty list is
      // returned.
      final List<ProtocolEntity> _result = new ArrayList<ProtocolEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ProtocolEntity _item;
        _item = new ProtocolEntity();
        // Numeric columns are read without a null check, while string columns keep SQL NULL as
        // Java null.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPkgType)) {
          _item.pkgType = null;
        } else {
          _item.pkgType = _cursor.getString(_cursorIndexOfPkgType);
        }
        if (_cursor.isNull(_cursorIndexOfProtocolUrl)) {
          _item.protocolUrl = null;
        } else {
          _item.protocolUrl = _cursor.getString(_cursorIndexOfProtocolUrl);
        }
        _item.signTime = _cursor.getLong(_cursorIndexOfSignTime);
        _item.protocolVersion = _cursor.getInt(_cursorIndexOfProtocolVersion);
        if (_cursor.isNull(_cursorIndexOfPkgVersion)) {
          _item.pkgVersion = null;
        } else {
          _item.pkgVersion = _cursor.getString(_cursorIndexOfPkgVersion);
        }
        _item.signResult = _cursor.getInt(_cursorIndexOfSignResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Overwrites protocol_url, pkg_version and protocol_version on every row matching user, device,
   * package and type, and returns the number of rows changed. A result of 0 means nothing matched,
   * and no row is inserted in that case.
   */
  @Override
  public int updateProtocolUrl(final String userId, final String deviceId, final String pkgName,
      final String pkgType, final String protocolUrl, final int protocolVersion,
      final String pkgVersion) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = __preparedStmtOfUpdateProtocolUrl.acquire();
    // Placeholders take the SET values first (1 to 3) and then the WHERE values (4 to 7), so the
    // binding order differs from the parameter order.
    int _argIndex = 1;
    if (protocolUrl == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, protocolUrl);
    }
    _argIndex = 2;
    if (pkgVersion == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, pkgVersion);
    }
    _argIndex = 3;
    stmt.bindLong(_argIndex, protocolVersion);
    _argIndex = 4;
    if (userId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, userId);
    }
    _argIndex = 5;
    if (deviceId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, deviceId);
    }
    _argIndex = 6;
    if (pkgName == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 7;
    if (pkgType == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, pkgType);
    }
    __db.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProtocolUrl.release(stmt);
    }
  }

  /**
   * Removes the rows of this pkg_name and pkg_type for every user, since no user_id is bound, and
   * returns the count.
   */
  @Override
  public int deleteByPkgNameAndPkgType(final String appId, final String pkgType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = __preparedStmtOfDeleteByPkgNameAndPkgType_1.acquire();
    int _argIndex = 1;
    if (appId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, appId);
    }
    _argIndex = 2;
    if (pkgType == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, pkgType);
    }
    __db.beginTransaction();
    try {
      final int _result = stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPkgNameAndPkgType_1.release(stmt);
    }
  }

  /**
   * Ordered by sign_time descending, so index 0 holds the most recently signed row; sign times
   * 1000 and 2000 come back as 2000 then 1000.
   */
  @Override
  public List<ProtocolEntity> query(final String id, final String appId, final String pkgType) {
    final String _sql = "SELECT * FROM t_u_protocol WHERE user_id = ? and pkg_name = ? and pkg_type = ? ORDER BY sign_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (appId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appId);
    }
    _argIndex = 3;
    if (pkgType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "user_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndex(_cursor, "device_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndex(_cursor, "pkg_name");
      final int _cursorIndexOfPkgType = CursorUtil.getColumnIndex(_cursor, "pkg_type");
      final int _cursorIndexOfProtocolUrl = CursorUtil.getColumnIndex(_cursor, "protocol_url");
      final int _cursorIndexOfSignTime = CursorUtil.getColumnIndex(_cursor, "sign_time");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndex(_cursor, "protocol_version");
      final int _cursorIndexOfPkgVersion = CursorUtil.getColumnIndex(_cursor, "pkg_Version");
      final int _cursorIndexOfSignResult = CursorUtil.getColumnIndex(_cursor, "sign_result");
      final List<ProtocolEntity> _result = new ArrayList<ProtocolEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ProtocolEntity _item;
        _item = new ProtocolEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPkgType)) {
          _item.pkgType = null;
        } else {
          _item.pkgType = _cursor.getString(_cursorIndexOfPkgType);
        }
        if (_cursor.isNull(_cursorIndexOfProtocolUrl)) {
          _item.protocolUrl = null;
        } else {
          _item.protocolUrl = _cursor.getString(_cursorIndexOfProtocolUrl);
        }
        _item.signTime = _cursor.getLong(_cursorIndexOfSignTime);
        _item.protocolVersion = _cursor.getInt(_cursorIndexOfProtocolVersion);
        if (_cursor.isNull(_cursorIndexOfPkgVersion)) {
          _item.pkgVersion = null;
        } else {
          _item.pkgVersion = _cursor.getString(_cursorIndexOfPkgVersion);
        }
        _item.signResult = _cursor.getInt(_cursorIndexOfSignResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
