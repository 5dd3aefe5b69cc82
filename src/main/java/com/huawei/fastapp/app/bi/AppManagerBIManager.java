/*
 * Reports "appManage" analytics events when a management page is opened. onOperation passes the
 * package and operation index to reportManager. reportManager maps the index through OPER_NAMES
 * and, only when both the name and the package are non-empty, sends the package, operation name,
 * user id and country code through BiReporter2 on the caller's thread. onAction does nothing here.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.BiReporter2;
import com.huawei.fastapp.BiService;

import java.util.LinkedHashMap;

/**
 * 分发下打开appManage页面上报
 */
public class AppManagerBIManager extends BiService {
    public static final int OPER_MANAGE_MY_APPS = 0;

    public static final int OPER_MANAGE_HISTORY = 1;

    public static final int OPER_MANAGE_HISTORY_LIST = 2;

    public static final int OPER_MANAGE_HOME_HISTORY = 3;

    public static final int OPER_MANAGE_HOME_MY_APPS = 4;

    public static final String TAG = "AppManagerBIManager";

    public static final String MANAGE_MYAPPS_NAME = "manage-myapps";

    public static final String MANAGE_HISTORY_NAME = "manage-history";

    public static final String MANAGE_HISTORY_LIST_NAME = "manage-historyList";

    public static final String MANAGE_HOME_HISTORY_NAME = "manage-homeHistory";

    public static final String MANAGE_HOME_MYAPPS_NAME = "manage-homeMyapps";

    /**
     * Order must match the OPER_MANAGE_* indexes, e.g. OPER_MANAGE_HOME_HISTORY 3 gives
     * "manage-homeHistory".
     */
    public static final String[] OPER_NAMES = new String[]{MANAGE_MYAPPS_NAME, MANAGE_HISTORY_NAME,
            MANAGE_HISTORY_LIST_NAME, MANAGE_HOME_HISTORY_NAME, MANAGE_HOME_MYAPPS_NAME};

    public final String getOperName(@ManagerOper int operIndex) {
        // An index outside 0..4 throws ArrayIndexOutOfBoundsException instead of returning an
        // empty name.
        return OPER_NAMES[operIndex];
    }

    public @interface ManagerOper {
    }

    /**
     * 上报进入管理界面入口
     *
     * @param context   context
     * @param pkgName   pkgName
     * @param operIndex operIndex
     */
    public final void reportManager(Context context, String pkgName, @ManagerOper int operIndex) {
        final String operName = getOperName(operIndex);

        // A null or empty package skips the report even when the operation name is valid.
        if (!TextUtils.isEmpty(operName) && !TextUtils.isEmpty(pkgName)) {

            // LinkedHashMap keeps the fields in insertion order when the map is handed to the
            // reporter.
            LinkedHashMap<String, String> reportMaps = new LinkedHashMap();
            reportMaps.put("appPackageName", pkgName);
            reportMaps.put("oper", operName);
            reportMaps.put("userId", BiHelper.getBiConfig().getUserId());
            reportMaps.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
            BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(),"appManage", reportMaps);
            // message is built but not logged
            new StringBuilder().append("key:appManage,reportManager :").append(reportMaps);
        } else {
            new StringBuilder().append("some empty pkgName").append(pkgName).append(",operName:").append(operName);
        }
    }

    /**
     * App actions are not reported by this manager.
     */
    @Override
    public void onAction(Context context, int scene, int type, String appPkgName) {

    }

    @Override
    public void onOperation(Context context, String pkgName, int operIndex) {
        reportManager(context, pkgName, operIndex);
    }
}
