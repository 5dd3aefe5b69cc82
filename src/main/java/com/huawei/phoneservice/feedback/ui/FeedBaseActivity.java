/*
 * Base activity for the feedback screens that styles the action bar and keeps at most one alert
 * dialog and one progress dialog in the public alertDialog and progressDialog fields.
 * showFileSizeDialog and showMessageDialog inflate a layout, fill in its views and pass it to
 * showCustomDialog. showSingleChoiceDialog builds either a standard list dialog or, when the
 * inherited useBottomDialog flag is set, a custom layout filled by initChoiceList. Each show
 * method returns early while alertDialog is still showing, so a second request is dropped rather
 * than stacked. onDestroy dismisses both dialogs before the activity goes away.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media.R;

import com.huawei.phoneservice.faq.base.util.FaqDialogUtil;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.widget.ActionBarExCompat;
import com.huawei.phoneservice.feedback.adapter.SingleChoiceAdapter;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

public abstract class FeedBaseActivity extends FeedbackAbstractBaseActivity {
    private static final String TAG = "FeedBaseActivity";
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;

    /**
     * Used as the negative button of the standard single-choice dialog; it dismisses without
     * clearing alertDialog, which is harmless because the show methods treat a non-showing dialog
     * as free.
     */
    public static class DismissClickListener implements DialogInterface.OnClickListener {

        public DismissClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Supplies the layout resource id that the base class inflates.
     */
    @Override
    public int getLayoutResId() {
        return 1896286250;
    }

    @Override
    public int getTitleResId() {
        return 1896284842;
    }

    public void showAlertDialog(View view) {
        showCustomDialog(view, true);
    }

    /**
     * Shows nothing when inflation fails or any of the three views is missing; a null listener
     * leaves that button without a click handler, so it will not close the dialog.
     */
    public void showFileSizeDialog(long fileSize, View.OnClickListener agreeListener, View.OnClickListener uploadListener) {
        View dialogView = getLayoutInflater().inflate(1896677712, null);
        if (dialogView != null) {
            TextView sizeView = (TextView) dialogView.findViewById(1896483734);
            TextView agreeView = (TextView) dialogView.findViewById(1896481266);
            TextView uploadView = (TextView) dialogView.findViewById(1896481264);
            if (!(sizeView == null || agreeView == null || uploadView == null)) {
                // Both branches insert the same size from Formatter.formatFileSize, which turns
                // the byte count into a localized size with units; only the message resource
                // differs when the "country" SDK value is "CN".
                sizeView.setText("CN".equals(SdkProblemManager.getSdk().getSdk("country")) ? getResources().getString(1897005918, Formatter.formatFileSize(this, fileSize)) : getString(1897005916, new Object[]{Formatter.formatFileSize(this, fileSize)}));
                if (agreeListener != null) {
                    agreeView.setOnClickListener(agreeListener);
                }
                if (uploadListener != null) {
                    uploadView.setOnClickListener(uploadListener);
                }
                showAlertDialog(dialogView);
            }
        }
    }

    /**
     * onClickListener receives the selection and is responsible for dismissing, since picking an
     * item does not close either dialog form.
     */
    public void showSingleChoiceDialog(Activity activity, String title, String buttonText, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        if (!isFinishing()) {
            AlertDialog currentDialog = this.alertDialog;
            if (currentDialog == null || !currentDialog.isShowing()) {
                if (!this.useBottomDialog) {
                    // Back cannot cancel this dialog but a touch outside it can, so both the
                    // button and an outside tap close it.
                    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setCancelable(false).setNegativeButton(buttonText, new DismissClickListener()).setSingleChoiceItems(items, checkedItem, onClickListener).create();
                    this.alertDialog = dialog;
                    dialog.setCanceledOnTouchOutside(true);
                    FaqDialogUtil.showDialog(this.alertDialog);
                    return;
                }
                AlertDialog customDialog = new AlertDialog.Builder(activity).create();
                this.alertDialog = customDialog;
                customDialog.setCanceledOnTouchOutside(false);
                AlertDialog createdDialog = this.alertDialog;
                if (createdDialog != null && !createdDialog.isShowing()) {
                    // Showing first lets the dialog build its default content; the setContentView
                    // call inside initChoiceList then replaces it, which would not hold if the
                    // order were reversed.
                    this.alertDialog.show();
                    View dialogView = getLayoutInflater().inflate(1896677711, null);
                    ((TextView) dialogView.findViewById(R.id.title)).setText(title);
                    TextView textView = (TextView) dialogView.findViewById(1896481320);
                    textView.setText(buttonText);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FeedBaseActivity.this.dismissAlertDialog();
                        }
                    });
                    initChoiceList(dialogView, items, checkedItem, onClickListener);
                }
            }
        }
    }

    /**
     * Also pushes the title into the action bar through ActionBarExCompat so the custom title
     * styling shows it.
     */
    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarExCompat.setTitle(actionBar, charSequence);
        }
    }

    /**
     * The field is cleared only when the dialog was showing; exceptions, for example from a window
     * that is already gone, are logged instead of thrown.
     */
    public void dismissAlertDialog() {
        try {
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                this.alertDialog.dismiss();
                this.alertDialog = null;
            }
        } catch (Exception e) {
            FaqLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed, which is why onDestroy dismisses
     * the progress dialog directly.
     */
    public void dismissProgressDialog() {
        if (!isFinishing() && !isDestroyed() && this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public TextView findActionBarTitle() {
        // getIdentifier looks up the platform's own action bar title id by name at run time, so
        // callers must handle a null result.
        int identifier = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        return (TextView) getWindow().findViewById(identifier);
    }

    /**
     * Requires alertDialog to already hold the dialog being filled, since the content view, window
     * settings and listener callback all read that field.
     */
    public final void initChoiceList(View view, CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener onClickListener) {
        ListView listView = (ListView) view.findViewById(1896482368);
        listView.setAdapter(new SingleChoiceAdapter(items, checkedItem));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                DialogInterface.OnClickListener listener = onClickListener;
                if (listener != null) {
                    // Passes the current alertDialog and the clicked position, matching the
                    // DialogInterface contract used by the standard dialog form.
                    listener.onClick(FeedBaseActivity.this.alertDialog, position);
                }
            }
        });
        this.alertDialog.setContentView(view);
        Window window = this.alertDialog.getWindow();
        if (window != null) {
            // Show the dialog near the bottom of the screen with a light dim
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(80);
            // Lifts the dialog 50 pixels above the bottom edge.
            attributes.y = 50;
            attributes.dimAmount = 0.2f;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                // The up button forwards to onBackPressed(View); any failure while styling the
                // action bar is logged so the screen still opens.
                ActionBarExCompat.setDisplayHomeAsUpEnabled(actionBar, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedBaseActivity.this.onBackPressed(view);
                    }
                });
                ActionBarExCompat.setHomeButtonEnabled(actionBar, true);
                TextView titleView = findActionBarTitle();
                if (titleView != null) {
                    ActionBarExCompat.initTitleStyle(actionBar, titleView);
                }
                actionBar.setHomeActionContentDescription(1897005827);
            } catch (Exception e) {
                FaqLogger.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here without the finishing check in dismissProgressDialog, so the dialog
        // window does not outlive the activity.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        dismissAlertDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reapplies the current title on every resume so the action bar title matches the activity
        // title.
        setTitle(getTitle());
        super.onResume();
    }

    /**
     * cancelable controls both back-key cancel and outside-touch cancel; showFileSizeDialog passes
     * true, showMessageDialog passes false.
     */
    public void showCustomDialog(View view, boolean cancelable) {
        if (!isFinishing()) {
            AlertDialog currentDialog = this.alertDialog;
            if (currentDialog == null || !currentDialog.isShowing()) {
                this.alertDialog = null;
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                this.alertDialog = dialog;
                dialog.setCanceledOnTouchOutside(cancelable);
                this.alertDialog.setCancelable(cancelable);
                AlertDialog createdDialog = this.alertDialog;
                if (createdDialog != null && !createdDialog.isShowing()) {
                    this.alertDialog.show();
                    // Content is set after show so the custom view replaces the default dialog
                    // content.
                    this.alertDialog.setContentView(view);
                    // Only the bottom style moves the window; otherwise the platform's default
                    // position and dim are kept.
                    if (this.useBottomDialog) {
                        Window window = this.alertDialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            window.setGravity(80);
                            attributes.y = 50;
                            attributes.dimAmount = 0.2f;
                            window.setAttributes(attributes);
                        }
                    }
                }
            }
        }
    }

    public void showMessageDialog(String title, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        View dialogView = getLayoutInflater().inflate(1896677713, null);
        if (dialogView != null) {
            TextView titleView = (TextView) dialogView.findViewById(1896483734);
            TextView positiveView = (TextView) dialogView.findViewById(1896481266);
            TextView negativeView = (TextView) dialogView.findViewById(1896481264);
            // Empty or null strings keep the text already defined in the layout.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                positiveView.setText(positiveText);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                negativeView.setText(negativeText);
            }
            if (positiveListener != null) {
                positiveView.setOnClickListener(positiveListener);
            }
            if (negativeListener != null) {
                negativeView.setOnClickListener(negativeListener);
            }
            // Passed as non-cancelable, so only the two buttons' listeners can close this dialog,
            // by calling dismissAlertDialog.
            showCustomDialog(dialogView, false);
        }
    }
}
