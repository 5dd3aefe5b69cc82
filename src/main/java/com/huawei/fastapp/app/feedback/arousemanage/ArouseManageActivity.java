/*
 * Lets the user choose how web jumps for one package are handled, among four options. onCreate
 * fetches WebJumpConfig from the global config before initData. initData resolves the current
 * status from that config for complaintInfo's package, or from the "web_jump_status" extra when no
 * complaint info came in. initView maps that status to the preselected row before loading the
 * options. Tapping a row only updates arouseStatus. The apply button reports the chosen button,
 * saves the status through WebJumpConfig, writes a flag to SettingsStore and closes.
 */
package com.huawei.fastapp.app.feedback.arousemanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ArouseOption;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.NotificationInfo;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.FastAppEnvironment;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.WebJumpConfig;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * arouse manage activity
 */
public class ArouseManageActivity extends BaseFastAppEngineActivity {

    public static final String TAG = "ArouseManageActivity";

    public static final String WEB_JUMP_SINGLE_SETTED_KEY = "key_web_jump_single_setted";
    public static final String SET_VALUE = "set";

    // set arouse status
    public String arouseStatus = "";

    public ArouseAdapter adapter;

    public NotificationInfo complaintInfo;

    public String packageName;

    public WebJumpConfig permissionHelper;


    private void initData() {
        SafeIntent intent = new SafeIntent(getIntent());
        Serializable tmp = intent.getSerializableExtra("complaint_info");
        if (tmp instanceof NotificationInfo) {
            complaintInfo = (NotificationInfo) tmp;
            // Falls back to the app package name so the later status lookup and save always use a
            // package name when one is available.
            if (TextUtils.isEmpty(complaintInfo.getPackageName())) {
                complaintInfo.setPackageName(complaintInfo.getAppPackageName());
            }
        }

        // This extra is used for saving when there is no complaint info, and for every dialog
        // report.
        packageName = intent.getStringExtra("packageName");

        if (complaintInfo == null) {
            arouseStatus = intent.getStringExtra("web_jump_status");
        } else {
            if (permissionHelper != null) {
                // The same package name is passed for both arguments of getJumpStatus.
                arouseStatus = permissionHelper.getJumpStatus(this,
                        complaintInfo.getPackageName(), complaintInfo.getPackageName());
            } else {
                arouseStatus = "";
            }
        }
    }

    private void initView() {
        final DisplayCutoutHelper displayCutoutWatcher = new DisplayCutoutHelper();
        displayCutoutWatcher.setDisplayCutoutMode(this, 1);

        LinearLayout rootView = findViewById(R.id.arouse_manage_root_view);
        ScreenUiHelper.setViewLayoutPadding(rootView);

        SafeIntent intent = new SafeIntent(getIntent());
        String rpkName = intent.getStringExtra("rpk_name");

        TextView titleTextView = findViewById(R.id.arouse_manage_title);
        // The title is formatted with rpkName, which is null when the extra is absent.
        String message = getResources().getString(1897005499, rpkName);
        titleTextView.setText(message);

        HwButton applyButton = findViewById(R.id.arouse_manage_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report runs first, using the current arouseStatus, because confirmSelection
                // saves the status and then finishes the activity.
                applyJumpPermission();
                confirmSelection();
            }
        });
        TextSizeUtils.limitTextSize(this, applyButton, applyButton.getTextSize(), 2.0F);

        RecyclerView recyclerView = findViewById(R.id.arouse_manage_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArouseAdapter(this);
        adapter.setOnSelectListener(this::setArouseStatus);
        // The index is set before the adapter is attached and the options are loaded; the notify
        // inside setData then draws the preselected row.
        adapter.setSelectedIndex(statusToIndex(arouseStatus));
        recyclerView.setAdapter(adapter);
        loadOptions();

    }

    /**
     * Indices follow the order in loadOptions: 0 allow, 1 ask, 2 close, 3 forbidden. For example,
     * "close" gives 2, the third row. Null, "" and any unknown value give 1, the option whose
     * status is "".
     */
    public final int statusToIndex(String status) {
        if (status == null) {
            return 1;
        }
        switch (status) {
            case "remember_allow":
                return 0;
            case "remember_forbidden":
                return 3;
            case "close":
                return 2;
            default:
                return 1;
        }
    }

    public final void confirmSelection() {
        Toast.makeText(this, 1897007384, Toast.LENGTH_SHORT).show();
        // The save target is the packageName extra when there is no complaint info, and otherwise
        // the complaint's package name.
        if (complaintInfo == null) {
            if (permissionHelper != null) {
                permissionHelper.setWebJumpSelectResult(this, packageName, arouseStatus);
            }
        } else {
            if (permissionHelper != null) {
                permissionHelper.setWebJumpSelectResult(this, complaintInfo.getPackageName(), arouseStatus);
            }
        }
        // The flag is written whichever option was chosen, and even when no permissionHelper is
        // available to save it.
        SettingsStore.getInstance(this).putStringByProvider(WEB_JUMP_SINGLE_SETTED_KEY, SET_VALUE);
        this.finish();
    }

    public final void loadOptions() {
        List<ArouseOption> options = new ArrayList<>();
        ArouseOption alwaysAllowItem =
            new ArouseOption(1897007437, 1897007879);
        alwaysAllowItem.setStatus("remember_allow");
        options.add(alwaysAllowItem);

        ArouseOption ask1 = new ArouseOption(1897007440, 1897007867);
        ask1.setStatus("");
        options.add(ask1);

        ArouseOption ask2 = new ArouseOption(1897007877, 1897007876);
        ask2.setStatus("close");
        options.add(ask2);

        ArouseOption danger = new ArouseOption(1897007438, 1897007871);
        danger.setStatus("remember_forbidden");
        options.add(danger);

        adapter.setData(options);
    }

    public final void setArouseStatus(String status) {
        this.arouseStatus = status;
    }

    /**
     * Maps the status to a report button name. For example, "close" becomes "promptBtn" and ""
     * becomes "defaultBtn".
     */
    public final void applyJumpPermission() {
        String buttonName;
        switch (arouseStatus) {
            case "remember_allow":
                buttonName = "alwaysAllowBtn";
                break;
            case "remember_forbidden":
                buttonName = "forbiddenBtn";
                break;
            case "close":
                buttonName = "promptBtn";
                break;
            default:
                buttonName = "defaultBtn";
                break;
        }
        FastAppReporter.getInstance()
            .reportDialogActionAsync(this, packageName, buttonName, "quickAppJumpPermissionDialog", "");
        // The dialog report above always runs. The inquiry report with action "jumpManage" is sent
        // only when complaint info exists.
        if (complaintInfo == null) {
            return;
        }
        complaintInfo.setAction("jumpManage");
        complaintInfo.setButtonName(buttonName);
        FastAppReporter.getInstance().reportInquiry(this, complaintInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(1896677419);

        getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(1896218917));

        initTitleBar(1897007881);

        FastAppConfig feedbackConfig = FastAppEnvironment.getInstance().getConfig();
        // permissionHelper must be set before initData, because initData reads the saved status
        // through it. Later uses check it for null.
        permissionHelper = feedbackConfig.getWebJumpConfig();

        initData();

        initView();
    }
}
