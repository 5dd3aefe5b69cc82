package com.huawei.appgallery.ui.dialog.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * 对话框创建接口
 *
 */
public interface IAlertDialog {
    /**
     * 按钮样式类
     */
    public static class ButtonStyle {
        /**
         * Drawable resource id for the button background. Zero means unset: AGFragmentDialog
         * applies the background only when it is non-zero, so a style without one keeps the
         * default background.
         */
        private int backgroundRes;

        private int textColor;

        /**
         * 获取按钮背景
         *
         * @return 背景res id
         */
        public int getBackgroundRes() {
            // Zero until setBackgroundRes is called.
            return backgroundRes;
        }

        /**
         * 获取按钮文字颜色
         *
         * @return 颜色Id
         */
        public int getTextColor() {
            // Zero until setTextColor is called; zero is read as "keep the current color".
            return textColor;
        }

        /**
         * 设置按钮背景,需要与{@link IAlertDialog#setButtonStyle(int, ButtonStyle)}方法配合使用
         *
         * @param backgroundRes drawable id
         */
        public void setBackgroundRes(@DrawableRes int backgroundRes) {
            // Takes effect only after the style is passed to setButtonStyle. AGFragmentDialog
            // reads styles in onStart, so a change made after that does not restyle a shown
            // button.
            this.backgroundRes = backgroundRes;
        }

        /**
         * 设置按钮文字颜色,需要与{@link IAlertDialog#setButtonStyle(int, ButtonStyle)}方法配合使用
         *
         * @param textColor 颜色值
         */
        public void setTextColor(@ColorInt int textColor) {
            // Expects an ARGB value such as 0xFF000000 for opaque black, not an R.color id. For a
            // resource id, use setButtonTextColor instead.
            this.textColor = textColor;
        }
    }
    /**
     * 添加针对Activity Theme的Flags
     * @param flags Flags
     * @return IAlertDialog
     */
    public IAlertDialog addDialogActivityFlags(int flags);

    /**
     * 设置对话框标题
     *
     * @param titleId 标题快速资源id
     * @return IAlertDialog
     */
    public IAlertDialog setTitle(@StringRes int titleId);

    /**
     * 设置对话框标题
     *
     * @param titleStr 标题字符串
     * @return IAlertDialog
     */
    public IAlertDialog setTitle(String titleStr);
    /**
     * 设置对话框是否可取消
     * @param isCancelable 是否可取消
     * @return IAlertDialog
     */
    public IAlertDialog setCancelable(boolean isCancelable);
    /**
     * 设置对话框内容
     *
     * @param contentId 内容字符串快速资源id
     * @return IAlertDialog
     */
    public IAlertDialog setContent(@StringRes int contentId);

    /**
     * 设置对话框内容
     *
     * @param contentStr 内容字符串
     * @return IAlertDialog
     */
    public IAlertDialog setContent(String contentStr);

    /**
     * 设置对话框按钮的样式
     *
     * @param which 按钮类型
     * @param style 样式
     * @return IAlertDialog
     */
    public IAlertDialog setButtonStyle(int which, ButtonStyle style);

    /**
     * 设置按钮可见性，默认均可见
     *
     * @param which 按钮类型
     * @param visib 可见性{@link View#VISIBLE}{@link View#INVISIBLE}{@link View#GONE}
     * @return IAlertDialog
     */
    public IAlertDialog setButtonVisibility(int which, int visib);

    /**
     * 设置按钮的文字
     *
     * @param which 按钮类型
     * @param text  文字
     * @return IAlertDialog
     */
    public IAlertDialog setButtonText(int which, String text);

    /**
     * 设置按钮的文字
     *
     * @param which      按钮类型
     * @param textResrcd resource id
     * @return IAlertDialog
     */
    public IAlertDialog setButtonText(int which, @StringRes int textResrcd);

    /**
     * 设置按钮的文字颜色
     *
     * @param which      按钮类型
     * @param colorResId res id
     * @return IAlertDialog
     */
    public IAlertDialog setButtonTextColor(int which,@ColorRes int colorResId);

    /**
     * 设置按钮可用性
     *
     * @param which    按钮类型
     * @param isEnable 是否可用
     * @return IAlertDialog
     */
    public IAlertDialog setButtonEnabled(int which, boolean isEnable);

    /**
     * 点击是否自动关闭
     *
     * @param which    按钮类型
     * @param isDismiss 点击消失
     * @return IAlertDialog
     */
    public IAlertDialog setDismissWhenButtonClick(int which, boolean isDismiss);

    /**
     * 按钮文字是否全大写显示
     *
     * @return IAlertDialog
     */
    public IAlertDialog setButtonAllCaps(int which, boolean isAllCaps);

    /**
     * 设置自定义布局view
     *
     * @param view View
     * @return IAlertDialog
     */
    public IAlertDialog setCustomView(View view);

    /**
     * 设置自定义布局, 只能通过setCustomView或setCustomViewLayoutId任选其中一个接口调用
     *
     * @param layoutId res layout id
     * @return IAlertDialog
     */
    public IAlertDialog setCustomViewLayoutId(@LayoutRes int layoutId);

    /**
     * 设置按钮点击事件监听器
     *
     * @param listener 点击事件监听器
     * @return IAlertDialog
     */
    public IAlertDialog setOnClickListener(OnClickListener listener);

    /**
     * 设置自定义View初始化回调，当dialog和customView都创建好、显示之前会回调，提供一次修改customView的机会
     *
     * @param listener OnCustomViewInitListener
     * @return IAlertDialog
     */
    public IAlertDialog setOnCustomViewInitListener(OnCustomViewInitListener listener);

    /**
     * 设置关闭对话框事件监听器
     *
     * @param listener 关闭对话框事件监听器
     * @return IAlertDialog
     */
    public IAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener);

    /**
     * 设置消失对话框事件监听器
     *
     * @param listener 消失对话框事件监听器
     * @return IAlertDialog
     */
    public IAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener);

    /**
     * 设置显示对话框事件监听器
     *
     * @param listener 显示对话框事件监听器
     * @return IAlertDialog
     */
    public IAlertDialog setOnShowListener(DialogInterface.OnShowListener listener);

    /**
     * 设置按键事件监听器
     *
     * @param listener 按键事件监听器
     * @return IAlertDialog
     */
    public IAlertDialog setOnKeyListener(DialogInterface.OnKeyListener listener);


    /**
     * 私有方式注册生命周期监听器
     *
     * @param observer 生命周期监听器
     * @return IAlertDialog
     */
    public IAlertDialog setLifecycleObserver(LifecycleEventObserver observer);
    /**
     * 显示Dialog
     *
     * @param context      上下文
     * @param tag          dialog标识，多个对话框可以通过标识同时显示
     */
    public void show(Context context, String tag);

    /**
     * 获取带有Dialog参数的PendingIntent
     *
     * @param context Context
     * @return PendingIntent
     */
    public PendingIntent getPendingIntent(Context context);

    /**
     * 是否显示
     *
     * @param tag 对话框标识
     * @return boolean
     */
    public boolean isShowing(String tag);
    /**
     * 是否显示,端侧根据具体实现确定是否需要去除context参数
     *
     * @param tag 对话框标识
     * @param context 上下文
     * @return boolean
     */
    public boolean isShowing(Context context, String tag);

    /**
     * dismiss指定Dialog
     *
     * @param tag 对话框标识
     */
    public void dismissDialog(String tag);

    /**
     * dismiss指定Dialog
     *
     * @param tag 对话框标识
     */
    public void dismissDialog(Context context, String tag);
}
