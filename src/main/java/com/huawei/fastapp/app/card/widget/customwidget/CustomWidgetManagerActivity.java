/*
 * Shows the custom widget cards page on top of the parent detail activity and offers a button that
 * asks the launcher to pin a custom widget. onCreate finishes at once in trial mode or when the
 * protocol is not agreed. Otherwise it loads grade and child-mode data, binds the views and, on a
 * fresh start, clears the shared card list. When the parent's task completes, onCompleted records
 * whether layout data arrived, refreshes placed widgets, updates the add button and may show a
 * one-time toast. The page-source intent extra decides where back and close lead and whether
 * onStop reports page events; hasLayoutData and isFirstResume are kept across recreation through
 * the saved-state bundle.
 */
package com.huawei.fastapp.app.card.widget.customwidget;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.AppDetailActivity;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.BackgroundTaskScheduler;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.ClickDebouncer;
import com.huawei.fastapp.CustomWidgetCardManager;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.PerformanceTracer;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

/**
 * Card user fastapp interface.|Card使用快应用界面。
 */
public class CustomWidgetManagerActivity extends AppDetailActivity {
    public static final String TAG = "CustomWidgetManagerAct";

    /**
     * Bundle keys under which onSaveInstanceState writes the two flags and restoreState reads them
     * back.
     */
    public static final String KEY_IS_FIRST_RESUME = "save_bundle_key_is_first_resume";

    public static final String KEY_HAS_LAYOUT_DATA = "save_bundle_key_has_layout_data";

    /**
     * Stays null if the layout lacks the view or onCreate finished early, so every use checks for
     * null.
     */
    public HwButton addButton;

    /**
     * Its layout params are cast to LinearLayout.LayoutParams in adjustLayoutWidth, so the layout
     * must place it inside a LinearLayout.
     */
    public RelativeLayout cardContainer;

    /**
     * Whether the next onResume is the first one. Only later resumes update the add button visibility.
     * | 标识是否为第一次进入页面的标志位。onResume中，除页面第一次进入的场景外，均会在onResume中更新button的可见性
     */
    public boolean isFirstResume = true;

    /**
     * Whether the last response contained layout data.
     */
    public boolean hasLayoutData;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_app_custom_widget_manager);
    }

    /**
     * Grade info is computed synchronously while the child-mode status only starts loading here;
     * the tracer begin and end use the same tag and name so they form one span.
     */
    public void initGradeLimitData() {
        PerformanceTracer.getInstance().getTracer().begin(TAG, "initGradeLimitData");

        RestrictionsManager mgr = RestrictionsManager.getInstance();
        mgr.calculateGradeInfo(this, true);

        mgr.loadChildModeStatusAsync(this);
        PerformanceTracer.getInstance().getTracer().end(TAG, "initGradeLimitData");
    }

    public final void initViews() {
        this.addButton = (HwButton) findViewById(R.id.custom_widget_manager_button);
        if (this.addButton != null) {
            this.addButton.setOnClickListener(new ClickDebouncer.OnDebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Pin requests need API level 26; on older versions the click does nothing and
                    // reports nothing.
                    if (Build.VERSION.SDK_INT >= 26) {
                        WidgetUtil.requestPinCustomWidget(CustomWidgetManagerActivity.this);

                        BiReporter.getInstance().reportClickEvent(CustomWidgetManagerActivity.this, "customWidget",
                                "custom_widget_manager_page_add_desktop");
                    }
                }
            });
        }

        // searchButton is inherited from the parent page and is hidden here.
        if (this.searchButton != null) {
            this.searchButton.setVisibility(View.GONE);
        }

        this.cardContainer = (RelativeLayout) findViewById(R.id.custom_widget_manager_card_container);

        // Runs after both views are looked up, because it sizes the button and sets the container
        // margins.
        adjustLayoutWidth();
    }

    public final boolean isJumpFromDesktopWidget() {
        // Read from getIntent() on each call, so a page source written later by onNewIntent is
        // seen by back, close, onStop and showTips.
        String pageSrc = new SafeIntent(getIntent()).getStringExtra("intent_key_page_src");
        FastLogUtils.iF(TAG, "isJumpFromDesktopWidget: pageSrc=" + pageSrc);

        return "page_src_desktop_widget".equals(pageSrc);
    }

    public final void jumpToCenterActivity() {
        try {
            Intent jumpIntent = new Intent();
            // Restricted to this app's own package, with NEW_TASK and CLEAR_TOP; any failure is
            // only logged, so onClose still finishes the page.
            jumpIntent.setPackage(getPackageName());
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            jumpIntent.setData(Uri.parse("hwfastcenter://center/jump?target=home&channel=customWidgetManagerPage"));
            ActivityStarter.startActivity(this, jumpIntent);
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "jumpToCenterActivity Exception");
        }
    }

    @Override
    public void onBackPressed() {
        if (isJumpFromDesktopWidget()) {
            // Opened from the desktop widget, back goes to the launcher home screen instead of the
            // app's back stack, and finish removes this page.
            jumpToHome();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        if (isJumpFromDesktopWidget()) {
            jumpToCenterActivity();
            finish();
            // The zero animation ids remove the exit transition, so the switch to the center page
            // shows no animation.
            overridePendingTransition(0, 0);
        } else {
            super.onClose();
        }
    }

    public final void jumpToHome() {
        try {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            // ACTION_MAIN with CATEGORY_HOME resolves to the launcher; a failure to start it is
            // only logged.
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startActivity(this, homeIntent);
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "jumpToHome Exception");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra is put on getIntent(), the intent that isJumpFromDesktopWidget reads, not on
        // the intent passed in, so every later check treats the page as opened from the desktop
        // widget.
        Intent newIntent = getIntent();
        if (newIntent != null) {
            FastLogUtils.iF(TAG, "onNewIntent: put page src");
            newIntent.putExtra("intent_key_page_src", "page_src_desktop_widget");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FastLogUtils.iF(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        if (RunModeManager2.getInstance().isTrialMode(this)) {
            FastLogUtils.eF(TAG, "not support trial mode");
            // Finishing and returning skips all setup, so addButton and cardContainer stay null;
            // onDestroy still runs and clears the cards.
            finish();
            return;
        }

        if (AgreementUtils.isProtocolNotAgreed(this)) {
            FastLogUtils.eF(TAG, "protocol not agreed");
            finish();
            return;
        }

        BackgroundTaskScheduler.init(this);

        initGradeLimitData();
        initViews();

        // Only a fresh start resets the shared card list; on recreation the list from before is
        // kept.
        if (savedInstanceState == null) {
            CustomWidgetCardManager.getInstance().setCardBeanList(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because hasLayoutData is not known until onCompleted, which
        // updates the button itself. Later resumes re-check it, for example after a widget has
        // been pinned and the button must hide.
        if (!this.isFirstResume) {
            updateAddButtonVisibility();
        }
        this.isFirstResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        boolean isJumpFromWidget = isJumpFromDesktopWidget();
        FastLogUtils.iF(TAG, "isJumpFromDesktopWidget = " + isJumpFromWidget);
        // Page events are reported only when the page was opened from the desktop widget.
        if (!isJumpFromWidget) {
            return;
        }

        BiReporter.getInstance().reportPageEvent(this, "customWidget", "customWidgetManagerPage", "0", "0",
                "0", "0");

        BiReporter.getInstance().reportPageLeave(this, "customWidget");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        // Column count, column width and screen width can change with the configuration, so sizes
        // are recomputed.
        adjustLayoutWidth();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_HAS_LAYOUT_DATA, this.hasLayoutData);
        outState.putBoolean(KEY_IS_FIRST_RESUME, this.isFirstResume);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // With no bundle both flags keep their current values, at first isFirstResume true and
        // hasLayoutData false.
        if (savedState == null) {
            return;
        }

        this.hasLayoutData = savedState.getBoolean(KEY_HAS_LAYOUT_DATA);
        this.isFirstResume = savedState.getBoolean(KEY_IS_FIRST_RESUME);
    }

    @Override
    public boolean onCompleted(TaskFragment task, TaskFragment.Response response) {
        // A null response returns false without resetting the flag, calling the parent or touching
        // the button.
        if (response == null) {
            return false;
        }

        // Reset for each response, so a response without layout data hides the add button.
        this.hasLayoutData = false;
        ResponseBean responseBean = response.responseObj;
        if (responseBean instanceof DetailResponse) {
            DetailResponse detailResponse = (DetailResponse) responseBean;
            // Set before super.onCompleted so the parent handles the response with this content
            // type.
            detailResponse.setContentType_(1);
            if (detailResponse.getLayoutData() != null && detailResponse.getLayoutData().size() > 0) {
                this.hasLayoutData = true;
                // Non-empty layout data also refreshes every custom widget already placed on the
                // desktop.
                WidgetUtil.updateAllCustomWidgets(this);
            }
        }

        // The parent handles the response first; the button and the tip follow, and the parent's
        // result is returned unchanged.
        boolean result = super.onCompleted(task, response);
        updateAddButtonVisibility();
        showTips();
        return result;
    }

    public final void showToast() {
        Toast.makeText(this, getResources().getString(R.string.app_update_add_desktop_card),
                Toast.LENGTH_SHORT).show();
    }

    public final void showTips() {
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            return;
        }

        // The stored flag limits the toast to the first opening of the page. It is set on that
        // opening whatever the source, so a page first opened from elsewhere never shows the toast
        // later.
        boolean pageHasBeenOpened =
                FastAppPreferenceManager.getInstance(this).getBoolean("key_custom_widget_manager_page_been_opened",
                        false);
        if (isJumpFromDesktopWidget() && !pageHasBeenOpened) {
            runOnUiThread(() -> showToast());
        }

        if (!pageHasBeenOpened) {
            FastAppPreferenceManager.getInstance(this).putBoolean("key_custom_widget_manager_page_been_opened", true);
        }
    }

    public final void updateAddButtonVisibility() {
        // Show the add button only when layout data exists and a custom widget can still be added
        if (this.addButton != null) {

            // Example: layout data present, no custom widget placed yet and widgets supported
            // gives VISIBLE; once any custom widget exists the button is GONE.
            boolean canShowAddButton = this.hasLayoutData && !WidgetUtil.hasCustomWidgets(this)
                    && WidgetUtil.isCustomWidgetSupported(this);
            boolean shouldHideAddButton = !canShowAddButton;
            FastLogUtils.iF(TAG, "shouldHideAddButton = " + shouldHideAddButton);
            this.addButton.setVisibility(shouldHideAddButton ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adjusts the add button width and the card container margins to the column layout.
     */
    public final void adjustLayoutWidth() {
        float singleColumnWidth;
        // gutter is the space between two columns.|gutter是栏间距的宽度
        float singleGutterWidth;
        // true when a large font scale is in use
        boolean isLargeFont = TextSizeUtils.isFontScaleLarge(this);
        int columnWidthType = HwColumnSystemUtils.getColumnCount(this);
        int btnWidth;
        int startEndMargin;
        singleColumnWidth = HwColumnSystemUtils.getSingleColumnWidth(this);
        singleGutterWidth = HwColumnSystemUtils.getGutterWidth(this);
        int cardContainerMargin = UiHelper.dpToPx(this, 16);

        int screenWidth = ScreenUiHelper.getScreenWidth(this);

        // More than 8 columns: the card spans 8 columns, the button 4 columns unless the font is large
        if (columnWidthType > 8) {
            int cardWidth = Math.round(7 * singleGutterWidth + 8 * singleColumnWidth);
            if (isLargeFont) {
                btnWidth = cardWidth;
            } else {
                btnWidth = Math.round(3 * singleGutterWidth + 4 * singleColumnWidth);
            }
            startEndMargin = (screenWidth - cardWidth) / 2 - cardContainerMargin;
        } else if (columnWidthType <= 4) {
            if (isLargeFont) {
                btnWidth = screenWidth - cardContainerMargin * 2;
            } else {
                btnWidth = Math.round(2 * singleColumnWidth + singleGutterWidth);
            }
            startEndMargin = 0;
        } else {
            // From 5 to 8 columns the card spans 6 columns and 5 gutters, and the normal button
            // spans 3 columns and 2 gutters.
            int cardWidth = Math.round(5 * singleGutterWidth + 6 * singleColumnWidth);
            if (isLargeFont) {
                btnWidth = cardWidth;
            } else {
                btnWidth = Math.round(2 * singleGutterWidth + 3 * singleColumnWidth);
            }

            startEndMargin = (screenWidth - cardWidth) / 2 - cardContainerMargin;
        }

        if (this.addButton != null) {
            this.addButton.setWidth(btnWidth);
        }

        View container = this.cardContainer;
        if (container != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            // A negative margin, which occurs when the screen is narrower than the card plus two
            // 16 dp margins, is clamped to 0.
            startEndMargin = Math.max(startEndMargin, 0);
            layoutParams.setMarginStart(startEndMargin);
            layoutParams.setMarginEnd(startEndMargin);

            this.cardContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared card manager when this page is destroyed, including after an early
        // finish in onCreate.
        CustomWidgetCardManager.getInstance().clearCards();
    }
}
