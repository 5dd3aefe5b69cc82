/*
 * Runs PMSDBTransaction subclasses against an in-memory database holding a minimal main-package
 * table. Each run inserts one row and then commits, returns false or throws. The row count and the
 * success flag show that only the committing run keeps its row. A failing run leaves no
 * transaction open. The same transaction object is reused, so the flag must reflect the latest
 * run, not the first success.
 */
package com.baidu.swan.pms.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The package database's transactions: a package row stays only when the whole transaction succeeds. */
@RunWith(RobolectricTestRunner.class)
public class PMSDBTransactionTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // A null path gives an in-memory database that is discarded when tearDown closes it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + PMSDBTable.PkgMain.TABLE_NAME + " (" + PMSDBTable.PkgMain.BUNDLE_ID + " TEXT, "
                + PMSDBTable.PkgMain.MD5 + " TEXT)");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** Inserts one main package, then answers as told (or throws). */
    private static final class InsertMainPkg extends PMSDBTransaction<String> {
        /**
         * Chooses the ending: "commit" returns true, "throw" throws after the insert, anything
         * else returns false.
         */
        String outcome;

        @Override
        public boolean performTransaction(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put(PMSDBTable.PkgMain.BUNDLE_ID, "app1");
            values.put(PMSDBTable.PkgMain.MD5, "m1");
            // The row is inserted before the outcome is chosen, so every failing run has an insert
            // to undo.
            db.insertOrThrow(PMSDBTable.PkgMain.TABLE_NAME, null, values);
            if ("throw".equals(outcome)) {
                throw new IllegalStateException("broken package");
            }
            return "commit".equals(outcome);
        }
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(db, PMSDBTable.PkgMain.TABLE_NAME);
    }

    @Test
    public void onlyASucceedingTransactionIsKeptAndAFailureClearsTheSuccessFlag() {
        InsertMainPkg transaction = new InsertMainPkg();
        transaction.outcome = "commit";
        // run is given the database and handles the transaction itself; the subclass only does the
        // work inside it.
        transaction.run(db);
        assertTrue(transaction.isTransactionSuccess());
        assertEquals(1, rows());

        transaction.outcome = "rollback";
        transaction.run(db);
        assertFalse(transaction.isTransactionSuccess());
        // Still one row: returning false rolled back this run's insert and kept the earlier
        // committed one.
        assertEquals(1, rows());

        transaction.outcome = "throw";
        // The exception does not escape run, since the test goes on to its assertions.
        transaction.run(db);
        assertFalse(transaction.isTransactionSuccess());
        assertEquals(1, rows());
        // No transaction is left open after the throwing run.
        assertFalse(db.inTransaction());
    }
}
