/*
 * Builds a feedback menu whose groups depend on the complaint_src extra. onCreate reads the source
 * first and stops if the activity is finishing. It then sets the title, initView creates the list
 * and adapter, and initData fills items and expands every group; initData relies on the adapter
 * that initView creates. "pullrisk_noti" yields an app row plus feedback and jump-management
 * groups, "servicepannel" an app row plus feedback and complaint groups, and any other source only
 * the complaint group. Each entry's click opens the feedback router, the complaint web page or
 * ArouseManageActivity, passing along the NotificationInfo from the intent.
 */
package com.huawei.fastapp.app.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ActionItem;
import com.huawei.fastapp.ActivityLauncher;
import com.huawei.fastapp.AppInfoItem;
import com.huawei.fastapp.NotificationInfo;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.FastAppEnvironment;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppConstants2;
import com.huawei.fastapp.FeedbackAdapter;
import com.huawei.fastapp.GroupItem;
import com.huawei.fastapp.ListItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback4;
import com.huawei.appgallery.agreement.protocolImpl.utils.SingleClickListener;
import com.huawei.fastapp.StatusBarHelper;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.feedback.arousemanage.ArouseManageActivity;
import com.huawei.fastapp.contentcomplain.ContentComplaintWebActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * FeedbackDistributionActivity.class
 */
public class FeedbackDistributionActivity extends BaseFastAppEngineActivity {

    public final static String TAG = "FeedbackDistributionActivity";

    public static final String COMPLAINT_SRC_KEY = "complaint_src";

    public static final String COMPLAINT_INFO_KEY = "complaint_info";

    public static final String RPK_NAME_KEY = "rpk_name";

    public static final String RPK_ICON_KEY = "rpk_icon";

    public ExpandableListView expandableListView;

    public FeedbackAdapter adapter;

    public String rpkName;

    public String complaintSrc;

    /**
     * Shared list that populateItems clears and refills and initData hands to the adapter, so one
     * list backs the whole menu.
     */
    public List<ListItem> items = new ArrayList<>();

    /**
     * Always returns true, which consumes every group click so tapping a header never collapses
     * it. Together with initData expanding all groups, this keeps every child row visible.
     */
    public static boolean handleGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return true;
    }

    public static final ExpandableListView.OnGroupClickListener GROUP_CLICK_LISTENER = FeedbackDistributionActivity::handleGroupClick;

    public NotificationInfo complaintInfo;

    private void populateItems() {
        SafeIntent intent = new SafeIntent(getIntent());
        Serializable complaintInfoSer = intent.getSerializableExtra(COMPLAINT_INFO_KEY);
        // complaintInfo stays null if the extra is missing or of another type. recordAction then
        // does nothing, and the complaint and management screens receive null.
        if (complaintInfoSer instanceof NotificationInfo) {
            this.complaintInfo = (NotificationInfo) complaintInfoSer;
        }
        // Clearing first means a repeated call rebuilds the menu instead of appending duplicate
        // groups.
        items.clear();

        // complaintSrc cannot be null here, because readComplaintSrc finishes the activity on an
        // empty or missing value and onCreate returns before initData.
        switch (complaintSrc) {
            case "pullrisk_noti":
                addAppItem(intent);
                addFeedbackItem();
                addManageItem();
                break;
            case "servicepannel":
                addAppItem(intent);
                addFeedbackItem();
                addComplaintItem();
                break;
            default:
                addComplaintItem();
        }
    }

    private void initData() {
        populateItems();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        int groupCount = adapter.getGroupCount();
        // Expansion must follow notifyDataSetChanged so that getGroupCount reflects the new items.
        // For example, the pullrisk_noti menu expands whatever groups the adapter reports for its
        // three items.
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void initView() {
        final DisplayCutoutHelper displayCutoutWatcher = new DisplayCutoutHelper();
        displayCutoutWatcher.setDisplayCutoutMode(this, 1);

        expandableListView = findViewById(R.id.expandable_listview);
        ScreenUiHelper.setViewLayoutPadding(expandableListView);
        // A null drawable removes the default expand/collapse arrow, which would be pointless
        // since groups cannot collapse.
        expandableListView.setGroupIndicator(null);

        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new FeedbackAdapter(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(GROUP_CLICK_LISTENER);

        View titleBar = findViewById(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setContentDescription(getString(1897005134));
        }
    }

    public final void addFeedbackItem() {
        List<ListItem> childList = new ArrayList<>();
        ActionItem bottomMenuSuggest =
                new ActionItem(1897007373, 1897005823);

        bottomMenuSuggest.setClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the pullrisk_noti source reports a "feedback" action and opens the settings
                // page first. gotoFeedback runs for every source.
                if ("pullrisk_noti".equals(complaintSrc)) {
                    recordAction("feedback");
                    openSettingsPage();
                }
                gotoFeedback();
            }
        });
        childList.add(bottomMenuSuggest);
        GroupItem groupItem = new GroupItem(1897005805, childList);
        // The feedback and complaint groups share type 1, while the management group uses type 2.
        groupItem.setType(1);
        items.add(groupItem);
    }

    public final void addComplaintItem() {
        List<ListItem> childList = new ArrayList<>();
        ActionItem bottomMenuComplaint =
                new ActionItem(1897005796, 1897005797);
        bottomMenuComplaint.setClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                jumpToComplaintWeb();
            }
        });
        childList.add(bottomMenuComplaint);

        GroupItem groupItem = new GroupItem(1897005826, childList);
        groupItem.setType(1);
        items.add(groupItem);
    }

    public final void addAppItem(SafeIntent intent) {
        // Any exception while reading the extras is logged and the app row is skipped. rpkName may
        // then stay null and is forwarded as null by openArouseManage.
        try {
            rpkName = intent.getStringExtra(RPK_NAME_KEY);
            String rpkIcon = intent.getStringExtra(RPK_ICON_KEY);
            ListItem item = new AppInfoItem(rpkName, rpkIcon);
            items.add(item);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "Serializable Exception");
        }
    }

    public final void addManageItem() {
        ActionItem arouseItem = new ActionItem(1897005498, 1897005500);
        arouseItem.setClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                recordAction("goJumpManage");
                openSettingsPage();
                openArouseManage();
            }
        });
        List<ListItem> childList = new ArrayList<>();
        childList.add(arouseItem);
        GroupItem groupItem = new GroupItem(1897007113, childList);
        groupItem.setType(2);
        items.add(groupItem);
    }

    public final void jumpToComplaintWeb() {
        // complaintInfo may be null when the intent carried none.
        ContentComplaintWebActivity.launch(this, "5", complaintInfo);
    }

    public final void openArouseManage() {
        Intent intent = new Intent(FeedbackDistributionActivity.this, ArouseManageActivity.class);
        // These keys match what ArouseManageActivity reads: "complaint_info" and "rpk_name".
        intent.putExtra(COMPLAINT_INFO_KEY, complaintInfo);
        intent.putExtra(RPK_NAME_KEY, rpkName);
        ActivityLauncher.launch(this, intent);
    }

    /**
     * Returns quietly when no config or no "gotoFeedback" router is registered (the Application's
     * configureRouters adds it).
     */
    public final void gotoFeedback() {
        FastAppConfig feedbackConfig = FastAppEnvironment.getInstance().getConfig();
        if (feedbackConfig == null) {
            FastLogUtils.wF(TAG, "jump to feedback failed, config is null");
            return;
        }

        // The lookup key "gotoFeedback" must match the name under which the router is registered.
        // A missing entry only logs a warning.
        ResultCallback4<Activity> feedback = feedbackConfig.getActivityRouterMap().get("gotoFeedback");
        if (feedback == null) {
            FastLogUtils.wF(TAG, "function is null");
            return;
        }
        feedback.accept(FeedbackDistributionActivity.this);

    }

    public final void readComplaintSrc() {
        Intent intent = new SafeIntent(getIntent());
        complaintSrc = intent.getStringExtra(COMPLAINT_SRC_KEY);
        // TextUtils.isEmpty covers both null and "". finish() only marks the activity, so onCreate
        // must check isFinishing itself.
        if (TextUtils.isEmpty(complaintSrc)) {
            FastLogUtils.eF(TAG, "complaintSrc is empty");
            this.finish();
        }
    }

    public final void recordAction(String action) {
        if (complaintInfo == null) {
            return;
        }
        // Reports go out only when complaint info exists and the source is pullrisk_noti. Other
        // sources never report.
        if (!("pullrisk_noti".equals(complaintSrc))) {
            return;
        }
        // The shared complaintInfo is mutated in place, so each report carries the latest action.
        // For example, "open" at startup is later overwritten by "feedback" or "goJumpManage".
        complaintInfo.setAction(action);
        complaintInfo.setButtonName(FastAppConstants2.NotifyActions.noAction);
        FastAppReporter.getInstance().reportInquiry(this, complaintInfo);
    }

    public final void openSettingsPage() {
        StatusBarHelper.openSettingsPage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(1896677427);

        getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(1896218917));

        readComplaintSrc();
        // Returning here skips building views and data for a screen that is already closing.
        if (isFinishing()) {
            return;
        }
        if ("pullrisk_noti".equals(complaintSrc)) {
            initTitleBar(1897005878);
        } else {
            initTitleBar(1897005872);
        }
        initView();
        initData();
        // "open" is reported only after the menu is built, and recordAction filters it down to the
        // pullrisk_noti source.
        recordAction("open");
    }
}
