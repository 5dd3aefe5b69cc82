/*
 * Shows a dialog described by an ActivityDialogBuilder inside a DialogFragment, and reports the
 * fragment's own lifecycle to observers. onCreateDialog turns the builder's title, content,
 * buttons and custom view into an AlertDialog. onStart runs once the dialog's buttons exist and
 * sets each visible button's enablement, click handling, caps and colors. Button clicks, cancel
 * and dismiss go to the listeners held by the builder, and the builder's state is saved to the
 * instance-state bundle and restored from it.
 */
package com.huawei.appgallery.ui.dialog.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.api.IAlertDialog;
import com.huawei.appgallery.ui.dialog.api.OnClickListener;
import com.huawei.appgallery.ui.dialog.api.OnCustomViewInitListener;
import com.huawei.appgallery.ui.dialog.impl.activity.ActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.activity.ButtonParams;
import com.huawei.appgallery.ui.dialog.impl.activity.DialogActivity;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import androidx.lifecycle.LifecycleOwner;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class AGFragmentDialog extends DialogFragment implements LifecycleOwner {
    private static final String TAG = "AGDialogFragment";
    /**
     * Holds every setting and listener the callbacks read. The fragment builders pass themselves
     * in with setBuilder, so fragment and builder share this one object.
     */
    private ActivityDialogBuilder builder;
    /**
     * Driven by hand from the fragment callbacks below, because this platform DialogFragment does
     * not supply a Lifecycle itself.
     */
    private LifecycleRegistry mLifecycleRegistry;
    /**
     * The dialog made in onCreateDialog, later passed to the click listener in buttonClick.
     */
    private Dialog mDialog;

    /**
     * The default builder gives a fragment that the system recreates without setBuilder an object
     * for onCreate to restore state into.
     */
    public AGFragmentDialog() {
        builder = new ActivityDialogBuilder();
        initLifecycle();
    }

    /**
     * Runs after setButtonParams in onStart, so a nonzero style text color overrides the color
     * taken from buttonColorResId. A zero style field leaves that property alone, and styles for
     * buttons the dialog lacks are skipped.
     */
    private void initButtonStyle(AlertDialog alertDialog) {
        Set<Map.Entry<Integer, IAlertDialog.ButtonStyle>> entrys = builder.mButtonStyles.entrySet();
        for (Map.Entry<Integer, IAlertDialog.ButtonStyle> entry : entrys) {
            int which = entry.getKey();
            IAlertDialog.ButtonStyle style = entry.getValue();
            if (style == null || alertDialog.getButton(which) == null) {
                continue;
            }

            Button button = alertDialog.getButton(which);
            if (style.getTextColor() != 0) {
                button.setTextColor(style.getTextColor());
            }

            if (style.getBackgroundRes() != 0) {
                button.setBackgroundResource(style.getBackgroundRes());
            }
        }
    }

    /**
     * Inflates only when a layout id was set, and then replaces any view that was set directly.
     * Side padding comes from DialogUtil. Top padding is added only when both title and content
     * are empty, so nothing else sits above the view.
     */
    private void initCustomViewById(Context context) {
        if (builder.mCustomViewLayoutId != 0) {
            builder.mCustomView = LayoutInflater.from(context).inflate(builder.mCustomViewLayoutId, null);
            if (builder.mCustomView != null) {
                int padding = DialogUtil.getDilaogPadding(getActivity());
                int paddingTop = TextUtils.isEmpty(builder.mTitle) && TextUtils.isEmpty(builder.mContent) ? padding : 0;
                builder.mCustomView.setPadding(padding, paddingTop, padding, 0);
            }
        }
    }

    /**
     * The null click listeners only create the buttons; their real handlers are attached later in
     * setButtonParams. Empty positive and negative texts fall back to fixed string resources, and
     * the text chosen is written back into the params. The neutral button gets no fallback text.
     */
    private AlertDialog.Builder initDialogBuilder(Context context) {
        AlertDialog.Builder builderDialog = DialogUtil.getDialogBuilder(context);
        builderDialog.setTitle(builder.mTitle);
        builderDialog.setMessage(builder.mContent);
        ButtonParams btnParams1 = builder.btnParamsMap.get(AlertDialog.BUTTON_POSITIVE);
        ButtonParams btnParams2 = builder.btnParamsMap.get(AlertDialog.BUTTON_NEGATIVE);
        ButtonParams btnParams3 = builder.btnParamsMap.get(AlertDialog.BUTTON_NEUTRAL);
        if (btnParams1.visibility == View.VISIBLE) {
            String text = btnParams1.text;
            if (TextUtils.isEmpty(text)) {
                text = context.getString(1897005251);
            }
            builderDialog.setPositiveButton(text, null);
            btnParams1.text = text;
        }
        if (btnParams2.visibility == View.VISIBLE) {
            String text = btnParams2.text;
            if (TextUtils.isEmpty(text)) {
                text = context.getString(1897005250);
            }
            builderDialog.setNegativeButton(text, null);
            btnParams2.text = text;
        }
        if (btnParams3.visibility == View.VISIBLE) {
            builderDialog.setNeutralButton(btnParams3.text, null);
        }

        // The init listener sees the custom view before it is placed in the dialog, so its changes
        // are in place when the dialog shows.
        initCustomViewById(context);
        if (builder.mCustomView != null) {
            if (builder.onCustomViewInitListener != null) {
                builder.onCustomViewInitListener.onInited(builder.mCustomView);
            }
            builderDialog.setView(builder.mCustomView);
        }
        builderDialog.setOnKeyListener(builder.onKeyListener);
        return builderDialog;
    }

    private void initLifecycle() {
        this.mLifecycleRegistry = new LifecycleRegistry(this);
    }
    /**
     * AlertDialog buttons can be fetched only after the dialog is shown, so this runs from onStart
     * after super.onStart. Replacing the button's click listener bypasses AlertDialog's own
     * dismiss on click, so whether the dialog closes is decided by clickDismis in buttonClick.
     * Hidden buttons are left as they are.
     */
    private void setButtonParams(Dialog dialog, final int which) {
        ButtonParams params = builder.btnParamsMap.get(which);
        if (params.visibility != View.VISIBLE) {
            return;
        }

        if (dialog == null) {
            return;
        }

        Button btn = ((AlertDialog) dialog).getButton(which);
        if (btn == null) {
            return;
        }
        // Only the positive button asks for focus.
        if (which == AlertDialog.BUTTON_POSITIVE) {
            btn.requestFocus();
        }

        btn.setEnabled(params.enabled);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AGFragmentDialog.this.buttonClick(which);
            }
        });
        btn.setAllCaps(params.allCaps);
        //设置个别按钮字体颜色
        int colorResId = params.buttonColorResId;
        if (colorResId != 0) {
            // The color is resolved through the application context's resources, not the hosting
            // activity's.
            btn.setTextColor(ApplicationContext.getContext().getResources().getColor(colorResId));
        }
    }

    /**
     * Asks for the dismissal before calling the listener. The listener gets the host activity, the
     * dialog from onCreateDialog and the button constant.
     */
    public void buttonClick(int which) {
        ButtonParams btnParam = builder.btnParamsMap.get(which);
        if (btnParam.clickDismis) {
            dismissDialog();
        }
        OnClickListener listener = builder.onClickListener;
        if (listener != null) {
            listener.onClick(getActivity(), mDialog, which);
        }
    }

    /**
     * Does nothing once the host activity is destroyed. dismissAllowingStateLoss still works after
     * state has been saved, and any exception it throws is only logged.
     */
    public void dismissDialog() {
        if (DialogUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, e.toString());
        }
    }

    public ActivityDialogBuilder getBuilder() {
        return builder;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * Framework cancel handling runs first, then the builder's listener if one is set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DialogInterface.OnCancelListener cancelListener = builder.onCancelListener;
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (savedInstanceState != null) {
            try {
                // Refills the builder after the fragment is recreated. A failure is logged, and
                // the dialog is then built from whatever the builder already holds.
                SaveAndRevertDlgData.revertDataFromBundle(this, builder, savedInstanceState);
            } catch (Exception e) {
                AGDialogLog.LOG.e(TAG, "revertDataFromBundle error: " + e.toString());
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder = initDialogBuilder(getActivity());
        mDialog = mBuilder.create(); //正式创建dialog并返回
        mDialog.setOnShowListener(builder.onShowListener);
        // Touching outside never cancels the dialog. Whether the back key cancels it follows
        // mCancelable through the fragment's setCancelable.
        mDialog.setCanceledOnTouchOutside(false); //不允许点击外部取消

        setCancelable(builder.mCancelable);
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //注册调用方设置的生命周期监听器
        if (builder.lifecycleEventObserver != null) {
            // LifecycleRegistry brings an observer added now up to the current state, so it still
            // receives ON_CREATE.
            this.getLifecycle().addObserver(builder.lifecycleEventObserver);
        }

        //将当前dialog的引用写入builder中
        builder.referenceDialog = new WeakReference<>(this);
        return view;
    }

    @Override
    public void onDestroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // With a retained instance, clearing the dismiss message stops this teardown from
            // running onDismiss, which would call listeners and finish the activity.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
        //调用builder的customView，来将customView从DialogFragment的默认contentPanel里面移除
        if (builder.mCustomView != null) {
            ViewGroup parent = (ViewGroup) builder.mCustomView.getParent();
            if (parent != null) {
                parent.removeView(builder.mCustomView);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // A failure here is only logged, so the dismiss listener and the activity finish below
            // still run.
            super.onDismiss(dialog);
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, "onDismiss error: " + e.toString());
        }
        DialogInterface.OnDismissListener dismissListener = builder.onDismissListener;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        // When the host is a DialogActivity it is finished along with the dialog. Its task is
        // removed as well when DialogUtil reports the activity alone in its task.
        if (getActivity() instanceof DialogActivity) {
            if (DialogUtil.isSingleInTask(getActivity())) {
                getActivity().finishAndRemoveTask();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Runs after the framework saves its own state. A failure is logged, and a recreated
            // dialog then lacks these builder settings.
            SaveAndRevertDlgData.saveBundle(builder, outState);
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, "onSaveInstanceState error: " + e.toString());
        }
    }

    @Override
    public void onStart() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null){
            CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.getWindow());
        }
        DialogUtil.setButtonTextColor(getActivity(), dialog);
        setButtonParams(dialog, AlertDialog.BUTTON_POSITIVE);
        setButtonParams(dialog, AlertDialog.BUTTON_NEGATIVE);
        setButtonParams(dialog, AlertDialog.BUTTON_NEUTRAL);
        // The cast relies on the dialog being the AlertDialog made in onCreateDialog.
        initButtonStyle((AlertDialog) dialog);
    }

    @Override
    public void onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    /**
     * Must be called before the fragment is created, since onCreateDialog and onStart read the
     * builder.
     */
    public void setBuilder(ActivityDialogBuilder builder) {
        this.builder = builder;
    }
}
