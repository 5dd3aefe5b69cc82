/*
 * Runs the database work of a subclass inside one SQLite transaction and records whether it
 * committed. A subclass implements performTransaction and stores any query result through
 * setResultData. Callers invoke run, then read isTransactionSuccess and the result getters.
 */
package com.baidu.swan.pms.database;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.swan.pms.utils.AbsPMSLog;

import java.util.List;

/**
 * SQLite的事务代理类
 */
abstract class PMSDBTransaction<T> {

    private static final String TAG = "PMSDBTransaction";

    private static final AbsPMSLog LOG = AbsPMSLog.getPMSDBLog();

    private boolean mIsSuccess = false;

    private T mResultData = null;

    private List<T> mResultDataList = null;

    /**
     * 事务处理业务函数
     *
     * @param db SQLiteDatabase
     * @return true or false
     */
    public abstract boolean performTransaction(SQLiteDatabase db);

    /**
     * 获取是否执行事务成功标志
     *
     * @return 事务所有动作是否成功
     */
    public boolean isTransactionSuccess() {
        return mIsSuccess;
    }

    /**
     * 获取单条事务的执行结果
     *
     * @return 事务查询的实体数据
     */
    public T getResultData() {
        return mResultData;
    }

    /**
     * 获取多条事务的执行结果
     *
     * @return 事务查询的实体数据
     */
    public List<T> getResultList() {
        return mResultDataList;
    }

    public void run(SQLiteDatabase db) {
        // Reset first so that a reused instance reports only its latest run.
        mIsSuccess = false;
        try {
            db.beginTransaction();

            // If performTransaction returns false or throws, setTransactionSuccessful is skipped
            // and endTransaction rolls the work back. Exceptions are logged, not rethrown, so
            // failure shows only through isTransactionSuccess.
            if (performTransaction(db)) {
                db.setTransactionSuccessful();
                mIsSuccess = true;
            }
        } catch (Exception e) {
            LOG.logError("PMSDBTransaction", "#run error", e);
        } finally {
            try {
                // Placed in finally so the transaction is closed even after an exception, with its
                // own errors logged too.
                db.endTransaction();
            } catch (Exception endE) {
                LOG.logError(TAG, "#endTransaction error", endE);
            }
        }
    }

    public void setResultData(T resultData) {
        mResultData = resultData;
    }

    public void setResultData(List<T> resultDataList) {
        mResultDataList = resultDataList;
    }

}
