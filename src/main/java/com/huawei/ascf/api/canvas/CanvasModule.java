/*
 * Exposes canvas operations to the JS side under the module name system.canvas by resolving a
 * canvas component by id from the app instance and forwarding work to it. Most entry points go
 * through checkCanvasById, which validates params, looks up the component through
 * doGetCanvasComponent and creates a 2d context on it. They then call handleCommands with an event
 * name, a command string array, the callback, a reserve flag and the params. setImageSrc reports
 * image dimensions from either a sandbox file or a Glide download, and both routes end in
 * setImageSize. toDataURL renders the canvas view into a bitmap and returns it compressed and
 * Base64-encoded.
 */
package com.huawei.ascf.api.canvas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.components.canvas.CanvasComponent;
import com.huawei.ascf.components.canvas.CanvasUtil;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.hms.common.util.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CanvasModule
 *
 */
@Module(name = "system.canvas")
public class CanvasModule extends BaseModule {
    /**
     * CanvasComponent Id
     */
    private static final String TAG_ID = "canvasId";

    /**
     * type
     */
    private static final String TYPE = "2d";

    /**
     * EVENT_DARW
     */
    private static final String EVENT_DARW = "draw";
    /**
     * Event passed to handleCommands for the path2d array of executeCanvasMethods, which is
     * dispatched before the ordinary draw commands.
     */
    private static final String EVENT_DARW2D = "drawPath2d";

    /**
     * Used by toDataURL when params has no type; any type other than the JPEG, JPG and WebP
     * strings below is also encoded as PNG, though the reply echoes the type as given.
     */
    private static final String DEFAULT_IMAGE_TYPE = "image/png";
    private static final String IMAGE_TYPE_JPG = "image/jpg";
    private static final String IMAGE_TYPE_JPEG = "image/jpeg";
    private static final String IMAGE_TYPE_WEBP = "image/webp";
    /**
     * Quality applied when encoderOptions is absent or outside 0 to 1; toDataURL scales it by 100
     * and truncates, giving 92.
     */
    private static final double DEFAULT_QUALITY = 0.92;

    /**
     * TAG
     */
    private static final String TAG = CanvasModule.class.getSimpleName();

    /**
     * Passes the instance id to BaseModule; mAppInstance, used below for component lookup and the
     * host activity, is inherited from it.
     */
    public CanvasModule(String instanceId) {
        super(instanceId);
    }

    /**
     * Returns the canvas component named by params.canvasId with a 2d context already created on
     * it, so callers can issue commands at once. An empty id throws PARAMETER_ERROR, and an id
     * that does not resolve to a CanvasComponent throws from doGetCanvasComponent; null comes back
     * only in the case checked first.
     */
    @Nullable
    private CanvasComponent checkCanvasById(JSONObject params, ICallback callback)
            throws AscfException {
        // params is typed JSONObject, so this test fails only for null: with a callback the call
        // throws PARAMETER_ERROR, without one it returns null and the caller decides what to do.
        if (!(params instanceof JSONObject)) {
            if (callback != null) {
                throw new AscfException(ErrorCode.PARAMETER_ERROR, "invalid param");
            }
            return null;
        }

        final String id = params.optString(TAG_ID);
        if (JsonUtil.isNull(id)) {
            throw new AscfException(ErrorCode.PARAMETER_ERROR, "canvas is empty");
        }

        Component component = doGetCanvasComponent(id);
        CanvasComponent canvasComponent = (CanvasComponent) component;
        // Every caller that gets a component back receives it only after createContext has been
        // called with the 2d type.
        canvasComponent.createContext(TYPE);
        return canvasComponent;
    }

    /**
     * Fetches the component by id from the app instance; anything that is not a CanvasComponent,
     * including no match at all, becomes a PARAMETER_ERROR exception, so the result is never null.
     */
    private CanvasComponent doGetCanvasComponent(String canvasId) {
        final Component component = mAppInstance.getComponent(canvasId);
        if (!(component instanceof CanvasComponent)) {
            throw ErrorCode.PARAMETER_ERROR.createException("canvas is empty");
        }
        return (CanvasComponent) component;
    }

    /**
     * Parses the first array into strings and parses the second only when the first yields none;
     * both callers here pass null as the second array.
     */
    private String[] extractCommands(JSONArray commandsNew, JSONArray commandsOld) {
        final String[] commands = JsonUtil.parseToStringArray(commandsNew);
        return commands.length > 0 ? commands : JsonUtil.parseToStringArray(commandsOld);
    }

    /**
     * Delegates to the component's getImageData handler with no command strings and reserve false;
     * any AscfException is rethrown with the same error code and a message prefixed by the
     * operation name.
     */
    @JSMethod(uiThread = false)
    public JSONObject canvasGetImageData(JSONObject params, ICallback callback) {
        try {
            final CanvasComponent canvasComponent = checkCanvasById(params, callback);
            if (canvasComponent == null) {
                return null;
            }

            return canvasComponent.handleCommands("getImageData", null, callback, Boolean.FALSE, params);
        } catch (final AscfException e) {
            throw new AscfException(e.getErrorCode(), String.format("canvasGetImageData -> fail to get image data from " +
                    "canvas. %s", e.getMessage()));
        }
    }

    /**
     * Same pattern as canvasGetImageData, dispatching putImageData with the full params as its
     * input.
     */
    @JSMethod(uiThread = false)
    public JSONObject canvasPutImageData(JSONObject params, ICallback callback) {
        try {
            final CanvasComponent canvasComponent = checkCanvasById(params, callback);
            if (canvasComponent == null) {
                return null;
            }

            return canvasComponent.handleCommands("putImageData", null, callback, Boolean.FALSE, params);
        } catch (AscfException e) {
            throw new AscfException(e.getErrorCode(), String.format("canvasPutImageData -> fail to put image data. " +
                    "%s", e.getMessage()));
        }
    }

    /**
     * Same pattern, dispatching toTempFilePath; what is written and returned is decided inside the
     * component.
     */
    @JSMethod(uiThread = false)
    public JSONObject canvasToTempFilePath(JSONObject params, ICallback callback) {
        try {
            final CanvasComponent canvasComponent = checkCanvasById(params, callback);
            if (canvasComponent == null) {
                return null;
            }

            return canvasComponent.handleCommands("toTempFilePath", null, callback, Boolean.FALSE, params);
        } catch (AscfException e) {
            throw new AscfException(e.getErrorCode(), String.format("canvasToTempFilePath -> Save canvas as file failed. " +
                    "%s", e.getMessage()));
        }
    }

    /**
     * Draws a batch whose target canvas is named inside the commands themselves rather than by a
     * canvasId param. A non-empty path2d array is dispatched first with the caller's reserve flag,
     * and the draw commands follow with reserve forced to true.
     */
    @JSMethod(uiThread = false)
    public JSONObject executeCanvasMethods(JSONObject params, ICallback callback)
            throws JSONException {
        final Boolean reserve = CanvasUtil.toBoolean(params.opt("reserve"));
        // getJSONArray throws JSONException when commands is missing, and an empty array fails at
        // getString(0) below, so at least one command is required.
        final JSONArray commands = params.getJSONArray("commands");

//        适配新的Path2d接口
        final JSONArray path2ds = params.optJSONArray("path2d");

        // The first command string is itself JSON, and its compId picks the canvas; for example a
        // first entry {"compId":"c1",...} produces a synthetic request with canvasId c1, reserve
        // true and the same commands array.
        final JSONObject firstCanvasComponent = new JSONObject(commands.getString(0));
        final String compId = firstCanvasComponent.getString("compId");
        final JSONObject compCommands = new JSONObject();
        JsonUtil.set(compCommands, "reserve", Boolean.TRUE);
        JsonUtil.set(compCommands, "commands", commands);
        JsonUtil.set(compCommands, TAG_ID, compId);

        // Routing the lookup through the synthetic object reuses the canvasId validation of
        // checkCanvasById.
        final CanvasComponent canvasComponent = checkCanvasById(compCommands, callback);
        if (canvasComponent == null) {
            return null;
        }

        if (path2ds != null && path2ds.length() > 0) {
            final String[] path2dNew = extractCommands(path2ds, null);
            canvasComponent.handleCommands(EVENT_DARW2D, path2dNew, callback, reserve, params);
        }

        // Each entry is copied with getString in the original order, so the component receives one
        // raw JSON string per command.
        final String[] commandsNew = new String[commands.length()];
        for (int i = 0; i < commands.length(); i++) {
            commandsNew[i] = commands.getString(i);
        }
        // The draw call receives compCommands rather than the caller's params, with reserve true
        // whatever the reserve param says; that param only affects the path2d step.
        return canvasComponent.handleCommands(EVENT_DARW, commandsNew, callback, Boolean.TRUE, compCommands);
    }

    /**
     * Draws the commands for the canvas named by params.canvasId, passing the caller's reserve
     * flag and params through unchanged.
     */
    @JSMethod(uiThread = false)
    public JSONObject executeDrawMethods(JSONObject params, ICallback callback)
            throws JSONException {
        final Boolean reserve = CanvasUtil.toBoolean(params.opt("reserve"));
        // getJSONArray makes commands mandatory; a missing key throws JSONException before any
        // component lookup.
        final JSONArray oldCommands = params.getJSONArray("commands");

        final CanvasComponent canvasComponent = checkCanvasById(params, callback);
        if (canvasComponent == null) {
            return null;
        }
        final String[] commands = extractCommands(oldCommands, null);
        return canvasComponent.handleCommands(EVENT_DARW, commands, callback, reserve, params);
    }

    /**
     * check the service is in whitelist
     * @param imageSrc Image src
     * @return true if in whitelist,otherwise,false
     */
    public Boolean isServiceWhiteList(String imageSrc) {
        // Inverts the domain check result, so setImageSrc continues only when checkDomain returns
        // false for this src under the category value passed here.
        return !AscfDomainControlHelper.getInstance().checkDomain(imageSrc, 7);
    }

    @JSMethod(uiThread = false)
    public JSONObject measureText(JSONObject params) throws JSONException {
        final JSONArray commands = params.getJSONArray("commands");

        final CanvasComponent canvasComponent = checkCanvasById(params,null);
        if (canvasComponent == null) {
            throw ErrorCode.COMMON_ERROR.createException("invalid canvas: CanvasContext is undefined");
        }
        final String[] commandsNew = new String[commands.length()];

        for (int i = 0; i < commands.length(); i++) {
            commandsNew[i] = commands.getString(i);
        }

        return canvasComponent.handleCommands("measureText", commandsNew, null, Boolean.FALSE, params);
    }

    @JSMethod(uiThread = false)
    public Boolean queryCompStatus(JSONObject params) {
        final String id = params.optString(TAG_ID);
        return doGetCanvasComponent(id) != null;
    }

    /**
     * Set ImageSrc to canvas
     *
     * @param paramBean SetImageBean
     * @param callback 回调interface
     */
    @JSMethod(uiThread = false)
    public void setImageSrc(SetImageSrcParamBean paramBean, final ICallback callback) {
        final String src = paramBean.src;
        // An empty src is rejected with PARAMETER_ERROR before any routing.
        if (TextUtils.isEmpty(src)) {
            throw ErrorCode.PARAMETER_ERROR.createException("src is not available");
        }

        // Sandbox paths are resolved to a local file and measured synchronously on the calling
        // thread; the URL and allowlist checks apply only to the other branch.
        if (src.startsWith("internal://")) {
            final File imageFile = new File(SandboxFileHelper.toLocalPath(src));
            setImageSize(imageFile, src, callback);
        } else {
            // Web sources must pass the URL check and then the domain allowlist, and each failure
            // is thrown with its own error code.
            if (OkHttpUtil.isInvalidUrl(src)) {
                throw ErrorCode.PARAMETER_ERROR.createException("src is not web Image");
            } else if (!isServiceWhiteList(src)) {
                throw ErrorCode.SERVER_DOMAIN_NOT_ALLOWED_ERROR.createException("src is not in allowlist");
            }

            final Activity context = mAppInstance.getActivity();

            // Glide.with rejects a destroyed activity; here the method returns early and the
            // callback is not called at all.
            if (context.isFinishing() || context.isDestroyed()) {
                return;
            }

            // download fetches the source into a File without decoding it, so setImageSize later
            // reads only the header of the delivered file.
            Glide.with(context).download(src).into(new CustomTarget<File>() {
                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    callback.onFail(ErrorCode.CANVAS_IMAGE_SET_SRC_ERROR.createApiError("Image load is failed"));
                }

                @Override
                public void onResourceReady(@NonNull File imageFile, @Nullable Transition<? super File> transition) {
                    setImageSize(imageFile, src, callback);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Detaching the placeholder's drawable callback drops its link to any view; no
                    // result is sent to JS when the load is cleared.
                    if (null != placeholder) {
                        placeholder.setCallback(null);
                    }

                    AscfTrace.i(TAG, "Image load is cleared or cancelled. Placeholder: "
                            + (null != placeholder ? "exists" : "null"));
                }
            });
        }
    }

    /**
     * Reads the image width and height, then passes them with the src to the JS side
     *
     * @param imageFile Selected image file of local path
     * @param src       Selected image src
     * @param callback  RPC通道
     */
    private static void setImageSize(@NonNull File imageFile, String src, ICallback callback) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and
            // outHeight without allocating pixels; decodeFile then returns null, which is why its
            // result is ignored.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getCanonicalPath(), options);

            // If the file cannot be decoded, these fields are -1 and are sent to JS as is; an
            // 800x600 image yields {srcPath: src, width: 800, height: 600}.
            final int width = options.outWidth;
            final int height = options.outHeight;

            final JSONObject jsonObject = new JSONObject();
            JsonUtil.set(jsonObject, "srcPath", src);
            JsonUtil.set(jsonObject, "width", width);
            JsonUtil.set(jsonObject, "height", height);
            callback.onSuccess(jsonObject);
        } catch (IOException ioe) {
            AscfTrace.e(TAG, "Failed to get canonical path:", ioe);
            callback.onFail(ErrorCode.INVALID_PATH.createApiError("Failed to get canonical path"));
        } catch (AscfException ascfException) {
            AscfTrace.e(TAG, "setImageSrc dot occurred exception:", ascfException);
            callback.onFail(ascfException.getErrorCode().createApiError(ascfException.getMessage()));
        } catch (OutOfMemoryError outOfMemoryError) {
            AscfTrace.e(TAG, "setImageSrc failed OutOfMemoryError:", outOfMemoryError);
            callback.onFail(ErrorCode.COMMON_ERROR.createApiError("OutOfMemoryError"));
        }
    }

    /**
     * Renders the canvas view into an ARGB_8888 bitmap sized from the component, compresses it and
     * returns {imageType, data}, where data is the bare Base64 of the encoded bytes. Failures
     * before rendering are logged and return null rather than throwing.
     */
    @JSMethod(uiThread = false)
    public JSONObject toDataURL(JSONObject params) throws JSONException {

        final String imageType = params.has("type") ? params.getString("type") : DEFAULT_IMAGE_TYPE;
        final CanvasComponent canvasComponent = checkCanvasById(params, null);
        if (canvasComponent == null) {
            AscfTrace.e(TAG, "canvasComponent is null");
            return null;
        }

        final View canvasView = canvasComponent.getView();
        if (canvasView == null) {
            AscfTrace.e(TAG, "canvas host is null");
            return null;
        }
        // The int cast truncates the component size, so a fractional width such as 99.7 gives a
        // 99-pixel bitmap, and anything below 1 gives 0 and fails the check below.
        final int width = (int) canvasComponent.getWidth3();
        final int height = (int) canvasComponent.getHeight3();
        if (width <= 0 || height <= 0) {
            AscfTrace.e(TAG, "Invalid canvas size: " + width + "x" + height);
            return null;
        }

        // createBitmap throws on non-positive sizes, which is why those sizes are rejected first.
        final Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (canvasBitmap == null) {
            AscfTrace.e(TAG, "Failed to create bitmap.");
            return null;
        }

        try {
            final Canvas canvas = new Canvas(canvasBitmap);
            // draw renders the view's current content, so whatever earlier commands drew is what
            // gets encoded.
            canvasView.draw(canvas);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final double encoderOptions = params.has("encoderOptions")
                    ? params.optDouble("encoderOptions", DEFAULT_QUALITY) : DEFAULT_QUALITY;
            // Out-of-range values fall back to the default: 0.5 gives quality 50, while 1.5 or
            // -0.1 give 92.
            final double encoderOptionsNew = (encoderOptions >= 0.0 && encoderOptions <= 1.0) ? encoderOptions : DEFAULT_QUALITY;
            final int encoderOptionsInt =  (int)(encoderOptionsNew * 100.0);

            // PNG is lossless and ignores the quality value; only JPEG and WebP use it.
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            switch (imageType) {
                case IMAGE_TYPE_JPEG:
                case IMAGE_TYPE_JPG:
                    compressFormat = Bitmap.CompressFormat.JPEG;
                    break;
                case IMAGE_TYPE_WEBP:
                    compressFormat = Bitmap.CompressFormat.WEBP;
                    break;
                default:
                    break;
            }

            canvasBitmap.compress(compressFormat, encoderOptionsInt, byteArrayOutputStream);

            final String base64Data = Base64Utils.encode(byteArrayOutputStream.toByteArray());
            final JSONObject jsonObject = new JSONObject();

            JsonUtil.set(jsonObject, "imageType", imageType);
            JsonUtil.set(jsonObject, "data", base64Data);
            return jsonObject;
        } finally {
            // Recycling in finally frees the pixel memory whether encoding succeeds or throws; by
            // then the Base64 string has already been built from the stream's bytes.
            canvasBitmap.recycle();
        }
    }

    public static class SetImageSrcParamBean {
        @Param(required = true)
        String src;
    }
}
