/*
 * Room data-access class for the client_property_db table, which maps a client_property name to a
 * value string. A read runs one parameterised query and builds at most one ClientPropertyEntity.
 * Writes and deletes each run inside their own database transaction, which is committed only when
 * the statement finishes without throwing. Each statement object is acquired before use and
 * released in a finally block so the next call can reuse it.
 */
package com.huawei.quickgame.quickmodule.api.module.property;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ClientPropertyDao_Impl implements ClientPropertyDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<ClientPropertyEntity> insertionAdapterOfClientPropertyEntity;

  private final SharedSQLiteStatement preparedStmtOfDelClientProperty;

  public ClientPropertyDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfClientPropertyEntity = new EntityInsertionAdapter<ClientPropertyEntity>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing one on a unique constraint
        // overwrite it instead of failing, which is what gives the DAO call its insert-or-update
        // behaviour.
        return "INSERT OR REPLACE INTO `client_property_db` (`client_property`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientPropertyEntity value) {
        // Placeholders are 1-based: 1 is client_property and 2 is value; null fields are bound as
        // SQL NULL.
        if (value.getClient_property() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getClient_property());
        }
        if (value.getItemValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemValue());
        }
      }
    };
    this.preparedStmtOfDelClientProperty = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "delete from client_property_db where client_property = ?";
        return _query;
      }
    };
  }

  @Override
  public void delClientProperty(final String type) {
    // Room check that rejects this blocking call when it is made from inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDelClientProperty.acquire();
    int _argIndex = 1;
    // A null type binds NULL, and client_property = NULL never matches in SQL, so nothing is
    // deleted.
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back unless setTransactionSuccessful was reached, and the shared
      // statement is then handed back for reuse.
      db.endTransaction();
      preparedStmtOfDelClientProperty.release(_stmt);
    }
  }

  @Override
  public ClientPropertyEntity getClientProperty(final String clientProperty) {
    final String _sql = "select * from client_property_db where client_property = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (clientProperty == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientProperty);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfClientProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "client_property");
      final int _cursorIndexOfItemValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final ClientPropertyEntity _result;
      // Only the first row is read; an empty result returns null, so callers must handle a missing
      // property.
      if(_cursor.moveToFirst()) {
        _result = new ClientPropertyEntity();
        final String _tmpClient_property;
        if (_cursor.isNull(_cursorIndexOfClientProperty)) {
          _tmpClient_property = null;
        } else {
          _tmpClient_property = _cursor.getString(_cursorIndexOfClientProperty);
        }
        _result.setClient_property(_tmpClient_property);
        final String _tmpItemValue;
        if (_cursor.isNull(_cursorIndexOfItemValue)) {
          _tmpItemValue = null;
        } else {
          _tmpItemValue = _cursor.getString(_cursorIndexOfItemValue);
        }
        _result.setItemValue(_tmpItemValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> insertOrUpdateClientProperty(final List<ClientPropertyEntity> clientProperties) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure part-way through rolls back
      // every row; the returned ids follow the list order.
      List<Long> _result = insertionAdapterOfClientPropertyEntity.insertAndReturnIdsList(clientProperties);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
