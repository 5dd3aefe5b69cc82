/*
 * Implements the prompt API: toasts, modal dialogs, context menus and a loading overlay, each
 * reached through a JS-bridged method. A toast request is parsed first; image decoding and theme
 * lookup then run on a background executor, and the toast is built on the main executor. Durations
 * longer than one long toast are kept alive by a main-looper handler that re-shows the shared
 * toast field once a second. Dialogs and menus come from DialogFactory, and the returned dialog is
 * tracked so destroy can dismiss it and a repeated dialog parameter is ignored until dismissal.
 * The loading overlay is a view added straight to a window manager and removed on hide or activity
 * destroy.
 */
package com.huawei.fastapp.api.module.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.api.dialog.ButtonInfo;
import com.huawei.fastapp.ContextHelper;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DialogParams;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.quickgame.quickmodule.utils.ToastHelper;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.uikit.hwprogressbar.graphics.drawable.HwLoadingDrawableImpl;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Module implementing the system.prompt API.
 *
 */
@Module(name = "system.prompt", registerType = BatchMode.BATCH)
public class PromptUIModule extends QASDKEngine.DestroyableModule {

    /**
     * JSON key read from each entry of the buttons array for the button color; when absent,
     * getColorString may substitute DEFAULT_ITEM_COLOR.
     */
    public static final String BUTTON_COLOR = "color";

    public static final String BUTTON_TXT = "text";

    public static final String BUTTONS = "buttons";

    public static final String MESSAGE = "message";

    public static final String TITLE = "title";

    public static final String IMAGE = "image";

    public static final String GRAVITY = "gravity";

    public static final String DURATION = "duration";

    /**
     * Key of the context-menu item array; showContextMenu keeps only its string entries.
     */
    public static final String ITEM_LIST = "itemList";

    public static final String ITEM_TXT_COLOR = "itemColor";

    /**
     * Opaque black in #AARRGGBB form, returned by getColorString for a button with no color when
     * no vendor theme is found and the host is not a system type.
     */
    public static final String DEFAULT_ITEM_COLOR = "#ff000000";

    public static final String DEFAULT_ITEM_COLOR_DARK = "#ffffffff";

    protected static final float DEFAULT_MARGIN_H = 0f;

    /**
     * Vertical margin fraction passed to Toast.setMargin, used only when a recognised gravity was
     * given.
     */
    protected static final float DEFAULT_MARGIN_V = 0.1f;

    /**
     * Platform level passed to FastSDKInstance.isLevelSupported; when supported, toast durations
     * above 1 are reduced to 1.
     */
    private static final int TOAST_NOT_SUPPORT_DURATION_MIN_STANDARD_LEVEL = 1117;

    protected static final String LOADING_MESSAGE = "message";

    protected static final String LOADING_PROGRESS_BAR_COLOR = "loadingColor";

    protected static final String LOADING_MASK = "mask";

    /**
     * Upper bound in milliseconds for a looped toast; 25000 becomes 10000 before
     * startLoopShowToast.
     */
    protected static final int MAX_DURATION = 10000;

    /**
     * Message.what value that marks a loop step, so stopShowToast can remove pending steps and the
     * handler ignores other messages.
     */
    private static final int HANDLER_MSG_ID_SHOWTOAST = 3;

    /**
     * Re-show period in milliseconds for looped toasts and the most time that one loop step
     * subtracts.
     */
    private static final int TIME_INTERVAL = 1 * 1000;

    private static final String TAG = "PromptUIModule";

    /**
     * Shared by createToastInMainThread, stopShowToast and the loop handler, all of which run on
     * the main thread; null means no toast is active.
     */
    protected Toast toast;

    /**
     * Non-null only while the overlay is attached to windowManager, which lets removeLoadingView
     * skip when nothing was added.
     */
    private View loadingView;

    /**
     * Fetched lazily from the module loader and kept for later show and hide calls;
     * removeLoadingView needs it set before it runs.
     */
    private WindowManager windowManager;

    /**
     * showDialogCommon gets its parameter object through this public method, so a subclass can
     * supply a different DialogParams instance.
     */
    public DialogParams getDialogEntityInstance() {
        return new DialogParams();
    }

    /**
     * Raw JSON of the last dialog request; a request with the same string is dropped while this is
     * set. It is cleared on parse failure, when no dialog is created, and on dismiss.
     */
    private String lastDialogParm;

    // Currently shown dialog, dismissed on destroy.
    private Dialog mActiveDialog;

    /**
     * Records the dialog as active and installs a dismiss listener; setOnDismissListener replaces
     * any listener the dialog already had.
     */
    private void tracking(Dialog dialog) {
        mActiveDialog = dialog;
        // Clearing the active dialog (when it is still the tracked one) and the last parameter on
        // dismiss lets the same dialog be requested again afterwards.
        mActiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Checks identity so that a dismiss from an older dialog does not clear a newer
                // tracked one.
                if (mActiveDialog == dialog) {
                    mActiveDialog = null;
                }
                lastDialogParm = null;
            }
        });
    }

    @Override
    public void destroy() {
        // Only the tracked dialog is dismissed; an open toast or loading overlay is left alone
        // here.
        if (mActiveDialog != null && mActiveDialog.isShowing()) {
            mActiveDialog.dismiss();
        }
    }

    @JSMethod(promise = false, target = "system.prompt", targetType = TargetType.MODULE, uiThread = true)
    public void showToast(String param) {
        // In prefetch mode no toast is shown, because the instance is not yet visible to the user.
        if ((mQASDKInstance == null) || mQASDKInstance.isPrefetchMode()) {
            return;
        }
        // The callback gets a Boolean: null means bad arguments, false means the call is blocked
        // by the background restriction, and only true goes on to show the toast.
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance, 1
                , "showToast", true, bg -> {
                    if (bg == null) {
                        FastLogUtils.eF(TAG, "showToast para error.");
                        return;
                    }
                    if (!bg) {
                        FastLogUtils.iF(TAG, "showToast background restrict.");
                        return;
                    }
                    proShowToast(param);
                });
    }

    /**
     * Parses message, image, gravity and duration from the JSON. A parse failure is swallowed, so
     * any fields read before the failure are still used, and an empty message stops the call with
     * an error sent to the IDE log.
     */
    private void proShowToast(String param) {
        String message = "";
        String image = "";
        String gravity = "";
        int duration = 0;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject data = JSON.parseObject(param);
                message = data.getString(MESSAGE);
                if (data.containsKey(IMAGE)) {
                    image = data.getString(IMAGE);
                }
                if (data.containsKey(GRAVITY)) {
                    gravity = data.getString(GRAVITY);
                }
                if (data.containsKey(DURATION)) {
                    // Duration 0 or 1 selects the short or long toast length, and a larger value
                    // is a time in milliseconds for the loop. Example:
                    // {"message":"hi","duration":3000} gives 3000, or 1 when the platform level is
                    // supported.
                    duration = data.getInteger(DURATION);
                    if (FastSDKInstance.isLevelSupported(mQASDKInstance, TOAST_NOT_SUPPORT_DURATION_MIN_STANDARD_LEVEL)) {
                        if (duration > 1) {
                            duration = 1; // 平台规定，如果使用标准已经不支持toast的duration
                        }
                    }
                }
            } catch (Exception e) {
                // do nothing.
            }
        }
        if (TextUtils.isEmpty(message)) {
            FastLogUtils.print2Ide(Log.ERROR, "[showToast] param 'message' is empty.");
            return;
        }
        // The image is decoded only when a resolver exists, and that happens only for
        // FastSDKInstance hosts.
        FilePathResolver nativeResolver = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            nativeResolver = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
        }

        showToast(nativeResolver, mQASDKInstance.getContext(), message, duration, image, gravity);
    }

    /**
     * Does the slow work on a background executor and then hands off to createToastInMainThread. A
     * missing, unresolved or unreadable image file leaves bitmap null, and the toast is then shown
     * as text only.
     */
    public void showToast(final FilePathResolver fileDirProvider, final Context orgContext, final String message,
            final int orgDuration, final String imageUrl, final String gravity) {
        ExecutorHolder.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(imageUrl) && fileDirProvider != null) {
                    // The path is resolved through the module's instance, not through
                    // fileDirProvider; the provider only acts as a gate for image loading.
                    String filePath = FileUtils2.resolveUri(mQASDKInstance, imageUrl);
                    if (filePath != null) {
                        try {
                            File file = new File(filePath);
                            if (file.exists()) {
                                bitmap = BitmapFactory.decodeFile(filePath);
                            }
                        } catch (Throwable e) {
                            bitmap = null;
                        }
                    }
                }
                Context context = orgContext;
                // Falls back to the application context; with neither context available the toast
                // is dropped silently.
                if (context == null) {
                    context = AppContextHolder2.INSTANCE.getContext();
                }
                if (context == null) {
                    return;
                }
                Resources resources = context.getResources();
                if (resources != null) {
                    try {
                        // Looks up a vendor theme by name; 0 means the device does not define it,
                        // and the context then stays unthemed.
                        int emuiThemeResId =
                                resources.getIdentifier("androidhwext:style/Theme.Emui", null, null);
                        if (emuiThemeResId != 0) {
                            context = new ContextThemeWrapper(context, emuiThemeResId);
                        }
                    } catch (Exception err) {
                        // do nothing
                    }
                }
                createToastInMainThread(bitmap, context, gravity, message, orgDuration);
            }
        });
    }

    /**
     * Runs on the main executor: it cancels any previous toast and loop, builds a new toast,
     * applies the optional icon view and gravity, then either shows it once or starts the loop.
     */
    public void createToastInMainThread(final Bitmap iconBitmap, final Context context, final String gravity,
            final String message, final int duration) {
        ExecutorHolder.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs first so a pending loop step from an earlier toast cannot re-show the new
                // one, and so the earlier toast is cancelled.
                stopShowToast();
                int paramGravity = getGravityInt(gravity);
                if (toast == null) {
                    try {
                        toast = ToastHelper.showSdkToast(context, message, duration, true);
                    } catch (Exception e) {
                        // The bitmap has no other owner at this point, so it is recycled before
                        // the early return.
                        if (iconBitmap != null) {
                            iconBitmap.recycle();
                        }
                        return;
                    }
                } else {
                    // set duration again.
                    toast.setDuration(duration);
                    toast.setText(message);
                }
                if (iconBitmap != null) {
                    final View view = createCustomToastView(iconBitmap, context, message);
                    if (view != null) {
                        toast.setView(view);
                    }
                }
                // getGravityInt returns -1 for unknown or missing gravity, and the Gravity
                // constants it maps are positive, so this check skips gravity and margin for
                // unrecognised input.
                if (paramGravity > 0) {
                    toast.setGravity(paramGravity, 0, 0);
                    toast.setMargin(DEFAULT_MARGIN_H, DEFAULT_MARGIN_V);
                }
                // Negative values are treated as the short length. Values above 1 show a long
                // toast and loop, so 3500 ms becomes about four re-shows one second apart.
                if (duration <= 0) {
                    toast.setDuration(0);
                    showToastCatchException(toast);
                } else if (duration == 1) {
                    toast.setDuration(1);
                    showToastCatchException(toast);
                } else {
                    toast.setDuration(1);
                    startLoopShowToast(duration > MAX_DURATION ? MAX_DURATION : duration);
                }
            }
        });
    }

    /**
     * Exceptions from Toast.show are swallowed, so a failed show leaves the toast field set until
     * the next stopShowToast or loop end.
     */
    public void showToastCatchException(Toast toastin) {
        try {
            toastin.show();
        } catch (Exception e) {
            // do nothing.
        }
    }

    /**
     * Removing pending loop messages before cancelling ensures no later step re-shows a toast that
     * is being discarded.
     */
    public void stopShowToast() {
        loopShowToastHandler.removeMessages(HANDLER_MSG_ID_SHOWTOAST);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * The remaining time in milliseconds travels in arg1; the first step is sent without delay, so
     * the toast is shown at once.
     */
    public void startLoopShowToast(int duration) {
        Message msg = new Message();
        msg.what = HANDLER_MSG_ID_SHOWTOAST;
        msg.arg1 = duration;
        loopShowToastHandler.sendMessage(msg);
    }

    /**
     * Each step shows the toast, then re-posts a copy with up to one second taken off the time
     * left. For 3500: show, wait 1000 with 2500 left; show, 1000 with 1500 left; show, 1000 with
     * 500 left; show, wait 500 with 0 left; then cancel.
     */
    private Handler loopShowToastHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (toast == null || msg == null || msg.what != HANDLER_MSG_ID_SHOWTOAST) {
                return true;
            }
            // A copy is posted because the incoming message belongs to the looper and is recycled
            // after handling.
            Message localMsg = Message.obtain(msg);
            if (localMsg.arg1 > 0) {
                showToastCatchException(toast);
                int delay = localMsg.arg1;
                if (delay > 1 * TIME_INTERVAL) {
                    delay = 1 * TIME_INTERVAL;
                }
                localMsg.arg1 = localMsg.arg1 > 1 * TIME_INTERVAL ? localMsg.arg1 - 1 * TIME_INTERVAL : 0;
                loopShowToastHandler.sendMessageDelayed(localMsg, delay);
            } else {
                // Time is used up, so the toast is cancelled and the field cleared, which stops a
                // later step from acting on it.
                toast.cancel();
                toast = null;
            }
            return true;
        }
    });

    /**
     * Matches only the five lowercase names; any other text, including a different case, gives -1.
     */
    public int getGravityInt(String gravity) {
        if (gravity == null) {
            return -1;
        }
        switch (gravity) {
            case "bottom":
                return Gravity.BOTTOM;
            case "center":
                return Gravity.CENTER;
            case "left":
                return Gravity.LEFT;
            case "right":
                return Gravity.RIGHT;
            case "top":
                return Gravity.TOP;
            default:
                return -1;
        }
    }

    /**
     * show common dialog.
     *
     * @param activity activity
     * @param param param
     * @param callback callback
     */
    private void showDialogCommon(Context activity, String param, JSCallback callback) {
        // Without a param, or after a parse failure, the dialog is still created, with whatever
        // title, message and buttons were read.
        DialogParams dialogParams = getDialogEntityInstance();
        ButtonInfo[] buttons = null;
        String message = null;
        String title = null;
        if (!TextUtils.isEmpty(param)) {
            // Stops a second identical request from opening a duplicate dialog while the first is
            // still tracked.
            if (param.equals(lastDialogParm)) {
                return; // With the same parameter, return directly.
            }
            lastDialogParm = param;
            try {
                JSONObject object = JSON.parseObject(param);
                message = object.getString(MESSAGE);
                title = object.getString(TITLE);
                dialogParams.setMessage(message);
                dialogParams.setTitle(title);
                JSONArray buttonArray = object.getJSONArray(BUTTONS);
                if (buttonArray != null) {
                    int length = buttonArray.size();
                    buttons = new ButtonInfo[length];
                    for (int i = 0; i < length; i++) {
                        ButtonInfo buttonInfo = new ButtonInfo();
                        buttonInfo.text = buttonArray.getJSONObject(i).getString(BUTTON_TXT);
                        // Reads the color from the same array element as the text; an element that
                        // is not an object throws, and the catch clears lastDialogParm.
                        buttonInfo.color = getColorString(buttonArray, i);
                        buttons[i] = buttonInfo;
                    }
                }
            } catch (Exception e) {
                lastDialogParm = null;
            }
        }
        if (buttons != null) {
            dialogParams.setButtons(buttons);
        }
        dialogParams.setCallback(callback);
        // A null dialog clears lastDialogParm so that the same request can be retried;
        // checkDialogIfNull then skips tracking.
        Dialog dialog = DialogFactory.createDialog(activity, dialogParams, true, true);
        if (dialog == null) {
            lastDialogParm = null;
        }
        checkDialogIfNull(dialog);
    }

    @JSMethod(target = "system.prompt", targetType = TargetType.MODULE, uiThread = true)
    public void showDialog(String param, JSCallback callback) {
        if (mQASDKInstance == null) {
            return;
        }
        // A plain Activity context is used directly. A wrapped instance needs
        // getActivityFormInstance, and if that finds no Activity the request is dropped without a
        // callback.
        if (mQASDKInstance.getContext() instanceof Activity) {
            if (mQASDKInstance.isPrefetchMode()) {
                return;
            }
            showDialogCommon((Activity) mQASDKInstance.getContext(), param, callback);
        } else if (ContextHelper.isWrappedInstance(mQASDKInstance)) {
            Activity activityFromInstance = getActivityFormInstance(mQASDKInstance);
            if (activityFromInstance != null) {
                showDialogCommon(activityFromInstance, param, callback);
            }
        }
    }

    /**
     * Returns an Activity only for FastSDKInstance, either the context itself or, for a wrapped
     * instance, the base context of a ContextWrapper one level down; otherwise it returns null.
     */
    private Activity getActivityFormInstance(QASDKInstance sdkInstance) {
        if (sdkInstance == null) {
            return null;
        }
        Activity activity = null;
        if (sdkInstance instanceof FastSDKInstance) {
            Context context = sdkInstance.getContext();
            if (context instanceof Activity) {
                activity = (Activity) sdkInstance.getContext();
            } else if (ContextHelper.isWrappedInstance(sdkInstance)
                    && sdkInstance.getContext() instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) sdkInstance.getContext()).getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }
        }
        return activity;
    }

    @JSMethod(target = "system.prompt", targetType = TargetType.MODULE, uiThread = true)
    public void showContextMenu(String param, JSCallback callback) {
        // Goes on when the instance is wrapped, or when it is non-null with an Activity context.
        if ((mQASDKInstance == null || (!(mQASDKInstance.getContext() instanceof Activity))) && !ContextHelper.isWrappedInstance(mQASDKInstance)) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(param);

            JSONArray array = jsonObject.getJSONArray(ITEM_LIST);
            // A missing itemList is reported to the caller as a cancel result, while an empty
            // array still opens an empty menu.
            if (array == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().cancel("showContextMenu item list can not null"));
                }
                return;
            }
            String colorValue = jsonObject.getString(ITEM_TXT_COLOR);
            int length = array.size();
            List<String> itemList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Object object = array.get(i);
                // Entries that are not strings, such as numbers or objects, are skipped, so menu
                // positions follow the filtered list, not the original array.
                if (!(object instanceof String)) {
                    continue;
                }
                itemList.add((String) object);
            }
            DialogParams dialogParams = new DialogParams();
            dialogParams.setItemList(itemList);
            dialogParams.setCallback(callback);
            dialogParams.setItemColor(colorValue);
            PageConfig pageConfig = null;
            if (mQASDKInstance instanceof FastSDKInstance) {
                pageConfig = ((FastSDKInstance) mQASDKInstance).getDisplay();
            }
            Dialog dialog;
            // Without a page config the menu gets display mode 1; otherwise it gets the page's
            // enhanced display mode.
            if (pageConfig == null) {
                dialog = DialogFactory.createMenuDialog(mQASDKInstance, dialogParams, true, true, 1);
            } else {
                dialog = DialogFactory.createMenuDialog(mQASDKInstance, dialogParams, true, true,
                        pageConfig.getEnhancedDisplayMode());
            }
            checkDialogIfNull(dialog);
        } catch (Exception e) {
            // Parse and creation errors are only logged to the IDE, and the callback is not
            // invoked.
            FastLogUtils.print2Ide(Log.ERROR, "showContextMenu params parse error， please check params");
        }
    }

    @JSMethod(target = "system.prompt", targetType = TargetType.MODULE, uiThread = true)
    public void showLoading(String param, JSCallback callback) {
        // Failure code sent when there is no Activity or no window manager; an exception while
        // building or adding the view reports 202 instead.
        int requestCode = 200;
        if ((mQASDKInstance != null) && mQASDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mQASDKInstance.getContext();
            try {
                String message = "";
                String progressColor = "";
                // The mask defaults to true, meaning the overlay takes focus and handles Back;
                // false makes it pass touches and keys through.
                boolean maskCanClick = true;
                if (!TextUtils.isEmpty(param)) {
                    JSONObject jsonObject = JSON.parseObject(param);
                    message = jsonObject.getString(LOADING_MESSAGE);
                    progressColor = jsonObject.getString(LOADING_PROGRESS_BAR_COLOR);

                    // For the mask field, you need to verify the input parameter. A boolean is required.
                    if (jsonObject.containsKey(LOADING_MASK) && isValidParam(jsonObject)) {
                        maskCanClick = jsonObject.getBooleanValue(LOADING_MASK);
                    }
                }
                if (windowManager == null) {
                    windowManager = getWindowManager(activity);
                    if (windowManager == null) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("[PromptUIModule] showLoading error", requestCode));
                        }
                        return;
                    }
                }
                // A second showLoading replaces the current overlay instead of stacking a new one.
                removeLoadingView();
                loadingView = LayoutInflater.from(activity).inflate(R.layout.loading_view, null);
                TextView textView = loadingView.findViewById(R.id.tv_content);
                HwProgressBar imageView = loadingView.findViewById(R.id.progressImageView);
                if (!TextUtils.isEmpty(message)) {
                    textView.setText(message);
                }
                if (!TextUtils.isEmpty(progressColor)) {
                    int minimumWidth = imageView.getMinimumWidth();
                    int minimumHeight = imageView.getMinimumHeight();
                    // The drawable is sized to the smaller of the bar's minimum width and height,
                    // keeping the spinner square.
                    int size = Math.min(minimumWidth, minimumHeight);
                    Resources res = activity.getResources();

                    imageView.setIndeterminateDrawable(new HwLoadingDrawableImpl(
                            res, size, QAResourceUtils.getColor(progressColor, res.getColor(R.color.custom_loading_view_default_color))));
                }
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // A sub-window type keeps the overlay tied to the activity's window token.
                params.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
                params.alpha = 0.8f;
                params.format = PixelFormat.TRANSLUCENT;

                if (maskCanClick) {
                    loadingView.setFocusableInTouchMode(true);
                    loadingView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Back on key-up is sent to the instance's back handling, and the
                            // activity is finished only if that dispatch reports the press as
                            // consumed. On other hosts the key is not consumed.
                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                if (mQASDKInstance instanceof FastSDKInstance) {
                                    ((FastSDKInstance) mQASDKInstance).dispatchBackPress(
                                            new FastSDKInstance.BackPressListener() {
                                                @Override
                                                public void onBackPress(boolean consumed, boolean calledFromUser) {
                                                    if (consumed && !activity.isFinishing()) {
                                                        activity.finish();
                                                    }
                                                }
                                            });
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                } else {
                    // With these flags the overlay gets no focus or touch, so taps and Back go to
                    // the page underneath.
                    params.flags =
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                }

                params.gravity = Gravity.CENTER;
                windowManager.addView(loadingView, params);
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("[PromptUIModule] showLoading error", 202));
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("[PromptUIModule] showLoading error", requestCode));
            }
        }
    }

    /**
     * Accepts a real Boolean or the strings "true"/"false" in any case; any other value, including
     * a number, leaves the mask at its default.
     */
    private boolean isValidParam(JSONObject jsonObject) {
        try {
            Object object = jsonObject.get(LOADING_MASK);
            if (object instanceof Boolean) {
                return true;
            }
            if (object instanceof String) {
                String stringValue = (String) object;
                // Only "false" and "true" values are supported. Other values are not supported.
                return ("false".equalsIgnoreCase(stringValue) || ("true".equalsIgnoreCase(stringValue)));
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @JSMethod(target = "system.prompt", targetType = TargetType.MODULE, uiThread = true)
    public void hideLoading(JSCallback callback) {
        // Hiding while no overlay exists is a no-op and does not invoke the callback.
        int requestCode = 200;
        if ((mQASDKInstance != null) && mQASDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mQASDKInstance.getContext();
            if (loadingView != null) {
                if (windowManager == null) {
                    windowManager = getWindowManager(activity);
                    if (windowManager == null) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("[PromptUIModule] hideLoading error", requestCode));
                        }
                        return;
                    }
                }
                removeLoadingView();
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("[PromptUIModule] hideLoading error", requestCode));
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Removes the overlay so it is not left attached after the activity's window is gone; the
        // callback is null because no script awaits a result here.
        hideLoading(null);
    }

    /**
     * Callers must set windowManager first; showLoading and hideLoading both do so before calling
     * this.
     */
    private void removeLoadingView() {
        if (loadingView != null) {
            windowManager.removeView(loadingView);
            loadingView = null;
        }
    }

    /**
     * get custom toast view.
     *
     * @param bitmap image bitmap.
     * @param context context.
     * @param message message.
     * @return view.
     */
    @Nullable
    public View createCustomToastView(Bitmap bitmap, Context context, String message) {
        // A null bitmap returns null, so the toast keeps its default view. Otherwise the inflated
        // layout is returned even when its icon view is missing, in which case the bitmap is
        // recycled and only the text is set.
        ImageView imageView = null;
        TextView messageView;
        View customToastView = null;
        if (bitmap != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.quickapp_custom_toast_layout, null);
            if (view != null) {
                imageView = view.findViewById(R.id.iv_icon);
                customToastView = imageView;
                messageView = view.findViewById(R.id.toast_text);
            } else {
                messageView = null;
            }
            if (customToastView != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // if icon can't show bitmap should recycle.
                bitmap.recycle();
            }
            if (messageView != null) {
                messageView.setText(message);
            }
            return view;
        }
        return customToastView;
    }

    /**
     * Returns the button's own color when set. An empty color is kept as is when a vendor theme
     * exists or the host is a system type, leaving the default to the dialog.
     */
    private String getColorString(JSONArray array, int i) {
        String color = array.getJSONObject(i).getString(BUTTON_COLOR);
        int emuiThemeResId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (TextUtils.isEmpty(color) && emuiThemeResId == 0 && !HostUtil.isSystemType()) {
            return DEFAULT_ITEM_COLOR;
        }
        return color;
    }

    /**
     * Returns null when no module loader is registered, which both loading methods report as
     * failure code 200.
     */
    private WindowManager getWindowManager(Activity activity) {
        ComponentModuleRegistry componentModuleRegistry = ComponentModuleRegistry.getInstance();
        ModuleLoader moduleLoader = componentModuleRegistry.getModuleLoader();
        if (moduleLoader != null) {
            return moduleLoader.getWindowManager(activity);
        }
        return null;
    }

    /**
     * Only a created dialog is tracked; a null one leaves mActiveDialog pointing at whatever was
     * tracked before.
     */
    private void checkDialogIfNull(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        tracking(dialog);
    }
}
