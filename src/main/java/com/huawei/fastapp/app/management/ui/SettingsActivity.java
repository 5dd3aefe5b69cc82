/*
 * Builds the settings screen. On create it inflates the layout, sends every row's clicks through
 * one debounced listener, restores the open-web-page switch from preferences, shows or hides rows
 * by region and stored flags, and starts an account load and an automatic update check. A
 * successful account load fills the name, avatar and service country, then fetches a CloudAccount
 * through AccountResultCallback. Changing the service country needs that CloudAccount and returns
 * through ServiceCountryResultHandler and onActivityResult. Update checks go through UpdateSdkAPI
 * with an UpdateCheckCallback that hands results to the UI thread, where onUpdateInfo drives the
 * reminder dot, the arrow or progress bar, toasts and the update dialog.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.android.hms.agent.HmsAgent;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.IntentResultHandler;
import com.huawei.fastapp.R;
import com.huawei.fastapp.agreement.AgreementManager;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.api.service.hmsaccount.login.AccountLoginHelper;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.helper.ListUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.app.helper.RpkUtils;
import com.huawei.fastapp.app.helper.ScreenUtils;
import com.huawei.fastapp.app.helper.StatusBarColor;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.app.management.AppManagerUtils;
import com.huawei.fastapp.app.management.ShortcutHelper;
import com.huawei.fastapp.app.management.helpers.CountryNameManager;
import com.huawei.fastapp.app.management.ui.activity.FindManagerActivity;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;
import com.huawei.fastapp.app.storage.prefs.FastAppPrefs;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Also serves as the switch's checked-change listener, so a toggle made directly or by tapping its
 * row is written to preferences at once.
 */
public class SettingsActivity extends BaseFastAppActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SettingsActivity";

    /**
     * Used with HWID_PACKAGE to build the intent that openHwAccountSettings starts.
     */
    private static final String ACTION_MAIN_SETTINGS = "com.huawei.hwid.ACTION_MAIN_SETTINGS";
    public static final String HWID_PACKAGE = "com.huawei.hwid";

    /**
     * Extra under which onUpdateInfo looks for the serialized upgrade info that feeds the update
     * dialog.
     */
    private final static String KEY_UPDATE_INFO = "updatesdk_update_info";

    /**
     * Request codes that let onActivityResult tell the country-picker result from the
     * account-update result.
     */
    private static final int REQUEST_SERVICE_COUNTRY = 1;

    /**
     * Also put into the updateHwId bundle under "requestcode", so the result comes back to
     * onActivityResult with this code.
     */
    private static final int REQUEST_UPDATE_HWID = 2;

    /**
     * Extra in the picker's result intent that holds the chosen country code.
     */
    private static final String EXTRA_SERVICE_COUNTRY = "extraServiceCountry";

    /**
     * Extra added to the picker intent, carrying the list that changeServiceCountry builds just
     * before it asks for the intent.
     */
    private static final String EXTRA_SERVICE_COUNTRY_CODE_LIST = "serviceCountryCodeList";

    public static final String COUNTRY_CN = "CN";

    private Switch switchControl;

    private View openWebPageItem;
    private LinearLayout aboutLayout;
    private LinearLayout findManagerLayout;
    private LinearLayout userInfoLayout;
    private SimpleDraweeView userIcon;
    private TextView userName;

    private LinearLayout shortCutLayout;
    private LinearLayout negativeScreenLayout;
    private LinearLayout webSettingsLayout;
    private LinearLayout serviceCountryLayout;
    private TextView serviceCountryText;
    private LinearLayout checkUpdateLayout;
    private ImageView checkUpdateArrow;
    private ProgressBar checkUpdateProgress;

    private ShortcutHelper shortcutHelper;

    /**
     * Set only by a successful loadAccount callback and used just to fill the user row.
     */
    private String displayName;
    private String avatarUri;
    /**
     * Decides what a tap on the user row does: a forced login when false, the account settings
     * screen when true.
     */
    private boolean loggedIn;
    /**
     * Stays null until AccountResultCallback receives an account; changeServiceCountry logs and
     * returns while it is null.
     */
    private CloudAccount cloudAccount = null;
    /**
     * Written from three places: loadAccount sets it from AgreementUtil, AccountResultCallback
     * replaces it with the account's own code, and a successful picker result in onActivityResult
     * replaces it again.
     */
    private String serviceCountryCode;
    private String serviceCountryName;
    /**
     * Refilled from CountryNameManager on every changeServiceCountry call before the picker intent
     * is requested.
     */
    private ArrayList<String> serviceCountryCodes = new ArrayList<>();
    private View negativeScreenDividerLayout;
    private View checkUpdateReminderLayout;
    /**
     * Kind of the most recently requested update check; onUpdateInfo reads it to drop an automatic
     * result once a manual check has been started.
     */
    private boolean manualCheck = false;

    /**
     * Static with a weak reference, so a pending account request does not hold on to a finished
     * activity.
     */
    public static class AccountResultCallback extends com.huawei.fastapp.api.service.hmsaccount.login.CloudAccountCallback {
        private WeakReference<SettingsActivity> activityRef;

        private AccountResultCallback(SettingsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAccount(CloudAccount account) {
            // A null referent is treated as the activity being gone, and the callback does
            // nothing.
            SettingsActivity settingsActivity = ListUtils.getReferent(this.activityRef);
            if (settingsActivity == null) {
                return;
            }
            settingsActivity.cloudAccount = account;
            // Replaces the code loadAccount took from AgreementUtil; the country text shown in the
            // row is not redrawn here.
            settingsActivity.serviceCountryCode = settingsActivity.cloudAccount.getServiceCountryCode();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Only logged; cloudAccount keeps its previous value, so changeServiceCountry keeps
            // returning early if it was null.
            FastAppLog.error(TAG, "get cloudAccount Error:" + errorCode);
        }
    }

    /**
     * Receives the country-change intent asked for in changeServiceCountry and launches it for a
     * result; error code 35 instead leads to updateHwId.
     */
    public static class ServiceCountryResultHandler implements IntentResultHandler {
        private WeakReference<SettingsActivity> activityRef;

        private ServiceCountryResultHandler(SettingsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish(final Intent intent) {
            if (intent != null) {
                final SettingsActivity activity = ListUtils.getReferent(activityRef);
                if (activity == null) {
                    return;
                }
                // Posting to the main looper runs the launch on the UI thread, whichever thread
                // delivers onFinish.
                Handler sourceHandler = new Handler(activity.getMainLooper());
                sourceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Attaches the country list that changeServiceCountry stored just before
                        // requesting this intent.
                        intent.putStringArrayListExtra(EXTRA_SERVICE_COUNTRY_CODE_LIST, activity.serviceCountryCodes);
                        try {
                            // The chosen country comes back in onActivityResult under
                            // REQUEST_SERVICE_COUNTRY.
                            activity.startActivityForResult(intent, REQUEST_SERVICE_COUNTRY);
                        } catch (ActivityNotFoundException aex) {
                            FastAppLog.error(TAG, "start activity throw");
                        }
                    }
                });
            } else {
                FastAppLog.error(TAG, "change serviceCountry error: intent is null");
            }
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            if (errorStatus != null) {
                SettingsActivity activity = ListUtils.getReferent(activityRef);
                if (activity == null) {
                    return;
                }
                int code = errorStatus.getErrorCode();
                String reason = errorStatus.getErrorReason();
                FastAppLog.error(TAG, "change serviceCountry error, code:" + code + ", reason:" + reason);
                // Code 35 is the only code that leads to updateHwId; every other code is only
                // logged.
                if (code == 35) {
                    activity.updateHwId();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Releasing the SDK callback and restoring the arrow leaves no progress bar spinning on
        // return; onResume reloads the account but does not restart the update check.
        super.onStop();
        UpdateSdkAPI.releaseCallBack();
        showUpdateArrow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarColor.setBarColorsFromRes(this,R.color.emui_white,R.color.emui_white);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        try {
            setContentView(R.layout.activity_settings);
        } catch (InflateException e) {
            FastAppLog.error(TAG, "Inflate activity_settings throw Exception");
            finish();
            return;
        }
        setupToolbar(R.string.setting_menu);

        switchControl = (Switch) findViewById(R.id.switch_control);
        openWebPageItem = findViewById(R.id.open_web_page);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.llCheckUpdate);
        checkUpdateReminderLayout = findViewById(R.id.vCheckUpdateRemind);
        checkUpdateArrow = (ImageView) findViewById(R.id.ivCheckUpdateArrow);
        checkUpdateProgress = (ProgressBar) findViewById(R.id.pbCheckUpdateProgress);
        aboutLayout = (LinearLayout) findViewById(R.id.llAbout);
        findManagerLayout = (LinearLayout) findViewById(R.id.llFindManager);
        userInfoLayout = (LinearLayout) findViewById(R.id.llUserInfo);
        userName = (TextView) findViewById(R.id.user_name);
        userIcon = (SimpleDraweeView) findViewById(R.id.user_icon);
        shortCutLayout = (LinearLayout) findViewById(R.id.llShortCut);
        negativeScreenLayout = (LinearLayout) findViewById(R.id.llNegativeScreen);
        negativeScreenDividerLayout = findViewById(R.id.vDividerAddToNegativeScreen);
        webSettingsLayout = (LinearLayout) findViewById(R.id.llWebSettings);
        serviceCountryLayout = (LinearLayout) findViewById(R.id.llServiceCountry);
        serviceCountryText = (TextView) findViewById(R.id.user_service_country);
        shortcutHelper = new ShortcutHelper();

        // Listeners are attached before initViewState, so restoring the switch state there also
        // reaches onCheckedChanged.
        switchControl.setOnCheckedChangeListener(this);
        openWebPageItem.setOnClickListener(clickListener);
        checkUpdateLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        findManagerLayout.setOnClickListener(clickListener);
        userInfoLayout.setOnClickListener(clickListener);
        shortCutLayout.setOnClickListener(clickListener);
        negativeScreenLayout.setOnClickListener(clickListener);
        webSettingsLayout.setOnClickListener(clickListener);
        serviceCountryLayout.setOnClickListener(clickListener);
        // Must follow the lookups above, because every step in initViewState writes to these
        // views.
        initViewState();
        applyLayoutPadding();
        // The negative-screen row and its divider are hidden first and shown again only in the
        // China region when the package check passes.
        negativeScreenLayout.setVisibility(View.GONE);
        negativeScreenDividerLayout.setVisibility(View.GONE);
        if (AgreementUtil.INSTANCE.isChinaRegion()) {
            //国内
            if (RpkUtils.checkPackageVersion(getApplicationContext(), "com.huawei.intelligent")) {
                negativeScreenLayout.setVisibility(View.VISIBLE);
                negativeScreenDividerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores the switch and the find-manager row, loads the account without forcing a login, and
     * starts an automatic update check, which shows no progress bar and no toasts.
     */
    private void initViewState() {
        loadOpenWebPageState();
        updateFindManagerVisibility();
        loadAccount(false);
        checkUpdate(false);
    }

    /**
     * Rows get the screen-dependent padding; dividers get their current margins plus the same
     * start and end offsets so they line up with the padded rows, e.g. a start margin of 16 px and
     * an offset of 24 px gives 40 px.
     */
    private void applyLayoutPadding() {
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.llContainer);
        ScreenUiHelper.setViewLayoutPaddingFindViewById(containerLayout, R.id.llUserInfoItem);
        ScreenUiHelper.setViewLayoutPadding(shortCutLayout);
        ScreenUiHelper.setViewLayoutPadding(negativeScreenLayout);
        ScreenUiHelper.setViewLayoutPadding(webSettingsLayout);

        View divideAddHomeScreen = findViewById(R.id.vDividerAddHomeScreen);
        ScreenUiHelper.setViewLayoutMargin(divideAddHomeScreen,
                ScreenUtils.getMarginStart(divideAddHomeScreen) + ScreenUiHelper.getLayoutPaddingOffsetStart(this),
                ScreenUtils.getMarginEnd(divideAddHomeScreen) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this));
        ScreenUiHelper.setViewLayoutMargin(negativeScreenDividerLayout,
                ScreenUtils.getMarginStart(negativeScreenDividerLayout) + ScreenUiHelper.getLayoutPaddingOffsetStart(this),
                ScreenUtils.getMarginEnd(negativeScreenDividerLayout) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this));

        ScreenUiHelper.setViewLayoutPadding(findManagerLayout);
        ScreenUiHelper.setViewLayoutPadding(serviceCountryLayout);

        ScreenUiHelper.setViewLayoutPadding(checkUpdateLayout);
        View divideCheckUpdate = findViewById(R.id.vDividerCheckUpdate);
        ScreenUiHelper.setViewLayoutMargin(divideCheckUpdate,
                ScreenUtils.getMarginStart(divideCheckUpdate) + ScreenUiHelper.getLayoutPaddingOffsetStart(this),
                ScreenUtils.getMarginEnd(divideCheckUpdate) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this));

        ScreenUiHelper.setViewLayoutPadding(aboutLayout);
    }

    /**
     * forceLogin is true only when the user taps the user row while logged out; onCreate and
     * onResume pass false.
     */
    private void loadAccount(boolean forceLogin) {
        HmsAgent.a(this, "YOUR_HMS_APP_ID", AgreementManager.INSTANCE.getScopes(), false);
        HmsAgent.c.a(forceLogin, new com.huawei.android.hms.agent.hwid.a.a() {
            @Override
            public void a(int code, AuthHuaweiId authHuaweiId) {
                // Success needs both code 0 and a non-null id; anything else takes the logged-out
                // branch and resets the row to its defaults.
                if (code == 0 && authHuaweiId != null) {
                    loggedIn = true;
                    displayName = authHuaweiId.getDisplayName();
                    avatarUri = authHuaweiId.getAvatarUriString();
                    // This code and its display name come from AgreementUtil, not from the
                    // account; AccountResultCallback replaces the code afterwards.
                    serviceCountryCode = AgreementUtil.INSTANCE.getCountry();
                    serviceCountryName = AppManagerUtils.getCountryName((Context) SettingsActivity.this, serviceCountryCode);
                    if (!TextUtils.isEmpty(displayName)) {
                        userName.setText(displayName);
                    } else {
                        FastAppLog.error(TAG, "user display name is empty");
                        userName.setText(getResources().getString(R.string.setting_login));
                    }
                    if (!TextUtils.isEmpty(avatarUri)) {
                        userIcon.setImageURI(Uri.parse(avatarUri));
                    } else {
                        FastAppLog.error(TAG, "user photo url is empty");
                        userIcon.setImageResource(R.drawable.ic_portrait);
                    }
                    serviceCountryLayout.setVisibility(View.VISIBLE);
                    serviceCountryText.setText(serviceCountryName);
                    // Runs on every successful load, so each onResume also refreshes cloudAccount.
                    AccountLoginHelper.INSTANCE.getAccount(getApplicationContext(),
                            getPackageName(), new AccountResultCallback(SettingsActivity.this));
                } else {
                    FastAppLog.debug(TAG, "no login");
                    loggedIn = false;
                    userName.setText(getResources().getString(R.string.setting_login));
                    userIcon.setImageResource(R.drawable.ic_portrait);
                    // Hiding the country row while logged out keeps changeServiceCountry out of
                    // reach without an account.
                    serviceCountryLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateFindManagerVisibility() {
        FastAppPrefs defaultPrefs = FastAppPrefs.getInstance(this);
        // The flag defaults to false, so the row stays hidden until something stores true and the
        // region is China.
        boolean shouldShowDiscover = defaultPrefs.getBoolean("key_fastapp_should_show_discover", false);
        if (shouldShowDiscover && AgreementUtil.INSTANCE.isChinaRegion()) {
            findManagerLayout.setVisibility(View.VISIBLE);
        } else {
            findManagerLayout.setVisibility(View.GONE);
        }
    }

    private void loadOpenWebPageState() {
        FastAppPrefs defaultPrefs = FastAppPrefs.getInstance(this);
        // The preference is stored inverted: the switch is on when "never ask" is false, so a
        // stored true shows the switch off.
        boolean neverAsk = defaultPrefs.getBoolean("open_rpk_by_interrupted_url_never_ask", false);
        switchControl.setChecked(!neverAsk);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.switch_control) {
            FastAppPrefs defaultPrefs = FastAppPrefs.getInstance(this);
            defaultPrefs.setBoolean("open_rpk_by_interrupted_url_never_ask", !isChecked);
        }
    }

    /**
     * Reached only through the default branch of the click listener.
     */
    private void openPrivacyNotice() {
        PolicyWebviewActivity.startOpenNotice(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The intent names the account package explicitly; any exception from the launch is logged,
     * and the screen stays where it is.
     */
    private void openHwAccountSettings() {
        Intent intent = new Intent();
        intent.setAction(ACTION_MAIN_SETTINGS);
        intent.setPackage(HWID_PACKAGE);
        try {
            startActivity(intent);
        } catch (Exception e) {
            FastAppLog.error(TAG, "jump to HwAccount error: " + e.getMessage());
        }
    }

    /**
     * Needs a CloudAccount from AccountResultCallback; the picker intent then arrives
     * asynchronously in ServiceCountryResultHandler.onFinish.
     */
    private void changeServiceCountry() {
        if (this.cloudAccount == null) {
            FastAppLog.error(TAG, "cloudAccount is null");
            return;
        } else {
            this.serviceCountryCodes = new CountryNameManager().getCountryList(this);
            this.cloudAccount.getHomeCountryChangeIntent(getApplicationContext(), new SettingsActivity.ServiceCountryResultHandler(this));
        }
    }

    /**
     * Called from ServiceCountryResultHandler after error code 35. The result comes back to
     * onActivityResult under REQUEST_UPDATE_HWID, and onFinish here does nothing.
     */
    private void updateHwId() {
        Bundle bundle = new Bundle();
        int requestCode = REQUEST_UPDATE_HWID;
        bundle.putInt("requestcode", requestCode);
        CloudAccountManager.updateHwId(this, bundle, new CloudRequestHandler() {
            @Override
            public void onFinish(Bundle result) {
            }

            @Override
            public void onError(ErrorStatus errorStatus) {
                if (errorStatus != null) {
                    FastAppLog.error(TAG, "updateHwID error: code:" + errorStatus.getErrorCode() + ", reason:" + errorStatus.getErrorReason());
                }
            }
        });
    }

    /**
     * The country branch stores a successful pick or logs the failure. The account-update branch
     * only logs the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SERVICE_COUNTRY:
                // -1 is Activity.RESULT_OK; success also needs data that IntentUtils does not flag
                // as an error intent.
                if (-1 == resultCode && data != null && !IntentUtils.isErrorIntent(data)) {
                    this.serviceCountryCode = data.getStringExtra(EXTRA_SERVICE_COUNTRY);
                    // onResume runs after this and calls loadAccount, which rewrites the code, the
                    // name and the row text from AgreementUtil.
                    this.serviceCountryName = AppManagerUtils.getCountryName((Context) this, this.serviceCountryCode);
                    FastAppLog.info(TAG, "change serviceCountry success:" + this.serviceCountryName);
                } else {
                    if (data != null) {
                        try {
                            // The error details are read from the "parce" extra, and any exception
                            // while reading them is logged and swallowed.
                            @SuppressWarnings("deprecation")
                            ErrorStatus errorStatus = IntentUtils.getParcelableValue(data.getParcelableExtra("parce"),
                                    ErrorStatus.class, true);

                            if (errorStatus != null) {
                                String errString = "errorCode:" + errorStatus.getErrorCode() + ", errorReason:" + errorStatus.getErrorReason();
                                FastAppLog.error(TAG, "change serviceCountry error:" + errString);
                            }
                        } catch (Exception e) {
                            FastAppLog.error(TAG, e.getMessage());
                        }
                    } else {
                        // A failed result with no data is treated as a cancel.
                        FastAppLog.error(TAG, "change serviceCountry cancel");
                    }
                }
                break;
            case REQUEST_UPDATE_HWID:
                if (data != null) {
                    // -1 is logged when the result extra is absent.
                    FastAppLog.info(TAG, "updateHwID result = " + data.getIntExtra("intent.extra.RESULT", -1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, so on first start loadAccount runs twice: once from
        // initViewState and once here.
        super.onResume();
        loadAccount(false);
    }

    /**
     * A field initializer, so the listener exists before onCreate attaches it. One instance serves
     * every row, so they all share one debounce window.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.open_web_page:
                    // Toggling the switch from its row fires onCheckedChanged, which saves the
                    // preference.
                    switchControl.setChecked(!switchControl.isChecked());
                    break;
                case R.id.llCheckUpdate:
                    // A manual check shows the progress bar and reports results and failures with
                    // toasts.
                    checkUpdate(true);
                    break;
                case R.id.llAbout:
                    openAbout();
                    break;
                case R.id.llFindManager:
                    openFindManager();
                    break;
                case R.id.llUserInfo:
                    if (!loggedIn) {
                        // A forced login; its result goes through the same callback as the silent
                        // load and updates loggedIn.
                        loadAccount(true);
                    } else {
                        openHwAccountSettings();
                    }
                    break;
                case R.id.llShortCut:
                    addShortcut();
                    break;
                case R.id.llNegativeScreen:
                    openNegativeScreen();
                    break;
                case R.id.llWebSettings:
                    openWebSettings();
                    break;
                case R.id.llServiceCountry:
                    changeServiceCountry();
                    break;
                default:
                    // Any other view id opens the privacy notice.
                    openPrivacyNotice();
                    break;
            }
        }
    };

    private void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void openWebSettings() {
        startActivity(new Intent(this, WebSettingsActivity.class));
    }

    private void openFindManager() {
        Intent intent = new Intent(this, FindManagerActivity.class);
        startActivity(intent);
    }

    private void addShortcut() {
        // Creates the shortcut only when none exists; otherwise the toast fills the app name into
        // the "already exists" text, formatted with Locale.ROOT.
        if (!shortcutHelper.hasShortcut(this)) {
            shortcutHelper.createShortcut(this, false, true);
        } else {
            String appName = getResources().getString(R.string.free_installed);
            String toastText = getResources().getString(R.string.fastapp_shortcut_exist);
            Toast.makeText(SettingsActivity.this, String.format(Locale.ROOT, toastText, appName), Toast.LENGTH_SHORT).show();
        }
    }

    private void openNegativeScreen() {
        // The preference flag is written before the launch, so it is set even when no activity
        // handles the URI.
        FastAppPrefs.getInstance(getApplicationContext()).setInt("key_flag_negative_screen", 2);
        String url = "com.huawei.intelligent://service.hag/service_detail?abilityId=YOUR_ABILITY_ID";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through the application context
        // rather than this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getApplicationContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            FastAppLog.warn(TAG, "openDetailPage ActivityNotFoundException exception.");
        }
    }

    private void showCheckUpdateRemind() {
        checkUpdateReminderLayout.setVisibility(View.VISIBLE);
    }

    private void hideCheckUpdateRemind() {
        checkUpdateReminderLayout.setVisibility(View.GONE);
    }

    /**
     * The arrow and the progress bar are shown as alternatives; showUpdateArrow reverses this one.
     */
    private void showUpdateProgress() {
        checkUpdateArrow.setVisibility(View.GONE);
        checkUpdateProgress.setVisibility(View.VISIBLE);
    }

    private void showUpdateArrow() {
        checkUpdateArrow.setVisibility(View.VISIBLE);
        checkUpdateProgress.setVisibility(View.GONE);
    }

    private void checkUpdate(boolean manual) {
        // The reminder dot is cleared at the start of every check, and a later result sets it
        // again.
        manualCheck = manual;
        hideCheckUpdateRemind();
        if (manualCheck) {
            // A manual check without a network shows a toast and returns without calling the SDK.
            if (!NetworkUtils.isNetworkConnected(this)) {
                Toast.makeText(SettingsActivity.this, R.string.fastapp_net_connect_error, Toast.LENGTH_SHORT).show();
                return;
            } else {
                showUpdateProgress();
            }
        }
        // Any earlier SDK callback is released before the new one is registered.
        UpdateSdkAPI.releaseCallBack();
        UpdateSdkAPI.setServiceZone(AgreementUtil.INSTANCE.getCountry());
        // The callback keeps its own copy of the flag, so it remembers the kind of check it was
        // made for even after the field changes.
        UpdateSdkAPI.checkTargetAppUpdate(this, getPackageName(), new UpdateCheckCallback(this, manualCheck));
    }

    /**
     * Holds the activity weakly and hands every outcome to the UI thread, either to onUpdateInfo
     * or to onCheckFailed.
     */
    private static class UpdateCheckCallback implements CheckUpdateCallBack {
        private WeakReference<SettingsActivity> activityRef;
        private boolean manualCheck;

        private UpdateCheckCallback(SettingsActivity activity, boolean manualCheck) {
            this.activityRef = new WeakReference<>(activity);
            this.manualCheck = manualCheck;
        }

        @Override
        public void onUpdateInfo(final Intent intent) {
            // Null and error intents end the check: the arrow is restored and a manual check
            // shows a toast.
            if (intent != null && !IntentUtils.isErrorIntent(intent)) {
                // If the activity is gone, a valid result is dropped without any UI change.
                if (activityRef != null) {
                    final SettingsActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.onUpdateInfo(intent, manualCheck);
                            }
                        });
                    }
                }

            } else {
                onCheckFailed();
            }

        }

        /**
         * Restores the arrow and, for manual checks only, shows the network-error toast; automatic
         * checks fail without a message.
         */
        private void onCheckFailed() {
            final SettingsActivity activity = ListUtils.getReferent(activityRef);
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showUpdateArrow();
                    if (manualCheck) {
                        Toast.makeText(activity, R.string.fastapp_net_connect_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // Only logged; the arrow and progress bar are left as they are.
            FastAppLog.debug(TAG, "onMarketInstallInfo------------------>");
        }

        @Override
        public void onMarketStoreError(int i) {
            FastAppLog.debug(TAG, "onMarketStoreError------------------>status:" + i);
            // Store errors from both entry points end the check the same way as a null or error
            // intent.
            onCheckFailed();
        }

        @Override
        public void onUpdateStoreError(int i) {
            FastAppLog.debug(TAG, "onUpdateStoreError------------------>status:" + i);
            onCheckFailed();
        }
    }

    /**
     * The arrow is restored first. A missing status reads as -99, which falls into the unknown
     * branch for a manual check and hides the dot for an automatic one.
     */
    private void onUpdateInfo(Intent intent, boolean manualCheck) {
        showUpdateArrow();
        if (intent == null) {
            FastAppLog.error(TAG, "onUpdateRequestEnd intent is null");
        } else {
            int status = intent.getIntExtra("status", -99);
            FastAppLog.debug(TAG, "onUpdateInfo------------------>status:" + status);
            if (manualCheck) {
                // Status 7 with upgrade info opens the SDK update dialog; status 7 without it and
                // status 3 both show the "already latest" toast; status 4 shows the reminder dot.
                if (status == 7) {
                    hideCheckUpdateRemind();
                    Serializable info = null;
                    try {
                        info = intent.getSerializableExtra(KEY_UPDATE_INFO);
                    } catch (Exception e) {
                        FastAppLog.error(TAG, "get value from intent exception");
                    }
                    if (info instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo infoEx = (ApkUpgradeInfo) info;
                        // The upgrade info is changed in place just before it is passed to
                        // showUpdateDialog.
                        infoEx.setDevType_(1);
                        UpdateSdkAPI.showUpdateDialog(this, infoEx, false);
                    } else {
                        Toast.makeText(SettingsActivity.this, getString(R.string.fastapp_last_version_already), Toast.LENGTH_LONG).show();
                    }
                } else if (status == 3) {
                    hideCheckUpdateRemind();
                    Toast.makeText(SettingsActivity.this, getString(R.string.fastapp_last_version_already), Toast.LENGTH_LONG).show();
                } else if (status == 4) {
                    showCheckUpdateRemind();
                } else {
                    FastAppLog.error(TAG, "checkNeedShow update unknow error " + status);
                    hideCheckUpdateRemind();
                }
            } else {
                // A manual check started meanwhile; the automatic result is ignored.
                if (this.manualCheck) {
                    return;
                }

                // An automatic check shows only the reminder dot, for status 7, and never a toast
                // or dialog.
                if (status == 7) {
                    showCheckUpdateRemind();
                } else {
                    hideCheckUpdateRemind();
                }
            }
        }
    }

    /**
     * Click listener that ignores clicks arriving within 800 ms of the last accepted one.
     */
    public abstract static class DebouncedClickListener implements View.OnClickListener {
        private static final long CLICK_INTERVAL_MS = 800;

        /**
         * Starts at 0, so the first click always passes, since the current time is far larger than
         * 800 ms.
         */
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long currentTimeMillis = System.currentTimeMillis();
            // The comparison is strict: after an accepted click at 1000 ms, a click at 1800 ms is
            // ignored and one at 1801 ms is accepted. Ignored clicks do not move the window.
            if (currentTimeMillis - lastClickTime > CLICK_INTERVAL_MS) {
                lastClickTime = currentTimeMillis;
                onDebouncedClick(v);
            }
        }

        /**
         * Triggered when the debounced click is observed.
         *
         * @param v Just clicked View
         */
        public abstract void onDebouncedClick(View v);
    }

}
