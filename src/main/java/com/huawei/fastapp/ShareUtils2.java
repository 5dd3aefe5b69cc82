/*
 * Helpers for building share links and payloads. The URL builders append shareTo, shareFrom,
 * locale and source parameters, and compressBitmap and cropBitmap prepare a thumbnail. The JSON
 * helpers turn loosely written parameter objects into URL-encoded strings. sendResponse packs a
 * result code and message into a ShareInfoBean. All methods are static and share no mutable state.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareUtils2 {
    public static final String TAG = "ShareUtils";

    public static final String KEY_SHARE_TITLE = "shareTitle";

    public static final String KEY_SHARE_DESCRIPTION = "shareDescription";

    public static final String KEY_SHARE_ICON = "shareIcon";

    public static final String KEY_SHARE_CURRENT_PAGE = "shareCurrentPage";

    public static final String KEY_SHARE_PARAMS = "shareParams";

    public static final String KEY_SHARE_URL = "shareUrl";

    public static final String KEY_USE_PAGE_PARAMS = "usePageParams";

    public static final int RESULT_OK = 0;

    public static final int MAX_BITMAP_DIMENSION = 200;

    public static final int DEFAULT_QUALITY = 100;

    public static final String KEY_CODE = "code";

    public static final String KEY_CONTENT = "content";

    public static final String RESULT_SUCCESS = "success";

    public static final String RESULT_FAIL = "fail";

    public static final String RESULT_CANCEL = "cancel";

    public static final String PARAM_SHARE_TO = "shareTo";

    public static final String PARAM_SHARE_FROM = "shareFrom";


    /**
     * Single-character and empty string constants used when assembling URLs; ESCAPED_PIPE is the
     * regex-escaped form of PIPE.
     */
    public interface Separators {
        String AMPERSAND = "&";

        String COMMA = ",";

        String COLON = ":";

        String SEMICOLON = ";";

        String DOT = ".";

        String EQUALS = "=";

        String DASH = "-";

        String PERCENT = "%";

        String PIPE = "|";

        String ESCAPED_PIPE = "\\|";

        String QUESTION = "?";

        String EMPTY = "";

        String UNDERSCORE = "_";

        String SLASH = "/";
    }

    public static String appendShareTo(String url, String shareTo) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // The second argument is a character list passed to UriUtils.encodeUri with the URL. The
        // check below picks "&" when the encoded URL already has a "?" and "?" otherwise, e.g. an
        // encoded "a/p" with shareTo "x" becomes "a/p?shareTo=x"; shareTo itself is not encoded.
        String encodeUrl = UriUtils.encodeUri(url, ":/?#[]@!$&'()*+,;=%");
        StringBuilder builder = new StringBuilder(encodeUrl);
        builder.append(encodeUrl.contains(Separators.QUESTION) ? Separators.AMPERSAND : Separators.QUESTION);
        builder.append(PARAM_SHARE_TO);
        builder.append(Separators.EQUALS);
        builder.append(shareTo);
        return builder.toString();
    }

    /**
     * maxSize is a limit in kilobytes. The bitmap is encoded once at quality 100, then re-encoded
     * with quality lowered by 2 each pass until the output is at most maxSize * 1024 bytes or
     * quality reaches 0. For maxSize 100 the limit is 102400 bytes, and at most 50 lower qualities
     * are tried. The input bitmap is recycled before returning, so the caller must not use it
     * afterwards.
     */
    public static byte[] compressBitmap(Bitmap bmp, int maxSize, boolean isPng) {
        boolean isMax = true;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int quality = 100;
        if (isPng) {
            bmp.compress(Bitmap.CompressFormat.PNG, quality, baos);
        } else {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        Matrix matrix = new Matrix();
        while (isMax) {
            if (baos.toByteArray().length > maxSize * 1024) {
                // The stream is cleared before each attempt, so only the latest encoding is
                // measured.
                baos.reset();
                quality -= 2;
                if (quality <= 0) {
                    break;
                }

                // PNG encoding ignores the quality value, so for PNG the quality is turned into a
                // scale factor and the image is shrunk instead.
                if (isPng) {
                    compressPngScaled(bmp, quality, baos, matrix);
                } else {
                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
            } else {
                isMax = false;
            }
        }
        bmp.recycle();
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            // do nothing
        }

        return result;
    }


    public static void compressPngScaled(Bitmap bmp, int quality,
        ByteArrayOutputStream baos, Matrix matrix) {
        // The same Matrix is reused on every pass; setScale replaces its previous scale rather
        // than adding to it. The scaled copy is always encoded at quality 100.
        float scaleFactor = MathUtils2.getScaleFactor(quality, DEFAULT_QUALITY);
        matrix.setScale(scaleFactor, scaleFactor);
        Bitmap scaledBitmap = Bitmap.createBitmap(bmp,
            0, 0, bmp.getWidth(),
            bmp.getHeight(), matrix, true);
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_QUALITY, baos);
    }


    /**
     * cut bitmap
     *
     * @param tmpBitmap tmpBitmap
     * @return Bitmap
     */
    public static Bitmap cropBitmap(Bitmap tmpBitmap) {
        if (tmpBitmap == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            int width = tmpBitmap.getWidth();
            int height = tmpBitmap.getHeight();
            double result = 0.11;
            int startY = (int) (height * result);
            int endY = (int) (startY + width * 0.75);
            if (endY > height - startY) {
                endY = height - startY;
            }

            new StringBuilder().
                append("startY:").append(String.valueOf(startY)).
                append("   endY:").append(String.valueOf(endY)).
                append("   width:").append(String.valueOf(width)).
                append("   getHeight:").append(String.valueOf(height));

            bitmap = Bitmap.createBitmap(tmpBitmap, 0, startY, tmpBitmap.getWidth(), endY);

        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }


    /**
     * Null, and strings no longer than length, come back unchanged; a negative length makes
     * substring throw, which is caught, so the original string is returned.
     */
    public static String truncate(String string, int length) {
        if (string != null && string.length() > length) {
            try {
                string = string.substring(0, length);
            } catch (Exception e) {
                // do nothing
            }
        }
        return string;
    }


    /**
     * Removes every double quote, then puts quotes after "{", before "}" and around each ":" and
     * ",", so every key and value becomes a string; everything after the first "}" is dropped. For
     * example {a:1,b:2} becomes {"a":"1","b":"2"}.
     */
    public static String quoteJsonKeys(String sJsonKeys) {
        StringBuilder builder = new StringBuilder();
        String sJsonString = sJsonKeys.trim()
            .replace("\"", Separators.EMPTY);
        int length = sJsonString.length();

        for (int i = 0; i < length; i++) {
            String key = String.valueOf(sJsonString.charAt(i));
            if (key.equals("{")) {
                String strKey = key + "\"";
                builder.append(strKey);
            } else if (key.equals("}")) {
                builder.append("\"");
                builder.append(key);
                break;
            } else if (key.equals(Separators.COLON) || key.equals(Separators.COMMA)) {
                String strKey = "\"" + key + "\"";
                builder.append(strKey);
            } else {
                builder.append(key);
            }
        }
        return builder.toString();
    }


    public static String parseJsonParams(String sJsonStr) {
        // Only text that starts with "{" and contains "}" is parsed; anything else, null included,
        // returns null.
        boolean isJSON = sJsonStr != null && sJsonStr.startsWith("{") && sJsonStr.contains("}");
        if (!isJSON) {
            return null;
        }

        JSON jsonVal;
        try {
            jsonVal = JSON.parseObject(sJsonStr);
        } catch (Exception e) {
            // A first parse failure is retried once with quoteJsonKeys applied; a second failure
            // returns null.
            FastLogUtils.eF(TAG, "Couldn't parse to JSON: " + e.getMessage() + " Trying again with adding double quotes.");
            String tmpStr = quoteJsonKeys(sJsonStr);

            try {
                jsonVal = JSON.parseObject(tmpStr);
            } catch (Exception e2) {
                FastLogUtils.eF(TAG, "Couldn't parse to JSON: " + e2.getMessage());
                return null;
            }
        }

        // The parsed object is serialised again and URL-encoded as one string.
        return urlEncode(jsonVal.toString());
    }


    /**
     * Encodes one char at a time with URLEncoder in UTF-8: unreserved characters pass through, a
     * space becomes "+" and other characters become %XX sequences.
     */
    public static String urlEncode(String sInput) {
        StringBuilder builder = new StringBuilder();
        int length = sInput.length();
        for (int i = 0; i < length; i++) {
            String strKey = String.valueOf(sInput.charAt(i));
            String strEncode = null;

            try {
                strEncode = URLEncoder.encode(strKey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }

            builder.append(strEncode);
        }
        return builder.toString();
    }


    /**
     * find first image url in the list
     *
     * @param images images
     * @return url
     */
    public static String findFirstImageUrl(List<String> images) {
        if (images == null || images.size() == 0) {
            return null;
        }

        for (int i = 0; i < images.size(); i++) {
            if (isImageUrl(images.get(i))) {
                return images.get(i);
            }
        }
        return null;
    }

    /**
     * Each top-level key becomes "&key=value" in key-set order, so the result starts with "&",
     * e.g. {"a":1} gives "&a=1". Neither keys nor values are URL-encoded. An empty input returns
     * "", and an unparsable input is logged and also returns "".
     */
    public static String buildParamsString(String sParams) {
        StringBuilder builder = new StringBuilder();
        boolean isNull = TextUtils.isEmpty(sParams);
        if (isNull) {
            return builder.toString();
        }

        try {
            JSONObject jsonObj = JSON.parseObject(sParams);
            if (jsonObj != null) {
                Iterator keys = jsonObj.keySet().iterator();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    builder.append(Separators.AMPERSAND);
                    builder.append(key);
                    builder.append(Separators.EQUALS);
                    builder.append(jsonObj.getString(key));
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getParamsString Exception " + e.getMessage());
        }
        return builder.toString();
    }

    public static String buildShareUrl(String sUrl, String shareTo) {
        if (TextUtils.isEmpty(sUrl)) {
            return "";
        }

        // Same separator choice as appendShareTo, followed by shareTo and a fixed shareFrom value,
        // e.g. an encoded "a/p" with shareTo "x" gives "a/p?shareTo=x&shareFrom=fastappcenter".
        String encodeUrl = UriUtils.encodeUri(sUrl, ":/?#[]@!$&'()*+,;=%");
        StringBuilder shareUrl = new StringBuilder(encodeUrl);
        if (encodeUrl.contains(Separators.QUESTION)) {
            shareUrl.append(Separators.AMPERSAND);
        } else {
            shareUrl.append(Separators.QUESTION);
        }

        shareUrl.append(PARAM_SHARE_TO);
        shareUrl.append(Separators.EQUALS);
        shareUrl.append(shareTo);
        shareUrl.append(Separators.AMPERSAND);
        shareUrl.append(PARAM_SHARE_FROM);
        shareUrl.append(Separators.EQUALS);
        shareUrl.append("fastappcenter");
        return shareUrl.toString();
    }

    public static String buildLocaleQuery(Context context, String appId) {
        // A null context or an empty appId returns an empty string.
        boolean isValid = context == null;
        if (isValid) {
            return "";
        }
        isValid = TextUtils.isEmpty(appId);
        if (isValid) {
            return "";
        }
        String locale = DeviceUtils3.getLocaleTag(context);

        StringBuilder builder = new StringBuilder();
        // The result always begins with "?"; e.g. locale L and appId "123" give
        // "?locale=L&source=appshare&subsource=123", with neither value encoded.
        builder
            .append(Separators.QUESTION)
            .append("locale")
            .append(Separators.EQUALS)
            .append(locale)
            .append(Separators.AMPERSAND)
            .append("source")
            .append(Separators.EQUALS)
            .append("appshare")
            .append(Separators.AMPERSAND)
            .append("subsource")
            .append(Separators.EQUALS)
            .append(appId);

        return builder.toString();
    }

    /**
     * query image path intent path or localPath
     *
     * @param instance fastsdk instance
     * @param imagePath image path
     * @return String
     * @throws FileNotFoundException
     */
    public static String resolveImagePath(FastSDKInstance instance, String imagePath)
        throws FileNotFoundException {
        // Only paths FileUtils2 reports as local are rewritten through the instance, and one that
        // resolves to an empty string throws; other paths are returned unchanged.
        if (FileUtils2.isLocalPath(imagePath)) {
            imagePath = FileUtils2.resolveInstanceUri(instance, imagePath);
            if (TextUtils.isEmpty(imagePath)) {
                throw new FileNotFoundException("imagePath parameter is error!");
            }
        }

        return imagePath;
    }

    public static boolean isImageUrl(String url) {
        boolean isEmpty = TextUtils.isEmpty(url);
        if (isEmpty) {
            return false;
        }

        // The match is a plain suffix check with no dot, and only all-lower or all-upper case
        // counts, so "a.Png" is rejected while "apng" is accepted.
        String[] types = {"bmp", "png", "jpg", "jpeg", "BMP", "PNG", "JPG", "JPEG"};

        int length = types.length;
        for (int i = 0; i < length; i++) {
            boolean isEnd = url.endsWith(types[i]);
            if (isEnd) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPngUrl(String iconUrl) {
        boolean isEmpty = TextUtils.isEmpty(iconUrl);
        // Looks for ".png" anywhere, not only at the end, so "a.png?x=1" counts as PNG.
        return !isEmpty && (iconUrl.contains(".png") || iconUrl.contains(".PNG"));
    }

    /**
     * put code and content into the response bean
     *
     * @param code errcode
     * @param content msg
     * @param responseBean share feedback callback
     */
    public static void sendResponse(int code, String content, final ShareInfoBean responseBean) {
        // responseBean must not be null; the map holds the code under "code" and the message under
        // "content".
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_CODE, code);
        map.put(KEY_CONTENT, content);
        responseBean.setShareResult(map);
    }
}
