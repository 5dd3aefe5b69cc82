package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.awareness.AwarenessModule;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.management.ui.activity.FeedBackModeActivity;
import com.huawei.fastapp.app.management.ui.activity.UserExperienceSwitchActivity;
import com.huawei.fastapp.app.management.ui.bean.StopServiceReqBean;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;
import com.huawei.fastapp.app.protocol.TermsClickSpanable;
import com.huawei.fastapp.DisplayCutoutHelper;
import androidx.activity.result.ActivityResultCallback;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.LoginManager;
import com.huawei.fastapp.AppInfoCache;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.ClickableSpanUtil;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.NotificationHelper;
import com.huawei.fastapp.AccountInfoTrigger;
import androidx.activity.result.contract.ActivityResultContracts;
import com.huawei.fastapp.VersionCodes;
import com.huawei.fastapp.LargeFontsUtils;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.BiReporter;
import androidx.activity.result.ActivityResultLauncher;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.RedDotProxy;
import com.huawei.fastapp.log.api.FastAppLogApi;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RuleCacheCleaner;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ClickDebouncer;
import com.huawei.fastapp.AdCheatSwitch;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ThreadPools;
import com.huawei.fastapp.AppDataCleaner;
import com.huawei.fastapp.ResultCallback;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * About page for FastApp.
 *
 */
public class AboutActivity extends BaseFastAppActivity implements AccountInfoTrigger.AccountInfoCallback {

    /**
     * Values for the password-verification intent built in launchVerifyPassword; the request code
     * is matched again in onActivityResult to pick out that screen's result.
     */
    public static class VerifyPwdParams {
        public static final String VERIFY_PASSWORD_URI = "hwid://com.huawei.hwid/VerifyPasswordV2";

        public static final String VERIFY_PWD_TYPE_KEY = "VERIFY_PWD_TYPE";

        public static final int VERIFY_PWD_TYPE_VALUE = 3;

        public static final String CLIENT_ID_KEY = "clientID";

        public static final int VERIFY_PASSWORD_REQUEST_CODE = 1001;

        public static final int NO_FLAGS = 0;
    }

    /**
     * Start and end year substituted into the policy_time string by setCopyrightText.
     */
    public static final int COPYRIGHT_START_YEAR = 2017;

    public static final int COPYRIGHT_END_YEAR = 2025;

    /**
     * Key looked up in the bundled server config asset; its value fills both the visible number on
     * the phone row and the tel: URI the row dials.
     */
    public static final String CUSTOMER_SERVICE_PHONE_KEY = "customer_service_phone_number";

    /**
     * The TAG_ constants are both the listItemMap keys and the view tags set on inflated rows, so
     * updateItemVisibility and refreshUserExperienceVisibility can find a row by key.
     */
    public static final String TAG_SERVICE_PHONE = "llServicePhone";

    public static final String TAG_USER_EXPERIENCE_SWITCH = "llUserExperienceSwitch";

    public static final String TAG_DISABLE_FASTAPP_ENGINE = "llDisableFastAppEngine";

    public static final String TAG_APP_SERVICE_MODE_SETTINGS = "llAppServiceModeSettings";

    public static final String TAG_COLLECTION_PERSONAL_INFO_LIST = "llCollectionPersonalInfoList";

    public static final String TAG_THIRD_PARTY_SHARE_INFO_LIST = "llThirdPartyShareInfoList";

    public static final String TAG_THIRD_PARTY_SDK = "llThirdPartySdk";

    public static final String TAG_FEEDBACK_MODE = "llFeedBackMode";

    public static final String TAG = "AboutActivity";

    //icp备案数字
    public static final String ICP_NUMBER = "苏ICP备17040376号-188A";

    /**
     * Number of taps on the logo icon that flips feedback mode; the counter is reset to 0 when
     * this is reached and in onStop.
     */
    public static final int CLICKS_TO_TOGGLE = 6;

    /**
     * Serves both as the link key that onPrivacyUrlClick reacts to and as the config key for the
     * privacy issues address.
     */
    public static final String PRIVACY_ISSUES_KEY = "privacy_issues";

    /**
     * Bundle flags written by onSaveInstanceState when the stop dialog or prompt dialog is
     * showing, and read in onRestoreInstanceState to reopen them.
     */
    public static final String SAVED_FLAG_KEY = "FLAG";

    public static final String SAVED_PROMPT_FLAG_KEY = "PROMPT_FLAG";

    /**
     * One menu row: a string resource for its title and the listener that populateListItems
     * attaches to the whole inflated row.
     */
    public static class ListItem {
        public ListItem(int stringResId, View.OnClickListener clickListener) {
            this.titleResId = stringResId;
            this.clickListener = clickListener;
        }

        public int titleResId;

        public View.OnClickListener clickListener;
    }

    // 添加计数器 counter
    public int clickCount = 0;

    /**
     * Last feedback-mode toast, kept so a newer toast cancels it first and onStop can cancel it.
     */
    public Toast toast;

    /**
     * The clear-data choice. After verification succeeds, true sends the stop-service request to
     * the server and false goes straight to cleanAndExit. Each dialog resets it to false on
     * opening, so an earlier choice never carries over.
     */
    public boolean clearChecked;

    public TextView policyText;

    public TextView copyrightText;

    /**
     * Holds whichever stop dialog was created last, either the China three-button dialog or the
     * verify dialog, so button handling, state saving and onDestroy act on the current one.
     */
    public AlertDialog stopDialog;

    public AlertDialog promptDialog;

    /**
     * Read from the config asset on first use only when still empty, then reused.
     */
    public String icpSiteDomain;

    public String privacyIssuesDomain;

    /**
     * Assigned in populateListItems when the phone row is built; servicePhoneClick dials whatever
     * value it holds.
     */
    public String servicePhone;

    /**
     * Set when the privacy issues link is opened; onResume clears it, and if onStop runs while it
     * is still set, a privacy-page-failed toast is shown.
     */
    public boolean privacyPageOpened = false;

    /**
     * Data-clearing work armed by exitAndCleanApp; onDestroy hands it to the IO executor after a
     * delay.
     */
    public Runnable pendingTask;

    /**
     * Launcher for the feedback-mode screen; a RESULT_OK result shows the feedback-mode exit
     * toast. It is created as a field initializer because the activity result API requires
     * registration before the activity is started.
     */
    public final ActivityResultLauncher<Intent> activityResultLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    new StringBuilder().append("result: ").append(result.getResultCode());
                    if (result.getResultCode() == RESULT_OK) {
                        Toast.makeText(AboutActivity.this, R.string.feedback_mode_exit_toast, Toast.LENGTH_SHORT).show();
                    }
                }
            });


    /**
     * Insertion-ordered, so rows appear in the order of the put calls below. It is an anonymous
     * subclass filled by its instance initializer, and the click handlers the lambdas call are
     * declared on that subclass.
     */
    public final Map<String, ListItem> listItemMap = new LinkedHashMap<String, ListItem>() {
        private static final long serialVersionUID = -6783674126869863470L;
        {
            put(TAG_SERVICE_PHONE, new ListItem(R.string.service_and_feedback_phone, view -> servicePhoneClick(view)));
            // The title is chosen once, when the map is built, from the China-country check; a
            // later country change does not relabel this row.
            put(TAG_USER_EXPERIENCE_SWITCH, new ListItem(FastAppConfigHolder.INSTANCE.isChinaCountry() ? R.string.user_experience_plan : R.string.user_experience_plan_en, view -> userExperienceClick(view)));
            put(TAG_DISABLE_FASTAPP_ENGINE, new ListItem(R.string.stop_service, view -> disableEngineClick(view)));
            put(TAG_APP_SERVICE_MODE_SETTINGS, new ListItem(R.string.app_service_mode_settings, view -> appServiceModeClick(view)));
            put(TAG_COLLECTION_PERSONAL_INFO_LIST, new ListItem(R.string.personal_info_list, view -> personalInfoClick(view)));
            put(TAG_THIRD_PARTY_SHARE_INFO_LIST, new ListItem(R.string.third_party_share_info_list, view -> thirdPartyShareClick(view)));
            put(TAG_THIRD_PARTY_SDK, new ListItem(R.string.third_party_sdk, view -> thirdPartySdkClick(view)));
            put(TAG_FEEDBACK_MODE, new ListItem(R.string.feedback_mode, view -> feedBackModeClick(view)));
        }

        // Opens the dialer with servicePhone filled in. Any exception thrown while building or
        // starting the intent is swallowed, so a failed dial leaves the screen unchanged.
        public final void servicePhoneClick(View view) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + servicePhone));
                ActivityStarter.startActivity(AboutActivity.this, intent);
            } catch (Exception e) {
                // dial failures are ignored
            }
        }

        // Each handler below asks ClickDebouncer with its own click type before acting, and taps
        // the debouncer rejects are dropped.
        public final void userExperienceClick(View view) {
            if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.USEREXPERIENCE)) {
                openUserExperienceSwitch();
            }
        }

        // The area of the effective country picks the dialog: China gets the three-button stop
        // dialog, every other area gets the verify dialog with its optional clear-data checkbox.
        public final void disableEngineClick(View view) {
            if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.STOPFASTAPPSERVICE)) {
                if ("China".equalsIgnoreCase(
                    AgreementUtils.getArea(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode()))) {
                    showChinaStopDialog();
                } else {
                    showVerifyDialog();
                }
            }
        }

        public final void appServiceModeClick(View view) {
            if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.APPSERVICEMODESETTINGS)) {
                openServiceModeSettings();
            }
        }

        public final void personalInfoClick(View view) {
            if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.COLLECTIONPERSONALINFOLIST)) {
                openPersonalInfoList();
            }
        }

        public final void thirdPartyShareClick(View view) {
            if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.THIRDPARTYSHAREINFOLIST)) {
                openThirdPartyShareInfoList();
            }
        }

        public final void thirdPartySdkClick(View view) {
            if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.THIRDSDK)) {
                openThirdPartySdkList();
            }
        }

        public final void feedBackModeClick(View view) {
            if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.THIRDSDK)) {
                openFeedBackModeActivity();
            }
        }
    };

    /**
     * Inflates one row per map entry, in map order, and appends it to the content layout.
     * Visibility is not set here; onCreate calls updateItemVisibility right after.
     */
    private void populateListItems() {
        LinearLayout contentView = findViewById(R.id.activity_about_content_view);

        for (String key : listItemMap.keySet()) {
            ListItem listItem = listItemMap.get(key);
            // A key mapped to null is logged and skipped rather than producing a row.
            if (listItem == null) {
                FastLogUtils.wF(TAG, "listItemMap's data is incorrect");
                continue;
            }
            // Inflated with a null parent, so the row only takes layout parameters when addView
            // attaches it below.
            View itemView = LayoutInflater.from(this)
                .inflate(R.layout.about_menu_itemview, null);

            TextView tv = itemView.findViewById(R.id.tv);
            tv.setText(listItem.titleResId);

            itemView.setOnClickListener(listItem.clickListener);
            // The key stored as the tag is how the visibility methods later recognise this row.
            itemView.setTag(key);

            // Only the phone row shows the extra number field, which stays hidden in the layout
            // for every other row.
            if (TAG_SERVICE_PHONE.equals(key)) {
                TextView tvNumber = itemView.findViewById(R.id.tv_number);
                servicePhone =
                    AssetReader.getConfigValue(this, "fast_app_server_config.json", CUSTOMER_SERVICE_PHONE_KEY);
                tvNumber.setText(servicePhone);
                tvNumber.setVisibility(View.VISIBLE);
            }

            contentView.addView(itemView);
        }
    }

    // Create content view.
    private void initContentView() {
        // setContentView must come first because every findViewById below, including those in
        // initOpenSourceText and initIcpText, searches this layout.
        setContentView(R.layout.fastapp_about_activity);
        setupTitleBar(R.string.about_estore);
        getWindow().getDecorView()
            .setBackgroundColor(
                getResources().getColor(R.color.quick_common_decorview_back_color));
        StatusBarColorUtil.changeStatusBarColor(this, R.color.fastapp_statusbar_color,
            R.color.quick_common_decorview_back_color);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        initOpenSourceText();

        policyText = findViewById(R.id.tv_policy);
        copyrightText = findViewById(R.id.tv_copyright);
        // Both texts are passed their current size and a 2.0 limit so their scaling is capped the
        // same way as the open-source and filing texts.
        TextSizeUtils.limitTextSize(this, policyText, policyText.getTextSize(), 2.0F);
        TextSizeUtils.limitTextSize(this, copyrightText, copyrightText.getTextSize(), 2.0F);
        initPolicyText();
        initIcpText();
    }

    /**
     * 动态设置item显隐
     */
    private void updateItemVisibility() {
        // Applies the per-row visibility rules by reading each row's tag; it runs on create, on
        // every resume and after a feedback-mode toggle, so rows follow settings changed
        // elsewhere.
        LinearLayout contentView = findViewById(R.id.activity_about_content_view);
        int childCount = contentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = contentView.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            Object itemTag = childAt.getTag();
            // Rows without a tag are left as they are.
            if (itemTag == null) {
                continue;
            }
            FastAppConfigHolder configHolder = FastAppConfigHolder.INSTANCE;
            boolean isChinaCountry = configHolder.isChinaCountry();
            // The phone, personal-info, share-info and SDK rows show only in China; service mode
            // also needs a Chinese locale; feedback mode follows the feedback switch; user
            // experience is hidden when everything is restricted. The engine row keeps its layout
            // visibility.
            switch (itemTag.toString()) {
                case TAG_SERVICE_PHONE:
                case TAG_COLLECTION_PERSONAL_INFO_LIST:
                case TAG_THIRD_PARTY_SHARE_INFO_LIST:
                case TAG_THIRD_PARTY_SDK:
                    childAt.setVisibility(isChinaCountry ? View.VISIBLE : View.GONE);
                    break;
                case TAG_APP_SERVICE_MODE_SETTINGS:
                    if (isChinaCountry && configHolder.isChineseLocale()) {
                        childAt.setVisibility(View.VISIBLE);
                    } else {
                        childAt.setVisibility(View.GONE);
                    }
                    break;
                case TAG_FEEDBACK_MODE:
                    childAt.setVisibility(AdCheatSwitch.isFeedbackMode() ? View.VISIBLE : View.GONE);
                    break;
                case TAG_USER_EXPERIENCE_SWITCH:
                    if (RestrictionsManager.getInstance().isRestrictAll()) {
                        childAt.setVisibility(View.GONE);
                    } else {
                        childAt.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies screen padding to the main layout sections, then adds font-scale padding to each row
     * in one case only: large font, portrait orientation, and no detected size change.
     */
    private void adjustLayoutForScreen() {
        LinearLayout contentView = findViewById(R.id.content_view_layout);
        ScreenUiHelper.setViewLayoutPaddingFindViewById(contentView, R.id.left_layout);
        ScreenUiHelper.setViewLayoutPaddingFindViewById(contentView, R.id.expand_layout);
        ScreenUiHelper.setViewLayoutPaddingFindViewById(contentView, R.id.activity_about_content_view);
        ScreenUiHelper.setViewLayoutPaddingFindViewById(contentView, R.id.bottom_view);
        // Compares the activity-based screen size with the no-argument variant; any difference in
        // height or width counts as a changed configuration and turns off the per-row font padding
        // below.
        int lastScreenHeight = QAViewUtils.getScreenHeight(this);
        boolean showBlankLayout = lastScreenHeight != QAViewUtils.getScreenHeight();
        boolean isConfigChanged = QAViewUtils.getScreenWidth(this) != QAViewUtils.getScreenWidth() || showBlankLayout;
        int orientation = getResources().getConfiguration().orientation;
        float currentFontScale = getResources().getConfiguration().fontScale;
        if (TextSizeUtils.isFontScaleLarge(this) && orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!isConfigChanged) {
                LinearLayout llContentView = findViewById(R.id.activity_about_content_view);
                int childCount = llContentView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = llContentView.getChildAt(i);
                    if (childAt == null) {
                        continue;
                    }
                    LargeFontsUtils.applyFontScalePadding(this, childAt, currentFontScale);
                }
            }
        }
    }

    /**
     * Re-applies only the user-experience rule from updateItemVisibility; onResult calls it on the
     * UI thread when account information changes.
     */
    public final void refreshUserExperienceVisibility() {
        LinearLayout contentView = findViewById(R.id.activity_about_content_view);
        int childCount = contentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = contentView.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            if (TAG_USER_EXPERIENCE_SWITCH.equals(childAt.getTag())) {
                if (RestrictionsManager.getInstance().isRestrictAll()) {
                    childAt.setVisibility(View.GONE);
                } else {
                    childAt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the work without running it: clears app data, then the app info cache and its files.
     * exitAndCleanApp stores it and onDestroy schedules it.
     */
    public final Runnable createPendingTask() {
        return new Runnable() {
            @Override
            public void run() {
                new AppDataCleaner().clearAppData(AboutActivity.this);

                AppInfoCache appInfoCache = new AppInfoCache();
                appInfoCache.clear(AboutActivity.this);
                appInfoCache.clearFiles(AboutActivity.this);
            }
        };
    }

    /**
     * Clears local state after the service is stopped. Cache clearing and the close report go to
     * executors and run asynchronously, so they may still be running when the exit broadcast is
     * sent at the end.
     */
    public final void cleanAndExit() {
        FastAppLogApi.disableLogFileWrite();
        Runnable ruleClear = this::clearCaches;
        ExecutorHolder.getIoExecutor().execute(ruleClear);
        ExecutorHolder.getBackgroundExecutor().execute(this::reportStopCenterClose);
        // Widgets are refreshed only when the agreement status query calls back; the Integer
        // result itself is not used.
        ResultCallback<Integer> widgetResult = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer num) {
                WidgetUtil.updateAllHistoryWidgets(AboutActivity.this);
                WidgetUtil.updateAllCustomWidgets(AboutActivity.this);
            }
        };
        AgreementUtils.queryAgreementStatus(this, widgetResult);

        // Resets the red-dot count to 0 and clears cached app info before removing awareness
        // barriers and notifications.
        new RedDotProxy().setCount(getApplicationContext(), 0);
        new AppInfoCache().clear(this);

        AwarenessModule.deleteAllBarrier(this);

        NotificationHelper.cancelAll(this);

        // The close-pages inner message goes out with null package and payload arguments.
        InnerMessage.INSTANCE.sendToPackage(null, "inner_messageid_close_pages_process_but_main", null);
        // The service is marked stopped (agreement revoked) before the exit broadcast goes out.
        ProtocolStorage.setAgreementState(false);

        // Sent after every local clearing call above has been issued.
        Intent intent = new Intent("com.huawei.fastapp.action.exit_and_clean_app");
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Asks the server to stop the service for the current account; only a fully successful
     * response continues to cleanAndExit.
     */
    public final void requestStopService() {
        // The shared UserSession singleton is overwritten with a logged-in state, the current
        // session id, user name and home country before the request is sent.
        UserSession session = UserSession.getInstance();
        session.setLoginSuccessful(true);
        session.setSessionId(AccountInfo2.getInstance().getSessionId());
        session.setUserName(AccountInfo2.getInstance().getUserName());
        HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil3.getUniqueId2(getApplicationContext());
        // Device type and id are written only when a unique id is available; otherwise the session
        // keeps its earlier device values.
        if (uniqueId != null) {
            session.setDeviceType("" + uniqueId.type);
            session.setDeviceId(uniqueId.id);
        }
        session.setHomeCountry(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        StopServiceReqBean request = new StopServiceReqBean();
        request.setServiceType("28");
        // Stop type is 0 for the Europe area and 2 for every other area.
        if ("Europe".equalsIgnoreCase(
            AgreementUtils.getArea(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode()))) {
            request.setStopType(0);
        } else {
            request.setStopType(2);
        }

        // Version Code
        request.setAgrTypes(VersionCodes.getSecondaryVersionCode() + ","
            + VersionCodes.getPrimaryVersionCode());
        ServerAgent.invokeServer(request, new IServerCallBack() {
            @Override
            public int onProgressUpdate(int stage, RequestBean requestBean, ResponseBean responseBean) {
                return ServerRequestHelper.performRequest(this, stage, requestBean, responseBean);
            }

            @Override
            public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                new StringBuilder().append("Stop Service: response.getResponseCode()=")
                    .append(responseBean.getResponseCode())
                    .append(" response.getRtnCode_()=").append(responseBean.getRtnCode_());
            }

            @Override
            public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
                // Success requires both the response code and the return code to be 0. Any other
                // pair shows the failure toast, and return codes -1, -2 or 2 also start a manual
                // login whose task source is not kept here.
                if (responseBean.getResponseCode() == 0 && responseBean.getRtnCode_() == 0) {
                    FastLogUtils.iF(TAG, "The cloud data is successfully deleted.");
                    cleanAndExit();
                } else {
                    FastLogUtils.eF(TAG, "Stop Service error: response.getResponseCode()="
                                + responseBean.getResponseCode() + " response.getRtnCode_()="
                                + responseBean.getRtnCode_());
                    Toast.makeText(AboutActivity.this, R.string.stop_service_failed, Toast.LENGTH_SHORT)
                        .show();
                    // 需要重新登录
                    if (responseBean.getRtnCode_() == -1 || responseBean.getRtnCode_() == -2
                        || responseBean.getRtnCode_() == 2) {
                        LoginManager.getInstance()
                            .manualLogin(AboutActivity.this, new TaskCompletionSource<AuthAccount>());
                    }
                }
            }
        });
    }

    /**
     * Opens the password-verification screen; its result comes back through onActivityResult under
     * VERIFY_PASSWORD_REQUEST_CODE. If building or starting the intent throws, the exception is
     * only logged and the stop flow ends there.
     */
    public final void launchVerifyPassword() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VerifyPwdParams.VERIFY_PASSWORD_URI));
            intent.setPackage(HMSPackageManager.getInstance(this).getHMSPackageName());
            intent.putExtra(VerifyPwdParams.VERIFY_PWD_TYPE_KEY, VerifyPwdParams.VERIFY_PWD_TYPE_VALUE);
            intent.putExtra(VerifyPwdParams.CLIENT_ID_KEY, HostUtil.getAppId());
            ActivityStarter.startActivityForResult(this, intent, VerifyPwdParams.VERIFY_PASSWORD_REQUEST_CODE);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "verify Exception");
        }
    }

    /**
     * Verification path for accounts whose type is not "2". On success it branches on clearChecked
     * the same way onActivityResult does; a failed task does nothing.
     */
    public final void verifyLoginSession() {
        LoginManager.getInstance().manualPasswordVerificationTask(this)
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        new StringBuilder().append("verify correctly, isClearChecked:").append(clearChecked);
                        if (clearChecked) {
                            requestStopService();
                        } else {
                            cleanAndExit();
                        }
                    }
                }
            });
    }

    /**
     * Returns true, meaning no new dialog should be built, when the dialog's activity is finishing
     * or destroyed or the dialog is already showing. A null dialog returns false, so the first
     * opening goes ahead.
     */
    public final boolean isDialogInvalid(AlertDialog tempDialog) {
        if (tempDialog == null) {
            return false;
        }
        Context dialogContext = tempDialog.getContext();
        // A dialog whose context is not an Activity skips the lifecycle check and is judged only
        // by isShowing.
        if (dialogContext instanceof Activity) {
            Activity dialogActivity = (Activity) dialogContext;
            if (dialogActivity.isFinishing() || dialogActivity.isDestroyed()) {
                FastLogUtils.iF(TAG, "activity is finish");
                return true;
            }
        }
        if (tempDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Runs the base behaviour, then arms pendingTask so onDestroy schedules the data clearing.
     */
    @Override
    public void exitAndCleanApp() {
        super.exitAndCleanApp();
        pendingTask = createPendingTask();
    }

    public final void clearCaches() {
        RuleCacheCleaner.clear(this);
    }

    public final void reportStopCenterClose() {
        BiReporter.reportEvent(this, "stopCenter", "close");
    }

    /**
     * Routes the China dialog's buttons by view id: plain stop confirms without clearing,
     * stop-and-clean opens the prompt dialog so clearing is confirmed there, and cancel only
     * dismisses.
     */
    public final void onDialogButtonClick(View view) {
        int id = view.getId();

        if (id == R.id.stop_fastApp) {
            stopDialog.dismiss();
            onClearConfirmed(false);
        } else if (id == R.id.stop_and_clean) {
            stopDialog.dismiss();
            showPromptDialog();
        } else if (id == R.id.stop_cancel) {
            stopDialog.dismiss();
        }
    }

    /**
     * Positive button of the prompt dialog: confirms stopping with data clearing requested.
     */
    public final void onPositiveDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        onClearConfirmed(true);
    }

    /**
     * Only the privacy issues key is handled; any other url is ignored. privacyPageOpened is set
     * after opening so onStop can react to it.
     */
    public final void onPrivacyUrlClick(String url) {
        new StringBuilder().append("url:").append(url);
        if (PRIVACY_ISSUES_KEY.equals(url)) {
            if (TextUtils.isEmpty(privacyIssuesDomain)) {
                privacyIssuesDomain =
                    AssetReader.getConfigValue(this, "fast_app_server_config.json", PRIVACY_ISSUES_KEY);
            }
            new StringBuilder().append("cnPrivacyIssuesDomain:").append(privacyIssuesDomain);
            AppDetailNavigator.openUri(this, privacyIssuesDomain);
            privacyPageOpened = true;
        }
    }

    public final void showVerifyDialog() {
        // Reset before the dialog appears; the checkbox listener then mirrors every change into
        // clearChecked.
        clearChecked = false;
        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        View customView =
            LayoutInflater.from(getBaseContext()).inflate(R.layout.fastapp_stop_service_dialog, null, false);
        HwCheckBox checkBox = customView.findViewById(R.id.cb_clear_app_data);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                clearChecked = isChecked;
            }
        });
        builder.setTitle(getString(R.string.stop_service));
        builder.setView(customView);
        builder.setNegativeButton(getString(R.string.cancelED), null);
        builder.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logged-in users must verify first; logged-out users go straight to cleanAndExit
                // without verification.
                dialog.dismiss();
                if (AccountInfo2.getInstance().isLoggedIn()) {
                    // Account type "2" uses the password-verification screen, and every other type
                    // uses the session verification task.
                    if ("2".equals(AccountInfo2.getInstance().getAccountType())) {
                        launchVerifyPassword();
                    } else {
                        verifyLoginSession();
                    }
                } else {
                    cleanAndExit();
                }
            }
        });

        // The clear-data checkbox appears only for logged-in users in the China or Europe area.
        // Where it is hidden, clearChecked stays false, so no server request is made.
        if (AccountInfo2.getInstance().isLoggedIn()) {
            FastAppConfigHolder configHolder = FastAppConfigHolder.INSTANCE;
            if ("China".equalsIgnoreCase(
                    AgreementUtils.getArea(configHolder.getEffectiveCountryCode())) || "Europe".equalsIgnoreCase(
                    AgreementUtils.getArea(configHolder.getEffectiveCountryCode()))) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        stopDialog = builder.create();
        stopDialog.show();

        // getButton is called after show because the dialog buttons are only available once the
        // dialog has been shown.
        stopDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            getResources().getColor(R.color.emui_functional_red));
    }

    /**
     * Stop service dialog.
     */
    public final void showChinaStopDialog() {
        // Does nothing while the previous stop dialog is still showing or its activity is going
        // away, which avoids stacking duplicate dialogs.
        if (isDialogInvalid(stopDialog)) {
            return;
        }
        // All three buttons share one listener, and onDialogButtonClick tells them apart by view
        // id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogButtonClick(view);
            }
        };

        View customView =
            LayoutInflater.from(getBaseContext()).inflate(R.layout.fastapp_stop_service_dialog_china, null, false);
        customView.findViewById(R.id.stop_fastApp)
            .setOnClickListener(listener);
        customView.findViewById(R.id.stop_and_clean)
            .setOnClickListener(listener);
        customView.findViewById(R.id.stop_cancel)
            .setOnClickListener(listener);

        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        builder.setTitle(getString(R.string.stop_service));
        builder.setView(customView);
        stopDialog = builder.create();
        stopDialog.show();
    }

    /**
     * Second step of stop-and-clean. Logged-in users see a red stop button; logged-out users see
     * privacy text with a link and a different positive label.
     */
    public final void showPromptDialog() {
        if (isDialogInvalid(promptDialog)) {
            return;
        }
        // Reset here, although the positive button always confirms with clearing set to true
        // through onPositiveDialogClick.
        clearChecked = false;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveDialogClick(dialog, which);
            }
        };
        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        View customView =
            LayoutInflater.from(getBaseContext()).inflate(R.layout.fastapp_stop_service_dialog_prompt, null, false);

        if (AccountInfo2.getInstance().isLoggedIn()) {
            builder.setPositiveButton(getString(R.string.single_phone_key_stop), listener);
        } else {
            TextView privacyText = customView.findViewById(R.id.tv_privacy);
            String privacyP = getResources().getString(R.string.single_phone_key_privacy_p);
            String message = getResources().getString(R.string.single_phone_key_privacy, privacyP);
            ClickableSpanUtil.LinkClickListener linkListener = new ClickableSpanUtil.LinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    onPrivacyUrlClick(url);
                }
            };
            // Turns the link part of the message into a clickable span whose clicks go to
            // onPrivacyUrlClick.
            ClickableSpanUtil.applyClickableSpans(this, privacyText, message,
                new ClickableSpanUtil.SpanStyleOptions(false, true, false), linkListener);
            builder.setPositiveButton(getString(R.string.single_phone_key), listener);

            // Marks the text as clickable for accessibility and maps an accessibility click to the
            // privacy issues link, so it opens the same page as tapping the span.
            privacyText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(true);
                    info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                }

                @Override
                public boolean performAccessibilityAction(@NonNull View host, int action, @Nullable Bundle args) {
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        linkListener.onLinkClick(PRIVACY_ISSUES_KEY);
                        return true;
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });
        }
        builder.setNegativeButton(getString(R.string.cancelED), null);
        builder.setTitle(getString(R.string.single_title));
        builder.setView(customView);
        promptDialog = builder.create();
        promptDialog.show();
        // The red colour is applied only when the logged-in stop button was added; it must follow
        // show, as in showVerifyDialog.
        if (AccountInfo2.getInstance().isLoggedIn()) {
            promptDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(R.color.emui_functional_red));
        }
    }

    /**
     * open service mode settings
     */
    public final void openServiceModeSettings() {
        Intent intent = new Intent(this, AppServiceModeSettingsActivity.class);
        ActivityStarter.startActivity(this, intent);
    }

    /**
     * open personal info list
     */
    public final void openPersonalInfoList() {
        PolicyWebviewActivity.startWithAction(this, "action_personal_info_list");
    }

    /**
     * open FeedBackModeActivity
     */
    public final void openFeedBackModeActivity() {
        Intent intent = new Intent(this, FeedBackModeActivity.class);
        activityResultLauncher.launch(intent);
    }

    /**
     * open icp site.
     */
    public final void openIcpSite() {
        if (TextUtils.isEmpty(icpSiteDomain)) {
            icpSiteDomain =
                AssetReader.getConfigValue(this, "fast_app_server_config.json", "icpSiteDomain");
        }
        AppDetailNavigator.openUri(this, icpSiteDomain);
    }

    /**
     * open legal open source.
     */
    public final void openOpenSourceLicense() {
        PolicyWebviewActivity.startOpenNotice(this);
    }

    /**
     * open privacy page of current country
     */
    public final void openPrivacyPage() {
        // The Europe area gets its own privacy activity; every other area opens the web privacy
        // statement for the service country.
        if ("Europe".equals(AgreementUtils.getCurrentArea())) {
            Intent intent = new Intent(this, EuropePrivacyActivity.class);
            ActivityStarter.startActivity(this, intent);
        } else {
            PolicyWebviewActivity.startPrivacyStatement(this, AgreementUtils.getServiceCountry(), "");
        }
    }

    public final void openThirdPartySdkList() {
        PolicyWebviewActivity.startWithAction(this, "action_third_party_sdk_list");
    }

    public final void openThirdPartyShareInfoList() {
        PolicyWebviewActivity.startWithAction(this, "action_third_party_share_info_list");
    }

    /**
     * Same area split as openPrivacyPage: Europe gets its own agreement activity, every other area
     * gets the default web agreement.
     */
    public final void openUserAgreement() {
        if ("Europe".equals(AgreementUtils.getCurrentArea())) {
            Intent intent = new Intent(this, EuropeAgreementActivity.class);
            ActivityStarter.startActivity(this, intent);
        } else {
            PolicyWebviewActivity.startUserAgreementDefault(this);
        }
    }

    /**
     * open user experience switch.
     */
    public final void openUserExperienceSwitch() {
        Intent intent = new Intent(this, UserExperienceSwitchActivity.class);
        ActivityStarter.startActivity(this, intent);
    }

    /**
     * Logged-out users always exit without verification and with clearChecked forced to false.
     * Logged-in users store the choice and then verify by password or session, using the same
     * account-type test as showVerifyDialog.
     */
    public final void onClearConfirmed(boolean checked) {
        if (AccountInfo2.getInstance().isLoggedIn()) {
            clearChecked = checked;
            if ("2".equals(AccountInfo2.getInstance().getAccountType())) {
                launchVerifyPassword();
            } else {
                verifyLoginSession();
            }
        } else {
            clearChecked = false;
            cleanAndExit();
        }
    }

    /**
     * Handles only the password-verification request code; other results go to the base class
     * alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VerifyPwdParams.VERIFY_PASSWORD_REQUEST_CODE) {
            // Both branches read their extras through this SafeIntent wrapper rather than from
            // data directly.
            SafeIntent safeIntent = new SafeIntent(data);
            // 验证成功
            if (Activity.RESULT_OK == resultCode) {
                // Success needs RESULT_OK and a non-empty idToken; with an empty token nothing
                // further happens and the stop flow ends.
                if (!TextUtils.isEmpty(safeIntent.getStringExtra("idToken"))) {
                    String idToken = safeIntent.getStringExtra("idToken");
                    new StringBuilder().append("idToken:").append(idToken);
                    if (clearChecked) {
                        requestStopService();
                    } else {
                        cleanAndExit();
                    }
                }
            } else { // 验证失败
                // On failure the code and reason are only read; no retry or message follows.
                if (!TextUtils.isEmpty(safeIntent.getStringExtra("reason"))) {
                    int code = safeIntent.getIntExtra("resultCode", 0);
                    String reason = safeIntent.getStringExtra("reason");
                    new StringBuilder().append("code:").append(code);
                    new StringBuilder().append("reason:").append(reason);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        populateListItems();
        updateItemVisibility();
        initFeedbackToggle();
        initVersionText();
        setCopyrightText();
        adjustLayoutForScreen();
        AccountInfoTrigger.getInstance().registerObserver(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer and dismisses any dialog still held, so neither outlives the
        // activity.
        super.onDestroy();
        AccountInfoTrigger.getInstance().unregisterObserver(this);
        if (stopDialog != null) {
            stopDialog.dismiss();
        }

        if (promptDialog != null) {
            promptDialog.dismiss();
        }

        // pendingTask is set only after exitAndCleanApp. After a 1000 ms delay it is handed to the
        // IO executor and the field is cleared.
        if (pendingTask != null) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExecutorHolder.getIoExecutor().execute(pendingTask);
                    pendingTask = null;
                }
            }, 1000L);
        }
    }

    /**
     * Reopens the dialogs marked by onSaveInstanceState. A missing flag reads as false, and the
     * stop dialog is chosen with the same China test as disableEngineClick.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getBoolean(SAVED_FLAG_KEY)) {
            if ("China".equalsIgnoreCase(
                AgreementUtils.getArea(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode()))) {
                showChinaStopDialog();
            } else {
                showVerifyDialog();
            }
        }

        if (savedInstanceState.getBoolean(SAVED_PROMPT_FLAG_KEY)) {
            showPromptDialog();
        }
    }

    /**
     * Account-info callback: the view update is posted through runOnUiThread because it changes
     * row visibility.
     */
    @Override
    public void onResult() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUserExperienceVisibility();
            }
        });
    }

    /**
     * Re-applies visibility in case settings changed while away, and clears privacyPageOpened so
     * only an onStop that follows an opened privacy link shows the toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateItemVisibility();
        privacyPageOpened = false;
    }

    /**
     * Flags are written only when a dialog is actually showing, so a restored activity reopens
     * exactly the dialogs that were visible.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (stopDialog != null && stopDialog.isShowing()) {
            outState.putBoolean(SAVED_FLAG_KEY, true);
        }

        if (promptDialog != null && promptDialog.isShowing()) {
            outState.putBoolean(SAVED_PROMPT_FLAG_KEY, true);
        }
    }

    /**
     * Resets the tap counter so a partial sequence does not carry over to the next visit, and
     * cancels any feedback toast still on screen.
     */
    @Override
    public void onStop() {
        FastLogUtils.iF(TAG, "onStop");
        super.onStop();
        clickCount = 0;

        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        // privacyPageOpened is still set only if onStop came after the privacy link without an
        // onResume in between; the toast is shown once and the flag cleared.
        if (privacyPageOpened) {
            Toast.makeText(this, R.string.privacy_page_failed_toast, Toast.LENGTH_SHORT).show();
            privacyPageOpened = false;
        }
    }

    /**
     * Wires the hidden feedback-mode toggle on the logo. Outside China no listeners are set, so
     * taps on the icon do nothing.
     */
    public final void initFeedbackToggle() {
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        ImageView toggleIcon = findViewById(R.id.change_feedback_mode);
        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                // Example: the sixth tap makes clickCount 6, equal to CLICKS_TO_TOGGLE, so the
                // counter returns to 0 and a mode of false is stored as true. The toast is chosen
                // from the old value, so false shows the enter toast.
                if (clickCount == CLICKS_TO_TOGGLE) {
                    clickCount = 0;
                    boolean mode = AdCheatSwitch.isFeedbackMode();
                    AdCheatSwitch.getInstance().putBoolean("feedback_mode", !mode);
                    FastLogUtils.iF(TAG, "change mode: " + !mode);
                    updateItemVisibility();
                    // Any earlier toast is cancelled first so only the newest message stays on
                    // screen.
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    toast = Toast.makeText(AboutActivity.this, mode ? R.string.feedback_mode_exit_toast : R.string.feedback_mode_enter_toast, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        // Tints the icon on press and clears it on release or cancel. Returning false leaves the
        // event unconsumed, so the click listener still counts the tap.
        toggleIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int colorDown = getResources().getColor(R.color.quick_about_logo_clicked);
                        toggleIcon.setColorFilter(colorDown);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        toggleIcon.setColorFilter(0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Fills policy_time with the start and end year constants as its two format arguments.
     */
    public final void setCopyrightText() {
        copyrightText.setText(getString(R.string.policy_time, COPYRIGHT_START_YEAR, COPYRIGHT_END_YEAR));
    }

    /**
     * The size limit is applied before the country check, so it also holds when the text is then
     * hidden outside China.
     */
    public final void initIcpText() {
        TextView icpText = findViewById(R.id.tv_icp);
        TextSizeUtils.limitTextSize(this, icpText, icpText.getTextSize(), 2.0F);
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            icpText.setVisibility(View.GONE);
            return;
        }
        // The whole filing number becomes one clickable span plus a medium typeface span at the
        // view's current text size.
        SpannableString ss = new SpannableString(ICP_NUMBER);
        TermsClickSpanable icpStandardSpan = new TermsClickSpanable(this);
        icpStandardSpan.setClickListener(new TermsClickSpanable.ClickListener() {
            @Override
            public void onClick() {
                if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.QUICKAPPCENTERICP)) {
                    openIcpSite();
                }
            }
        });
        ss.setSpan(icpStandardSpan, 0, "苏ICP备17040376号-188A".length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan("HwChinese-medium", Typeface.NORMAL,
                (int) icpText.getTextSize(), null, null), 0, "苏ICP备17040376号-188A".length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        icpText.setText(ss);
        // Sets the movement method used with the clickable span, together with the highlight
        // colour shown when the link is pressed.
        icpText.setMovementMethod(new TermsClickSpanable.TermsLinkMovementMethod());
        icpText.setHighlightColor(getResources().getColor(R.color.spannable_background));
    }

    /**
     * Makes the entire open-source string a single clickable span that opens the open-source
     * notice, styled like the filing text.
     */
    public final void initOpenSourceText() {
        TextView openSourceText = findViewById(R.id.tv_open_source);
        TextSizeUtils.limitTextSize(this, openSourceText, openSourceText.getTextSize(), 2.0F);
        String openSourceString = getString(R.string.legal_open_source_information);
        SpannableString ss = new SpannableString(openSourceString);
        TermsClickSpanable notices = new TermsClickSpanable(this);
        notices.setClickListener(new TermsClickSpanable.ClickListener() {
            @Override
            public void onClick() {
                if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.OPENSOURCELICENSE)) {
                    openOpenSourceLicense();
                }
            }
        });
        ss.setSpan(notices, 0, openSourceString.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan("HwChinese-medium", Typeface.NORMAL,
                (int) openSourceText.getTextSize(), null, null), 0,
            openSourceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        openSourceText.setText(ss);
        openSourceText.setMovementMethod(new TermsClickSpanable.TermsLinkMovementMethod());
        openSourceText.setHighlightColor(getResources().getColor(R.color.spannable_background));
    }

    /**
     * Builds one text holding the agreement and the policy as two separate clickable spans. The
     * wording and target pages depend on whether the current area is Europe.
     */
    public final void initPolicyText() {
        final boolean euVersion = "Europe".equals(AgreementUtils.getCurrentArea());

        String userAgreementText = euVersion ? getString(R.string.usercenter_about_UserAgreement_eu) : getString(R.string.usercenter_about_UserAgreement2);
        String privacyPolicyValue;
        if (euVersion) {
            privacyPolicyValue = getString(R.string.usercenter_about_Privacy_Policy_eu);
        } else {
            privacyPolicyValue = getString(R.string.usercenter_about_Privacy_Policy2);
        }
        int agreementLen = userAgreementText.length();
        int fontSize = (int) policyText.getTextSize();
        SpannableString privacyAndAgreement = new SpannableString(
                getString(R.string.usercenter_about_privacy, userAgreementText, privacyPolicyValue));

        TermsClickSpanable userAgreementSpanable = new TermsClickSpanable(this);
        userAgreementSpanable.setClickListener(new TermsClickSpanable.ClickListener() {
            @Override
            public void onClick() {
                if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.POLICYWEBVIEW)) {
                    openUserAgreement();
                }
            }
        });

        // The agreement span covers the first agreementLen characters of the formatted text, so it
        // lines up with the agreement wording when usercenter_about_privacy places it at the
        // start.
        privacyAndAgreement.setSpan(userAgreementSpanable, 0, agreementLen,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyAndAgreement.setSpan(new TextAppearanceSpan(
                "HwChinese-medium", Typeface.NORMAL, fontSize, null, null),
            0, agreementLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The policy span is placed by searching for the policy wording. For example, if the
        // formatted text is "A and B" and the wording is "B", startPoint is 6 and endPoint is 7.
        final int startPoint = privacyAndAgreement.toString().lastIndexOf(privacyPolicyValue);
        final int endPoint = startPoint + privacyPolicyValue.length();
        TermsClickSpanable privacySpanable = new TermsClickSpanable(this);
        privacySpanable.setClickListener(new TermsClickSpanable.ClickListener() {
            @Override
            public void onClick() {
                if (ClickDebouncer.isClickAllowed(ClickDebouncer.ClickType.QUICKAPPCENTERANDPRIVACY)) {
                    openPrivacyPage();
                }
            }
        });

        privacyAndAgreement.setSpan(privacySpanable, startPoint, endPoint,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyAndAgreement.setSpan(new TextAppearanceSpan(
                "HwChinese-medium", Typeface.NORMAL, fontSize, null, null),
            startPoint, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyText.setText(privacyAndAgreement);
        policyText.setMovementMethod(new TermsClickSpanable.TermsLinkMovementMethod());
        policyText.setHighlightColor(getResources().getColor(R.color.spannable_background));
    }

    /**
     * Any exception from reading the version leaves versionName null, and a null or empty name
     * hides the version line instead of showing a blank version.
     */
    public final void initVersionText() {
        String versionName = null;
        try {
            versionName = AppUtils.getVersionName(this);
        } catch (Exception e) {
            // just for versionName as null
        }
        TextView txtVersion = findViewById(R.id.tv_version);
        if (TextUtils.isEmpty(versionName)) {
            txtVersion.setVisibility(View.GONE);
        } else {
            txtVersion.setText(getString(R.string.estore_version, versionName));
        }
    }
}
