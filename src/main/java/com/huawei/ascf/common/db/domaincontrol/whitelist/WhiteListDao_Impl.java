/*
 * Implements the whitelist DAO on Room. insertOrUpdate writes one WhiteListEntity through an
 * INSERT OR REPLACE inside a transaction. query builds an IN clause with one placeholder per
 * requested appId and maps the matching t_whitelist rows back into entities. Both use the
 * RoomDatabase from the constructor and the insertion adapter created from it. The insert turns an
 * id of 0 into NULL, which is how a new entity gets a generated key.
 */
package com.huawei.ascf.common.db.domaincontrol.whitelist;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WhiteListDao_Impl implements WhiteListDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert.
   */
  private final EntityInsertionAdapter<WhiteListEntity> __insertionAdapterOfWhiteListEntity;

  public WhiteListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWhiteListEntity = new EntityInsertionAdapter<WhiteListEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, and a NULL integer primary key makes SQLite
        // assign the next id. A nonzero id such as 5 is kept, and OR REPLACE then overwrites row 5
        // if it exists.
        return "INSERT OR REPLACE INTO `t_whitelist` (`id`,`appId`,`scenario`,`version`,`domain_config`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteListEntity value) {
        // id is a primitive int, so it is always bound as a number; an unset entity carries 0,
        // which the nullif above turns into a new key.
        stmt.bindLong(1, value.getId());
        // The remaining fields are bound by position in the column order of createQuery, with null
        // sent as SQL NULL.
        if (value.getAppId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppId());
        }
        if (value.getScenario() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScenario());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }
        if (value.getDomainConfig() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDomainConfig());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertOrUpdate(WhiteListEntity domainEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For a new entity this is the id SQLite assigned; the entity's own id field is left
      // unchanged.
      long _result = __insertionAdapterOfWhiteListEntity.insertAndReturnId(domainEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WhiteListEntity> query(List<String> appIds) {
    // The SQL is rebuilt on every call because the IN list length depends on the input. For appIds
    // ["a","b","c"] it becomes "SELECT * FROM t_whitelist where appId in (?,?,?)" with three bind
    // arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM t_whitelist where appId in (");
    final int _inputSize = appIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind indices are 1-based and follow list order. A null appId is bound as NULL, which never
    // equals anything in an IN test and so matches no row.
    int _argIndex = 1;
    for (String _item : appIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once by name before the loop; any missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDomainConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_config");
      // Sized from the row count; when no appId matches, the result is an empty list.
      final List<WhiteListEntity> _result = new ArrayList<WhiteListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WhiteListEntity _item_1;
        _item_1 = new WhiteListEntity();
        final int _tmpId;
        // Read without a null check because the integer primary key holds a value in every row.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        _item_1.setAppId(_tmpAppId);
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        _item_1.setScenario(_tmpScenario);
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _item_1.setVersion(_tmpVersion);
        final String _tmpDomainConfig;
        if (_cursor.isNull(_cursorIndexOfDomainConfig)) {
          _tmpDomainConfig = null;
        } else {
          _tmpDomainConfig = _cursor.getString(_cursorIndexOfDomainConfig);
        }
        _item_1.setDomainConfig(_tmpDomainConfig);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the pooled statement returned
      // each time.
      _cursor.close();
      _statement.release();
    }
  }
}
