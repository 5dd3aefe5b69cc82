/*
 * Abstract base that tracks parental-control restriction state: grade level, switch status and a
 * restricted flag. A single subclass instance is created by reflection from a class registered
 * beforehand. init stores the context and calls start. start runs the initialize and prepare
 * hooks, then either checks support asynchronously through ParentControlSupportTask, with the
 * answer arriving on the main thread in onSupportChecked, or goes straight to onUnrestricted and
 * onStatusRefreshed. Grade info is read from secure settings, parsed from a pipe-separated string
 * and mirrored into a SettingDB cache. Content observers forward secure-setting changes to the
 * onSwitchChanged and onGradeInfoChanged hooks, and doReboot sends a local broadcast and, in the
 * foreground, relaunches the app.
 */
package com.huawei.appmarket.service.settings.restrictions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.framework.gamecenter.GameCenterTaskManager;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.appmarket.support.storage.SettingDB;

public abstract class AppRestrictionsManager implements ParentControlSupportTask.SupportCallback {

    /**
     * Secure-settings key for the parent-control switch; queryParentControlSwitch reads it and
     * registerObservers watches it.
     */
    public final static String SWITCH_SETTING_KEY = "parentcontrol_contentswitch";

    protected final static int PARENT_CONTROL_ON = 1;

    public final static int STATUS_CLOSED = 0;

    /**
     * Equals PARENT_CONTROL_ON (1), so isParentControlOn is true only when the stored status is
     * this value.
     */
    public final static int STATUS_OPEN = PARENT_CONTROL_ON;

    protected final static String PARENT_CONTROL_PACKAGE = "com.huawei.parentcontrol";

    public final static int STATUS_ENABLED = 1;

    /**
     * Same value (-1) as STATUS_INVALID; it is what queryParentControlSwitch returns when the
     * setting does not exist.
     */
    public final static int STATUS_UNSET = -1;

    public final static int STATUS_INVALID = -1;

    public static final String GRADE_INFO_KEY = "appmarket_gradeinfo";

    /**
     * Key in SettingDB, not secure settings; refreshGradeInfo and clearGradeInfo mirror the raw
     * grade string here.
     */
    public static final String GRADE_CACHE_KEY = "grade_cache_l1";

    private static final String TAG = "AppRestrictionsManager";

    private static final String EXTRA_FROM_RESTART = "from_restart";

    /**
     * Must be set before the first getInstance call, otherwise getInstance returns null.
     */
    private static Class<? extends AppRestrictionsManager> managerClass;

    private static AppRestrictionsManager instance;

    private static final Object LOCK = new Object();

    public boolean isEnabled() {
        return enabled;
    }

    public int getGrade() {
        return grade;
    }

    protected void setGrade(int grade) {
        this.grade = grade;
    }

    public static void setManagerClass(Class<? extends AppRestrictionsManager> clazz) {
        synchronized (LOCK) {
            managerClass = clazz;
        }
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public interface InitCallback {
        void onInitialized();
    }

    /**
     * Lazily creates the instance through the registered class's no-arg constructor while holding
     * LOCK. If no class is registered or creation throws, it returns null and tries again on the
     * next call. Once an instance exists, later setManagerClass calls have no effect on it.
     */
    public static AppRestrictionsManager getInstance() {
        synchronized (LOCK) {
            if (instance == null && managerClass != null) {
                try {
                    instance = managerClass.newInstance();
                } catch (InstantiationException e) {
                    AppLogger.printErrorWithThrowable(TAG, "InstantiationException:", e);
                } catch (IllegalAccessException e) {
                    AppLogger.printErrorWithThrowable(TAG, "IllegalAccessException:", e);
                }
            }
            return instance;
        }
    }

    public void init(Context context, InitCallback callback) {
        this.context = context;
        start(callback);
    }

    public void start(InitCallback callback) {
        if (supportTask != null) {
            // Detaching keeps a check that is still running from an earlier start from delivering
            // its result into this new run.
            supportTask.detachCallback();
        }

        initCallback = callback;

        // Both hooks run before needsSupportCheck, so a subclass can prepare whatever state that
        // decision depends on.
        initialize();
        prepare();

        // Without a check, the callbacks run synchronously inside start; with one, they run later
        // on the main-looper handler.
        if (needsSupportCheck()) {
            supportTask = new ParentControlSupportTask(handler, this);
            supportTask.checkSupport();
        } else {
            onUnrestricted();
            onStatusRefreshed();
        }
    }

    /**
     * Clearing supportTask stops a later start from detaching a task that has already finished.
     * The restricted flag mirrors the support answer, and onStatusRefreshed always runs after the
     * restricted or unrestricted hook.
     */
    @Override
    public void onSupportChecked(boolean isSupported) {
        supportTask = null;
        restricted = isSupported;
        if (restricted) {
            onRestricted();
        } else {
            onUnrestricted();
        }

        this.onStatusRefreshed();
    }

    protected int queryParentControlSwitch() {
        int parentControlSwitchStatus = Settings.Secure.getInt(context.getContentResolver(),SWITCH_SETTING_KEY, STATUS_UNSET);
        AppLogger.printInfo(TAG, "parentControlSwitchStatus:" + parentControlSwitchStatus);
        return parentControlSwitchStatus;
    }

    /**
     * Only positive levels count, so both the initial -1 and 0 mean there is no grade.
     */
    public boolean hasGrade() {
        return grade > 0;
    }

    public boolean isParentControlOn() {
        return parentControlStatus == PARENT_CONTROL_ON;
    }

    public int getParentControlStatus() {
        return parentControlStatus;
    }

    protected void setParentControlStatus(int status) {
        parentControlStatus = status;
    }

    public String getUserGrade() {
        return userGrade;
    }

    protected Context context;

    /**
     * Runs on the main looper and is shared by support-result posting and the content observer, so
     * both callbacks run on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected boolean enabled = false;

    protected int grade = STATUS_INVALID;

    protected String userGrade;

    protected int parentControlStatus = STATUS_INVALID;

    protected boolean restricted = false;

    protected InitCallback initCallback;

    protected ParentControlSupportTask supportTask;

    abstract protected void initialize();

    protected abstract void onParentStatusChanged(int newStatus);

    protected void prepare() {

    }

    protected boolean needsSupportCheck() {
        return false;
    }

    private ParentControlObserver contentObserver;

    protected void onStatusRefreshed() {

    }

    protected void onRestricted() {

    }

    protected void onUnrestricted() {

    }

    /**
     * A single observer instance is registered for both the switch URI and the grade URI; onChange
     * tells them apart by URI.
     */
    protected void registerObservers() {
        contentObserver = new ParentControlObserver(handler);
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(AppRestrictionsManager.SWITCH_SETTING_KEY), false,
                contentObserver);

        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(AppRestrictionsManager.GRADE_INFO_KEY), false,
                contentObserver);
    }

    /**
     * Does nothing if no observer is registered, and nulls the field so that calling it again is
     * harmless.
     */
    protected void unregisterObservers() {
        if (contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    class ParentControlObserver extends ContentObserver {
        public ParentControlObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // URIs other than the two watched keys are ignored.
            if (uri.equals(Settings.Secure.getUriFor(SWITCH_SETTING_KEY))) {
                int status = Settings.Secure.getInt(context.getContentResolver(),
                        SWITCH_SETTING_KEY, -1);
                AppLogger.printInfo(TAG, "onChange  status change to:" + status);
                onSwitchChanged(status);
            } else if (uri.equals(Settings.Secure.getUriFor(GRADE_INFO_KEY))) {
                String gradeInfo = Settings.Secure.getString(context.getContentResolver(),
                        GRADE_INFO_KEY);
                AppLogger.printInfo(TAG, "onChange  gradeInfo change to:" + gradeInfo);
                onGradeInfoChanged(gradeInfo);
            }
        }
    }

    /**
     * Splits on a literal '|' (escaped because split takes a regex) and needs at least three
     * fields; the second field is parsed as the level. Example: "a|12|b" gives 12, "a|12" gives
     * -1, and null or empty gives -1. A non-numeric second field makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected int parseGradeLevel(String userGrade) {
        int level = STATUS_INVALID;
        if (!TextUtils.isEmpty(userGrade)) {
            String[] fields = userGrade.split("\\|");
            if (fields.length >= 3) {
                level = Integer.parseInt(fields[1]);
            }
        }
        return level;
    }

    protected void saveGradeInfo(String gradeInfo) {
        Settings.Secure.putString(context.getContentResolver(), AppRestrictionsManager.GRADE_INFO_KEY, gradeInfo);
    }

    protected String loadGradeInfo() {
        return Settings.Secure.getString(context.getContentResolver(), AppRestrictionsManager.GRADE_INFO_KEY);
    }

    protected void onGradeInfoChanged(String info) {

    }

    protected void onSwitchChanged(int status) {

    }

    public void doReboot() {
        // Whether the app runs in the foreground decides if it is relaunched in addition to the
        // broadcast.
        if (ActivityUtils2.isRunningForeground(context)) {
            AppLogger.printInfo(TAG, "doReboot: foreground reboot");
            rebootForeground();
        } else {
            AppLogger.printInfo(TAG, "doReboot: background reboot");
            rebootBackground();
        }
    }

    private void rebootForeground() {
        // Reads the current activity's extra text before the broadcast is sent. A non-empty value
        // is relaunched as an Offer through Launcher; otherwise the package launch intent is
        // started with NEW_TASK, CLEAR_TOP and the from_restart extra.
        String uri = GameCenterTaskManager.getExtraText(
                BaseActivity.getCurrentActivity());

        rebootBackground();

        if (!TextUtils.isEmpty(uri)) {
            Offer offer = new Offer(uri, null);
            Intent intent = offer.getIntent(context);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Launcher.getLauncher().startActivity(context, offer);

        } else {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();

            final Intent intent = pm.getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage can return null, and in that case nothing is started.
            if (null != intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(EXTRA_FROM_RESTART, true);
                context.startActivity(intent);
            }
        }
    }

    private void rebootBackground() {
        Intent aintent = new Intent();
        aintent.setAction("com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY");
        // A LocalBroadcastManager broadcast reaches only receivers registered with it inside this
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(aintent);
    }


    /**
     * An absent secure setting leaves userGrade null and the grade at -1, and that null is also
     * written to the cache.
     */
    protected void refreshGradeInfo() {
        userGrade = loadGradeInfo();
        setGrade(parseGradeLevel(userGrade));
        saveGradeCache(userGrade);
    }

    protected void clearGradeInfo() {
        userGrade = null;
        // Writes the field directly, so a subclass override of setGrade is not called here, unlike
        // in refreshGradeInfo.
        grade = STATUS_INVALID;
        saveGradeCache(userGrade);
    }

    protected String loadGradeCache() {
        // Returns an empty string when nothing has been cached.
        return SettingDB.getInstance().getString(GRADE_CACHE_KEY, "");
    }

    protected boolean isLocked() {
        return false;
    }

    protected void saveGradeCache(String grade) {
        SettingDB.getInstance().putString(GRADE_CACHE_KEY, grade);
    }

    public void onResetRestrictions() {
        AppLogger.printInfo(TAG, "resetRestrictionsStatus");
    }

    public void onHomeCountryChange() {
        AppLogger.printInfo(TAG, "onHomeCountryChange");
    }

    public void onUserGradeInvalid(boolean isInvalid) {
        AppLogger.printInfo(TAG, "setUserGradeInvalid");
    }

    /**
     * All non-positive values count as "no grade". Example: (-1, 0) gives false, (0, 12) gives
     * true, and (12, 12) gives false.
     */
    public static boolean isGradeChanged(int oldGrade, int newGrade) {
        if (oldGrade <= 0 && newGrade <= 0) {
            return false;
        }
        return oldGrade != newGrade;
    }

    public boolean needsReboot() {
        return false;
    }
}
