/*
 * Base activity for the fast-app screens, used through subclasses. onCreate applies the display
 * theme, registers a local receiver for the two exit actions, picks a no-title theme and pushes
 * the activity onto FastActivityManager's stack; onDestroy undoes the registration and the push.
 * The push and pop keep the stack that AppActivityBroaderCastReceiver walks and counts. An
 * exit-and-clean request finishes at once but defers data clearing until onDestroy, where it is
 * queued on a shared executor. Drags beyond a small distance and orientation changes close any
 * open context menu.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.ExecutorHolder;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.DisplayThemeUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppDataCleaner;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import org.jetbrains.annotations.NotNull;

public class BaseFastAppActivity extends FragmentActivity {
    private static final String LOG_TAG = "BaseFastAppActivity";

    /**
     * Both exit actions arrive through LocalBroadcastHelper via exitReceiver: the first only
     * finishes this activity, the second finishes it and clears app data afterwards.
     */
    private static final String ACTION_EXIT_APP = "com.huawei.fastapp.action.exit_app";

    private static final String ACTION_EXIT_AND_CLEAN_APP =
            "com.huawei.fastapp.action.exit_and_clean_app";

    /**
     * Touch-down point and latest move point; dispatchTouchEvent compares them to tell a drag from
     * a tap.
     */
    private float downX;

    private float downY;

    private float moveX;

    private float moveY;

    /**
     * Set by exitAndCleanApp and run once from onDestroy, then cleared, so data clearing happens
     * only after the activity is torn down.
     */
    private Runnable cleanupTask;

    /**
     * Makes the parent-padding step in setupTitleBar run only on the first call per activity
     * instance.
     */
    private boolean titlePaddingApplied = false;

    /**
     * True when the first system theme resolved; setupTitleBar then also sets the status bar
     * colors to white.
     */
    private boolean useNoTitleBarTheme;

    protected void initTheme() {
        // getIdentifier returns 0 for a missing resource, so the first theme is tried, then the
        // fallback, and when neither exists the current theme is left unchanged.
        int theme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        useNoTitleBarTheme = theme != 0;
        if (!useNoTitleBarTheme) {
            theme = Resources.getSystem().getIdentifier("@android:style/Theme.DeviceDefault.Light.NoActionBar", null, null);
        }
        if (theme != 0) {
            setTheme(theme);
        }
    }
    protected void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void setupTitleBar(int title) {
        if (useNoTitleBarTheme) {
            StatusBarColorUtil.changeStatusBarColor(this, R.color.white, R.color.white);
        }
        // After the first inflate the stub is replaced in the view tree, so on later calls
        // findViewById returns null and nothing is inflated again.
        ViewStub viewStub = (ViewStub) findViewById(R.id.rpk_title_bar_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView iconView = (ImageView) findViewById(R.id.icon);
        if (iconView != null) {
            UiHelper.applyStartMargin(iconView, this);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.actionbar_backbtn);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        TextView titleTextView = (HwTextView) findViewById(R.id.actionbar_title);
        if (titleTextView != null) {
            // -1 clears the title; any other value is used as a string resource id, and its text
            // size follows the font scale within the title and max-scale dimensions.
            if (title == -1) {
                titleTextView.setText(null);
            } else {
                titleTextView.setText(title);
                Resources resources = getResources();
                TextSizeUtils.setTextSizeByScale(this, titleTextView, resources.getDimension(R.dimen.fastapp_font_title), resources.getDimension(R.dimen.fastapp_top_bar_max_scale));
            }
        }
        if (!titlePaddingApplied) {
            titlePaddingApplied = true;
            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.action_bar_layout);
            ViewParent parent = titleLayout.getParent();
            if (parent instanceof View) {
                ScreenUiHelper.setViewLayoutPadding((View) parent);
            }
        }
        hideActionBar();
    }

    protected void exitApp() {
        FastLogUtils.iF(LOG_TAG, "onAppExit : " + this);
        finish();
    }

    protected void exitAndCleanApp() {
        FastLogUtils.iF(LOG_TAG, "onAppExitAndClean : " + this);
        // Only stores the cleanup; the data is cleared later, from onDestroy.
        cleanupTask = new Runnable() {
            @Override
            public void run() {
                AppDataCleaner cleaner = new AppDataCleaner();
                cleaner.clearAppData(BaseFastAppActivity.this);
            }
        };
        finish();
    }

    private void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EXIT_APP);
        intentFilter.addAction(ACTION_EXIT_AND_CLEAN_APP);
        LocalBroadcastHelper.getInstance(this).registerReceiver(exitReceiver, intentFilter);
    }

    private void unregisterExitReceiver() {
        // Nulling the field turns a second unregister into a no-op.
        if (exitReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts carrying a test extra are ignored, as are null intents; unknown actions
            // fall through both branches.
            if (intent == null || SystemUtils3.hasTestExtra(intent)) {
                return;
            }
            FastLogUtils.iF(LOG_TAG, "mExitAppBroadcastReceiver:" + intent.getAction());

            if (ACTION_EXIT_APP.equals(intent.getAction())) {
                exitApp();
            } else if (ACTION_EXIT_AND_CLEAN_APP.equals(intent.getAction())) {
                exitAndCleanApp();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                // A move of more than 20 pixels from the down point on either axis closes the
                // context menu. Example: down at (100,100) and move to (115,125) gives dy 25,
                // which closes it. The event always continues to super.
                if ((Math.abs(moveX - downX) > 20.0F)
                        || (Math.abs(moveY - downY) > 20.0F)) {
                    closeContextMenu();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        FastLogUtils.iF(LOG_TAG, "finish");
        // Any exception thrown by super.finish is dropped, so exitApp, exitAndCleanApp and the
        // back button never see it.
        try {
            super.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both landscape and portrait close the context menu; an undefined orientation leaves it
        // open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.closeContextMenu();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.closeContextMenu();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The display theme state is refreshed and applied before super.onCreate builds the
        // window.
        DisplayThemeUtil.refreshState();
        DisplayThemeUtil.applyToActivity(this);

        super.onCreate(savedInstanceState);
        FastLogUtils.iF(LOG_TAG, "onCreate:" + getClass().getName());
        registerExitReceiver();
        initTheme();
        // Pushing onto the stack makes this activity visible to getTopActivity and
        // findExistingActivity and counts toward getStackSize.
        FastActivityManager.getInstance().pushActivity(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastLogUtils.iF(LOG_TAG, "onDestroy:" + getClass().getName());
        unregisterExitReceiver();
        // The deferred cleanup is handed to the shared executor exactly once and cleared, so a
        // repeat onDestroy call cannot queue it twice.
        if (cleanupTask != null) {
            ExecutorHolder.getExecutor().execute(cleanupTask);
            cleanupTask = null;
        }
        // Popping brings the stack size toward zero, the only state in which
        // unregisterProcessReceiver removes the bring-front receiver.
        FastActivityManager.getInstance().popActivity(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        FastLogUtils.iF(LOG_TAG, "onPause:" + getClass().getName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FastLogUtils.iF(LOG_TAG, "onRestart:" + getClass().getName());
    }

    @Override
    protected void onResume() {

        super.onResume();
        FastLogUtils.iF(LOG_TAG, "onResume:" + getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        FastLogUtils.iF(LOG_TAG, "onStart:" + getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FastLogUtils.iF(LOG_TAG, "onStop:" + getClass().getName());
    }
}
