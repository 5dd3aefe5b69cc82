/*
 * Shows the user-experience programme switch: a checkbox read from and saved through
 * UserExperienceSettings, next to an illustration laid out for wide or narrow screens. onCreate
 * finds the views and calls updateLayout, which refreshes HwColumnSystem and picks applyWideLayout
 * when there are more than four columns, otherwise applyNarrowLayout; it then sets texts chosen by
 * FeatureFlags. The activity registers with AccountInfoTrigger in onCreate and unregisters in
 * onDestroy, and when account info changes and no user id remains it finishes.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.AccountInfoTrigger;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.UserExperienceSettings;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * 体验改进计划开关页面
 **/
public class UserExperienceSwitchActivity extends BaseFastAppActivity
        implements AccountInfoTrigger.AccountInfoCallback {
    public static final String TAG = "UserExperienceSwitchActivity";

    /**
     * Number of columns whose width the image container takes in the wide layout.
     */
    public static final int COLUMN_COUNT = 6;

    /**
     * A phone's column system has 4 columns; more columns (8, 12) make the wide layout.
     */
    private static final int PHONE_COLUMN_COUNT = 4;

    /**
     * Holds the images; updateLayout does nothing while it is null.
     */
    public LinearLayout switchContainer;

    /**
     * The narrow layout centres this view with equal left and right margins.
     */
    public LinearLayout centerLayout;

    // 大图（不设置width和height，使用大图的自然宽高）
    public ImageView wideImage;

    // 窄图（不设置width，使用要设置的固定高度）
    public ImageView narrowImage;

    public CheckBox switchCheckBox;

    /**
     * Created once in updateLayout and reused; its configuration is refreshed on each call.
     */
    public HwColumnSystem columnSystem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.WHITE));

        StatusBarColorUtil.changeStatusBarColor(this, R.color.titlebar_bg_color, R.color.titlebar_bg_color);

        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        setContentView(R.layout.user_experience_switch_layout);

        RelativeLayout mainView = findViewById(R.id.fast_app_layout);

        ScreenUiHelper.setViewLayoutPadding(mainView);

        switchContainer = findViewById(R.id.fast_app_switch_image_container);
        centerLayout = findViewById(R.id.fast_app_switch_center_view);
        wideImage = findViewById(R.id.fast_app_switch_image_wide);
        narrowImage = findViewById(R.id.fast_app_switch_image_narrow);
        switchCheckBox = findViewById(R.id.fast_app_switch_checkbox);

        // updateLayout runs only after every view field is set, because the wide and narrow paths
        // use those fields directly.
        updateLayout();

        TextView titleTextView = findViewById(R.id.fast_app_experience_switch_title);
        TextView descTextView = findViewById(R.id.fast_app_experience_switch_desc);
        // Texts are set only when both views exist; the feature flag picks between two sets of
        // strings.
        if (titleTextView != null && descTextView != null) {
            if (FeatureFlags.INSTANCE.isEnabled()) {
                titleTextView.setText(R.string.fast_app_experience_notice_pm_new_format);
                descTextView.setText(R.string.fast_app_experience_notice_pm_old_format);
            } else {
                titleTextView.setText(R.string.fast_app_experience_notice_new_format);
                descTextView.setText(R.string.fast_app_experience_notice_old_format);
            }
        }

        if (switchCheckBox != null) {
            if (FeatureFlags.INSTANCE.isEnabled()) {
                switchCheckBox.setText(R.string.fast_app_experience_notice_pm_new_format);
            } else {
                switchCheckBox.setText(R.string.fast_app_experience_notice_new_format);
            }
            // The checkbox starts from the saved state, and the listener is attached only after
            // setChecked, so setting the initial state saves nothing.
            boolean checked = UserExperienceSettings.isSwitchOn(this);
            switchCheckBox.setChecked(checked);
            switchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The state is stored as the string "true" or "false".
                    UserExperienceSettings.saveSwitchState(isChecked ? "true" : "false");
                }
            });
        }

        setupTitleBar(-1);

        // 订阅账号信息变动事件广播
        AccountInfoTrigger.getInstance().registerObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AccountInfoTrigger.getInstance().unregisterObserver(this);
    }

    @Override
    public void onResult() {
        // The user-id check and finish run on the UI thread; if a user id is still present the
        // page stays open.
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(AccountInfo2.getInstance().getUserId())) {
                    return;
                }

                // 结束页面
                finish();
            }
        });
    }

    public final void updateLayout() {
        if (switchContainer == null) {
            return;
        }
        if (columnSystem == null) {
            columnSystem = new HwColumnSystem(this);
        }
        columnSystem.updateConfigation(this);

        if (columnSystem.getTotalColumnCount() > PHONE_COLUMN_COUNT) {
            applyWideLayout();
        } else {
            applyNarrowLayout();
        }

        if (switchCheckBox != null) {
            // Example: a column start margin of 24 px and a screen padding start of 16 px give the
            // checkbox a left margin of 8 px.
            int marginLeft = ScreenUiHelper.getColumnSystemScreenMarginStart(this) - ScreenUiHelper.getScreenPaddingStart(this);
            ViewGroup.LayoutParams params = switchCheckBox.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) params);
                lp.leftMargin = marginLeft;
                switchCheckBox.setLayoutParams(lp);
            }
        }
    }

    /**
     * Sets the container to the width of six columns, centres it vertically and shows only the
     * wide image.
     */
    public final void applyWideLayout() {
        ViewGroup.LayoutParams layoutParams = switchContainer.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = ((LinearLayout.LayoutParams) layoutParams);
            linearLayoutParams.width = (int) columnSystem.getColumnWidth(COLUMN_COUNT);
            switchContainer.setLayoutParams(linearLayoutParams);
        }
        // gravity override to default vertical center
        switchContainer.setGravity(Gravity.CENTER_VERTICAL);
        wideImage.setVisibility(View.VISIBLE);
        narrowImage.setVisibility(View.GONE);
    }

    /**
     * Sets the narrow image to half the screen height and centres centerLayout: each side margin
     * is half of the screen width left after the minimum column width and twice the start padding.
     * Example: a width of 1080, a minimum column width of 600 and padding of 24 give (1080 - 600 -
     * 48) / 2 = 216 on each side.
     */
    public final void applyNarrowLayout() {
        int narrowImageHeight = DisplayUtils.getScreenHeight(this) / 2;
        ViewGroup.LayoutParams layoutParams = narrowImage.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = ((LinearLayout.LayoutParams) layoutParams);
            linearLayoutParams.height = narrowImageHeight;
            narrowImage.setLayoutParams(linearLayoutParams);
        }
        // leftMargin override to center the switch
        columnSystem.setColumnType(0);
        // Read after setColumnType, so the width reflects that column type.
        int containerWidth = columnSystem.getMinColumnWidth();
        int screenWidth = ScreenUiHelper.getScreenWidth(this);
        int horizontalMargin = (screenWidth - containerWidth - ScreenUiHelper.getScreenPaddingStart(this) * 2) / 2;
        ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) params);
            lp.leftMargin = horizontalMargin;
            lp.rightMargin = horizontalMargin;
            centerLayout.setLayoutParams(lp);
        }
        // Clears the vertical centring the wide layout sets, so each call leaves only the gravity
        // of the layout it picked.
        switchContainer.setGravity(Gravity.NO_GRAVITY);
        wideImage.setVisibility(View.GONE);
        narrowImage.setVisibility(View.VISIBLE);
    }
}
