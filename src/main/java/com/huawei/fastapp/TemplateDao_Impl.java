/*
 * Each write method checks it is not inside a suspending transaction, opens a transaction, runs
 * its adapter over every passed entity and commits. The finally block ends the transaction, so a
 * failure part way rolls back the whole batch. Each read acquires a pooled RoomSQLiteQuery and
 * binds the card id when the query takes one. It then runs the query through DBUtil, hands every
 * row to readRow, and closes the cursor and releases the statement in finally.
 */
package com.huawei.fastapp;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The card template DAO over t_card_templates, in the form Room generates for CardTemplateDao (the build runs no
 * annotation processor). Writes run in their own transaction; reads are one SELECT each and build fresh CardTemplate
 * objects column by column.
 */
public final class TemplateDao_Impl implements CardTemplateDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<CardTemplate> insertionAdapterOfCardTemplate;

    private final EntityDeletionOrUpdateAdapter<CardTemplate> deletionAdapterOfCardTemplate;

    public TemplateDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // Binds the four columns in the order of the INSERT; null strings become SQL NULL.
        this.insertionAdapterOfCardTemplate = new EntityInsertionAdapter<CardTemplate>(__db) {
            @Override
            public String createQuery() {
                // REPLACE: a template stored again under its card id overwrites the old row.
                return "INSERT OR REPLACE INTO `t_card_templates` (`card_id`,`hash`,`min_platform_version`,`content`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CardTemplate value) {
                if (value.cardId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.cardId);
                }
                if (value.hash == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.hash);
                }
                // minPlatformVersion is a primitive, so it is bound as a long and never as NULL.
                stmt.bindLong(3, value.minPlatformVersion);
                if (value.content == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.content);
                }
            }
        };
        // Deletes by card_id alone: the other fields of the passed template do not affect which
        // row goes.
        this.deletionAdapterOfCardTemplate = new EntityDeletionOrUpdateAdapter<CardTemplate>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `t_card_templates` WHERE `card_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CardTemplate value) {
                if (value.cardId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.cardId);
                }
            }
        };
    }

    @Override
    public void insert(final CardTemplate... cardTemplates) {
        // Room's check that this blocking call is not made from inside a coroutine transaction.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapterOfCardTemplate.insert(cardTemplates);
            // Without this mark endTransaction rolls back, so an exception from insert leaves no
            // template of the batch stored.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final CardTemplate... cacheEntities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // One DELETE per entity; a template whose card id has no row changes nothing.
            deletionAdapterOfCardTemplate.handleMultiple(cacheEntities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<CardTemplate> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_card_templates", 0);
        db.assertNotSuspendingTransaction();
        // false: the cursor is not copied into memory first; null: no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Sized to the row count; an empty table yields an empty list, not null.
            final List<CardTemplate> _result = new ArrayList<CardTemplate>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CardTemplate findByCardId(final String cardId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_card_templates WHERE card_id = ?", 1);
        // In SQL, card_id = NULL matches no row, so a null id leads to the null result below.
        if (cardId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, cardId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // null when no template is stored under the id
            return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static CardTemplate readRow(Cursor cursor) {
        final CardTemplate item = new CardTemplate();
        // Column indexes are looked up again for each row read; a missing column throws instead of
        // reading a wrong one.
        final int cardIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "card_id");
        final int hashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
        final int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "min_platform_version");
        final int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
        item.cardId = cursor.isNull(cardIdIndex) ? null : cursor.getString(cardIdIndex);
        item.hash = cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex);
        item.minPlatformVersion = cursor.getInt(versionIndex);
        item.content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
        return item;
    }

    /**
     * No type converters are needed: every column maps to a String or an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
