/*
 * Shows a dialog for choosing one of three counts, 2, 5 or 10, each offered as both a row layout
 * and a radio button. show builds the dialog, then bindViews finds the views, checks the previous
 * choice and routes all six click targets through handleClick to applySelection, which updates the
 * buttons, dismisses the dialog, notifies the listener and refreshes accessibility descriptions.
 * The view fields are only filled by show, so the other methods depend on it having run first.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 快应用最近看过的条数的对话框
 */
public class RecentSeeNumDialog {
    /**
     * dialog的tag
     */
    public static final String DIALOG_TAG = "RecentSeeNumDialog";

    /**
     * These constants are both the value reported to the listener and the format argument of each
     * option's label, so changing one changes what is shown and what is reported.
     */
    public static final int SHOW_NUM_2 = 2;

    public static final int SHOW_NUM_5 = 5;

    public static final int SHOW_NUM_10 = 10;

    public LinearLayout mLayoutNum2;
    public LinearLayout mLayoutNum5;
    public LinearLayout mLayoutNum10;

    /**
     * Created anew on each show call; applySelection dismisses it after a choice.
     */
    public AlertDialog mAlertDialog;

    /**
     * applySelection sets all three states explicitly, so exactly one button is checked after each
     * selection.
     */
    public RadioButton mRadioBtnNum2;
    public RadioButton mRadioBtnNum5;
    public RadioButton mRadioBtnNum10;

    public View mContentView;

    /**
     * 快应用记录显示对话框选择接口
     */
    public interface SelectListener {
        /**
         * 快应用记录显示对话框选择
         *
         * @param showRecord showRecord
         */
        void onClick(int showRecord);
    }

    /**
     * 显示对话框
     *
     * @param activity      activity
     * @param showRecord    上次选中的是最近看过几个快应用
     * @param tip           对话框的标题
     * @param loginListener 对话框选择接口
     */
    public void show(Activity activity, int showRecord, String tip, SelectListener loginListener) {
        // Returns without building anything when the activity is missing, finishing or destroyed,
        // so no dialog window is attached to an activity that is ending.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder aBuilder = DialogFactory.createBuilder(activity);
        aBuilder.setTitle(tip);
        // The negative button has a null listener, so pressing it only closes the dialog and never
        // calls the SelectListener.
        aBuilder.setNegativeButton(activity.getResources().getString(1897005782), null);

        mContentView = LayoutInflater.from(activity).inflate(1896678157, null);

        // The content background is overridden only on tablets outside dark mode; otherwise the
        // layout's own background stays.
        if (!IntentUtils.isDarkMode(activity) && ActivityUtils2.isTablet()) {
            mContentView.setBackgroundColor(activity.getResources().getColor(1896219506));
        }

        aBuilder.setView(mContentView);
        // The dialog must exist before bindViews runs, because the click handlers installed there
        // dismiss mAlertDialog.
        mAlertDialog = aBuilder.create();

        bindViews(activity, showRecord, loginListener);

        // Tapping outside or pressing back also closes the dialog, again without notifying the
        // listener.
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();
    }

    /**
     * 初始化对话框中的选项
     *
     * @param activity      activity
     * @param showRecord    上次选中的是最近看过几个快应用
     * @param loginListener 对话框选择接口
     */
    public final void bindViews(Activity activity, int showRecord, SelectListener loginListener) {
        mRadioBtnNum2 = (RadioButton) mContentView.findViewById(1896482989);
        mRadioBtnNum5 = (RadioButton) mContentView.findViewById(1896482990);
        mRadioBtnNum10 = (RadioButton) mContentView.findViewById(1896482988);

        // Preselects the previous choice; any value other than 5 or 10, such as 0 or 3, falls back
        // to checking the 2 option.
        switch (showRecord) {
            case SHOW_NUM_2:
                mRadioBtnNum2.setChecked(true);
                break;
            case SHOW_NUM_5:
                mRadioBtnNum5.setChecked(true);
                break;
            case SHOW_NUM_10:
                mRadioBtnNum10.setChecked(true);
                break;
            default:
                mRadioBtnNum2.setChecked(true);
                break;
        }

        ((TextView) mContentView.findViewById(1896483714)).setText(
                activity.getResources().getString(1897006643, SHOW_NUM_2));
        ((TextView) mContentView.findViewById(1896483715)).setText(
                activity.getResources().getString(1897006643, SHOW_NUM_5));
        ((TextView) mContentView.findViewById(1896483713)).setText(
                activity.getResources().getString(1897006643, SHOW_NUM_10));

        mLayoutNum2 = (LinearLayout) mContentView.findViewById(1896483277);
        mLayoutNum5 = (LinearLayout) mContentView.findViewById(1896483278);
        mLayoutNum10 = (LinearLayout) mContentView.findViewById(1896483276);

        // The row and the button for the same count call handleClick with the same value, so
        // tapping either the label area or the radio itself makes an identical selection.
        mLayoutNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(RecentSeeNumDialog.this, activity, SHOW_NUM_2, loginListener);
            }
        });

        mLayoutNum5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(RecentSeeNumDialog.this, activity, SHOW_NUM_5, loginListener);
            }
        });

        mLayoutNum10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(RecentSeeNumDialog.this, activity, SHOW_NUM_10, loginListener);
            }
        });

        mRadioBtnNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(RecentSeeNumDialog.this, activity, SHOW_NUM_2, loginListener);
            }
        });

        mRadioBtnNum5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(RecentSeeNumDialog.this, activity, SHOW_NUM_5, loginListener);
            }
        });

        mRadioBtnNum10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(RecentSeeNumDialog.this, activity, SHOW_NUM_10, loginListener);
            }
        });

        refreshOptionTexts(activity);
    }

    /**
     * 处理选项点击
     *
     * @param   dialog        对话框对象
     * @param   activity      activity
     * @param   clickNum      选中的最近看过快应用的个数
     * @param   loginListener 对话框选择接口
     */
    public static void handleClick(RecentSeeNumDialog dialog, Activity activity, int clickNum,
        SelectListener loginListener) {
        // Static bridge used by the anonymous click listeners; the work happens in applySelection
        // on the given instance.
        dialog.applySelection(activity, clickNum, loginListener);
    }

    /**
     * num comes straight from the click handlers; the default branch checks the 2 option but still
     * passes the unchanged num to the listener.
     */
    public final void applySelection(Activity activity, int num, SelectListener loginListener) {
        switch (num) {
            case SHOW_NUM_2:
                mRadioBtnNum2.setChecked(true);
                mRadioBtnNum5.setChecked(false);
                mRadioBtnNum10.setChecked(false);
                break;
            case SHOW_NUM_5:
                mRadioBtnNum2.setChecked(false);
                mRadioBtnNum5.setChecked(true);
                mRadioBtnNum10.setChecked(false);
                break;
            case SHOW_NUM_10:
                mRadioBtnNum2.setChecked(false);
                mRadioBtnNum5.setChecked(false);
                mRadioBtnNum10.setChecked(true);
                break;
            default:
                mRadioBtnNum2.setChecked(true);
                mRadioBtnNum5.setChecked(false);
                mRadioBtnNum10.setChecked(false);
                break;
        }

        // The dialog is dismissed before the listener runs, and the descriptions are refreshed
        // afterwards so they reflect the new checked state.
        mAlertDialog.dismiss();
        loginListener.onClick(num);
        refreshOptionTexts(activity);
        AccessibilityHelper.announce(activity, activity.getResources().getString(1897005153));
    }

    public final void refreshOptionTexts(Activity activity) {
        // Each option's description is its label followed by one of two state strings chosen by
        // whether its button is checked; after choosing 5, only state5 gets the first string.
        String state2 = mRadioBtnNum2.isChecked()
            ? activity.getResources().getString(1897005150)
            : activity.getResources().getString(1897005151);
        String state5 = mRadioBtnNum5.isChecked()
            ? activity.getResources().getString(1897005150)
            : activity.getResources().getString(1897005151);
        String state10 = mRadioBtnNum10.isChecked()
            ? activity.getResources().getString(1897005150)
            : activity.getResources().getString(1897005151);
        // The label is built from the same format string and count as in bindViews, so the
        // description starts with the same text the user sees.
        AccessibilityHelper.setAccessibilityInfo(mLayoutNum2,
            activity.getResources().getString(1897006643, SHOW_NUM_2) + "," + state2, "", true,
            false);
        AccessibilityHelper.setAccessibilityInfo(mLayoutNum5,
            activity.getResources().getString(1897006643, SHOW_NUM_5) + "," + state5, "", true,
            false);
        AccessibilityHelper.setAccessibilityInfo(mLayoutNum10,
            activity.getResources().getString(1897006643, SHOW_NUM_10) + "," + state10, "", true,
            false);
    }
}
