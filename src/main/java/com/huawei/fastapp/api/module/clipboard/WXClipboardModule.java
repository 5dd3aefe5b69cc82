/*
 * Exposes the Android system clipboard to script callers through two bridge methods. set parses a
 * JSON string, takes its text field and stores it as a plain-text clip. get reads the first item
 * of the primary clip and relies on coerceToText to turn it into text, trying the item's text
 * first, then content behind its URI, then its intent. Both methods report only through an
 * optional callback using Result objects; without a callback they still act but report nothing.
 */
package com.huawei.fastapp.api.module.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.AppLogger;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.IoUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class WXClipboardModule extends WXModule implements ClipboardModuleApi {

    private static final String TAG = "WXClipboardModule";

    /**
     * Label attached to every clip written by set; get never reads it back.
     */
    private final String CLIP_KEY = "WEEX_CLIP_KEY_MAIN";

    private static final String TEXT = "text";

    public WXClipboardModule() {
    }

    /**
     * Each rejected input ends with a fail result carrying code 202 and leaves the clipboard
     * untouched, for example {"text":"hi"} copies hi while {"other":1} fails at the null check
     * below.
     */
    @Override
    @JSMethod
    public void set(String jsonString, JSCallback callback) {
        if (jsonString == null) {
            if (callback != null) {
                Result result = Result.builder().fail("input param error", 202);
                callback.invoke(result);
            }
            return;
        }
        String inputText;
        try{
            JSONObject json = JSON.parseObject(jsonString);
            inputText = json.getString(TEXT);
        } catch (Exception e){
            AppLogger.error(TAG, "set data failed.");
            if (callback != null) {
                Result result = Result.builder().fail("input parameter error", 202);
                callback.invoke(result);
            }
            return;
        }
        // getString yields null when the key is absent, so a JSON object without text is rejected
        // here, whereas an empty string passes and is copied.
        if (inputText == null) {
            if (callback != null) {
                Result result = Result.builder().fail("input param error", 202);
                callback.invoke(result);
            }
            return;
        }
        ClipboardManager clipboard = (ClipboardManager)
                mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(CLIP_KEY, inputText);
        // Replaces whatever the clipboard held; success is then reported with an empty string as
        // payload.
        clipboard.setPrimaryClip(clip);
        if (callback != null) {
            Result result = Result.builder().success("");
            callback.invoke(result);
        }
    }

    /**
     * The map always receives a text entry, empty on failure, so callers see the same shape in
     * both outcomes; failure is reported with code 200 instead of an exception.
     */
    @Override
    @JSMethod
    public void get(@Nullable JSCallback callback) {
        final Context context = mWXSDKInstance.getContext();
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        boolean success = true;
        Map<String, Object> map = new HashMap<>(2);
        CharSequence text;
        final ClipData cd = clipboard.getPrimaryClip();
        // A missing clip or one with zero items counts as failure, and only the first item is ever
        // read.
        if (cd != null && cd.getItemCount() > 0) {
            text = coerceToText(context, cd.getItemAt(0));
            if (text == null) {
                text = "";
                success = false;
            } else {
                success = true;
            }
            map.put(TEXT, text);
        } else {
            map.put(TEXT, "");
            success = false;
        }
        if (callback != null) {
            Result result;
            if (success) {
                result = Result.builder().success(map);
            } else {
                result = Result.builder().fail(map, 200);
            }
            callback.invoke(result);
        }
    }

    /**
     * Returns null only when the item has no text, no URI, and no intent that IntentUtils.isUnsafe
     * lets through; an item with a URI always yields a string, either its content or the URI
     * itself.
     */
    @Nullable
    private CharSequence coerceToText(Context context, ClipData.Item item) {
        // If this Item has an explicit textual value, simply return that.
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }
        // If this Item has a URI value, try using that.
        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            InputStreamReader reader = null;
            try {
                // Requests a text-typed stream for the URI; bytes are decoded as UTF-8 and read in
                // 8192-character chunks until read reports no more data.
                AssetFileDescriptor descr = context.getContentResolver()
                        .openTypedAssetFileDescriptor(uri, "text/*", null);
                stream = descr.createInputStream();
                reader = new InputStreamReader(stream, "UTF-8");
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();
            } catch (FileNotFoundException e) {
                AppLogger.error("ClippedData Failure loading text file not found.", e);
            } catch (IOException e) {
                AppLogger.error("ClippedData Failure loading text.", e);
            } finally {
                // Runs whatever the outcome; closing the reader also closes the stream it wraps,
                // so the second call matters when the reader was never created.
                IoUtils.closeQuietly(reader);
                IoUtils.closeQuietly((Closeable) stream);
            }
            // If we couldn't open the file,fall back to returning the URI
            // so the caller at least got something.
            return uri.toString();
        }
        // If this Item has an Intent value, convert that to a URI for text.
        Intent intent = item.getIntent();
        // An accepted intent is turned into an intent-scheme URI string, while a flagged one makes
        // the item yield null.
        if (intent != null && !IntentUtils.isUnsafe(intent)) {
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }
        return null;
    }
}
