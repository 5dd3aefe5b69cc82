/*
 * Implements script-callable dialogs and toasts on top of PromptUIModule. alert and prompt each
 * build a non-cancelable AlertDialog from an optional JSON settings object, take their defaults
 * from app resources, and report button presses or display failures through the JSCallback.
 * showToast parses a JSON string, checks parameter types, shortens the message, sets mContext and
 * decodes an optional image into mBitmap, then calls createToast, which replaces any tracked
 * ToastEntity. toastEntity is shared by showToast, hideToast and onActivityPause, and each of them
 * clears it after dismissing, while errMsg is one object whose errMsg key every toast result
 * overwrites before it is sent.
 */
package com.huawei.fastapp.webapp.module.prompt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DialogParams;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.module.prompt.PromptUIModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Extension of the PromptUIModule class providing prompt(), alert(), showToast()
 * and hideToast() with error reporting to the callback.
 */
public class PromptUIModulePlus extends PromptUIModule {
    private static final String TAG = "PromptUIModulePlus";

    /**
     * Key under which each toast result text is written into errMsg.
     */
    private static final String ERR_KEY = "errMsg";

    private static final String ICON = "icon";

    private static final String MASK = "mask";

    /**
     * Side length, in pixels, of the square centered layout that resizeCustomViewSize applies to
     * icon and image toasts.
     */
    private static final int TOAST_VIEW_SIZE = 480;

    /**
     * Upper bound, in pixels, for the toast image's width and height; with adjustViewBounds the
     * bitmap keeps its aspect ratio inside it.
     */
    private static final int IMAGE_VIEW_MAX_SIZE = 200;

    /**
     * Toast created by the latest showToast; set back to null whenever hideToast, onActivityPause
     * or a new createToast dismisses it.
     */
    private ToastEntity toastEntity;

    /**
     * Bitmap decoded by prepareImage for the latest showToast, or null when there is no image or
     * decoding failed.
     */
    private Bitmap mBitmap;

    /**
     * Context taken from the SDK instance in showToast before createToast inflates views from it.
     */
    private Context mContext;

    /**
     * Result payload passed to the toast callbacks; its single errMsg entry is replaced on each
     * call.
     */
    private JSONObject errMsg = new JSONObject();

    @JSMethod(uiThread = true)
    public void alert(JSONObject setting, final JSCallback callback) {
        String title = "";
        String message = "";
        String buttonText = mQASDKInstance.getContext().getResources().getString(1897005448);
        if (setting != null) {
            if (setting.containsKey("title")) {
                title = setting.getString("title");
            }
            if (setting.containsKey("content")) {
                message = setting.getString("content");
            }
            if (setting.containsKey("buttonText")) {
                buttonText = setting.getString("buttonText");
            }
        }
        AlertDialog.Builder builder = DialogFactory.createBuilder(mQASDKInstance.getContext());
        // With no content the title becomes the message body, so a title-only alert shows its text
        // without a header.
        if (TextUtils.isEmpty(message)) {
            builder.setMessage(title);
        } else {
            builder.setTitle(title);
            builder.setMessage(message);
        }
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null) {
                    callback.invoke(Result.builder().success());
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        try {
            alertDialog.show();
            // getButton returns the button only once the dialog has been shown, so the color is
            // applied after show().
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    mQASDKInstance.getContext().getResources().getColor(1896221838));
        } catch (RuntimeException e) {
            // A RuntimeException from showing or styling the dialog is reported as a failure
            // instead of propagating.
            if(callback != null) {
                callback.invoke(Result.builder().fail());
            }
        }
    }

    @Override
    public DialogParams getDialogEntityInstance() {
        if (mQASDKInstance != null) {
            return new PromptDialogEntity(mQASDKInstance.getContext().getResources().getString(android.R.string.ok),
                    mQASDKInstance.getContext().getResources().getString(android.R.string.cancel));
        } else {
            return new PromptDialogEntity();
        }
    }

    public void setPromptPlaceHolder(EditText promptEditText, String placeholder) {
        // A null or empty placeholder leaves the field's existing hint in place.
        if (TextUtils.isEmpty(placeholder)) {
            return;
        }
        promptEditText.setHint(placeholder);
    }

    /**
     * Both buttons report success; the ok flag tells them apart, and inputValue carries the
     * field's current text. Without a callback or field nothing is sent.
     */
    public void handlePromptCallBack(EditText promptEditText,
            boolean isClickOkButton, JSCallback jsCallback) {
        if (jsCallback == null || promptEditText == null) {
            return;
        }

        JSONObject data = new JSONObject();
        data.put("ok", isClickOkButton);
        data.put("inputValue", promptEditText.getText());
        jsCallback.invoke(Result.builder().success(data));
    }

    @JSMethod(uiThread = true)
    public void prompt(JSONObject setting, final JSCallback callback) {
        String title = "";
        String message = mQASDKInstance.getContext().getResources().getString(1897007232);
        String okButtonText = mQASDKInstance.getContext().getResources().getString(1897005448);
        String cancelButtonText = mQASDKInstance.getContext().getResources().getString(1897005443);
        String placeholder = "";
        int textAlignment = View.TEXT_ALIGNMENT_VIEW_START;
        int gravity = Gravity.START;
        if (setting != null) {
            if (setting.containsKey("title")) {
                title = setting.getString("title");
            }
            if (setting.containsKey("message")) {
                message = setting.getString("message");
            }
            // Read without a key check: an absent key yields null, which setPromptPlaceHolder
            // ignores.
            placeholder = setting.getString("placeholder");
            if (setting.containsKey("align")) {
                String align = setting.getString("align");
                // "left" and any unrecognized value keep start alignment; "center" maps to
                // TEXT_ALIGNMENT_CENTER with Gravity.CENTER, and "right" maps to
                // TEXT_ALIGNMENT_VIEW_END with Gravity.END.
                switch (align) {
                    case "left":
                        break;
                    case "center":
                        textAlignment = View.TEXT_ALIGNMENT_CENTER;
                        gravity = Gravity.CENTER;
                        break;
                    case "right":
                        textAlignment = View.TEXT_ALIGNMENT_VIEW_END;
                        gravity = Gravity.END;
                        break;
                }
            }
            if (setting.containsKey("okButtonText")) {
                okButtonText = setting.getString("okButtonText");
            }
            if (setting.containsKey("cancelButtonText")) {
                cancelButtonText = setting.getString("cancelButtonText");
            }
        }

        AlertDialog.Builder builder = DialogFactory.createBuilder(mQASDKInstance.getContext());

        builder.setTitle(title);
        builder.setMessage(message);

        View view = LayoutInflater.from(mQASDKInstance.getContext())
                .inflate(1896678308, null);
        // The same field is captured by both button listeners, so either press reads whatever the
        // user typed.
        final EditText editText = (EditText) view.findViewById(1896482143);
        builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlePromptCallBack(editText, true, callback);
            }
        }).setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlePromptCallBack(editText, false, callback);
            }
        });
        setPromptPlaceHolder(editText, placeholder);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        try {
            dialog.show();
            // The platform message view exists only after show(), so alignment is applied here
            // rather than on the builder.
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setTextAlignment(textAlignment);

                // Gravity is changed only when there is no title, and the layout params are cast
                // to LinearLayout params.
                if (TextUtils.isEmpty(title)) {
                    ((LinearLayout.LayoutParams)messageView.getLayoutParams()).gravity =  gravity;
                }
            }
        } catch (RuntimeException e) {
            // Display or styling errors are reported as a failure, the same way alert reports
            // them.
            if(callback != null) {
                callback.invoke(Result.builder().fail());
            }
        }
    }

    /**
     * View created when there is no image.
     * @param parent context of this application
     * @param message the message shown in the view
     * @param icon "none", "loading" or "success"
     * @return the created view
     */
    private View createCustomToastViewWithIcon(Context parent, String message, String icon) {
        // showToast only passes "success", "loading" or "none", so the final branch below handles
        // "loading".
        LayoutInflater inflater = LayoutInflater.from(parent);
        View view = inflater.inflate(1896678309, null);

        ImageView imageView = null;
        TextView textView = null;
        if (view != null) {
            imageView = (ImageView)view.findViewById(1896482252);
            textView = (TextView)view.findViewById(1896483668);
        }

        if (imageView != null) {
            // "success" and "loading" use the fixed square layout, while "none" hides the image
            // and wraps the text with side margins.
            if ("success".equals(icon)) {
                imageView.setImageResource(1896351828);
                resizeCustomViewSize(view);
            } else if ("none".equals(icon)) {
                imageView.setVisibility(View.GONE);
                resizeFitCustomView(view);
            } else {
                resizeCustomViewSize(view);

                // Any icon other than "success" or "none" gets an animation loaded from resources
                // and started on the image.
                Animation anim =
                        AnimationUtils.loadAnimation(parent, 1895891028);
                imageView.startAnimation(anim);
            }
        }

        if (textView != null) {
            textView.setText(message);
        }
        return view;
    }

    /**
     * View created when there is an image
     * @param bitmap the bitmap in the image
     * @param parent context of this application
     * @param message the message shown in the view
     * @return the created view
     */
    private View createCustomToastViewWithImage(Bitmap bitmap, Context parent, String message) {
        // Always uses the fixed square layout, whether or not a bitmap is present.
        LayoutInflater inflater = LayoutInflater.from(parent);
        View view = inflater.inflate(1896678309, null);

        ImageView imageView = null;
        TextView textView = null;
        if (view != null) {
            resizeCustomViewSize(view);
            imageView = view.findViewById(1896482252);
            textView = view.findViewById(1896483668);
        }

        if (bitmap != null) {
            if (imageView != null) {
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                imageView.setMaxHeight(IMAGE_VIEW_MAX_SIZE);
                imageView.setMaxWidth(IMAGE_VIEW_MAX_SIZE);
            } else {
                // No image view can take the bitmap, so it is recycled here rather than left
                // holding its pixels.
                bitmap.recycle();
            }
        } else {
            if (imageView != null) {
                // INVISIBLE keeps the image's space, so the square toast keeps its layout when
                // decoding failed.
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        if (textView != null) {
            textView.setText(message);
        }
        return view;
    }

    /**
     * Fixes the toast view at TOAST_VIEW_SIZE by TOAST_VIEW_SIZE, so 480 by 480 pixels, centered
     * in its parent.
     */
    private void resizeCustomViewSize(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                TOAST_VIEW_SIZE, TOAST_VIEW_SIZE);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
    }

    /**
     * Sizes the view to its text and keeps 48 pixels on the start and end sides, so long
     * single-line text does not touch the screen edges.
     */
    private void resizeFitCustomView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMarginStart(48);
        params.setMarginEnd(48);
        view.setLayoutParams(params);
    }

    /**
     * Reads mContext and mBitmap, so showToast must set both first. Any toast it already tracks is
     * dismissed, so it tracks one toast at a time.
     */
    private void createToast(String imageUrl, String message, String icon, int duration, boolean mask) {
        if (toastEntity != null) {
            toastEntity.dismiss();
            toastEntity = null;
        }
        toastEntity = ToastEntity.create(mContext, message);
        toastEntity.setDuration(duration);
        toastEntity.setWindowFlagSet(mask);

        View customView = null;
        // The image layout is chosen by the URL alone, so a URL whose bitmap failed to load still
        // gives the square layout with a hidden image.
        if (!TextUtils.isEmpty(imageUrl)) {
            customView = createCustomToastViewWithImage(mBitmap, mContext,message);
        } else {
            customView = createCustomToastViewWithIcon(mContext, message, icon);
        }
        if (customView != null) {
            toastEntity.setContentView(customView);
        }
        toastEntity.show();
    }

    /**
     * fileDirProvider only gates the lookup, and the path itself comes from FileUtils2.resolveUri.
     * It returns null when the URL is empty, the provider is null, no path is resolved, the file
     * is missing, or decoding throws NullPointerException or OutOfMemoryError.
     */
    private Bitmap prepareImage(FilePathResolver fileDirProvider, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && fileDirProvider != null) {
            String path = FileUtils2.resolveUri(mQASDKInstance, imageUrl);
            if (path != null) {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        return BitmapFactory.decodeFile(path);
                    }
                } catch (NullPointerException | OutOfMemoryError e) {
                    // the image could not be decoded; the toast is shown without it
                }
            }
        }
        return null;
    }

    /**
     * Shortens the message so that it fits into the toast.
     * @param message the message to show
     * @param imageUrl the image of the toast, may be null
     * @param icon the icon of the toast
     * @return the shortened message
     */
    private String prepareMessage(String message, String imageUrl, String icon) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        // Example: "a\nb\nc" with no image and icon "none" becomes "a", the line separator, then
        // "b".
        if (TextUtils.isEmpty(imageUrl) && "none".equals(icon)) {
            // Without image and icon keep at most two lines
            String[] lines = message.split("\n");
            if (lines.length > 2) {
                return lines[0] + System.lineSeparator() + lines[1];
            } else {
                return message;
            }
        } else { /* Need to cut the string when there is either image or icon title */
            StringBuilder resultString = new StringBuilder();
            try {
                // Length is measured in GBK bytes, where ASCII takes one byte and Chinese
                // characters take two, so 14 bytes is about 14 ASCII or 7 Chinese characters.
                int messageBCount = message.getBytes("GBK").length;
                if (messageBCount <= 14) {
                    return message;
                }

                // Stops after 14 characters or once 14 bytes are reached. A character that would
                // go past 14 bytes is not appended. Example: ten Chinese characters, 20 bytes,
                // keep the first seven.
                for (int i = 0, length = 0; i < 14 && length < 14; i++) {
                    String temp = String.valueOf(message.charAt(i));
                    length += temp.getBytes("GBK").length;
                    if (length <= 14) {
                        resultString.append(temp);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                //Ignore
            }
            return resultString.toString();
        }
    }

    @JSMethod (promise = false, uiThread = true)
    public void showToast(String params, JSCallback jsCallback) {
        String title = "";
        String icon = "success";
        String imageUrl = null;
        boolean mask = false;
        // default duration in milliseconds
        int duration = 1500;
        if (!TextUtils.isEmpty(params)) {
            JSONObject settings = JSON.parseObject(params);
            // A message key holding a non-String value fails the call before any toast is created.
            if (settings.containsKey("message")
                    && !(settings.get("message") instanceof String)) {
                errMsg.put(ERR_KEY, "showToast: fail, parameter title should be String.");
                jsCallback.invoke(Result.builder().fail(errMsg));
                return;
            } else if (settings.containsKey("message")) {
                title = settings.getString("message");
            }

            if (settings.containsKey(ICON)) {
                String setIcon = settings.getString(ICON);
                // Only "loading" and "none" replace the default; any other icon value leaves
                // "success".
                if ("loading".equals(setIcon)
                        || "none".equals(setIcon)) {
                    icon = setIcon;
                }
            }

            if (settings.containsKey("image")) {
                imageUrl = settings.getString("image");
            }

            // A mask value that is not a Boolean is ignored rather than reported.
            if (settings.containsKey(MASK) && (settings.get(MASK) instanceof Boolean)) {
                 mask = settings.getBoolean(MASK);
            }

            if (settings.containsKey("duration")
                    && !(settings.get("duration") instanceof Number)) {
                errMsg.put(ERR_KEY, "showToast: fail, parameter duration should be Number.");
                jsCallback.invoke(Result.builder().fail(errMsg));
                return;
            } else if (settings.containsKey("duration")) {
                duration = settings.getInteger("duration");
            }

            // Shortening runs only when parameters were given; with none, the title stays empty.
            title = prepareMessage(title, imageUrl, icon);
        }
        FilePathResolver fileDirProvider = null;
        // Only a FastSDKInstance supplies a resolver. Otherwise prepareImage returns null and an
        // image toast shows without its picture.
        if (mQASDKInstance instanceof FastSDKInstance) {
            fileDirProvider = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
        }
        mContext = mQASDKInstance.getContext();

        mBitmap = prepareImage(fileDirProvider, imageUrl);

        createToast(imageUrl, title, icon, duration, mask);

        // Success is reported once show() has been called on the toast.
        errMsg.put(ERR_KEY, "showToast: ok.");
        jsCallback.invoke(Result.builder().success(errMsg));
    }

    @JSMethod(promise = false, uiThread = true)
    public void hideToast(String params, JSCallback jsCallback) {
        // Succeeds only for a tracked toast that is still shown; a toast no longer shown reports
        // failure and stays in the field until replaced.
        if (toastEntity != null && toastEntity.isContentShown()) {
            toastEntity.dismiss();
            toastEntity = null;
            errMsg.put(ERR_KEY, "hideToast: ok");
            jsCallback.invoke(Result.builder().success(errMsg));
        } else {
            errMsg.put(ERR_KEY, "hideToast: fail, toast cannot be found.");
            jsCallback.invoke(Result.builder().fail(errMsg));
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Dismisses a showing toast when the activity pauses, with no callback, and clears it so a
        // later hideToast reports failure.
        if (toastEntity != null && toastEntity.isContentShown()) {
            toastEntity.dismiss();
            toastEntity = null;
        }
    }
}
