/*
 * Shows an app's permission request history, grouped by day. onCreate builds the list with an
 * empty adapter. Each onResume queries the permission service by user id and app id, then on the
 * UI thread turns the raw records into per-day groups and refreshes the adapter. Within a day,
 * requests of the same permission close in time are merged into one row with a raised times count,
 * and the three location scopes count as one permission. Days are ordered newest first.
 */
package com.huawei.ascf.framework.capability.settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.PermHistoryEntity;
import com.huawei.ascf.common.utils.CalendarUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.page.view.AscfRecyclerView;
import com.huawei.ascf.framework.capability.settings.SettingLaunchInfo;
import com.huawei.ascf.framework.capability.settings.adapter.PermissionHistoryAdapter;
import com.huawei.ascf.framework.capability.settings.entity.PermissionHistoryEntity;
import com.huawei.ascf.framework.control.container.BaseAscfActivityProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 隐私历史界面
 */
public class PermissionHistoryActivity extends BaseAscfActivityProxy {

    /**
     * TAG
     */
    public static final String TAG = "PermissionHistoryActivity";

    /**
     * Passed as the format argument of the header text in onCreate.
     */
    private static final Integer SEVEN = 7;

    AscfRecyclerView rvPerHistory;

    TextView tvPrivacyHistory;

    /**
     * Built from the launch intent in onCreate. Supplies the user id and app id for the query, and
     * the app name for the title.
     */
    private SettingLaunchInfo mSettingLaunchInfo;

    PermissionHistoryAdapter permissionHistoryAdapter;

    public PermissionHistoryActivity(Activity activity) {
        super(activity);
    }

    /**
     * Keys each record by CalendarUtils.formatMonthDay of its request time. It merges
     * near-duplicates into an earlier record of that day and returns one framework entity per day.
     * It changes the times field of the input records it merges into. An empty input gives an
     * empty list.
     */
    private List<com.huawei.ascf.framework.capability.settings.entity.PermissionHistoryEntity>
        getPermissionHistoryEntity(List<PermHistoryEntity> permissionHistoryEntities) {
        List<com.huawei.ascf.framework.capability.settings.entity.PermissionHistoryEntity> historyEntities
            = new ArrayList<>();
        // A HashMap keeps no day order, so the result is sorted again after the groups are built.
        Map<String, List<PermHistoryEntity>> map = new HashMap<>();

        for (PermHistoryEntity entity : permissionHistoryEntities) {
            String date = CalendarUtils.formatMonthDay(entity.requestTime);
            List<PermHistoryEntity> permHistoryEntities = map.get(date);
            if (permHistoryEntities == null) {
                permHistoryEntities = new ArrayList<>();
            }
            // Stops at the first kept record of the day that isWithinThreeMinutes accepts and that
            // matches the permission, or is also a location scope. Example: userLocation at 10:00
            // and userFuzzyLocation at 10:01 give one row whose times went up by one.
            boolean same = false;
            for (PermHistoryEntity temp : permHistoryEntities) {
                if (!CalendarUtils.isWithinThreeMinutes(temp.requestTime, (entity.requestTime))) {
                    continue;
                }

                if (isLocationPer(temp.permission) && isLocationPer(entity.permission)) {
                    temp.times += 1;
                    same = true;
                    break;
                }
                if (temp.permission.equals(entity.permission)) {
                    temp.times += 1;
                    same = true;
                    break;
                }
            }
            if (!same) {
                permHistoryEntities.add(entity);
            }
            // Re-sorting after every record keeps each day's list newest first, so the merge loop
            // checks the latest record first.
            permHistoryEntities.sort(
                (o1, o2) -> (int) (o2.getRequestTime() - o1.getRequestTime()));
            // Needed for a day seen for the first time, whose list was created above and not yet
            // stored.
            map.put(date, permHistoryEntities);
        }

        for (Map.Entry<String, List<PermHistoryEntity>> entry : map.entrySet()) {
            com.huawei.ascf.framework.capability.settings.entity.PermissionHistoryEntity entity
                = new com.huawei.ascf.framework.capability.settings.entity.PermissionHistoryEntity();
            entity.setDate(entry.getKey());
            entity.setPermHistoryEntities(entry.getValue());
            historyEntities.add(entity);
        }

        // 降序排列
        historyEntities.sort(
            (o1, o2) -> (int) (CalendarUtils.parseMonthDay(o2.getDate()) - CalendarUtils
                .parseMonthDay(o1.getDate())));
        return historyEntities;
    }

    /**
     * True only for the three location scopes, which the grouping above treats as one permission.
     */
    private boolean isLocationPer(String permission) {
        return "scope.userLocation".equals(permission) || "scope.userFuzzyLocation"
            .equals(permission) || "scope.userLocationBackground".equals(permission);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(1896743055);
        Intent intent = getIntent();
        mSettingLaunchInfo = new SettingLaunchInfo(intent);
        rvPerHistory = (AscfRecyclerView) findViewById(1896548898);

        tvPrivacyHistory = (TextView) findViewById(1896549429);
        tvPrivacyHistory.setText(getString(1897005461, SEVEN));

        // Starts empty; rows arrive from the query in onResume.
        permissionHistoryAdapter = new PermissionHistoryAdapter(getActivity(), new ArrayList<>());
        rvPerHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPerHistory.setAdapter(permissionHistoryAdapter);

        // Called before tvTitle and titleBack are used on the next lines.
        initTitle();
        tvTitle.setText(
            getString(1897005474,
                mSettingLaunchInfo.getAppName(getActivity())));
        titleBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the history. The callback's
        // work, including the grouping, is moved onto the UI thread before the adapter is touched.
        AscfDbServiceManager.getInstance().getPermService()
            .queryPerHistory(mSettingLaunchInfo.getUserId(),
                mSettingLaunchInfo.getAppId(), historyEntities -> ThreadUtil.runOnUiThread(() -> {
                    permissionHistoryAdapter.setHistoryEntities(getPermissionHistoryEntity(historyEntities));
                    permissionHistoryAdapter.notifyDataSetChanged();
                }));
    }

}
