/*
 * Keeps subscription records per template id and package in MsgBoxDbLogic, each holding one
 * integer: -1 for rejected and a positive count for accepts. Write methods wrap their work in a
 * Runnable on BackgroundExecutor and return at once, so their effect is not yet visible when they
 * return. hasAcceptRecord and getSubscribeCount query on the caller's thread. Each task reads the
 * stored value and then writes it with a separate call.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.msgbox.db.MsgBoxDbLogic;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

/**
 * 消息订阅存储管理类
 *
 */
public class MsgSubscribeStorageHelper {

    public static final int STATE_DEFAULT = 0;

    public static final int STATE_REJECTED = -1;

    public static final int STATE_ACCEPTED = 1;

    /**
     * updateSubscribeState writes these extremes as given, and a stored COUNT_MAX is never
     * incremented or decremented.
     */
    public static final int COUNT_MIN = Integer.MIN_VALUE;

    public static final int COUNT_MAX = Integer.MAX_VALUE;

    public static final String TAG = "MsgSubscribeStorageHelper";

    public static void insertOrUpdateSubscribeRecord(final Context context,
                                                     final String templateId, final String rpkPackageName) {
        FastLogUtils.iF(TAG, "insertOrUpdateSubscribeRecord start");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 计数为1时删除记录，大于1时减一
                Integer count = MsgBoxDbLogic.getInstance(context).querySubscribeRecord(templateId, rpkPackageName);
                // Only positive counts below COUNT_MAX change, e.g. 3 becomes 2; missing, -1, 0
                // and COUNT_MAX records are left alone.
                if (count != null && count > 0 && count != COUNT_MAX) {
                    if (count == 1) {
                        MsgBoxDbLogic.getInstance(context).deleteSubscribeRecord(templateId, rpkPackageName);
                    } else {
                        MsgBoxDbLogic.getInstance(context).updateSubscribeRecord(templateId, rpkPackageName, count - 1);
                    }
                }
                FastLogUtils.iF(TAG, "insertOrUpdateSubscribeRecord finish");
            }
        };
        BackgroundExecutor.getInstance().execute(task);

    }

    public static void decreaseRejectCount(final Context context,
                                           final String templateId, final String rpkPackageName) {
        FastLogUtils.iF(TAG, "decreaseRejectCount start");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 拒绝记录存在时删除
                Integer count = MsgBoxDbLogic.getInstance(context).querySubscribeRecord(templateId, rpkPackageName);
                // Only the rejected marker -1 is removed; accepted counts are kept.
                if (count != null && count == -1) {
                    MsgBoxDbLogic.getInstance(context).deleteSubscribeRecord(templateId, rpkPackageName);
                }
                FastLogUtils.iF(TAG, "decreaseRejectCount finish");
            }
        };
        BackgroundExecutor.getInstance().execute(task);

    }

    public static void deleteAcceptRecord(Context context, String rpkPackageName) {
        FastLogUtils.iF(TAG, "deleteAcceptRecord start");
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                Map<String, Integer> records = MsgBoxDbLogic.getInstance(context).querySubscribeRecordByPkgName(rpkPackageName);
                // The loop iterates the map directly, so the query must return a map, even an
                // empty one; each key is passed back as the template id.
                for (Map.Entry<String, Integer> item : records.entrySet()) {
                    // Only accepted records, with positive counts, are deleted; rejected entries
                    // of the package stay.
                    if (item.getValue() > 0) {
                        String subscribeId = item.getKey();
                        // 把数据库该应用下count大于0的所有记录删除
                        MsgBoxDbLogic.getInstance(context).deleteSubscribeRecord(subscribeId, rpkPackageName);
                    }
                }
                FastLogUtils.iF(TAG, "deleteAcceptRecord end");
            }
        };
        BackgroundExecutor.getInstance().execute(task);
    }

    public static void deleteSubscribeRecordByPkgName(Context context, String packageName) {
        FastLogUtils.iF(TAG, "deleteSubscribeRecordByPkgName start");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgBoxDbLogic.getInstance(context).deleteSubscribeRecord("", packageName);
                FastLogUtils.iF(TAG, "deleteSubscribeRecordByPkgName finish");
            }
        };
        BackgroundExecutor.getInstance().execute(task);

    }

    /**
     * Runs on the caller's thread; records holding only -1 or 0 give false.
     */
    public static boolean hasAcceptRecord(Context context, String rpkPackageName) {
        Map<String, Integer> records = MsgBoxDbLogic.getInstance(context).querySubscribeRecordByPkgName(rpkPackageName);
        for (Integer count : records.values()) {
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    public void deleteSubscribeRecord(final Context context,
                                      final String templateId, final String rpkPackageName) {
        FastLogUtils.iF(TAG, "deleteSubscribeRecord start");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgBoxDbLogic.getInstance(context).deleteSubscribeRecord(templateId, rpkPackageName);
                FastLogUtils.iF(TAG, "deleteSubscribeRecord finish");
            }
        };
        BackgroundExecutor.getInstance().execute(task);

    }

    public static void updateSubscribeState(final Context context,
                                            final String templateId, final String rpkPackageName, final int state) {
        FastLogUtils.iF(TAG, "insertOrUpdateSubscribeRecord start");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // STATE_DEFAULT removes the record instead of storing 0.
                if (state == STATE_DEFAULT) {
                    MsgBoxDbLogic.getInstance(context).deleteSubscribeRecord(templateId, rpkPackageName);
                    return;
                }
                // 如果存在记录就更新，否则就新增
                Integer count = MsgBoxDbLogic.getInstance(context).querySubscribeRecord(templateId, rpkPackageName);
                // With no record the state is inserted as-is, e.g. 1 for accepted or -1 for
                // rejected.
                if (count == null) {
                    MsgBoxDbLogic.getInstance(context).insertSubscribeRecord(templateId, rpkPackageName, state);
                    return;
                }
                // A non-accept state equal to the stored value changes nothing; a repeated accept
                // falls through so it can increment.
                if (state == count && state != STATE_ACCEPTED) {
                    return;
                }
                // A stored 0 is overwritten by any state.
                if (count == 0) {
                    MsgBoxDbLogic.getInstance(context).updateSubscribeRecord(templateId, rpkPackageName, state);
                    return;
                }

                // The extreme values overwrite whatever count is stored.
                if (state == COUNT_MAX || state == COUNT_MIN) {
                    MsgBoxDbLogic.getInstance(context).updateSubscribeRecord(templateId, rpkPackageName, state);
                } else if (state == STATE_ACCEPTED) {
                    // 订阅计数不允许超过最大值
                    if (count != COUNT_MAX) {
                        // A positive count gains one, e.g. 2 becomes 3; a negative count such as
                        // -1 resets to 1, and COUNT_MAX stays as it is.
                        int finalCount = state;
                        if (count > 0) {
                            finalCount = count + 1;
                        }
                        MsgBoxDbLogic.getInstance(context).updateSubscribeRecord(templateId, rpkPackageName, finalCount);
                    }
                } else if (state == STATE_REJECTED) {
                    // Rejecting replaces only a positive count with -1; a negative count stays.
                    if (count > 0) {
                        MsgBoxDbLogic.getInstance(context).updateSubscribeRecord(templateId, rpkPackageName, state);
                    }
                } else {
                    // Any other state value writes nothing.
                    FastLogUtils.iF(TAG, "insertOrUpdateSubscribeRecord finish");
                    return;
                }
            }
        };
        BackgroundExecutor.getInstance().execute(task);
    }

    /**
     * Runs on the caller's thread; a missing record reads as 0, the same value as STATE_DEFAULT.
     */
    public static int getSubscribeCount(Context context, final String templateId, final String rpkPackageName) {
        Integer count = MsgBoxDbLogic.getInstance(context).querySubscribeRecord(templateId, rpkPackageName);
        if (count == null) {
            return 0;
        }
        return count;
    }
}
