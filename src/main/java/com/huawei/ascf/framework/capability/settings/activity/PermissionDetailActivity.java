/*
 * Shows and edits one permission setting for an app, or the group of location scopes together.
 * onCreate reads a serialized PermissionEntity from the intent extra "perEntity" and reads launch
 * info from the intent. When the entity carries a list of PermEntity entries, the screen acts as
 * the location page for the precise, fuzzy and background scopes. Otherwise it acts on the single
 * entry from getPermEntity. Each click handler writes a new applyResult into the in-memory
 * entries, saves it through PermissionService, and then calls showView. showView redraws from
 * those same objects and shows one checked box for the current state.
 */
package com.huawei.ascf.framework.capability.settings.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.ApplyResult;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.common.db.permission.PermissionService;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.capability.settings.SettingLaunchInfo;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.capability.settings.entity.PermissionEntity;
import com.huawei.ascf.framework.control.container.BaseAscfActivityProxy;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * 设置页面中单个权限的管理
 *
 */
public class PermissionDetailActivity extends BaseAscfActivityProxy {
    private static final String TAG = "PermissionDetailActivity";

    private HwCheckBox cbLocationOnlyThisAllow;

    private HwCheckBox cbLocationUseAllow;

    private HwCheckBox cbLocationNotAllow;

    private HwCheckBox cbLocationAllow;

    private HwCheckBox cbOtherAllow;

    private HwCheckBox cbOtherNotAllow;

    private RelativeLayout rlLocationOnlyThisAllow;

    private RelativeLayout rlLocationUseAllow;

    private RelativeLayout rlLocationNotAllow;

    private RelativeLayout rlLocationAllow;

    private RelativeLayout rlOtherAllow;

    private RelativeLayout rlOtherNotAllow;

    private LinearLayout llLocationPer;

    private LinearLayout llPreciseLocation;

    private HwSwitch swPreciseLocation;

    private LinearLayout llOtherPer;

    private PermissionEntity permissionEntity;

    private PermissionService permissionService;

    private SettingLaunchInfo mSettingLaunchInfo;

    private ImageView ivIcon;

    private TextView tvAppName;

    private TextView tvVersion;

    /**
     * PermissionDetailActivity
     * 
     * @param activity Activity
     */
    public PermissionDetailActivity(Activity activity) {
        super(activity);
    }

    /**
     * A linear scan over the list. If two entries share a scope, the last one wins, and the result
     * is null when the entity, the list or the scope is missing.
     */
    private PermEntity getLocationEntity(String permission) {
        PermEntity permEntity = null;
        if (permissionEntity != null && permissionEntity.getPermEntities() != null) {
            for (PermEntity permEntityTmp : permissionEntity.getPermEntities()) {
                if (permission.equals(permEntityTmp.permission)) {
                    permEntity = permEntityTmp;
                }
            }
        }
        return permEntity;
    }

    private void initLocationListener() {
        // "Only this time" and "while in use" both go through thisAndUseOnclick, which checks the
        // precise scope first.
        rlLocationOnlyThisAllow.setOnClickListener(
            view -> thisAndUseOnclick(ApplyResult.ALLOW_THIS_TIME.getValue()));

        rlLocationUseAllow.setOnClickListener(
            view -> thisAndUseOnclick(ApplyResult.ALLOW_IN_USE.getValue()));

        // Deny writes DENY to every location scope in the list at once.
        rlLocationNotAllow.setOnClickListener(
            view -> saveLocationPerStatus(ApplyResult.DENY.getValue()));

        // When the click listener runs, the switch already shows its new state. Turning it on
        // copies the fuzzy scope's result onto the precise scope, and turning it off sets the
        // precise scope to DENY.
        swPreciseLocation.setOnClickListener(view -> {
            PermEntity permEntity = getLocationEntity("scope.userLocation");
            PermEntity permEntityFuzzy = getLocationEntity("scope.userFuzzyLocation");
            // Both the precise and fuzzy entries must exist, or the click saves nothing.
            if (permEntity == null || permEntityFuzzy == null) {
                return;
            }
            String currentStatus = swPreciseLocation.isChecked() ? permEntityFuzzy.applyResult
                : ApplyResult.DENY.getValue();
            savePerStatus(permEntity, currentStatus);
        });

        rlLocationAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermEntity permEntityBack = getLocationEntity("scope.userLocationBackground");
                PermEntity permEntityFuzzy = getLocationEntity("scope.userFuzzyLocation");
                PermEntity permEntityPrice = getLocationEntity("scope.userLocation");
                // A missing background entry is created as ALLOW under the package id
                // "com.atomicservice." plus the app id. It is added to the in-memory list so later
                // lookups and showView can find it.
                if (permEntityBack == null) {
                    permEntityBack = new PermEntity.Builder(
                        "com.atomicservice." + mSettingLaunchInfo.getAppId())
                        .permission("scope.userLocationBackground")
                        .userId(mSettingLaunchInfo.getUserId())
                        .applyResult(ApplyResult.ALLOW.getValue())
                        .build();
                    permissionEntity.getPermEntities().add(permEntityBack);
                    permissionService.savePermission(permEntityBack);
                }
                // Always-allow sets the background scope and the fuzzy scope, if present, to
                // ALLOW.
                String currentStatus = ApplyResult.ALLOW.getValue();
                savePerStatus(permEntityBack, currentStatus);
                if (permEntityFuzzy != null) {
                    savePerStatus(permEntityFuzzy, currentStatus);
                }
                // The precise scope is raised to ALLOW only if it exists and is neither DENY nor
                // ALLOW_THIS_TIME_INVALID. In those cases the empty branch leaves it unchanged.
                if (permEntityPrice == null
                    || permEntityPrice.applyResult.equals(ApplyResult.DENY.getValue())
                    || permEntityPrice.applyResult
                    .equals(ApplyResult.ALLOW_THIS_TIME_INVALID.getValue())) {

                } else {
                    savePerStatus(permEntityPrice, currentStatus);
                }
            }
        });
    }

    private void initOtherListener() {
        // With no entity, or no single entry, the other-permission rows get no click listeners.
        if (permissionEntity == null) {
            return;
        }
        PermEntity permEntity = permissionEntity.getPermEntity();
        if (permEntity == null) {
            return;
        }
        // The lambdas capture this PermEntity, so clicks change the object that showView reads.
        rlOtherAllow.setOnClickListener(view -> savePerStatus(permEntity, ApplyResult.ALLOW.getValue()));
        rlOtherNotAllow.setOnClickListener(view -> savePerStatus(permEntity, ApplyResult.DENY.getValue()));
    }

    private void initView() {
        ivIcon = this.findViewById(R.id.hp_app_icon);
        tvAppName = this.findViewById(R.id.hp_app_name);
        tvVersion = this.findViewById(R.id.hp_version_name);
        Glide.with(ivIcon).load(mSettingLaunchInfo.getIcon(getActivity())).into(ivIcon);
        String appName = SettingsUtils.getAppDisplayName(getActivity());
        if (appName != null) {
            tvAppName.setText(appName);
        }
        tvVersion.setText(getString(R.string.hp_settings_version, mSettingLaunchInfo.getVersionName()));
        this.llLocationPer = this.findViewById(R.id.ll_location_per);
        this.llPreciseLocation = this.findViewById(R.id.ll_precise_location);
        this.swPreciseLocation = this.findViewById(R.id.sw_mini_precise_location_button);
        this.llOtherPer = this.findViewById(R.id.ll_other_per);

        this.cbLocationOnlyThisAllow = this.findViewById(R.id.cb_location_only_this_allow);
        this.cbLocationUseAllow = this.findViewById(R.id.cb_location_use_allow);
        this.cbLocationNotAllow = this.findViewById(R.id.cb_location_not_allow);
        this.cbLocationAllow = this.findViewById(R.id.cb_location_allow);
        this.cbOtherAllow = this.findViewById(R.id.cb_other_allow);
        this.cbOtherNotAllow = this.findViewById(R.id.cb_other_not_allow);
        this.rlLocationOnlyThisAllow = this.findViewById(R.id.rl_location_only_this_allow);
        this.rlLocationUseAllow = this.findViewById(R.id.rl_location_use_allow);
        this.rlLocationNotAllow = this.findViewById(R.id.rl_location_not_allow);
        this.rlLocationAllow = this.findViewById(R.id.rl_location_allow);
        this.rlOtherAllow = this.findViewById(R.id.rl_other_allow);
        this.rlOtherNotAllow = this.findViewById(R.id.rl_other_not_allow);
    }

    /**
     * 保存权限状态
     *
     * @param permission 授权结果
     */
    private void saveLocationPerStatus(String permission) {
        // Every scope in the list gets the same result, including background. For example, DENY
        // denies the precise, fuzzy and background scopes together.
        if (permissionEntity != null && permissionEntity.getPermEntities() != null) {
            for (PermEntity permEntityTmp : permissionEntity.getPermEntities()) {
                permEntityTmp.applyResult = permission;
                permissionService.savePermission(
                    mSettingLaunchInfo.getUserId(),
                    mSettingLaunchInfo.getAppId(),
                    permEntityTmp.permission,
                    permission);
            }
        }
        showView(permissionEntity);
    }

    /**
     * 保存权限状态
     *
     * @param permEntity permEntity
     * @param permission 授权结果
     */
    private void savePerStatus(PermEntity permEntity, String permission) {
        // The in-memory entry is changed before saving, so the showView call below reflects the
        // new value without reloading.
        permEntity.applyResult = permission;
        permissionService.savePermission(
            mSettingLaunchInfo.getUserId(),
            mSettingLaunchInfo.getAppId(),
            permEntity.permission,
            permission);
        showView(permissionEntity);
    }

    private void setLocationPerStatus(String permission) {
        // ALLOW_THIS_TIME and ALLOW_THIS_TIME_INVALID both show the "only this time" box. Any
        // value not listed falls through to the deny state.
        if (ApplyResult.ALLOW_THIS_TIME.getValue().equals(permission)
            || ApplyResult.ALLOW_THIS_TIME_INVALID.getValue().equals(permission)) {
            // Only the box for the current state stays visible and checked. The precise-location
            // row is hidden only in the deny case.
            cbLocationUseAllow.setVisibility(View.GONE);
            cbLocationNotAllow.setVisibility(View.GONE);
            cbLocationOnlyThisAllow.setVisibility(View.VISIBLE);
            cbLocationAllow.setVisibility(View.GONE);
            cbLocationOnlyThisAllow.setChecked(true);
            llPreciseLocation.setVisibility(View.VISIBLE);
        } else if (ApplyResult.ALLOW_IN_USE.getValue().equals(permission)) {
            cbLocationUseAllow.setVisibility(View.VISIBLE);
            cbLocationNotAllow.setVisibility(View.GONE);
            cbLocationOnlyThisAllow.setVisibility(View.GONE);
            cbLocationAllow.setVisibility(View.GONE);
            cbLocationUseAllow.setChecked(true);
            llPreciseLocation.setVisibility(View.VISIBLE);
        } else if (ApplyResult.ALLOW.getValue().equals(permission)) {
            cbLocationUseAllow.setVisibility(View.GONE);
            cbLocationNotAllow.setVisibility(View.GONE);
            cbLocationOnlyThisAllow.setVisibility(View.GONE);
            cbLocationAllow.setVisibility(View.VISIBLE);
            cbLocationAllow.setChecked(true);
            llPreciseLocation.setVisibility(View.VISIBLE);
        } else {
            cbLocationUseAllow.setVisibility(View.GONE);
            cbLocationNotAllow.setVisibility(View.VISIBLE);
            cbLocationOnlyThisAllow.setVisibility(View.GONE);
            cbLocationAllow.setVisibility(View.GONE);
            cbLocationNotAllow.setChecked(true);
            llPreciseLocation.setVisibility(View.GONE);
        }
    }

    private void setPreciseLocationStatus() {
        PermEntity permEntity = getLocationEntity("scope.userLocation");
        if (permEntity != null) {
            // The switch is on unless the precise scope is DENY or ALLOW_THIS_TIME_INVALID. If
            // there is no precise entry, the switch is left as it is.
            swPreciseLocation.setChecked(
                !(permEntity.applyResult.equals(ApplyResult.DENY.getValue())
                    || permEntity.applyResult
                    .equals(ApplyResult.ALLOW_THIS_TIME_INVALID.getValue())));
        }
    }

    private void showView(PermissionEntity permissionEntity) {
        if (permissionEntity == null) {
            AscfTrace.e(TAG, "permissionEntity null");
            return;
        }
        // titleBack and tvTitle come from initTitle, so this must run after initTitle.
        titleBack.setVisibility(View.VISIBLE);
        if (permissionEntity.getPermEntities() != null) {
            tvTitle.setText(R.string.hp_location);
            llOtherPer.setVisibility(View.GONE);
            llLocationPer.setVisibility(View.VISIBLE);
            PermEntity permEntityFuzzy = getLocationEntity("scope.userFuzzyLocation");
            PermEntity permEntityLocation = getLocationEntity("scope.userLocation");
            PermEntity permEntityBack = getLocationEntity("scope.userLocationBackground");
            setPreciseLocationStatus();
            // The state shown follows a precedence: background ALLOW first, then a precise scope
            // that is not DENY, then the fuzzy scope. For example, background DENY with precise
            // ALLOW_IN_USE shows "while in use".
            if (permEntityBack != null && permEntityBack.applyResult.equals(ApplyResult.ALLOW.getValue())) {
                setLocationPerStatus(ApplyResult.ALLOW.getValue());
                return;
            }
            if (permEntityLocation != null
                && !permEntityLocation.applyResult.equals(ApplyResult.DENY.getValue())) {
                setLocationPerStatus(permEntityLocation.applyResult);
                return;
            }
            // If no location entry matches any of these cases, the checkboxes keep their previous
            // state.
            if (permEntityFuzzy != null) {
                setLocationPerStatus(permEntityFuzzy.applyResult);
            }
        } else {
            llLocationPer.setVisibility(View.GONE);
            llOtherPer.setVisibility(View.VISIBLE);
            PermEntity permEntity = permissionEntity.getPermEntity();
            if (permEntity == null) {
                return;
            }
            tvTitle.setText(SettingsUtils.scopeNames.get(permEntity.permission));
            // Any result other than DENY counts as allowed, so exactly one of the two boxes is
            // visible and checked.
            cbOtherAllow.setChecked(!ApplyResult.DENY.getValue().equals(permEntity.applyResult));
            cbOtherAllow.setVisibility(ApplyResult.DENY.getValue().equals(permEntity.applyResult)
                ? View.GONE
                : View.VISIBLE);
            cbOtherNotAllow.setChecked(ApplyResult.DENY.getValue().equals(permEntity.applyResult));
            cbOtherNotAllow.setVisibility(ApplyResult.DENY.getValue().equals(permEntity.applyResult)
                ? View.VISIBLE
                : View.GONE);
        }
    }

    /**
     * The choice depends on the precise scope. If it is not DENY, every location scope gets
     * allowMode, background included. Otherwise only the fuzzy scope gets allowMode and background
     * is set to DENY. For example, precise DENY with "while in use" gives fuzzy ALLOW_IN_USE,
     * background DENY, and precise stays DENY.
     */
    private void thisAndUseOnclick(String allowMode) {
        PermEntity permEntityFuzzy = getLocationEntity("scope.userFuzzyLocation");
        PermEntity permEntityLocation = getLocationEntity("scope.userLocation");
        PermEntity permEntityBack = getLocationEntity("scope.userLocationBackground");
        boolean isLocationAllow = permEntityLocation != null
            && !permEntityLocation.applyResult.equals(ApplyResult.DENY.getValue());
        // No fuzzy entry means no change at all, even when precise is allowed.
        if (permEntityFuzzy == null) {
            return;
        }
        if (isLocationAllow) {
            saveLocationPerStatus(allowMode);
        } else {
            savePerStatus(permEntityFuzzy, allowMode);
            if (permEntityBack != null) {
                savePerStatus(permEntityBack, ApplyResult.DENY.getValue());
            }
        }
    }

    /**
     * onCreate
     * 
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets AppCompat's default night mode to off before super.onCreate, so this screen is
        // created in light mode.
        AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_activity_permission_detail);
        // A failed read or cast leaves permissionEntity null, which showView logs before
        // returning.
        try {
            permissionEntity = (PermissionEntity) getIntent().getSerializableExtra("perEntity");
        } catch (Exception e) {
            AscfTrace.e(TAG, "get permissionEntry exception: " + e.getMessage());
            permissionEntity = null;
        }
        mSettingLaunchInfo = new SettingLaunchInfo(getIntent());
        permissionService = AscfDbServiceManager.getInstance().getPermService();
        // The order matters: initTitle fills tvTitle and titleBack, initView finds the views the
        // listeners need, and showView runs last on the finished screen.
        initTitle();
        initView();
        initLocationListener();
        initOtherListener();
        showView(permissionEntity);
    }
}
