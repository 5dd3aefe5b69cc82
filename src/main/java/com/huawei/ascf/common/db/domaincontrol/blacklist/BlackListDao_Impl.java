/*
 * Implements the blacklist DAO on a Room database. insertOrUpdate binds one BlackListEntity's
 * seven string fields into an INSERT OR REPLACE statement inside a transaction, and query reads
 * every row of t_blacklist back into new entities. Both paths use the RoomDatabase passed to the
 * constructor and the insertion adapter built from it. Each first asserts it is not running inside
 * a suspending transaction. The column order in the insert SQL, the bind indices and the column
 * names read in query must all match the t_blacklist columns declared by BlackListEntity.
 */
package com.huawei.ascf.common.db.domaincontrol.blacklist;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BlackListDao_Impl implements BlackListDao {
  /**
   * Owns the connection and the transactions; the insertion adapter is built on the same instance,
   * so inserts and queries hit one database.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO instance in the constructor and reused for every insert.
   */
  private final EntityInsertionAdapter<BlackListEntity> __insertionAdapterOfBlackListEntity;

  public BlackListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter supplies the SQL text and fills its placeholders for each entity, while Room's
    // EntityInsertionAdapter acquires and releases the compiled statement.
    this.__insertionAdapterOfBlackListEntity = new EntityInsertionAdapter<BlackListEntity>(__db) {
      @Override
      public String createQuery() {
        // Because id is the primary key, OR REPLACE makes a second write with the same id
        // overwrite the earlier row. Inserting id "a" twice leaves one row holding the second
        // entity's values.
        return "INSERT OR REPLACE INTO `t_blacklist` (`id`,`domainPostfix`,`protocolList`,`scope`,`bundleList`,`status`,`excludeAppIds`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlackListEntity value) {
        // Placeholders are bound by 1-based position in the order the columns are listed in
        // createQuery, and a null field is bound as SQL NULL. Reordering the columns there means
        // renumbering every bind below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getDomainPostfix() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDomainPostfix());
        }
        if (value.getProtocolList() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProtocolList());
        }
        if (value.getScope() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getScope());
        }
        if (value.getBundleList() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBundleList());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getExcludeAppIds() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExcludeAppIds());
        }
      }
    };
  }

  /**
   * All columns are plain strings, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertOrUpdate(BlackListEntity domainEntity) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only after the insert returns. If the insert throws, the
    // transaction stays unmarked and the endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      // insertAndReturnId yields SQLite's rowid for the written row, not the text id stored in the
      // entity.
      long _result = __insertionAdapterOfBlackListEntity.insertAndReturnId(domainEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BlackListEntity> query() {
    final String _sql = "SELECT * FROM t_blacklist";
    // A pooled query object with zero bind arguments; it has to be released in finally so it goes
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop and throws if the column is
      // absent, so a schema mismatch fails here rather than partway through the rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDomainPostfix = CursorUtil.getColumnIndexOrThrow(_cursor, "domainPostfix");
      final int _cursorIndexOfProtocolList = CursorUtil.getColumnIndexOrThrow(_cursor, "protocolList");
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfBundleList = CursorUtil.getColumnIndexOrThrow(_cursor, "bundleList");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfExcludeAppIds = CursorUtil.getColumnIndexOrThrow(_cursor, "excludeAppIds");
      // Sized from the row count up front; an empty table yields an empty list, not null.
      final List<BlackListEntity> _result = new ArrayList<BlackListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlackListEntity _item;
        _item = new BlackListEntity();
        final String _tmpId;
        // Each column is checked with isNull first, so SQL NULL becomes Java null on the entity.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpDomainPostfix;
        if (_cursor.isNull(_cursorIndexOfDomainPostfix)) {
          _tmpDomainPostfix = null;
        } else {
          _tmpDomainPostfix = _cursor.getString(_cursorIndexOfDomainPostfix);
        }
        _item.setDomainPostfix(_tmpDomainPostfix);
        final String _tmpProtocolList;
        if (_cursor.isNull(_cursorIndexOfProtocolList)) {
          _tmpProtocolList = null;
        } else {
          _tmpProtocolList = _cursor.getString(_cursorIndexOfProtocolList);
        }
        _item.setProtocolList(_tmpProtocolList);
        final String _tmpScope;
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null;
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope);
        }
        _item.setScope(_tmpScope);
        final String _tmpBundleList;
        if (_cursor.isNull(_cursorIndexOfBundleList)) {
          _tmpBundleList = null;
        } else {
          _tmpBundleList = _cursor.getString(_cursorIndexOfBundleList);
        }
        _item.setBundleList(_tmpBundleList);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpExcludeAppIds;
        if (_cursor.isNull(_cursorIndexOfExcludeAppIds)) {
          _tmpExcludeAppIds = null;
        } else {
          _tmpExcludeAppIds = _cursor.getString(_cursorIndexOfExcludeAppIds);
        }
        _item.setExcludeAppIds(_tmpExcludeAppIds);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so the cursor is always closed and the pooled statement
      // released.
      _cursor.close();
      _statement.release();
    }
  }
}
