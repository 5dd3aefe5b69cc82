/*
 * A DialogFragment that builds an AlertDialog from a title and message held in its arguments, plus
 * up to three buttons, an optional center view and custom button labels held in fields. It is
 * shown into an Activity's FragmentManager under a tag; the static isShow and closeDialog methods
 * look it up by that same tag. Button clicks go to the BaseAlertDialogClickListener and then
 * dismiss the dialog, while a cancel goes to the ICloseDlgListener. Setters must run before
 * onCreateDialog and onStart, where their values are read. The instance is retained so that its
 * fields and reused views survive activity recreation.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.protocolImpl.utils.ActivityUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;

public class BaseAlertDialogEx extends DialogFragment {

    private static String TAG = "BaseAlertDialogEx";

    /**
     * 对话框的标题
     */
    protected CharSequence tileContent;

    /**
     * 对话框消息内容
     */
    protected CharSequence content;

    /**
     * 按钮是否可见<br>
     * {@link View#VISIBLE}、{@link View#INVISIBLE}、{@link View#GONE}
     */
    protected int confirmBtnVisible = View.VISIBLE;

    /**
     * 按钮是否可见<br>
     * {@link View#VISIBLE}、{@link View#INVISIBLE}、{@link View#GONE}
     */
    protected int cancelBtnVisible = View.VISIBLE;

    /**
     * 按钮是否可见<br>
     * {@link View#VISIBLE}、{@link View#INVISIBLE}、{@link View#GONE}
     */
    protected int neutralBtnVisible = View.GONE;

    /**
     * 确认按钮显示的内容，为空时显示缺省值
     */
    protected CharSequence confirmBtnText;

    /**
     * 取消按钮显示的内容，为空时显示缺省值
     */
    protected CharSequence cancelBtnText;

    /**
     * 中立按钮显示的内容
     */
    protected CharSequence neutralBtnText;

    /**
     * 内容区域的view
     */
    protected View contentView;

    /**
     * Only onCancel notifies this listener; a dismiss caused by a button click does not reach it.
     */
    private ICloseDlgListener iCloseDlgListener = null;
    /**
     * Receives performConfirm, performCancel or performNeutral from the matching button; while
     * null, a click only dismisses the dialog.
     */
    public BaseAlertDialogClickListener onclickListener;

    /**
     * 创建本类自身的对象，该方法保证初始化正确的内容信息，缺少该方法可能导致对象构建时缺少参数
     *
     * @param tileContent 标题显示内容
     * @return 对话框实例对象
     */
    public static <T extends BaseAlertDialogEx> BaseAlertDialogEx newInstance(CharSequence tileContent) {
        BaseAlertDialogEx instance = new BaseAlertDialogEx();
        // The title and an explicit null content travel in the arguments, and initDialogBuilder
        // reads both back each time the dialog is built.
        Bundle args = new Bundle();
        args.putCharSequence("tileContent", tileContent);
        args.putCharSequence("content", null);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Retaining the instance keeps state held only in fields (center view, listeners, labels)
        // across configuration changes, since none of it is saved in the arguments.
        setRetainInstance(true);
    }

    /**
     * 显示对话框，对话框使用类名作为tag值
     *
     * @param context 上下文
     */
    public void show(Context context) {
        // The default tag is the simple class name, so a second show of the same class replaces
        // the first one.
        show(context, getClass().getSimpleName());
    }

    /**
     * 显示对话框，指定tag值，强调这里的tag值，删除对话框时请调用 {@link #closeDialog(Context, String)}
     *
     * @param context 上下文
     * @param tag     指定的tag值
     */
    public void show(Context context, String tag) {
        // The FragmentManager is taken from an Activity, so a null or non-Activity context is
        // logged and the call is dropped.
        if (context == null || !(context instanceof Activity)) {
            AgreementLog.LOG.e(TAG, "context instance type isn't FragmentActivity, instance:" + context);
            return;
        }
        Activity activity = (Activity) context;
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        // Any fragment already under this tag is removed in the same transaction, so the new
        // dialog takes its place.
        Fragment albumFragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (albumFragment != null) {
            fragmentTransaction.remove(albumFragment);
        }
        // Putting the transaction on the back stack lets popping it undo both the removal and the
        // add.
        fragmentTransaction.addToBackStack(null);
        try {
            // DialogFragment.show adds this fragment under the tag and commits; a commit after the
            // state was saved throws IllegalStateException, which is caught and logged.
            show(fragmentTransaction, tag);
        } catch (IllegalStateException e) {
            AgreementLog.LOG.e(TAG, "show dialog error: " + e.toString());
        }
    }

    /**
     * 保存后显示对话框，确保同一type的对话框只显示一个
     *
     * @param context 上下文
     * @param type    指定的tag值
     */
    public void saveShow(Context context, String type) {
        if (context == null || !(context instanceof Activity)) {
            AgreementLog.LOG.e(TAG, "context instance type isn't Activity, instance:" + context);
            return;
        }
        Activity activity = (Activity) context;
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(type);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            // With nothing under this tag, the dialog is added and committed with state loss
            // allowed, so a call made after state saving does not throw.
            fragmentTransaction.add(this, type);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 判断指定的tag值的对话框是否显示
     *
     * @param context 上下文
     * @param type    指定的tag值
     * @return {@code true} 对话框已经显示，{@code false} 对话框没有显示
     */
    public static boolean isShow(Context context, String type) {
        // A null context also fails instanceof and yields false; the check is only whether some
        // fragment exists under the tag, not whether a dialog is on screen.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(type);
        return fragment != null;
    }

    /**
     * 关闭指定tag值的对话框
     *
     * @param context 上下文
     * @param tag     指定的tag值
     */
    public static void closeDialog(Context context, String tag) {
        try {
            if (context != null && context instanceof Activity) {
                Fragment dialog = ((Activity) context).getFragmentManager().findFragmentByTag(tag);
                // A fragment of another type under the same tag is left alone.
                if (dialog != null && dialog instanceof BaseAlertDialogEx) {
                    ((BaseAlertDialogEx) dialog).dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "BaseAlertDialogEx dismiss Exception:" + e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = initDialogBuilder(getActivity());
        return builder.create();
    }

    /**
     * 初始化对话框布局信息，也可由子类重写以实现最大程度的自定义
     *
     * @param context 上下文
     * @return {@link android.app.AlertDialog.Builder}对象
     */
    protected AlertDialog.Builder initDialogBuilder(Context context) {
        Bundle args = getArguments();
        if (args != null) {
            // Values from the arguments overwrite the fields, so the arguments win over anything
            // assigned directly.
            tileContent = args.getCharSequence("tileContent");
            content = args.getCharSequence("content");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(tileContent);
        // Content that is null or empty leaves the dialog without a message area.
        if (TextUtils.isEmpty(content)) {
            builder.setMessage(null);
        } else {
            builder.setMessage(content);
        }
        // Only VISIBLE adds a button; INVISIBLE and GONE both leave it out.
        if (confirmBtnVisible == View.VISIBLE) {
            // The builder gets a default resource label; setButtonTextColor replaces it in onStart
            // when confirmBtnText is non-empty.
            builder.setPositiveButton(R.string.c_exit_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A click after the activity is destroyed is ignored and the dialog is not
                    // dismissed.
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    // The listener runs before the dismiss, while the fragment is still attached.
                    positiveButtonCallback(dialog);
                    BaseAlertDialogEx.this.dismissAllowingStateLoss();
                }
            });
        }
        if (cancelBtnVisible == View.VISIBLE) {
            builder.setNegativeButton(R.string.c_exit_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    negativeButtonCallback(dialog);
                    BaseAlertDialogEx.this.dismissAllowingStateLoss();
                }
            });
        }
        if (neutralBtnVisible == View.VISIBLE) {
            // Unlike the other two, the neutral button takes its label straight from
            // neutralBtnText, and it is hidden by default.
            builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    neutralButtonCallback(dialog);
                    BaseAlertDialogEx.this.dismissAllowingStateLoss();
                }
            });
        }
        // The same view object is reused on each rebuild; onDestroyView detaches it so it can be
        // added again.
        if (contentView != null) {
            builder.setView(contentView);
        }
        return builder;
    }

    private void positiveButtonCallback(DialogInterface dialog) {
        if (onclickListener != null){
            onclickListener.performConfirm();
        }
    }

    private void negativeButtonCallback(DialogInterface dialog) {
        if (onclickListener != null){
            onclickListener.performCancel();
        }
    }

    private void neutralButtonCallback(DialogInterface dialog) {
        if (onclickListener != null){
            onclickListener.performNeutral();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 刘海屏相关
        CutoutUtils.setcutoutMode(getActivity(), "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        // super.onStart has already shown the dialog, so its window and buttons exist at this
        // point.
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(getDialog().getWindow());

        // 设置按钮字母大写
        DialogUtil.setButtonTextCap(getDialog());
        // This runs after the caps setting, and all-caps is a transformation on the button, so
        // custom labels still show in capitals.
        setButtonTextColor(getDialog());
    }

    /**
     * Replaces a button's label only when the matching custom text is non-empty; otherwise the
     * builder's label stays.
     */
    private void setButtonTextColor(Dialog dialog) {
        AlertDialog alertDialog = null;
        if (dialog != null && dialog instanceof AlertDialog){
            alertDialog = (AlertDialog) dialog;
        }
        if (alertDialog == null) {
            return;
        }
        Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okBtn != null && !TextUtils.isEmpty(confirmBtnText)) {
            okBtn.setText(confirmBtnText);
        }

        Button cancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancelBtn != null && !TextUtils.isEmpty(
                cancelBtnText)) {
            cancelBtn.setText(cancelBtnText);
        }

        Button neutralBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralBtn != null && !TextUtils.isEmpty(
                neutralBtnText)) {
            neutralBtn.setText(neutralBtnText);
        }
    }

    /**
     * 添加中间的view
     *
     * @param view 中间的view
     */
    public void addCenterView(View view) {
        this.contentView = view;
    }

    /**
     * 设置特定按钮的内容
     *
     * @param which 标识是哪个按钮：{@link DialogInterface#BUTTON_POSITIVE}、{@link DialogInterface#BUTTON_NEGATIVE}、
     *              {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text  字符序列
     */
    public void setButtonText(int which, CharSequence text) {
        // Any other value of which is ignored; the stored texts take effect at the next onStart.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.confirmBtnText = text;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.cancelBtnText = text;
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            this.neutralBtnText = text;
        }
    }


    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // 保留实例时清除dismiss消息
        if ((dialog != null) && getRetainInstance()) {
            // With a retained instance, clearing the dismiss message stops the dialog's teardown
            // from sending a dismiss to the fragment, which would otherwise remove it during a
            // configuration change.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
        // A view that still has a parent cannot be added to another one, so the retained center
        // view is detached for the next dialog build.
        if (contentView != null){
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null){
                parent.removeView(contentView);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called for back presses, touches outside and cancel(), before the base class handles the
        // cancel.
        if (iCloseDlgListener != null) {
            iCloseDlgListener.onCloseDlg();
        }
        super.onCancel(dialog);
    }

    /**
     * 设置对话框关闭的监听器
     *
     * @param iCloseDlgListener 监听器
     */
    public void setICloseDlgListener(ICloseDlgListener iCloseDlgListener) {
        this.iCloseDlgListener = iCloseDlgListener;
    }

    public void setOnclickListener(BaseAlertDialogClickListener onclickListener) {
        this.onclickListener = onclickListener;
    }
}
