/*
 * Reads and writes message-box template titles keyed by template id. Lookups run synchronously on
 * the caller's thread. In apk-loader mode they go to TemplateTitleReader, and otherwise to the
 * MsgBoxDbLogic database. Writes and table clearing are queued on the executor from ExecutorHolder
 * and return before the work is done, so a query issued right afterwards may not see the change.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.msgbox.db.MsgBoxDbLogic;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.HashMap;

/**
 * 消息盒子模版ID相关读写帮助类
 *
 */
public class MsgTemplateStorageHelper {

    public static final String TAG = "MsgTemplateStorageHelper";

    /**
     * 根据模板id查询模板title
     *
     * @param context    上下文
     * @param templateId 模板id
     * @return 模板title
     */
    public static String queryTemplateTitle(final Context context, String templateId) {
        FastLogUtils.iF(TAG, "queryTemplateTitle start");
        // apkloader方式，从TemplateTitleReader获取模板标题
        if (QAEnvironment.isApkLoader()) {
            // In this mode the lookup does not touch the database, so writes made through this
            // class are not consulted.
            return TemplateTitleReader.getInstance().getTemplateTitle(context, templateId);
        } else {
            // 其他情况从数据库查询
            return MsgBoxDbLogic.getInstance(context).queryTemplateTitle(templateId);
        }
    }

    /**
     * 插入或更新模板id与title的映射关系
     *
     * @param context            上下文
     * @param templateTitleCache 模板id和title映射数组
     */
    public static void insertOrUpdateTemplateTitle(final Context context, final HashMap<String, String> templateTitleCache) {
        FastLogUtils.iF(TAG, "insertOrUpdateTemplateTitle start");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The map is read when the task runs, not when it is queued, so changes the caller
                // makes to it before then are included.
                MsgBoxDbLogic.getInstance(context).insertOrUpdateTemplateTitle(templateTitleCache);
                FastLogUtils.iF(TAG, "insertOrUpdateTemplateTitle end");
            }
        };

        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * 清空数据表格
     *
     * @param context 上下文
     */
    public static void clearTable(final Context context) {
        FastLogUtils.iF(TAG, "clearTable start");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Clears only the table named subscribe_record_table.
                MsgBoxDbLogic.getInstance(context).clearTable("subscribe_record_table");
                FastLogUtils.iF(TAG, "clearTable end");
            }
        };

        ExecutorHolder.getExecutor().execute(task);
    }
}
