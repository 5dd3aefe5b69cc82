/*
 * Stores quick cards in table t_quick_card behind a lazily created singleton. Each data operation
 * opens the database through a reference count, runs its query or write, and closes it in finally.
 * The SQLiteDatabase is opened on the first outstanding open and closed when the last one is
 * released. Each data method is synchronized on the instance, so operations run one at a time.
 * Errors are caught: reads return what was gathered and writes end without effect.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastsdk.quickcard.db.QuickCardDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * QuickCard database class
 */
public class QuickCardDatabase
{
    public static final String TAG = "QuickCardDB";

    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    public static QuickCardDatabase instance;

    public QuickCardDBHelper dbHelper;

    public SQLiteDatabase database;

    /**
     * Number of openDatabase calls not yet matched by closeDatabase; database is valid only while
     * it is above zero.
     */
    public AtomicInteger openCount = new AtomicInteger();

    public QuickCardDatabase(@NonNull Context context) {
        // Uses the application context so the long-lived singleton holds no shorter-lived context.
        dbHelper = new QuickCardDBHelper(context.getApplicationContext());
    }

    public synchronized static QuickCardDatabase getInstance(@NonNull Context context) {
        // getInstance is synchronized, so two first callers cannot create two instances.
        if (null == instance) {
            instance = new QuickCardDatabase(context);
        }
        return instance;
    }

    /**
     * Query card
     * @param cardId
     */
    @NonNull
    public synchronized QuickCardBean getCard(@NonNull String cardId) {
        // A fresh bean is returned even when no card matches, so callers get empty fields rather
        // than null.
        QuickCardBean quickCardBean = new QuickCardBean();

        SQLiteDatabase database = openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("t_quick_card", null, "card_id=?", new String[] {
                cardId
            }, null, null, null);
            // Only exactly one matching row fills the bean; zero rows or duplicate ids leave it
            // empty.
            if (null != cursor && 1 == cursor.getCount() && cursor.moveToFirst()) {
                int contentIndex = cursor.getColumnIndex("content");
                // getColumnIndex gives -1 for a missing column, and that field is then skipped.
                if (0 <= contentIndex) {
                    quickCardBean.setContent(cursor.getString(contentIndex));
                }
                int cardIdIndex = cursor.getColumnIndex("card_id");
                if (0 <= cardIdIndex) {
                    quickCardBean.setCardId(cursor.getString(cardIdIndex));
                }
                int minVerIndex = cursor.getColumnIndex("min_platform_version");
                if (0 <= minVerIndex) {
                    quickCardBean.setMinPlatformVersion(cursor.getInt(minVerIndex));
                }
                int cardVerIndex = cursor.getColumnIndex("ver");
                if (0 <= cardVerIndex) {
                    quickCardBean.setPlatformVersion(cursor.getInt(cardVerIndex));
                }
                int timestampIndex = cursor.getColumnIndex("update_ts");
                if (0 <= timestampIndex) {
                    quickCardBean.setTimestamp(cursor.getLong(timestampIndex));
                }
            }
            // The finally block still runs after this return, closing the cursor and releasing the
            // database.
            return quickCardBean;
        } catch (SQLException e) {
            // On failure the bean is returned as filled so far
        } catch (Exception e) {
            // On failure the bean is returned as filled so far
        } finally {
            IoUtils3.closeQuietly(cursor);
            closeDatabase();
        }
        return quickCardBean;
    }

    /**
     * Get card count
     */
    public synchronized int getCardCount() {
        int result = 0;
        SQLiteDatabase database = openDatabase();
        Cursor cursor = null;
        try {
            // Counts rows by fetching only the card_id column.
            cursor = database.query("t_quick_card", new String[] {
                "card_id"
            }, null, null, null, null, null);
            if (null != cursor) {
                result = cursor.getCount();
            }
            return result;
        } catch (SQLException e) {
            // On failure the count read so far is returned
        } catch (Exception e) {
            // On failure the count read so far is returned
        } finally {
            IoUtils3.closeQuietly(cursor);
            closeDatabase();
        }
        return result;
    }

    /**
     * Delete all card
     */
    public synchronized void deleteAllCards() {
        SQLiteDatabase database = openDatabase();
        try {
            // A null where clause deletes every row in the table.
            database.delete("t_quick_card", null, null);
        } catch (Exception e) {
            // Failures are ignored
        } finally {
            closeDatabase();
        }
    }

    /**
     * Delete a specific card
     * @param cardId
     */
    public synchronized void deleteCard(@NonNull String cardId) {
        SQLiteDatabase database = openDatabase();
        try {
            database.delete("t_quick_card", "card_id=?", new String[] {
                cardId
            });
            new StringBuilder().append("delete quick card ").append(cardId).append(" success.");
        } catch (Exception e) {
            // Failures are ignored
        } finally {
            closeDatabase();
        }
    }

    /**
     * Update card timestamp, mark this card is recent read
     * @param cardId
     * @param timeStampMillis
     */
    public synchronized void updateReadTime(@NonNull String cardId, long timeStampMillis) {
        ContentValues values = new ContentValues();
        // Only read_ts changes; if no row has this id, nothing is updated.
        values.put("read_ts", timeStampMillis);
        SQLiteDatabase database = openDatabase();
        try {
            database.update("t_quick_card", values, "card_id=?", new String[] {
                cardId
            });
        } catch (Exception e) {
            // Failures are ignored
        } finally {
            closeDatabase();
        }
    }

    /**
     * Pop old card from database.
     * @param cardNum count of card need to pop
     * @return id of popped cards.
     */
    public synchronized List<String> popOldCards(int cardNum) {
        SQLiteDatabase database = openDatabase();
        Cursor cursor = null;
        List<String> cardIds = new ArrayList<>();
        // Started before the try so the query and all deletes form one unit. endTransaction in
        // finally commits only if setTransactionSuccessful was reached and rolls back otherwise.
        database.beginTransaction();
        try {
            cursor = database.query("t_quick_card", new String[] {
                "card_id"
            }, null, null, null, null, "read_ts ASC");
            if (null != cursor) {
                // Capped at the row count; zero or negative cardNum collects nothing.
                int count = Math.min(cardNum, cursor.getCount());
                int idIndex = cursor.getColumnIndex("card_id");
                if (0 <= idIndex) {
                    for (int i = 0; i < count; ++i) {
                        if (cursor.moveToPosition(i)
                            && (!TextUtils.isEmpty(cursor.getString(idIndex)))) {
                            cardIds.add(cursor.getString(idIndex));
                        }
                    }
                }
            }
            if (!cardIds.isEmpty()) {
                for (String cardId : cardIds) {
                    database.delete("t_quick_card", "card_id=?", new String[] {
                        cardId
                    });
                    new StringBuilder().append("delete old card ").append(cardId);
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            // The transaction is rolled back; the collected ids are still returned
        } catch (Exception e) {
            // The transaction is rolled back; the collected ids are still returned
        } finally {
            IoUtils3.closeQuietly(cursor);
            // The cursor is closed first, then the transaction is ended, and the connection is
            // released last.
            database.endTransaction();
            closeDatabase();
        }
        return cardIds;
    }

    /**
     * Save quickcard to database
     * @param quickCardBean bean to be saved
     */
    public synchronized void saveCard(@NonNull QuickCardBean quickCardBean) {
        ContentValues values = new ContentValues();
        values.put("card_id", quickCardBean.getCardId());
        values.put("min_platform_version", quickCardBean.getMinPlatformVersion());
        values.put("ver", quickCardBean.getPlatformVersion());
        values.put("content", quickCardBean.getContent());
        values.put("update_ts", quickCardBean.getTimestamp());
        SQLiteDatabase database = openDatabase();
        try {
            // On a uniqueness conflict, the existing row is deleted and this one is inserted.
            // Because read_ts is not in values, a replaced card loses its previous read time.
            database.insertWithOnConflict("t_quick_card",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
            new StringBuilder().append("put quick card ")
                .append(quickCardBean.getCardId())
                .append(" success.");
        } catch (Exception e) {
            // Failures are ignored
        } finally {
            closeDatabase();
        }
    }

    /**
     * Open DB
     */
    public final synchronized SQLiteDatabase openDatabase() {
        // Only the first outstanding open gets the writable database; nested opens from the same
        // thread reuse it, since the lock is reentrant.
        if (1 == openCount.incrementAndGet()) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Close DB
     */
    public final synchronized void closeDatabase() {
        // Closes only when the count returns to zero; for example, two opens followed by one close
        // leave the database open.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
