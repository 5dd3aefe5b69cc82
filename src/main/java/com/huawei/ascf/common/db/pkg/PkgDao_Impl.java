/*
 * Stores, deletes and reads rows of the t_package table through a Room database handle. The
 * constructor prepares one insertion adapter and three reusable delete statements. Each write
 * method acquires its statement, binds arguments, runs it inside its own transaction and releases
 * it in a finally block. The query maps each cursor row back into a PkgEntity. Every method first
 * asserts it is not inside a suspending transaction.
 */
package com.huawei.ascf.common.db.pkg;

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

public final class PkgDao_Impl implements PkgDao {
    /**
     * Database that all statements below are compiled against and whose transactions wrap every
     * write.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PkgEntity> __insertionAdapterOfPkgEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByVersionCode;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByPkgType;

    public PkgDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPkgEntity = new EntityInsertionAdapter<PkgEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so SQLite assigns the next rowid. An
                // entity built with id 0 therefore gets a fresh key, while a nonzero id is stored
                // as given. OR ABORT makes a constraint violation throw and undo only this
                // statement.
                return "INSERT OR ABORT INTO `t_package` (`id`,`version_id`,`pkg_name`,`version_code`,`sub_pkg_name`,`pkg_type`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PkgEntity value) {
                // Column order here must match the placeholder order in createQuery: id,
                // version_id, pkg_name, version_code, sub_pkg_name, pkg_type.
                stmt.bindLong(1, value.id);
                if (value.versionId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.versionId);
                }
                if (value.pkgName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.pkgName);
                }
                stmt.bindLong(4, value.versionCode);
                if (value.subPkgName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.subPkgName);
                }
                if (value.pkgType == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.pkgType);
                }
            }
        };
        // SharedSQLiteStatement lets later calls reuse one compiled statement. Each caller must
        // release what it acquired, or later calls compile a new statement each time.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM t_package WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByVersionCode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM t_package WHERE pkg_name = ? and pkg_type = ? and version_code = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByPkgType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM t_package WHERE pkg_name = ? and pkg_type = ?";
                return _query;
            }
        };
    }

    @Override
    public int deleteById(String pkgId) {
        this.__db.assertNotSuspendingTransaction();
        // The string is bound against the integer id column, so matching relies on SQLite's column
        // affinity.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // A null argument binds SQL NULL. Since "id = NULL" is never true, nothing is deleted and
        // 0 is returned.
        if (pkgId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pkgId);
        }
        this.__db.beginTransaction();
        try {
            // Returns the number of rows removed, or 0 when none matched.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. If the delete throws,
            // the change is rolled back. The statement is then released so the next call can reuse
            // it.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public int deleteByPkgType(String pkgName, String pkgType) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByPkgType.acquire();
        int _argIndex = 1;
        if (pkgName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pkgName);
        }
        // Placeholders are 1-based and follow the WHERE clause order: pkg_name, then pkg_type.
        _argIndex = 2;
        if (pkgType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pkgType);
        }
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByPkgType.release(_stmt);
        }
    }

    @Override
    public int deleteByVersionCode(String pkgName, String pkgType, int version) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByVersionCode.acquire();
        int _argIndex = 1;
        if (pkgName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pkgName);
        }
        _argIndex = 2;
        if (pkgType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pkgType);
        }
        _argIndex = 3;
        // The int version is widened to long for binding, e.g. 3 binds as 3L.
        _stmt.bindLong(_argIndex, version);
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByVersionCode.release(_stmt);
        }
    }

    @Override
    public long insert(PkgEntity pkgEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the rowid of the new row. If the insert aborts, the exception skips
            // setTransactionSuccessful and the transaction rolls back.
            final long _result = this.__insertionAdapterOfPkgEntity.insertAndReturnId(pkgEntity);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<PkgEntity> query(String pkgName) {
        // Rows come back newest version first: stored version codes 1, 3 and 2 are returned as 3,
        // 2, 1. An unknown name yields an empty list.
        final String _sql = "SELECT * FROM t_package WHERE pkg_name = ? ORDER BY version_code desc";
        // Takes a pooled query object sized for one argument. It goes back to the pool in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pkgName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pkgName);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws IllegalArgumentException if the table lacks any expected column, so a schema
            // mismatch fails before any rows are read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "version_id");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
            final int _cursorIndexOfSubPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_pkg_name");
            final int _cursorIndexOfPkgType = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_type");
            // Presized to the row count so the list does not grow while filling.
            final List<PkgEntity> _result = new ArrayList<PkgEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PkgEntity _item;
                _item = new PkgEntity();
                // id and version_code are read with getInt, so a stored NULL would come back as 0.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfVersionId)) {
                    _item.versionId = null;
                } else {
                    _item.versionId = _cursor.getString(_cursorIndexOfVersionId);
                }
                if (_cursor.isNull(_cursorIndexOfPkgName)) {
                    _item.pkgName = null;
                } else {
                    _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
                }
                _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                if (_cursor.isNull(_cursorIndexOfSubPkgName)) {
                    _item.subPkgName = null;
                } else {
                    _item.subPkgName = _cursor.getString(_cursorIndexOfSubPkgName);
                }
                if (_cursor.isNull(_cursorIndexOfPkgType)) {
                    _item.pkgType = null;
                } else {
                    _item.pkgType = _cursor.getString(_cursorIndexOfPkgType);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is returned to the pool, even when mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // The entity uses only column types SQLite maps directly, so no type converters are
        // listed.
        return Collections.emptyList();
    }
}
