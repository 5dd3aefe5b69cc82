/*
 * Room data-access class over the game_space_db table, with each row carrying a package name, a
 * long update time and a game-space coefficient kept as a string. getGameSpaceByPackageName maps
 * the first row found for a package to a GameSpaceEntity, or returns null when there is none.
 * insertOrUpdateGameSpaceEntity writes one entity in a transaction of its own and returns its row
 * id.
 */
package com.huawei.quickgame.quickmodule.api.module.space;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class GameSpaceDao_QuickModuleRoomDatabase_Impl implements GameSpaceDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<GameSpaceEntity> insertionAdapterOfGameSpaceEntity;

  public GameSpaceDao_QuickModuleRoomDatabase_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfGameSpaceEntity = new EntityInsertionAdapter<GameSpaceEntity>(db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that conflicts with a stored one on a unique constraint
        // replaces it, which gives the insert-or-update behaviour.
        return "INSERT OR REPLACE INTO `game_space_db` (`packageName`,`updateTime`,`gameSpace`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameSpaceEntity value) {
        // Placeholder order must match the column list above: 1 is packageName, 2 is updateTime
        // and 3 is gameSpace.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        stmt.bindLong(2, value.getUpdateTime());
        if (value.getGameSpace() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGameSpace());
        }
      }
    };
  }

  @Override
  public GameSpaceEntity getGameSpaceByPackageName(final String packageName) {
    final String _sql = "SELECT * FROM game_space_db WHERE packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null package name compares as NULL in SQL and finds nothing, which leads to a null result.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    db.assertNotSuspendingTransaction();
    // The cursor and the pooled query are both released in finally, so they are freed on every
    // path, including exceptions.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfGameSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "gameSpace");
      final GameSpaceEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new GameSpaceEntity();
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _result.setPackageName(_tmpPackageName);
        final long _tmpUpdateTime;
        // updateTime is read as a primitive, without the isNull check used for the text columns.
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpGameSpace;
        if (_cursor.isNull(_cursorIndexOfGameSpace)) {
          _tmpGameSpace = null;
        } else {
          _tmpGameSpace = _cursor.getString(_cursorIndexOfGameSpace);
        }
        _result.setGameSpace(_tmpGameSpace);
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
  public long insertOrUpdateGameSpaceEntity(final GameSpaceEntity gameSpaceEntity) {
    db.assertNotSuspendingTransaction();
    // setTransactionSuccessful runs only after the insert returns, so if the insert throws,
    // endTransaction rolls the transaction back.
    db.beginTransaction();
    try {
      long _result = insertionAdapterOfGameSpaceEntity.insertAndReturnId(gameSpaceEntity);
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
