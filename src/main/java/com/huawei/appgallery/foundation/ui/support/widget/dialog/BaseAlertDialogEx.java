/*
 * Shows a configurable alert dialog as a DialogFragment. Callers pass title and content through
 * newInstance and set button texts, visibility, styles, a center view and listeners through
 * setters, then call show or saveShow to add it under a tag. onCreateDialog builds the AlertDialog
 * from those fields via initDialogBuilder. onStart runs after the dialog is shown and applies the
 * custom button texts, the DialogStyleHelper styling and any ButtonStyle colors and backgrounds.
 * Each button click notifies both listener kinds and then dismisses. The instance is retained
 * across configuration changes, and the layout id and button texts also go into the saved state.
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.ICloseDlgListener;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.DialogOnClickListener;
import com.huawei.fastapp.DialogStyleHelper;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.FastAppLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 基类，如弹窗内容较多，请调生成子类弹窗
 * <ol>
 *     <li>可传入自定义View</li>
 *     <li>可自定义按钮的文字</li>
 *     <li>可自定义按钮的文字颜色</li>
 *     <li>可自定义按钮的背景资源</li>
 *     <li>可设置按钮的显示/隐藏</li>
 *     <li>可设置点击事件</li>
 * </ol>
 */
public class BaseAlertDialogEx extends DialogFragment {
    private static final String TAG = "BaseAlertDialogEx";
    /**
     * Keys for the saved-state bundle: onSaveInstanceState writes them and onCreateDialog reads
     * them back before the dialog is built.
     */
    private static final String NEUTRAL_BTN_TEXT = "neutral_btn_text";
    private static final String CONFIRM_BTN_TEXT = "confirm_btn_text";
    private static final String CANCEL_BTN_TEXT = "cancel_btn_text";
    private static final String CENTERVIEW_LAYOUTID = "centerview_layoutid";

    /**
     * Title
     */
    protected CharSequence tileContent;

    /**
     * Content
     */
    protected CharSequence content;

    /**
     * 确定按钮可见性
     */
    protected int confirmBtnVisible = View.VISIBLE;

    /**
     * 取消按钮可见性
     */
    protected int cancelBtnVisible = View.VISIBLE;

    /**
     * 中立按钮可见性
     */
    protected int neutralBtnVisible = View.GONE;

    /**
     * 确定按钮文本
     */
    protected CharSequence confirmBtnText;

    /**
     * 取消按钮文本
     */
    protected CharSequence cancelBtnText;

    /**
     * 中立按钮文本
     */
    protected CharSequence neutralBtnText;

    /**
     * 自定义View的引用
     */
    protected View contentView;

    /**
     * 对外提供按钮点击事件的回调
     */
    public DialogOnClickListener dialogOnClickListener;

    /**
     * 点击事件回调
     */
    public BaseAlertDialogClickListener onclickListener;

    /**
     * Keyed by DialogInterface button id (BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2, BUTTON_NEUTRAL
     * -3) and applied in onStart by the private addButtonStyle(Dialog).
     */
    private Map<Integer, ButtonStyle> mButtonStyles = new HashMap<>();

    /**
     * Notified first in onCancel, before mCancelListener and dialogOnClickListener.
     */
    private ICloseDlgListener iCloseDlgListener = null;

    /**
     * Called from onCancel, which runs on a cancel such as back press, not on the button clicks,
     * which dismiss instead.
     */
    private DialogInterface.OnCancelListener mCancelListener;

    /**
     * Called from onDismiss after the superclass has handled the dismiss.
     */
    private DialogInterface.OnDismissListener mDismissListener = null;

    private DialogInterface.OnKeyListener mOnKeyListener;

    /**
     * Passed to DialogStyleHelper.setAllCaps at each onStart, just before the dialog is styled;
     * default true.
     */
    private boolean mIsAllCaps = true;

    /**
     * 自定义View的资源Id
     */
    private int centerViewLayoutId = 0;

    /**
     * 添加按钮样式
     *
     * @param id         按钮id
     * @param buttonStyle 按钮样式
     */
    public void addButtonStyle(int id, ButtonStyle buttonStyle) {
        // A second style for the same id replaces the first, because the map holds one entry per
        // id.
        mButtonStyles.put(Integer.valueOf(id), buttonStyle);
    }

    /**
     * 添加自定义View
     *
     * @param centerView View
     */
    public void addCenterView(View centerView) {
        // The view is used only when no layout id was set, since initDialogBuilder replaces it
        // with an inflated view in that case; it stays on the retained instance and is set on each
        // newly built dialog.
        this.contentView = centerView;
    }

    /**
     * Called only from onStart. For each of the three buttons that getButton returns, a non-empty
     * custom text replaces the builder's text (positive and negative start with the exit_confirm
     * and exit_cancel strings), then DialogStyleHelper styles the button using its final text. A
     * null dialog or one that is not an AlertDialog is left unchanged.
     */
    private void setButtonTextColor(Dialog dialog) {
        AlertDialog alertDialog = null;
        if (dialog != null && dialog instanceof AlertDialog) {
            alertDialog = (AlertDialog) dialog;
        }

        if (alertDialog == null) {
            return;
        }

        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            if (!TextUtils.isEmpty(confirmBtnText)) {
                button.setText(confirmBtnText);
            }
            // Styling uses the application context rather than the activity, together with the
            // text the button now shows.
            DialogStyleHelper.setButtonStyle(ApplicationWrapper.getInstance().getContext(), button,
                button.getText().toString());

        }

        Button button1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button1 != null) {
            if (!TextUtils.isEmpty(cancelBtnText)) {
                button1.setText(cancelBtnText);
            }
            DialogStyleHelper.setButtonStyle(ApplicationWrapper.getInstance().getContext(), button1,
                button1.getText().toString());
        }

        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (button2 != null) {
            if (!TextUtils.isEmpty(neutralBtnText)) {
                button2.setText(neutralBtnText);
            }
            DialogStyleHelper.setButtonStyle(ApplicationWrapper.getInstance().getContext(), button2,
                button2.getText().toString());
        }
    }


    /**
     * Applies each stored ButtonStyle to the button whose id is its key. It runs after
     * setButtonTextColor in onStart, so the colors and backgrounds set here are applied last.
     * Example: a style for BUTTON_POSITIVE with textColor 0xFFFF0000 and backgroundRes 0 recolors
     * only the confirm text and keeps its background.
     */
    private void addButtonStyle(Dialog dialog) {
        if (mButtonStyles.size() <= 0) {
            return;
        }
        AlertDialog alertDialog = null;
        if (dialog != null && dialog instanceof AlertDialog) {
            alertDialog = (AlertDialog) dialog;
        }

        if (alertDialog == null) {
            return;
        }

        Set<Map.Entry<Integer, ButtonStyle>> entrySet = mButtonStyles.entrySet();
        for (Map.Entry<Integer, ButtonStyle> entry : entrySet) {
            int id = entry.getKey();
            ButtonStyle style = entry.getValue();

            // A null style or a missing button is skipped, and the remaining entries are still
            // processed.
            if (style == null) {
                continue;
            }

            Button button = alertDialog.getButton(id);
            if (button == null) {
                continue;
            }

            // Zero means leave unchanged, so a fully transparent black color (0x00000000) cannot
            // be applied through this path.
            if (style.getTextColor() != 0) {
                button.setTextColor(style.getTextColor());
            }

            if (style.getBackgroundRes() != 0) {
                button.setBackgroundResource(style.getBackgroundRes());
            }
        }
    }

    /**
     * 关闭弹框
     */
    public static void closeDialog(Context context, String tag) {
        // Dismisses the fragment registered under tag in the context's activity, but only if it is
        // a BaseAlertDialogEx. dismissAllowingStateLoss lets this work after the activity state
        // was saved. Any failure is logged, not thrown.
        try {
            Activity activity = ActivityUtils2.getActivity(context);
            if (activity != null) {
                Fragment prev = activity.getFragmentManager().findFragmentByTag(tag);
                if (prev instanceof BaseAlertDialogEx) {
                    BaseAlertDialogEx baseAlertDialogEx = (BaseAlertDialogEx) prev;
                    try {
                        baseAlertDialogEx.dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        FastAppLogger.warn(TAG, e.toString());
                    }
                }
            }
        } catch (Exception e) {
            FastAppLogger.error(TAG, "BaseAlertDialogEx dismiss Exception:", e);
        }
    }

    /**
     * When a layout id is set, inflates a fresh view that replaces any view given to
     * addCenterView. If the context resolves to an activity, the view gets DialogStyleHelper's
     * content padding on the left and right only. Inflating with a null parent means the root's
     * layout parameters from the XML are not applied.
     */
    private void initCentervViewFromLayoutId(Context context) {
        if (centerViewLayoutId != 0) {
            contentView = LayoutInflater.from(context).inflate(centerViewLayoutId, null);
            if (contentView != null) {
                Activity activity = ActivityUtils2.getActivity(context);
                if (activity != null) {
                    int padding = DialogStyleHelper.getContentPadding(activity);
                    contentView.setPadding(padding, 0, padding, 0);
                }
            }
        }
    }

    /**
     * 判断弹窗是否已经存在
     *
     * @param context     上下文
     * @param dialogTag dialog tag
     * @return boolean
     */
    public static boolean isShow(Context context, String dialogTag) {
        // True when any fragment holds the tag, whether or not it is a BaseAlertDialogEx or
        // visible; false when the context does not resolve to an activity.
        Activity activity = ActivityUtils2.getActivity(context);
        return activity != null && activity.getFragmentManager()
            .findFragmentByTag(dialogTag) != null;
    }

    /**
     * onclickListener is notified before dialogOnClickListener, and either may be null; the
     * neutral and positive callbacks below follow the same order.
     */
    private void negativeButtonCallback(DialogInterface dialog) {
        if (null != onclickListener) {
            onclickListener.performCancel();
        }
        if (null != dialogOnClickListener) {
            dialogOnClickListener.onClick(getActivity(), dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void neutralButtonCallback(DialogInterface dialog) {
        if (null != onclickListener) {
            onclickListener.performNeutral();
        }
        if (null != dialogOnClickListener) {
            dialogOnClickListener.onClick(getActivity(), dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    /**
     * 创建生成指定对象的公有方法
     *
     * @param context 上下文
     * @param clazz   class
     * @param title   标题
     * @param content 内容
     * @param <T>     T
     * @return BaseAlertDialogEx
     */
    public static <T extends BaseAlertDialogEx> BaseAlertDialogEx newInstance(Context context,
        Class<T> clazz, CharSequence title, CharSequence content) {
        // Creates clazz reflectively through its no-argument constructor and stores title and
        // content in the arguments, so initDialogBuilder can read them again when the fragment is
        // re-created. If instantiation fails, it falls back to a plain BaseAlertDialogEx that has
        // no arguments, so its title and content come only from its fields.
        BaseAlertDialogEx fragment;
        try {
            fragment = clazz.newInstance();
            Bundle arg = new Bundle();
            arg.putCharSequence("tileContent", title);
            arg.putCharSequence("content", content);
            fragment.setArguments(arg);
        } catch (Fragment.InstantiationException e) {
            fragment = new BaseAlertDialogEx();
        } catch (java.lang.InstantiationException e) {
            fragment = new BaseAlertDialogEx();
        } catch (IllegalAccessException e) {
            fragment = new BaseAlertDialogEx();
        }

        return fragment;
    }

    /**
     * 对外使用的生成Dialog的方法
     *
     * @param title   标题
     * @param content 内容
     * @return BaseAlertDialogEx
     */
    public static <T extends BaseAlertDialogEx> BaseAlertDialogEx newInstance(CharSequence title,
        CharSequence content) {
        // Same as the four-argument form with BaseAlertDialogEx.class as the type, so the result
        // is always the base class.
        return newInstance(null, BaseAlertDialogEx.class, title, content);
    }

    private void positiveButtonCallback(DialogInterface dialog) {
        if (null != onclickListener) {
            onclickListener.performConfirm();
        }
        if (null != dialogOnClickListener) {
            dialogOnClickListener.onClick(getActivity(), dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * 根据设置变量创建AlertDialog.Builder
     *
     * @param context      上下文
     * @return AlertDialog.Builder
     */
    protected AlertDialog.Builder initDialogBuilder(Context context) {
        // Arguments from newInstance overwrite tileContent and content; without arguments, the
        // fields keep whatever a subclass assigned.
        Bundle arg = getArguments();
        if (arg != null) {
            tileContent = arg.getCharSequence("tileContent");
            content = arg.getCharSequence("content");
        }

        AlertDialog.Builder builder = DialogStyleHelper.createDialogBuilder(context);
        builder.setTitle(tileContent);
        // Empty content is passed as null, not as empty text.
        builder.setMessage(TextUtils.isEmpty(content) ? null : content);

        // A button is added only when its visibility field equals VISIBLE, so INVISIBLE and GONE
        // both leave it out. These fields must therefore be set before the dialog is created.
        if (confirmBtnVisible == View.VISIBLE) {
            builder.setPositiveButton(R.string.exit_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once the hosting activity is destroyed, clicks are ignored: no callback
                        // runs and no dismiss is attempted.
                        if (ActivityUtils.isActivityDestroyed(getActivity())) {
                            return;
                        }

                        positiveButtonCallback(dialog);
                        try {
                            // Dismisses after the callbacks. Allowing state loss keeps a click
                            // that comes after onSaveInstanceState from throwing; any
                            // IllegalStateException is logged.
                            dismissAllowingStateLoss();
                        } catch (IllegalStateException e) {
                            FastAppLogger.warn(TAG, e.toString());
                        }
                    }
                });
        }
        if (cancelBtnVisible == View.VISIBLE) {
            builder.setNegativeButton(R.string.exit_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ActivityUtils.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        negativeButtonCallback(dialog);
                        try {
                            dismissAllowingStateLoss();
                        } catch (IllegalStateException e) {
                            FastAppLogger.warn(TAG, e.toString());
                        }
                    }
                });
        }
        if (neutralBtnVisible == View.VISIBLE) {
            // The neutral button is created with neutralBtnText directly; if that text is empty,
            // setButtonTextColor does not replace it later.
            builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ActivityUtils.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    neutralButtonCallback(dialog);
                    try {
                        dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        FastAppLogger.warn(TAG, e.toString());
                    }
                }
            });
        }

        // 如果指定了中间view的资源Id则重新加载中间View，而不是使用传入的View
        initCentervViewFromLayoutId(context);

        // 存在自定义View时设置到弹窗中
        if (contentView != null) {
            // A center view is shown in addition to any message set above, not in place of it.
            builder.setView(contentView);
        }
        return builder;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Notifies iCloseDlgListener, then mCancelListener, then dialogOnClickListener, and only
        // then calls the superclass.
        if (iCloseDlgListener != null) {
            iCloseDlgListener.onCloseDlg();
        }
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
        if (dialogOnClickListener != null) {
            dialogOnClickListener.onCancel(getActivity(), dialog);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the listeners, styles and center view through configuration
        // changes, because those are not written to the bundle.
        setRetainInstance(true);
    }

    /**
     * 创建弹窗，并恢复保存的自定义View资源Id和按钮文本
     *
     * @param savedInstanceState savedInstanceState
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 恢复数据
        if (savedInstanceState != null) {
            // Saved values overwrite the fields; a missing layout id reads as 0, which means no
            // view is inflated.
            centerViewLayoutId = savedInstanceState.getInt(CENTERVIEW_LAYOUTID, 0);
            confirmBtnText = savedInstanceState.getCharSequence(CONFIRM_BTN_TEXT);
            cancelBtnText = savedInstanceState.getCharSequence(CANCEL_BTN_TEXT);
            neutralBtnText = savedInstanceState.getCharSequence(NEUTRAL_BTN_TEXT);
        }

        AlertDialog.Builder builder = initDialogBuilder(getActivity());
        Dialog dialog = builder.create();
        // The same CutoutUtils call is repeated in every onStart.
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // 保留实例时清除dismiss消息
        Dialog dialog = getDialog();
        // With a retained instance, the dismiss message sent when the view is destroyed during a
        // configuration change would dismiss the dialog; clearing it keeps the dialog alive.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();

        if (contentView == null) {
            return;
        }
        // The retained contentView must be detached from the old dialog's hierarchy, because a
        // view can have only one parent and the next dialog sets the same view again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Exceptions from the superclass or from the dismiss listener are logged, so they do not
        // propagate to the caller.
        try {
            super.onDismiss(dialog);
            if (mDismissListener != null) {
                mDismissListener.onDismiss(dialog);
            }
        } catch (Exception e) {
            FastAppLogger.warn(TAG, "onDismiss error: " + e.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the layout id and the button texts are saved; visibility, styles, the addCenterView
        // view and the listeners rely on the retained instance.
        super.onSaveInstanceState(savedInstanceState);
        // 保存数据
        savedInstanceState.putInt(CENTERVIEW_LAYOUTID, centerViewLayoutId);
        savedInstanceState.putCharSequence(CONFIRM_BTN_TEXT, confirmBtnText);
        savedInstanceState.putCharSequence(CANCEL_BTN_TEXT, cancelBtnText);
        savedInstanceState.putCharSequence(NEUTRAL_BTN_TEXT, neutralBtnText);
    }

    /**
     * 在onStart中设置弹窗及按钮的样式
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The all-caps flag is set on DialogStyleHelper immediately before styling, so each
        // dialog's own flag is in effect when it starts.
        DialogStyleHelper.setAllCaps(mIsAllCaps);
        DialogStyleHelper.setDialogStyle(dialog);
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog == null ? null : dialog.getWindow());
        setButtonTextColor(dialog);
        addButtonStyle(dialog);
        // The key listener is installed again on every start, on the dialog that is current at
        // that time.
        if (dialog != null) {
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
        }
    }

    /**
     * 功能同show相似，但是待show的fragment已经在栈中不重复压栈
     *
     * @param context      上下文
     * @param targetString targetString
     */
    public void saveShow(Context context, String targetString) {
        // Adds this fragment under targetString only when no fragment already holds that tag,
        // committing with state loss allowed; when the tag is taken, this instance is not added.
        // Nothing happens for a destroyed activity, and a context without an activity is only
        // logged.
        Activity activity = ActivityUtils2.getActivity(context);
        if (activity != null) {
            if (ActivityUtils.isActivityDestroyed(activity)) {
                return;
            }

            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            Fragment prev = activity.getFragmentManager().findFragmentByTag(targetString);
            if (null != prev) {
                ft.remove(prev);
                ft.addToBackStack(null);
            } else {
                // 将targetString在在fragmentManager中管理，值为一个Fragment实例
                ft.add(this, targetString);
                ft.commitAllowingStateLoss();
            }
        } else {
            FastAppLogger.warn(TAG, "context instance type isn't Activity, instance:" + context);
        }
    }

    /**
     * 设置按钮文本
     *
     * @param which -1确认，-2取消，-3中立
     * @param text  文本
     */
    public void setButtonText(int which, CharSequence text) {
        // Any value other than the three button constants is ignored. The texts are applied in
        // onStart, the neutral one also when the builder is created, and all three are saved
        // across re-creation.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            confirmBtnText = text;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            cancelBtnText = text;
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            neutralBtnText = text;
        }
    }

    /**
     * Takes View visibility constants. Only VISIBLE adds the button, and the value is read only
     * when the builder is created.
     */
    public void setButtonVisible(int which, int visible) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            confirmBtnVisible = visible;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            cancelBtnVisible = visible;
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            neutralBtnVisible = visible;
        }
    }

    /**
     * 设置取消监听
     *
     * @param cancelListener 取消事件监听接口
     */
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    /**
     * 自定义中间View
     *
     * @param layoutId id
     */
    public void setCenterViewLayoutId(int layoutId) {
        // Takes precedence over addCenterView's view when the dialog is built; 0 means none.
        this.centerViewLayoutId = layoutId;
    }

    /**
     * 对外提供的通用点击事件设置接口
     *
     * @param listenter DialogOnClickListener
     */
    public void setDialogOnClickListener(DialogOnClickListener listenter) {
        this.dialogOnClickListener = listenter;
    }

    /**
     * The listener runs after the superclass dismiss handling, inside onDismiss's try block.
     */
    public void setDismissDlgListener(DialogInterface.OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    public void setICloseDlgListener(ICloseDlgListener listener) {
        this.iCloseDlgListener = listener;
    }

    public void setIsAllCaps(boolean isAllCaps) {
        mIsAllCaps = isAllCaps;
    }

    /**
     * Installed on the dialog in onStart; it is not saved in the bundle.
     */
    public void setOnKeyListenter(DialogInterface.OnKeyListener listenter) {
        this.mOnKeyListener = listenter;
    }

    /**
     * 设置点击事件监听
     *
     * @param listener listener
     */
    public void setOnclickListener(BaseAlertDialogClickListener listener) {
        this.onclickListener = listener;
    }

    /**
     * 使用默认tag显示
     *
     * @param context 上下文
     */
    public void show(Context context) {
        // The tag is always "BaseAlertDialogEx", including for subclasses, so such dialogs shown
        // this way share one tag.
        show(context, BaseAlertDialogEx.class.getSimpleName());
    }

    /**
     * 显示方法
     *
     * @param context      上下文
     * @param targetString targetString
     */
    public void show(Context context, String targetString) {
        // Shows only when the context resolves to a live activity and this fragment is not already
        // added. A fragment under the same tag that is not added is removed in the same
        // transaction. The transaction goes on the back stack, and DialogFragment.show commits it;
        // an IllegalStateException from that commit is logged.
        Activity activity = ActivityUtils2.getActivity(context);
        // 如果当前环境是非依赖activity的，则无法显示，并提示错误信息
        if (activity != null && !isAdded()) {
            // 如果弹出dialog的activity正在被销毁中，不允许再显示新的dialog
            if (ActivityUtils.isActivityDestroyed(activity)) {
                return;
            }

            // 同tag的弹窗存在但未添加时，先移除
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            Fragment prev = activity.getFragmentManager().findFragmentByTag(targetString);
            if (null != prev && !prev.isAdded()) {
                ft.remove(prev);
            }
            // 加入回退栈
            ft.addToBackStack(null);

            try {
                this.show(ft, targetString);
            } catch (IllegalStateException e) {
                FastAppLogger.warn(TAG, "show dialog error " + e.toString());
            }
        } else {
            FastAppLogger.warn(TAG,
                "context instance type isn't FragmentActivity, instance:" + context
                    + ",isAdded: " + isAdded());
        }
    }

    /**
     * 按钮样式
     */
    public static class ButtonStyle {

        /**
         * Zero leaves the button's text color as styled; addButtonStyle only applies non-zero
         * values.
         */
        private int textColor;

        /**
         * Zero leaves the button's background unchanged.
         */
        private int backgroundRes;

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        /**
         * 设置颜色
         *
         * @param textColor color
         */
        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }
}
