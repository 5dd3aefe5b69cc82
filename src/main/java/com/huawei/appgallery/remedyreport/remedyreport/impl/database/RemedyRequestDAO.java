/*
 * Stores RemedyRequestRecord rows through the handler inherited from AbsDataDAO. Rows are keyed by
 * each record's id in the "_id" column. The class offers insert, update, delete by id and a query
 * for all rows, and keeps one process-wide instance created lazily under a lock.
 */
package com.huawei.appgallery.remedyreport.remedyreport.impl.database;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDataDAO;
import com.huawei.appgallery.remedyreport.remedyreport.RemedyReportLog;

import java.util.List;

public class RemedyRequestDAO extends AbsDataDAO {

    private static RemedyRequestDAO                instance           = null;
    private static final String                    TAG                = "RemedyRequestDAO";
    private static final Object                    LOCK               = new Object();

    public RemedyRequestDAO(Context context) {
        super(context, RemedyRequestDataBase.class, RemedyRequestRecord.class);
    }

    /**
     * The first caller's context builds the shared instance; contexts passed on later calls are
     * ignored.
     */
    public static RemedyRequestDAO getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new RemedyRequestDAO(context);
            }
        }
        return instance;
    }

    /**
     * The item must not be null: unlike update, a null item throws NullPointerException at
     * getId().
     */
    public void delete(RemedyRequestRecord item) {
        mDbHandler.delete("_id=?", new String[]{String.valueOf(item.getId())});
    }

    public long insert(RemedyRequestRecord item) {
        return mDbHandler.insert(item);
    }

    public List<RemedyRequestRecord> queryAll() {
        return mDbHandler.query(RemedyRequestRecord.class, "");
    }

    public int update(RemedyRequestRecord item) {
        if (item == null) {
            RemedyReportLog.LOG.w(TAG, "can not update, record is null");
            return -1;
        }
        return mDbHandler.update(item, "_id=?", new String[]{String.valueOf(item.getId())});
    }
}
