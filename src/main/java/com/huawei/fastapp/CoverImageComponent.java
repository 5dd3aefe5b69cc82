/*
 * Native image component. The src attribute is recorded in imageSrc and marks a CoverImageAction
 * dirty; applyState then loads the image with Glide into an ImageView scaled with FIT_XY, and load
 * or error events go back to the page. The action's needsReload flag carries the decision from
 * applyNativeAttribute to applyState, so loading happens only when the state is applied, not while
 * attributes are still being set.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;

import java.util.Locale;

/**
 * CoverImageComponent cover-image
 */
public class CoverImageComponent extends BaseComponent<ImageView> {
    public static final String TAG = "g61";
    public static final String EVENT_LOAD = "load";
    public static final String EVENT_ERROR = "error";

    /**
     * Last src value applied. It is null until set and is reset to null by initialize, so the next
     * src after that always requests a reload.
     */
    public String imageSrc = null;

    @Override
    public DirtyTracker createDirtyTracker() {
        return new CoverImageAction();
    }

    @Override
    public void initialize() {
        DebugLog.logInfo(TAG, "Destroy cover-image component instance.");
        imageSrc = null;
    }

    @Override
    public boolean applyNativeAttribute(String attribute, String value,
                                        DirtyTracker CoverImageActionBase) {
        // Base-class attributes are handled first; only attributes the base rejects reach the src
        // check below.
        if (super.applyNativeAttribute(attribute, value, CoverImageActionBase)) {
            return true;
        }

        if (!(CoverImageActionBase instanceof CoverImageAction)) {
            DebugLog.logDebug(TAG, String.format(Locale.ENGLISH,
                "Wrong attributeAction class(%s).", CoverImageActionBase.getClass().getSimpleName()));
            return false;
        }

        CoverImageAction attributeAction = (CoverImageAction) CoverImageActionBase;
        switch (attribute) {
            case "src":
                // A reload is requested only when the source changes: setting "a.png" and then
                // "a.png" again leaves needsReload false, while a later "b.png" sets it. An empty
                // current source always counts as changed.
                if (TextUtils.isEmpty(imageSrc) || !imageSrc.equals(value)) {
                    attributeAction.needsReload = true;
                    imageSrc = value;
                }
                break;
            default:
                DebugLog.logDebug(TAG, String.format(Locale.ENGLISH, "Unknown attribute(%s), ignore it.", attribute));
                return false;
        }
        return true;
    }

    @Override
    public void applyState(DirtyTracker CoverImageActionBase) {
        super.applyState(CoverImageActionBase);
        if (!(CoverImageActionBase instanceof CoverImageAction)) {
            DebugLog.logDebug(TAG, String.format(Locale.ENGLISH,
                "Wrong attributeAction class(%s).", CoverImageActionBase.getClass().getSimpleName()));
            return;
        }
        CoverImageAction attributeAction = (CoverImageAction) CoverImageActionBase;
        // The flag was set by applyNativeAttribute; CoverImageAction.clear resets it.
        if (attributeAction.needsReload) {
            // 加载设置的图片资源
            loadImage();
        }
    }

    @Override
    public ImageView createView() {
        DebugLog.logInfo(TAG, "Create cover-image component instance.");
        ImageView view = new ImageView(pageHost.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    public final void loadImage() {
        DebugLog.logDebug(TAG, "setImageResource: " + imageSrc);

        // A null or empty source loads nothing and sends no event.
        if (!TextUtils.isEmpty(imageSrc)) {
            String filePath  = imageSrc;

            // Sources beginning with "http" go to Glide unchanged. Anything else, such as
            // "img/a.png", is treated as a path relative to the page and is resolved through
            // FileUtils2 first.
            if (!(imageSrc.startsWith("http") || imageSrc.startsWith("https"))) {
                // 根据资源相对路径获取 绝对路径
                filePath = FileUtils2.resolveInstanceUri(pageHost, imageSrc);
            }

            DebugLog.logDebug(TAG, String.format(Locale.ENGLISH, "filePath: %s", filePath));
            Glide.with(getContext())
                .load(filePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        JSONObject eventData = new JSONObject();
                        // Glide may report a failure without an exception; the error field is then
                        // an empty string.
                        eventData.put("error", e == null ? "" : e.getMessage());
                        sendComponentEvent(EVENT_ERROR, eventData);
                        return false; // 返回false不影响Glide的错误处理
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        sendComponentEvent(EVENT_LOAD, null);
                        return false; // 返回false才会继续由Glide加载图片到View
                    }
                })
                .into(getView());
        }
    }

    /**
     * CoverImageAction
     */

    public static class CoverImageAction extends DirtyTracker {
        /**
         * Set when a new src arrives and reset by clear.
         */
        public boolean needsReload = false;

        @Override
        public void clear() {
            needsReload = false;
            super.clear();
        }
    }

}
