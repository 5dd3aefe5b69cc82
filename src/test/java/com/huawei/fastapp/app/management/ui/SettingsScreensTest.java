/*
 * Opens each settings screen in Robolectric from the screen that links to it, changes one control,
 * and checks the result through the class that other parts of the program read it from rather than
 * through the screen itself. The open and click helpers carry each path: they build the first
 * screen, find a row by its text or id, climb to the view that handles clicks, tap it, and build
 * the activity named by the intent that the tap started. The setup method sets the region property
 * and initialises the app only while ApplicationWrapper has no instance. Changes that land later
 * are awaited by polling with sleeps.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.huawei.fastapp.AdCheatSwitch;
import com.huawei.fastapp.FastAppCommonAdapter;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.JumpInfoUtils;
import com.huawei.fastapp.PayAdManager;
import com.huawei.fastapp.PersonalRecommendUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecentsHelper;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.UserExperienceSettings;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.management.ui.activity.FeedBackModeActivity;
import com.huawei.fastapp.app.management.ui.activity.UserExperienceSwitchActivity;
import com.huawei.fastapp.app.management.ui.activity.WebJumpManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Settings: the screens that the settings list and the About screen open store what the user picks where the
 * program reads it (recents, recommendation, ads, cookies, web page content, web jumps, user experience plan,
 * feedback mode). A China-region phone, which shows them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.settingsscreenstest")
public class SettingsScreensTest {
    @Before
    public void initApp() throws Exception {
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        // A non-null ApplicationWrapper instance means the app has already been initialised in
        // this sandbox, so initialisation is skipped and later tests reuse the first one.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() == null) {
            ShellTests.initApp();
        }
    }

    @Test
    public void recentSwitchOffHidesRecents() {
        Activity recent = open(AppSettingsActivity.class, R.string.hiapps_menu_menu_recent_settings_title,
            RecentManagerActivity.class);
        // The count row is held before the switch changes, so its visibility can be read again
        // after the switch is turned off.
        View countRow = recent.findViewById(R.id.recent_count_item);
        assertEquals(View.VISIBLE, countRow.getVisibility());
        ((RecentManagerActivity) recent).switchItem.getListSwitch().setChecked(false);
        // Turning the switch off is read back three ways: the helper's allowed flag, an empty
        // result from queryRecents called with null and "10", and the count row being gone.
        assertFalse(RecentsHelper.isRecentsAllowed());
        assertTrue(RecentsHelper.queryRecents(recent, null, "10").isEmpty());
        assertEquals(View.GONE, countRow.getVisibility());
    }

    @Test
    public void recentCountPickedInItsDialogIsStoredAndShown() {
        Activity recent = open(AppSettingsActivity.class, R.string.hiapps_menu_menu_recent_settings_title,
            RecentManagerActivity.class);
        // The tap goes to the container view inside the count row; idling the looper lets the
        // count dialog show before it is looked up.
        recent.findViewById(R.id.recent_count_item).findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Picking the row for five stores 5 as the maximum, closes the dialog, and puts
        // recent_see_num_text formatted with 5 on the screen.
        dialog.findViewById(R.id.recent_see_num_row_5).performClick();
        assertEquals(5, RecentsHelper.getMaxRecents());
        assertFalse(dialog.isShowing());
        assertNotNull(AppSettingsActivityTest.findText(recent.getWindow().getDecorView(),
            recent.getString(R.string.recent_see_num_text, 5)));
    }

    @Test
    public void recommendSwitchOffTurnsPersonalRecommendationOff() throws Exception {
        Activity recommend = open(AppSettingsActivity.class, R.string.hiapps_menu_menu_recommend_service_title,
            RecommendServiceActivity.class);
        // Recommendation starts enabled, so the check after the tap shows that the row click
        // turned it off.
        assertTrue(PersonalRecommendUtils.isRecommendEnabled(recommend));
        recommend.findViewById(R.id.recommend_switch_row).performClick();
        ShadowLooper.idleMainLooper();
        // The change reaches isRecommendEnabled only after a while, so this polls every 100 ms for
        // at most 300 rounds, about 30 seconds; the assertion that follows fails if it is still
        // on.
        for (int i = 0; i < 300 && PersonalRecommendUtils.isRecommendEnabled(recommend); i++) {
            Thread.sleep(100);
        }
        assertFalse(PersonalRecommendUtils.isRecommendEnabled(recommend));
    }

    @Test
    public void personalisedAdsStayOnWhileOneSourceIsOnAndAdRequestsReadThem() throws Exception {
        AdvertisementServiceActivity ads = (AdvertisementServiceActivity) open(AppSettingsActivity.class,
            R.string.hiapps_menu_menu_ad_service_title, AdvertisementServiceActivity.class);
        // The master personalise switch follows its two sources. With the third-party source off
        // and hwPersonalize still on, the master stays checked; once both are off, it turns off,
        // hides its sub-layout, and both flags in the ad config read 0.
        ads.thirdPersonalizeSwitch.setChecked(false);
        ShadowLooper.idleMainLooper();
        assertTrue(ads.personalizeSwitch.isChecked());
        ads.hwPersonalizeSwitch.setChecked(false);
        ShadowLooper.idleMainLooper();
        assertFalse(ads.personalizeSwitch.isChecked());
        assertEquals(View.GONE, ads.personalizeSubLayout.getVisibility());
        org.json.JSONObject config = PayAdManager.getInstance().getPersonalizeConfig();
        assertEquals(0, config.getInt("personalize"));
        assertEquals(0, config.getInt("hwPersonalize"));

        // Turning the master switch on turns both sources back on, and the ad config then reads 1
        // for thirdPersonalize.
        ads.personalizeSwitch.setChecked(true);
        assertTrue(ads.hwPersonalizeSwitch.isChecked() && ads.thirdPersonalizeSwitch.isChecked());
        assertEquals(1, PayAdManager.getInstance().getPersonalizeConfig().getInt("thirdPersonalize"));
    }

    @Test
    public void cookiesTurnedOffAreRefusedAndTheWebSettingsSayBlocked() throws Exception {
        // The controller is kept so the web settings screen can be paused and resumed after the
        // cookie change; the blocked summary is checked after that resume.
        org.robolectric.android.controller.ActivityController<WebSettingsActivity> web =
            Robolectric.buildActivity(WebSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebSettingsActivity.class)).setup();
        CookiesSettingsActivity cookies = (CookiesSettingsActivity) click(web.get(),
            web.get().findViewById(R.id.cookies_item), CookiesSettingsActivity.class);
        cookies.acceptCookiesSwitch.setChecked(false);
        // CookieManager's accept flag is polled up to 300 times, 100 ms apart, before it is
        // asserted off.
        for (int i = 0; i < 300 && android.webkit.CookieManager.getInstance().acceptCookie(); i++) {
            Thread.sleep(100);
        }
        assertFalse(android.webkit.CookieManager.getInstance().acceptCookie());
        web.pause().resume();
        assertNotNull(AppSettingsActivityTest.findText(web.get().getWindow().getDecorView(),
            web.get().getString(R.string.fastapp_cookies_block)));
    }

    @Test
    public void blockedWebContentIsWhatWebPagesRead() {
        Activity web = Robolectric.buildActivity(WebSettingsActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), WebSettingsActivity.class)).setup().get();
        // Here the row is found by id rather than by its text, and passed to the overload of click
        // that takes a view.
        Activity content = click(web, web.findViewById(R.id.content_setting_item), WebContentSettingActivity.class);
        content.findViewById(R.id.block_item).performClick();
        // Tapping the block item is read back through FastAppCommonAdapter's web view protect
        // status, which must be the string value_blocked.
        assertEquals("value_blocked", new FastAppCommonAdapter().getWebviewProtectStatus(content));
    }

    @Test
    public void webJumpsClosedCompletelyIsWhatJumpsRead() throws Exception {
        Activity jump = open(AppSettingsActivity.class, R.string.hiapps_menu_manage_web_jump_title,
            WebJumpManagerActivity.class);
        jump.findViewById(R.id.close_complete_linear).performClick();
        // The JSON returned by JumpInfoUtils.getJumpInfo carries the chosen status under
        // webJumpStatus.
        assertEquals("completeClose", new org.json.JSONObject(JumpInfoUtils.getJumpInfo(jump)).getString("webJumpStatus"));
        // the web jump's result (ResultExecutor) reads it through FastAppPreferenceManager
        assertEquals("completeClose",
            FastAppPreferenceManager.getInstance(jump).getStringByProvider("key_web_jump_status", "open"));

        // a choice made once for a single app is asked about first: confirming clears it
        SettingsStore.getInstance(jump).putStringByProvider("key_web_jump_single_setted", "set");
        // With key_web_jump_single_setted stored as set, tapping open shows a confirmation dialog
        // while key_web_jump_status already reads open; only the positive button then resets the
        // single-app flag to notSet.
        jump.findViewById(R.id.open_linear).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("open", SettingsStore.getInstance(jump).getStringByProvider("key_web_jump_status", ""));
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("notSet", SettingsStore.getInstance(jump).getStringByProvider("key_web_jump_single_setted", ""));
    }

    @Test
    public void sixTapsOnTheAboutLogoTurnFeedbackModeOnItsScreenTurnsItOff() {
        Activity about = Robolectric.buildActivity(AboutActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        // Six taps on the logo view turn feedback mode on; the About screen's feedback mode row
        // then leads to FeedBackModeActivity.
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.change_feedback_mode).performClick();
        }
        assertTrue(AdCheatSwitch.isFeedbackMode());
        Activity mode = click(about, R.string.feedback_mode, FeedBackModeActivity.class);
        // The screen's switch turns the mode off; the screen then sets RESULT_OK and finishes.
        mode.findViewById(R.id.settings_switch).performClick();
        assertFalse(AdCheatSwitch.isFeedbackMode());
        assertEquals(Activity.RESULT_OK, shadowOf(mode).getResultCode());
        assertTrue(mode.isFinishing());
    }

    @Test
    public void userExperiencePlanTurnedOffStaysOff() {
        Activity experience = open(AboutActivity.class, R.string.user_experience_plan,
            UserExperienceSwitchActivity.class);
        // The plan starts on. After the box is unchecked, a newly built screen must show it
        // unchecked, so the state it shows comes from what was stored, not from the first
        // activity.
        CompoundButton box = experience.findViewById(R.id.fast_app_switch_checkbox);
        assertTrue(box.isChecked());
        box.setChecked(false);
        assertFalse(UserExperienceSettings.isSwitchOn(experience));
        Activity again = Robolectric.buildActivity(UserExperienceSwitchActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserExperienceSwitchActivity.class)).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.fast_app_switch_checkbox)).isChecked());
    }

    /** Opens the screen, taps its row titled rowText and returns the screen that the tap starts. */
    private static Activity open(Class<? extends Activity> screen, int rowText, Class<? extends Activity> next) {
        // Each first screen is built with an explicit intent for its own class and taken through
        // setup(); the looper is then idled so that posted work is done before its rows are
        // searched.
        Activity activity = Robolectric.buildActivity(screen,
            new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        ShadowLooper.idleMainLooper();
        return click(activity, rowText, next);
    }

    private static Activity click(Activity activity, int rowText, Class<? extends Activity> next) {
        // Looks up the view showing the row's string anywhere in the window's view tree; the view
        // overload then fails its assertion if no such view was found.
        return click(activity, AppSettingsActivityTest.findText(activity.getWindow().getDecorView(),
            activity.getString(rowText)), next);
    }

    private static Activity click(Activity activity, View row, Class<? extends Activity> next) {
        assertNotNull(row);
        // The matched view may carry no listener itself, so the loop climbs to the nearest
        // ancestor that has one; it relies on such an ancestor existing.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
        // The started intent must name the expected class; it is then used unchanged to build that
        // screen, so any extras the tap put on it reach the next activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup().get();
    }
}
