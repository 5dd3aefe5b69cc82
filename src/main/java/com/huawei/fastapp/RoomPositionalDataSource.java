/*
 * Pages the rows of one Room query for the paging library by wrapping its SQL in a COUNT query and
 * a LIMIT/OFFSET query. The constructor builds both strings and an invalidation observer for the
 * given tables; registerObserver attaches it at most once, either at construction or on the first
 * count or load. loadInitial counts and reads the first page inside one transaction, and loadRange
 * reads later pages through queryRange. Subclasses supply convertRows to turn a cursor into items.
 */
package com.huawei.fastapp;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.paging.PositionalDataSource;
import androidx.room.RoomSQLiteQuery;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class RoomPositionalDataSource<T> extends PositionalDataSource<T> {
    /**
     * Turns true the first time registerObserver runs; the compare-and-set adds the observer once
     * even when threads race.
     */
    public final AtomicBoolean invalidated = new AtomicBoolean(false);

    public final RoomSQLiteQuery query;

    public final RoomDatabase database;

    public final String countQuery;

    public final InvalidationTracker.Observer observer;

    public final String pageQuery;

    public final boolean useTransaction;

    public RoomPositionalDataSource(@NonNull RoomDatabase roomDatabase, @NonNull SupportQuery supportSQLiteQuery, boolean inTransaction, @NonNull String... tables) {
        this(roomDatabase, RoomSQLiteQuery.copyFrom(supportSQLiteQuery), inTransaction, tables);
    }

    public int countItems() {
        registerObserver();
        // The inner SQL is unchanged, so the count statement takes exactly the original argument
        // count and copies its bound values.
        RoomSQLiteQuery countStatement = RoomSQLiteQuery.acquire(this.countQuery, this.query.getArgCount());
        countStatement.copyArgumentsFrom(this.query);
        Cursor cursor = this.database.query(countStatement);
        try {
            // An empty cursor counts as zero rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            countStatement.C();
        }
    }

    public final RoomSQLiteQuery createQuery(int startPosition, int loadSize) {
        // The two extra slots are for page size and start. With a 3-argument query the statement
        // has 5 slots: slots 1 to 3 are copied, loadSize goes to slot 4 (LIMIT) and startPosition
        // to slot 5 (OFFSET).
        RoomSQLiteQuery pageStatement = RoomSQLiteQuery.acquire(this.pageQuery, this.query.getArgCount() + 2);
        pageStatement.copyArgumentsFrom(this.query);
        // the last two arguments are LIMIT (load size) and OFFSET (start position)
        pageStatement.k(pageStatement.getArgCount() - 1, loadSize);
        pageStatement.k(pageStatement.getArgCount(), startPosition);
        return pageStatement;
    }

    public boolean checkInvalid() {
        registerObserver();
        // Running pending table-change checks synchronously lets the observer invalidate this
        // source before isInvalid is read.
        this.database.getInvalidationTracker().refreshVersionsSync();
        return super.isInvalid();
    }

    @NonNull
    public abstract List<T> convertRows(@NonNull Cursor cursor);

    public void loadInitial(@NonNull PositionalDataSource.LoadInitialParams params, @NonNull PositionalDataSource.LoadInitialCallback<T> callback) {
        int computeCountedTotal;
        int computeInitialLoadPosition;
        registerObserver();
        RoomSQLiteQuery loadRangeQuery = null;
        Cursor cursor = null;
        List<T> emptyList = Collections.emptyList();
        // Counting and reading in one transaction keeps the total and the returned rows consistent
        // with each other.
        this.database.beginTransaction();
        computeInitialLoadPosition = 0;
        computeCountedTotal = 0;
        try {
            computeCountedTotal = countItems();
            // With zero rows no page query runs: the callback gets an empty list, position 0 and
            // total 0.
            if (computeCountedTotal != 0) {
                // The PositionalDataSource helpers align the requested start and size so that the
                // page stays within the counted total.
                loadRangeQuery = createQuery(computeInitialLoadPosition = computeInitialLoadPosition(params, computeCountedTotal), computeInitialLoadSize(params, computeInitialLoadPosition, computeCountedTotal));
                cursor = this.database.query(loadRangeQuery);
                emptyList = convertRows(cursor);
                this.database.setTransactionSuccessful();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.database.endTransaction();
            if (loadRangeQuery != null) {
                loadRangeQuery.C();
            }
        }
        // The result is delivered only after the cursor is closed and the transaction has ended.
        callback.onResult(emptyList, computeInitialLoadPosition, computeCountedTotal);
    }

    @NonNull
    public List<T> queryRange(int startPosition, int loadSize) {
        RoomSQLiteQuery createQuery = createQuery(startPosition, loadSize);
        // With useTransaction the page read runs inside its own transaction; otherwise the cursor
        // is read directly.
        if (this.useTransaction) {
            this.database.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = this.database.query(createQuery);
                List<T> convertRows = convertRows(cursor);
                this.database.setTransactionSuccessful();
                return convertRows;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.database.endTransaction();
                createQuery.C();
            }
        }
        Cursor cursor = this.database.query(createQuery);
        try {
            return convertRows(cursor);
        } finally {
            cursor.close();
            createQuery.C();
        }
    }

    public void loadRange(@NonNull PositionalDataSource.LoadRangeParams params, @NonNull PositionalDataSource.LoadRangeCallback<T> callback) {
        callback.onResult(queryRange(params.startPosition, params.loadSize));
    }

    public final void registerObserver() {
        if (this.invalidated.compareAndSet(false, true)) {
            // The tracker holds the observer weakly, so the database does not keep this data
            // source alive.
            this.database.getInvalidationTracker().addWeakObserver(this.observer);
        }
    }

    public RoomPositionalDataSource(@NonNull RoomDatabase roomDatabase, @NonNull SupportQuery supportSQLiteQuery, boolean inTransaction, boolean registerImmediately, @NonNull String... tables) {
        this(roomDatabase, RoomSQLiteQuery.copyFrom(supportSQLiteQuery), inTransaction, registerImmediately, tables);
    }

    public RoomPositionalDataSource(@NonNull RoomDatabase roomDatabase, @NonNull RoomSQLiteQuery roomSQLiteQuery, boolean inTransaction, @NonNull String... tables) {
        this(roomDatabase, roomSQLiteQuery, inTransaction, true, tables);
    }

    public RoomPositionalDataSource(@NonNull RoomDatabase roomDatabase, @NonNull RoomSQLiteQuery roomSQLiteQuery, boolean inTransaction, boolean registerImmediately, @NonNull String... tables) {
        this.database = roomDatabase;
        this.query = roomSQLiteQuery;
        this.useTransaction = inTransaction;
        // Wrapping the query as a subquery lets any SELECT be counted and paged; for example
        // "SELECT * FROM t WHERE a = ?" becomes "SELECT COUNT(*) FROM ( SELECT * FROM t WHERE a =
        // ? )".
        this.countQuery = "SELECT COUNT(*) FROM ( " + roomSQLiteQuery.getSql() + " )";
        this.pageQuery = "SELECT * FROM ( " + roomSQLiteQuery.getSql() + " ) LIMIT ? OFFSET ?";
        this.observer = new InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(@NonNull Set<String> set) {
                // Any change to a watched table invalidates this source, and the paging library
                // then needs a new one.
                RoomPositionalDataSource.this.invalidate();
            }
        };
        // With false, registration waits until the first count, load or validity check.
        if (registerImmediately) {
            registerObserver();
        }
    }
}
