/*
 * Shows the quick-app menu as an AlertDialog with three parts: a grid of actions for the app on
 * top, an animated status icon with a caption for locating and recording, and a cancel button. The
 * first show inflates the layout, builds the adapter and dialog, and registers with the locating
 * and recording trackers. Later calls reuse the same dialog and only refresh its state. Clicks are
 * dispatched by item id to MenuActions, and an async My Apps check swaps the add/remove entry.
 * release unregisters the listeners and drops the Activity.
 */
package com.huawei.fastapp.app.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.base.listener.Callback2;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.management.manager.MyAppManager;
import com.huawei.fastapp.app.rpkmenu.MenuActions;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.runtime.QuickAppCommon;
import com.huawei.fastapp.runtime.RecordingMonitor;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog implements AdapterView.OnItemClickListener, FrameAnimationController.FrameListener,
        LocatingStateTracker.LocatingListener, RecordingMonitor.RecordingListener {
    /**
     * Item ids passed to MenuItem2 and matched by onItemClick. Ids not listed here fall to the
     * default case and only dismiss the dialog.
     */
    private static final int ITEM_ADD_TO_DESKTOP = 1;
    private static final int ITEM_ADD_TO_MY_APPS = 2;
    private static final int ITEM_REMOVE_FROM_MY_APPS = 3;
    private static final int ITEM_SHARE = 4;
    private static final int ITEM_ABOUT = 5;
    private static final int ITEM_MY_APPS = 6;
    private static final int ITEM_APP_CENTER = 7;
    private Activity activity;
    private MenuActions menuActions;
    private AlertDialog dialog;
    private Button cancelButton;
    private ImageView statusIcon;
    private TextView statusText;
    private FrameAnimationController frameController;
    private MenuAdapter menuAdapter;
    private boolean locating = false;
    private boolean recording = false;
    /**
     * Starts false, so the Add entry is shown until the async check in updateMyAppsState reports
     * otherwise.
     */
    private boolean inMyApps = false;

    public MenuDialog(Activity activity) {
        this.activity = activity;
        menuActions = new MenuActions(activity);
    }

    /**
     * Unregisters from both trackers first so they stop calling this object. Nulling statusIcon
     * makes an already posted updateStatusIcon return early instead of using the released
     * controller. After this, show returns immediately because activity is null.
     */
    public void release() {
        LocatingStateTracker.INSTANCE.removeListener(this);
        RecordingMonitor.INSTANCE.removeListener(this);
        if (frameController != null) {
            frameController.release();
            frameController = null;
        }
        statusIcon = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (menuActions != null) {
            menuActions.releaseActivity();
            menuActions = null;
        }
        activity = null;
    }

    public void onPause() {
        if (frameController != null) {
            frameController.pause();
        }
    }

    public void onResume() {
        if (frameController != null) {
            frameController.resume();
        }
    }

    public void show() {
        // A finishing Activity cannot host the dialog, and after release activity is null.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Reuse path: the view tree, adapter and listeners already exist, so only the cancel text,
        // the status icon and the My Apps entry are refreshed.
        if (dialog != null) {
            dialog.show();
            if (cancelButton != null) {
                cancelButton.setText(R.string.dialog_cancel);
            }
            updateStatusIcon();
            updateMyAppsState();
            return;
        }

        // Without a top page there is no app to act on or name, so nothing is built and the next
        // show tries again.
        AppInfo appInfo = QuickAppCommon.INSTANCE.getTopPage();
        if (appInfo == null) {
            return;
        }

        View menuView = LayoutInflater.from(activity).inflate(R.layout.menu_union_view_layout, null);
        GridView gridView = menuView.findViewById(R.id.gv_funcs);
        menuAdapter = new MenuAdapter(activity);
        gridView.setAdapter(menuAdapter);
        // Fills the grid using the current inMyApps value; updateMyAppsState at the end of show
        // may replace the list.
        updateMenuItems();
        gridView.setOnItemClickListener(this);

        // location / recording status
        statusText = menuView.findViewById(R.id.tv_quickapp_status);
        statusIcon = menuView.findViewById(R.id.iv_status_img);
        frameController = new FrameAnimationController(activity, statusIcon);
        frameController.setListener(this);
        // Starts with animation off and no frames; updateStatusIcon below sets the real frames
        // once the tracker state is read.
        frameController.setFrames(false);

        // cancel button
        cancelButton = menuView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        String appName = appInfo.getName();
        TextView tvAppTitle = menuView.findViewById(R.id.tv_quickapp_name);
        tvAppTitle.setText(appName);

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(menuView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // State is read and listeners are registered only after the dialog is first shown, and
        // only on this path, so registration happens once per dialog.
        locating = LocatingStateTracker.INSTANCE.computeLocating();
        recording = RecordingMonitor.INSTANCE.isRecording();
        LocatingStateTracker.INSTANCE.addListener(this);
        RecordingMonitor.INSTANCE.addListener(this);
        updateStatusIcon();

        updateMyAppsState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo appInfo = QuickAppCommon.INSTANCE.getTopPage();
        if (appInfo == null) {
            return;
        }
        switch ((int) id) {
            case ITEM_ADD_TO_DESKTOP:
                menuActions.addToDesktop(appInfo);
                break;
            case ITEM_ADD_TO_MY_APPS:
                menuActions.addToMyApps(appInfo);
                break;
            case ITEM_REMOVE_FROM_MY_APPS:
                menuActions.removeFromMyApps(appInfo);
                break;
            case ITEM_SHARE:
                menuActions.shareApp(appInfo);
                break;
            case ITEM_ABOUT:
                // About is skipped when the menu is already shown over AboutRpkActivity; the
                // dialog still closes.
                if (!(activity instanceof AboutRpkActivity)) {
                    menuActions.showAboutRpk(appInfo);
                }
                break;
            case ITEM_MY_APPS:
                menuActions.openAppUpdates();
                break;
            case ITEM_APP_CENTER:
                menuActions.openAppCenter();
                break;
            default:
                break;
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFrameChanged(int resource) {
        if (statusText == null) {
            return;
        }

        if (resource == R.drawable.ic_locating) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.locating_prompt);
        } else if (resource == R.drawable.ic_recording) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.recording_prompt);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void locating(boolean active) {
        locating = active;
        scheduleStatusUpdate();
    }

    @Override
    public void onRecordingChanged(boolean active) {
        recording = active;
        scheduleStatusUpdate();
    }

    /**
     * Tracker callbacks may come from other threads; posting to the main looper keeps the view
     * changes on the UI thread.
     */
    private void scheduleStatusUpdate() {
        // Ensure update on main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateStatusIcon();
            }
        });
    }

    /**
     * Asks MyAppManager whether the top app is added. The callback treats a null result as not
     * added and rebuilds the items only when the flag actually changes; for example, false to true
     * swaps Add for Remove.
     */
    private void updateMyAppsState() {
        AppInfo appInfo = QuickAppCommon.INSTANCE.getTopPage();
        if (appInfo == null) {
            return;
        }
        MyAppManager.getInstance().checkAddedAsync(
                activity,
                appInfo.getPackageName(),
                new Callback2<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        boolean oldInMyApps = inMyApps;
                        if (result != null) {
                            inMyApps = result;
                        } else {
                            inMyApps = false;
                            FastAppLog.error("controlMenuVisibility:onExecuted:null");
                        }
                        if (oldInMyApps != inMyApps) {
                            updateMenuItems();
                        }
                    }
                }
        );
    }

    /**
     * Rebuilds the whole list each time. Add to desktop is always present, followed by Remove or
     * Add for My Apps depending on inMyApps. Share is added unless WXEnvironment.isApkLoader() is
     * true. About and My Apps always follow, and App center is added only in the China region. So
     * the grid holds four to six items.
     */
    private void updateMenuItems() {
        if (menuAdapter == null) {
            return;
        }
        List<MenuItem2> items = new ArrayList<>();
        items.add(new MenuItem2(ITEM_ADD_TO_DESKTOP, R.drawable.ic_menu_add_shortcut, R.string.add_to_desk));
        if (inMyApps) {
            items.add(new MenuItem2(ITEM_REMOVE_FROM_MY_APPS, R.drawable.ic_menu_join_myapps, R.string.remove_from_my_apps));
        } else {
            items.add(new MenuItem2(ITEM_ADD_TO_MY_APPS, R.drawable.ic_menu_join_myapps, R.string.add_to_my_apps));
        }
        if (!WXEnvironment.isApkLoader()) {
            items.add(new MenuItem2(ITEM_SHARE, R.drawable.ic_menu_share, R.string.share));
        }
        items.add(new MenuItem2(ITEM_ABOUT, R.drawable.ic_menu_about, R.string.setting_about));
        items.add(new MenuItem2(ITEM_MY_APPS, R.drawable.ic_menu_myapps, R.string.my_fast_apps));
        if (AgreementUtil.INSTANCE.isChinaRegion()) {
            items.add(new MenuItem2(ITEM_APP_CENTER, R.drawable.ic_menu_appcenter, R.string.free_installed));
        }
        menuAdapter.setItems(items);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * statusIcon is null before the first show and after release, so posted updates do nothing
     * then. Any active flag makes the icon visible with animated frames; for example, locating
     * alone shows ic_locating animated.
     */
    private void updateStatusIcon() {
        if (statusIcon == null) {
            return;
        }

        if (locating && recording) {
            statusIcon.setVisibility(View.VISIBLE);
            frameController.setFrames(true, R.drawable.ic_locating, R.drawable.ic_recording);
        } else if (locating) {
            statusIcon.setVisibility(View.VISIBLE);
            frameController.setFrames(true, R.drawable.ic_locating);
        } else if (recording) {
            statusIcon.setVisibility(View.VISIBLE);
            frameController.setFrames(true, R.drawable.ic_recording);
        } else {
            // With neither flag set, animation is turned off with no frames and the icon is
            // removed from the layout.
            frameController.setFrames(false);
            statusIcon.setVisibility(View.GONE);
        }
    }
}
