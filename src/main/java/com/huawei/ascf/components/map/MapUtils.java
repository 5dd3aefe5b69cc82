/*
 * Converts map component input into bitmaps, colors, font names, coordinates and camera regions.
 * Marker icons reach loadMarkerIcon from the network (asynchronously through Glide), from data
 * URIs, from the app package or from sandbox files. All but the network path are decoded through
 * the same base64 data-URI route and resized by applyMarkerSize. includePoints runs a fixed chain:
 * checkIncludePoints validates the points and paddings, then computeIncludeRegion builds a
 * bounding box, fits it to the map's aspect ratio, pads it and keeps it within ±90 latitude. The
 * list-changing helpers edit the padding list and region passed in rather than returning copies.
 */
package com.huawei.ascf.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.StyleUtil;
import com.huawei.ascf.components.map.entity.CommonLatLng;
import com.huawei.ascf.components.map.entity.IncludesPointsLatLng;
import com.huawei.ascf.components.map.entity.PointsPaddings;
import com.huawei.ascf.components.map.entity.PolylineEx;
import com.huawei.ascf.components.map.entity.RectRegion;
import com.huawei.ascf.components.map.options.MarkerOption;
import com.huawei.ascf.components.map.options.PolylineOption;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import android.webkit.URLUtil;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.HuaweiMapEx;
import com.huawei.hms.maps.adv.model.RouteLine;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapStyleOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils {
    private static final String TAG = "MapUtils";

    /**
     * Matches an unsigned integer or decimal with an optional px or rpx unit and optional
     * surrounding whitespace, such as " 12.5 rpx ". A sign is not allowed, so "-5px" does not
     * match.
     */
    private static final Pattern sizePattern = Pattern.compile("^\\s*(\\d+(\\.\\d+)?)\\s*(px|rpx)?\\s*$");

    /**
     * Scales a padding value and returns it as a Double, whatever the input subtype was;
     * adjustPaddings uses it on the vertical-fit branch.
     */
    private static Number multiplyNumber(double factor, Number num) {
        return num.doubleValue() * factor;
    }

    /**
     * Returns four equal paddings, for example 8 gives {8, 8, 8, 8}; the zero check returns the
     * same array that Arrays.fill would produce.
     */
    public static int[] uniformPaddings(int paddings) {
        int[] result = new int[]{0, 0, 0, 0};
        if (paddings == 0) {
            return result;
        }
        Arrays.fill(result, paddings);
        return result;
    }

    /**
     * Builds a bounding box in which left/top hold the minimum/maximum longitude and right/bottom
     * hold the maximum/minimum latitude. Returns null, after logging, if any point lacks a numeric
     * longitude or latitude, because getDouble throws.
     */
    private static RectRegion buildRectRegion(List<JSONObject> points) {
        RectRegion mapRectRegion = null;
        try {
            // Starting from the first point and then folding in every point (the first one again
            // too) keeps each bound an actual coordinate rather than an arbitrary sentinel.
            mapRectRegion = new RectRegion(points.get(0).getDouble("longitude"),
                points.get(0).getDouble("longitude"), points.get(0).getDouble("latitude"),
                points.get(0).getDouble("latitude"));
            for (JSONObject point : points) {
                double longitude = point.getDouble("longitude");
                double latitude = point.getDouble("latitude");
                mapRectRegion.setLeft(Math.min(mapRectRegion.getLeft(), longitude));
                mapRectRegion.setTop(Math.max(mapRectRegion.getTop(), longitude));
                mapRectRegion.setRight(Math.max(mapRectRegion.getRight(), latitude));
                mapRectRegion.setBottom(Math.min(mapRectRegion.getBottom(), latitude));
            }

            // When every point is identical, both spans are zero; widening the longitude by
            // 0.00375 on each side gives a 0.0075 span, so the ratio calculations in
            // fitRegionToSize have a non-zero width to scale from.
            if (mapRectRegion.getLeft().equals(mapRectRegion.getTop())
                    && mapRectRegion.getRight().equals(mapRectRegion.getBottom())) {
                final double limit = 0.00375;
                mapRectRegion.setLeft(mapRectRegion.getLeft() - limit);
                mapRectRegion.setTop(mapRectRegion.getTop() + limit);
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "getMapRectRegion error" + e.getMessage());
            return null;
        }

        return mapRectRegion;
    }

    /**
     * Accepts an element only when its class extends Number directly, as Integer and Double do;
     * checkIncludePoints rejects the whole padding list on the first element that fails.
     */
    private static boolean isAllNumbers(List<Number> paddings) {
        for (int i = 0; i < paddings.size(); i++) {
            if (paddings.get(i).getClass().getSuperclass() != Number.class) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for an empty string, for a string without a "data:" prefix, for bad base64, for
     * bytes that are not a decodable image, and when memory runs out during decoding.
     */
    public static Bitmap decodeBase64Bitmap(String iconPath) {
        if (TextUtils.isEmpty(iconPath)) {
            return null;
        }
        Bitmap bitmap = null;
        String base64String = null;
        // Everything after the first comma is treated as the payload, so the media type in the
        // header is never checked; "data:image/png;base64,AAAA" decodes "AAAA".
        if (iconPath.startsWith("data:")) {
            base64String = iconPath.substring(iconPath.indexOf(",") + 1);
        } else {
            return bitmap;
        }

        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory
            // returns null for unrecognised bytes; both end in a null result.
            byte[] imageBytes = Base64.decode(base64String, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            AscfTrace.e(TAG, "create bitmap error: " + e.getMessage());
        }
        return bitmap;
    }

    @Nullable
    private static Bitmap createBitmapFromFilePath(String iconPath, @Nullable MarkerOption option,
            @Nullable MapWrapper.createMarkerStateCallback callback, Context context) {
        // The sandbox path is mapped to a real file-system path before the existence check; the
        // file is then routed through a data URI so that it reuses decodeBase64Bitmap.
        String htmlFilePath = SandboxFileHelper.toLocalPath(iconPath);
        File file = new File(htmlFilePath);
        // Exactly one state callback fires: onResult(true) for a decodable image, otherwise
        // onError with "not a valid image" or "not exist".
        if (file.exists()) {
            String iconPathBase64 = MapUtils.fileToBase64DataUri(file);
            Bitmap bitmap = MapUtils.decodeBase64Bitmap(iconPathBase64);
            if (callback != null) {
                if (bitmap != null) {
                    callback.onResult(true);
                } else {
                    callback.onError(ErrorCode.COMMON_ERROR, "iconPath is not a valid image.", false);
                }
            }
            // applyMarkerSize returns a null bitmap unchanged, so an undecodable file still yields
            // null here.
            return applyMarkerSize(bitmap, option, context);
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.COMMON_ERROR, "iconPath is not exist.", false);
            }
        }
        return null;
    }

    /**
     * Reads the whole file into memory and wraps it as a PNG data URI whatever the real format is;
     * decodeBase64Bitmap ignores that label. Returns null when the read fails.
     */
    public static String fileToBase64DataUri(File file) {
        Path path = Paths.get(file.toURI());
        try {
            byte[] fileBytes = Files.readAllBytes(path);
            return "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(fileBytes);
        } catch (IOException e) {
            AscfTrace.e(TAG, "convert file to base64 error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null or empty strings are rejected before the regex is applied.
     */
    private static boolean isSizeValue(String sizeStr) {
        if (TextUtils.isEmpty(sizeStr)) {
            return false;
        } else {
            return sizePattern.matcher(sizeStr).matches();
        }
    }

    /**
     * convert anchor object to anchor
     *
     * @param anchorObj anchorObj
     * @param defaultAnchor defaultAnchor
     * @return float
     */
    public static float toAnchorFloat(Object anchorObj, float defaultAnchor) {
        try {
            float anchor;
            // Only Integer and Double are accepted, so a Long or Float anchor falls back to
            // defaultAnchor, as does null.
            if (anchorObj instanceof Integer) {
                anchor = ((Integer)anchorObj).floatValue();
            } else if (anchorObj instanceof Double) {
                anchor = ((Double)anchorObj).floatValue();
            } else {
                AscfTrace.e(TAG, "unsupported anchor type");
                return defaultAnchor;
            }
            return anchor;
        } catch (Exception e) {
            AscfTrace.e(TAG, "convert anchor error: " + e.getMessage());
        }

        return defaultAnchor;
    }

    /**
     * Forwards the error through the unformatted-message path; a null callback makes this a no-op.
     */
    public static void notifyFailNoFormat(ApiError error, @Nullable ICallback callback) {
        if (callback != null) {
            callback.onFailNoFormatErrMsg(error);
        }
    }

    /**
     * Produces {"message": ..., "code": ...}; checkIncludePoints reads both keys back with
     * optString to report the failure.
     */
    public static JSONObject buildErrorJson(String message, String code) {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", message);
        errorData.put("code", code);
        return new JSONObject(errorData);
    }

    /**
     * Maps a weight/style pair to one style name. ("Bold", "Italic") gives "italic-bold", while
     * ("Medium", "Italic") and ("Lighter", "Italic") both give plain "italic". A null weight
     * returns "normal" even when the style is italic.
     */
    public static String getFontStyle(String fontWeight, String fontStyle) {
        String fontWeightTemp = "normal";
        if (fontWeight == null) {
            return fontWeightTemp;
        }

        switch (fontWeight) {
            case "Medium":
                fontWeightTemp = "medium";
                break;
            case "Bold":
            case "Bolder":
                fontWeightTemp = "bold";
                break;
            case "Lighter":
                fontWeightTemp = "light";
                break;
            case "Normal":
            case "Regular":
            default:
                break;
        }

        // Italic combines only with bold; every other weight is replaced by plain "italic".
        if (TextUtils.equals(fontStyle, "Italic")) {
            if (TextUtils.equals(fontWeightTemp, "bold")) {
                fontWeightTemp = "italic-bold";
            } else {
                fontWeightTemp = "italic";
            }
        }

        return fontWeightTemp;
    }

    /**
     * Each element is read as a Double. When parsing fails part-way, the values collected before
     * the failure are returned, so "[1, 2, \"x\"]" yields [1.0, 2.0]; wholly invalid JSON yields
     * an empty list.
     */
    public static List<Number> parsePaddingList(String jsonString) {
        List<Number> padding = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                padding.add(jsonArray.getDouble(i));
            }
        } catch (JSONException e) {
            AscfTrace.e(TAG, "getPaddingList", e);
        }
        return padding;
    }

    /**
     * Empty input returns defValue. Four-digit hex is widened first, then the string is routed to
     * the rgb, eight-digit or general parser.
     */
    public static int parseColor(String colorStr, int defValue) {
        if (TextUtils.isEmpty(colorStr)) {
            return defValue;
        }

        // Each of the four hex digits is doubled, so "#1234" becomes "#11223344" and then goes
        // down the eight-digit branch.
        if (ColorUtil.isFourDigitHex(colorStr)) {
            String trimmed = colorStr.substring(1);
            StringBuilder enlarged = new StringBuilder();
            int size = 4;
            for (int i = 0; i < size; i++) {
                enlarged.append(trimmed.charAt(i));
                enlarged.append(trimmed.charAt(i));
            }
            colorStr = "#" + enlarged;
        }

        if (ColorUtil.isRgbString(colorStr)) {
            return ColorUtil.parseRgbColor(colorStr, defValue);
        }

        if (ColorUtil.isEightDigitHex(colorStr)) {
            return StyleUtil.parseColor(colorStr, defValue);
        } else {
            return ColorUtil.parseColor(colorStr, defValue);
        }
    }

    /**
     * Resolves an app-package resource for the current app instance and reports the outcome
     * through the optional state callback.
     */
    @Nullable
    private static Bitmap loadPackageIconBitmap(String iconPath, @Nullable MarkerOption option,
            @Nullable MapWrapper.createMarkerStateCallback callback, Context context) {
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            if (callback != null) {
                callback.onError(ErrorCode.COMMON_ERROR, "appInstance is not exist.", false);
            }
            return null;
        }
        AppConfig appConfig = appInstance.getAppConfig();
        // The icon file is looked up as <pkgDir>/<subpackage>/<iconPath> when the manifest maps
        // the path to a subpackage, and as <pkgDir>/<iconPath> otherwise.
        File pkgDir = StorageUtil.getPkgDir(context, appConfig.getAppId());
        String filePathInApp = appConfig.getManifest().getSubpackageResource(iconPath);

        File iconFile = new File(pkgDir + (filePathInApp != null ? "/" + filePathInApp : ""), iconPath);
        if (iconFile.exists()) {
            String iconPathBase64 = fileToBase64DataUri(iconFile);
            Bitmap bitmap = decodeBase64Bitmap(iconPathBase64);
            if (callback != null) {
                if (bitmap != null) {
                    callback.onResult(true);
                } else {
                    callback.onError(ErrorCode.COMMON_ERROR, "iconPath is not a valid image.", false);
                }
            }
            return applyMarkerSize(bitmap, option, context);
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.COMMON_ERROR, "iconPath is not exist.", false);
            }
        }
        return null;
    }

    /**
     * Resizes the bitmap to the marker size in the option. With no option or no bitmap, the input
     * is returned untouched.
     */
    private static Bitmap applyMarkerSize(Bitmap bitmap, @Nullable MarkerOption option, Context context) {
        if (option != null && bitmap != null) {
            MarkerOption.MarkerSize markerSize = option.getMarkerSize(context);
            // When no size is configured, the bitmap's own dimensions are written back into the
            // option, so later readers of the option see the size actually used.
            if (markerSize == null) {
                markerSize = MarkerOption.MarkerSize.create(bitmap.getWidth(), bitmap.getHeight());
                option.setMarkerSize(markerSize);
            }

            // Scaling happens only for a size the option considers valid; otherwise the decoded
            // size is kept.
            if (markerSize.isValid()) {
                bitmap = scaleBitmap(bitmap, markerSize.width, markerSize.height);
            }
        }
        return bitmap;
    }

    /**
     * Changes the four paddings in place (top, right, bottom, left) so that the padding box has
     * the map's aspect ratio, shrinking them first if they overflow the map. The list must support
     * set and replaceAll. A null list, a list whose size is not 4, or all-zero sums leave it
     * unchanged.
     */
    public static void adjustPaddings(int mapWidth, int mapHeight, List<Number> paddings) {
        if (CollectionUtil.isEmpty(paddings) || paddings.size() != 4) {
            return;
        }

        // in order of top, right, bottom, left within paddings
        double horizontalSum = paddings.get(1).doubleValue() + paddings.get(3).doubleValue();
        double verticalSum = paddings.get(0).doubleValue() + paddings.get(2).doubleValue();
        if (horizontalSum == 0d && verticalSum == 0d) {
            return;
        }

        // shrink the paddings only when they do not fit into the map
        if (horizontalSum >= mapWidth || verticalSum >= mapHeight) {
            // Overflowing paddings are scaled so that the binding axis totals 0.1 px less than the
            // map. For a 100x100 map with [0, 80, 0, 60], the horizontal sum 140 forces factor
            // 99.9/140, giving left ≈ 42.81 and right ≈ 57.09.
            if (verticalSum != 0d && !(horizontalSum / verticalSum > (double) mapWidth / (double) mapHeight)) {
                double factor = ((double) mapHeight - 0.1d) / verticalSum;
                paddings.replaceAll(number -> multiplyNumber(factor, number));
            } else {
                double factor = ((double) mapWidth - 0.1d) / horizontalSum;
                paddings.replaceAll(number -> scaleNumber(factor, number));
            }
            // The sums are recomputed because the ratio step below must work on the shrunken
            // values.
            horizontalSum = paddings.get(1).doubleValue() + paddings.get(3).doubleValue();
            verticalSum = paddings.get(0).doubleValue() + paddings.get(2).doubleValue();
        }

        // The sums are truncated to int only for the comparison; the arithmetic below keeps the
        // double values.
        boolean widthRatioLarger = isWidthRatioLarger((int) horizontalSum, (int) verticalSum, mapWidth, mapHeight);
        if (widthRatioLarger) {
            // Guards the division by mapWidth in the next step; includePoints never reaches here
            // with a zero width, because checkIncludePoints rejects it.
            if (mapWidth == 0) {
                return;
            }

            // Vertical paddings grow or shrink to match the horizontal ones. For a 100x200 map
            // with [10, 20, 10, 20], the target is 40 * 200 / 100 = 80, so factor 4 makes top and
            // bottom 40 each; zero vertical padding is instead split evenly.
            double zoomRealMapHeight =
                    horizontalSum * ((double) mapHeight) / ((double) mapWidth);
            if (verticalSum == 0d) {
                paddings.set(0, zoomRealMapHeight / 2);
                paddings.set(2, zoomRealMapHeight / 2);
            } else {
                double factor = zoomRealMapHeight / verticalSum;
                paddings.set(0, paddings.get(0).doubleValue() * factor);
                paddings.set(2, paddings.get(2).doubleValue() * factor);
            }
        } else {
            double zoomRealMapWidth =
                    verticalSum * ((double) mapWidth) / ((double) mapHeight);
            if (horizontalSum == 0d) {
                paddings.set(1, zoomRealMapWidth / 2);
                paddings.set(3, zoomRealMapWidth / 2);
            } else {
                double factor = zoomRealMapWidth / horizontalSum;
                paddings.set(1, paddings.get(1).doubleValue() * factor);
                paddings.set(3, paddings.get(3).doubleValue() * factor);
            }
        }
    }

    /**
     * Same scaling as multiplyNumber; used on the horizontal-fit branch of adjustPaddings.
     */
    private static Number scaleNumber(double factor, Number num) {
        return num.doubleValue() * factor;
    }

    /**
     * Decides whether the padding ratio is wider than the map ratio. Both arguments positive
     * compares the ratios; both negative reverses the comparison, because dividing two negatives
     * hides their sign.
     */
    private static boolean isWidthRatioLarger(int paddingValue1, int paddingValue2, int mapWidth, int mapHeight) {
        if (paddingValue1 > 0 && paddingValue2 > 0) {
            // Both ratios are compared as doubles, so 60 / 20 is 3 and 100 / 200 is 0.5. With mixed
            // signs or a zero, the two sums are compared directly.
            return (double) paddingValue1 / paddingValue2 > (double) mapWidth / mapHeight;
        } else if (paddingValue1 < 0 && paddingValue2 < 0) {
            return (double) paddingValue1 / paddingValue2 < (double) mapWidth / mapHeight;
        } else {
            // With a zero padding sum the ratio is undefined, so the larger sum wins; for (40, 0)
            // horizontal is treated as larger and top/bottom are then filled in.
            return paddingValue1 > paddingValue2;
        }
    }

    /**
     * Expands the shorter span of the region about its centre so that longitude span / latitude
     * span equals width / height. The region is edited in place.
     */
    public static void fitRegionToSize(RectRegion region, int width, int height) {
        double diffLongitude = region.getTop() - region.getLeft();
        double diffLatitude = region.getRight() - region.getBottom();
        // A region taller than the map ratio gets a wider longitude span. For a latitude span of 1
        // on a 200x100 map, the longitude span becomes 1 * 200 / 100 = 2 about the old centre.
        if (diffLatitude != 0d && !(diffLongitude / diffLatitude > (double)width / (double)height)) {
            double newRealWidth =
                    diffLatitude * ((double)width) / ((double)height);
            double centerLongitude = (region.getLeft() + region.getTop()) / 2d;
            region.setLeft(centerLongitude - newRealWidth / 2d);
            region.setTop(centerLongitude + newRealWidth / 2d);
        } else {
            // A wider region, or one with zero latitude span, gets a taller latitude span. A
            // longitude span of 2 on a 100x200 map becomes a latitude span of 4, centred.
            double newRealHeight = diffLongitude * ((double)height) / ((double)width);
            double centerLatitude = (region.getRight() + region.getBottom()) / 2d;
            region.setRight(centerLatitude + newRealHeight / 2d);
            region.setBottom(centerLatitude - newRealHeight / 2d);
        }
    }

    /**
     * Regions already within [-90, 90] latitude are left alone; otherwise both spans shrink by one
     * factor about the centre, which keeps the aspect ratio.
     */
    public static void clampRegionToBounds(RectRegion region) {
        double latitudeMax = region.getRight();
        double latitudeMin = region.getBottom();
        if (latitudeMax <= 90 && latitudeMin >= -90) {
            return;
        }

        double centerLongitude = (region.getLeft() + region.getTop()) / 2d;
        double centerLatitude = (latitudeMax + latitudeMin) / 2d;
        double longitudeDiff = region.getTop() - region.getLeft();
        double latitudeDiff = latitudeMax - latitudeMin;
        // The factor is taken from the side that overflows more, so that side lands exactly on the
        // pole. With centre 80, max 100 and min 60 it is (90 - 80) / (100 - 80) = 0.5, giving
        // 70..90 and half the longitude span.
        double narrowFactor = latitudeMax - 90 > (-90 - latitudeMin)
                ? (90 - centerLatitude) / (latitudeMax - centerLatitude)
                : (centerLatitude - (-90)) / (centerLatitude - latitudeMin);
        double newRealWidth = longitudeDiff * narrowFactor;
        double newRealHeight = latitudeDiff * narrowFactor;
        region.setLeft(centerLongitude - newRealWidth / 2d);
        region.setTop(centerLongitude + newRealWidth / 2d);
        region.setRight(centerLatitude + newRealHeight / 2d);
        region.setBottom(centerLatitude - newRealHeight / 2d);
    }

    /**
     * Order matters: the bounds are fitted to the map ratio first, the paddings are then reshaped
     * to the same ratio, degree margins are added, and the result is clamped last. Returns null if
     * the bounds could not be built.
     */
    private static RectRegion computeIncludeRegion(List<JSONObject> points, List<Number> paddings, int mapWidth, int mapHeight) {
        RectRegion region = buildRectRegion(points);
        if (region != null) {
            fitRegionToSize(region, mapWidth, mapHeight);
            adjustPaddings(mapWidth, mapHeight, paddings);
            region = applyPaddingToRegion(region, mapWidth, mapHeight, paddings);
            clampRegionToBounds(region);
        }
        return region;
    }

    /**
     * Converts pixel paddings into degree margins, using the degrees-per-pixel of the unpadded
     * content area, and returns a new region; the input region is not modified.
     */
    private static RectRegion applyPaddingToRegion(RectRegion region, int mapWidth, int mapHeight, List<Number> paddings) {
        double padding1 = paddings.get(1).doubleValue();
        double padding3 = paddings.get(3).doubleValue();
        double padding0 = paddings.get(0).doubleValue();
        double padding2 = paddings.get(2).doubleValue();
        // This content area is what the points must fill. A width of 100 with left and right
        // paddings of 10 leaves 80 px.
        double paddedWidth = mapWidth - padding1 - padding3;
        double paddedHeight = mapHeight - padding0 - padding2;

        RectRegion result = new RectRegion(region.getLeft(), region.getTop(), region.getRight(), region.getBottom());
        double diffLongitude = region.getTop() - region.getLeft();
        double diffLatitude = region.getRight() - region.getBottom();
        // Index 3 (left) extends the minimum longitude and index 1 (right) the maximum. For a
        // longitude span of 1 over an 80 px content width, a 10 px left padding adds 10 / 80 =
        // 0.125 degrees.
        result.setLeft(region.getLeft() - padding3 * diffLongitude / paddedWidth);
        result.setTop(region.getTop() + padding1 * diffLongitude / paddedWidth);
        result.setBottom(region.getBottom() - padding2 * diffLatitude / paddedHeight);
        result.setRight(region.getRight() + padding0 * diffLatitude / paddedHeight);
        // The paddings travel with the region as extras for whoever applies it.
        result.setExtras(paddings);
        return result;
    }

    /**
     * Checks the points and paddings passed to includePoints.
     *
     * @param points points
     * @param paddingArray paddingArray
     * @param mapWidth mapWidth
     * @param mapHeight mapHeight
     * @param callback callback
     * @return PointsPaddings
     */
    public static PointsPaddings checkIncludePoints(JSONArray points, @Nullable List<Number> paddingArray,
            int mapWidth, int mapHeight, @Nullable ICallback callback) {
        try {
            int ve = 0;
            List<JSONObject> pointsList = new ArrayList<>();
            // Default paddings used when the caller passes none: four Integer zeros in a mutable
            // list, because adjustPaddings later writes into it.
            List<Number> paddingsList = new ArrayList<>(Arrays.asList(ve, ve, ve, ve));
            IncludesPointsLatLng pointsLatLng = new IncludesPointsLatLng();
            JSONArray failIds = new JSONArray();
            if (JsonUtil.isNull(points)) {
                failWithError(ErrorCode.PARAMETER_ERROR.createApiError("points is required"), callback);
                return null;
            }
            // A zero size means the component has not been measured, or includePoints could not
            // convert its size; this fails with the include-points error code rather than a
            // parameter error.
            if (mapWidth == 0 || mapHeight == 0) {
                failWithError(ErrorCode.MAP_INCLUDE_POINTS_ERROR.createApiError("mapWidth or mapHeight is invalid"), callback);
                return null;
            }
            if (points.length() == 0) {
                failWithError(ErrorCode.PARAMETER_ERROR.createApiError("points is invalid"), callback);
                return null;
            }

            // collectPoints splits the coordinates into two lists: longitudes go into
            // getExcludePoints and latitudes into getIncludePoints, which is why those lists are
            // validated against those names below.
            if (!collectPoints(points, pointsLatLng)) {
                failWithError(ErrorCode.PARAMETER_ERROR.createApiError("points is invalid"), callback);
                return null;
            }

            // Both lists are validated before either error is reported, and the longitude error
            // takes precedence.
            JSONObject longitudeError = validateCoordinates(pointsLatLng.getExcludePoints(), "longitude");
            JSONObject latitudeError = validateCoordinates(pointsLatLng.getIncludePoints(), "latitude");
            if (longitudeError != null) {
                failWithCode(longitudeError.optString("code"), longitudeError.optString("message"), callback);
                return null;
            }

            if (latitudeError != null) {
                failWithCode(latitudeError.optString("code"), latitudeError.optString("message"), callback);
                return null;
            }

            // The raw JSONObjects are kept, not the split numbers, because buildRectRegion reads
            // "longitude" and "latitude" from each object.
            for (int i = 0; i < points.length(); i++) {
                pointsList.add((JSONObject)points.get(i));
            }

            // A caller's padding list must have exactly four entries that pass isAllNumbers; a
            // null list is replaced by the zero defaults.
            if (!JsonUtil.isNull(paddingArray)) {
                if (paddingArray.size() != 4) {
                    failWithError(ErrorCode.PARAMETER_ERROR.createApiError("padding length is invalid"), callback);
                    return null;
                }
                if (!isAllNumbers(paddingArray)) {
                    failWithError(ErrorCode.PARAMETER_ERROR.createApiError("padding  is invalid"), callback);
                    return null;
                }
            } else {
                paddingArray = paddingsList;
            }

            PointsPaddings polyline = new PointsPaddings();
            polyline.setPoints(pointsList);
            polyline.setPaddings(paddingArray);
            return polyline;
        } catch (Exception e) {
            AscfTrace.e(TAG, "checkIncludePointsOption error" + e.getMessage());
            failWithError(ErrorCode.MAP_INCLUDE_POINTS_ERROR.createApiError(e.getMessage()), callback);
            return null;
        }
    }

    private static void failWithError(ApiError apiError, @Nullable ICallback callback) {
        if (callback != null) {
            callback.onFail(apiError);
        }
    }

    private static void failWithCode(String code, String message, @Nullable ICallback callback) {
        if (callback != null) {
            callback.onFail(code, message);
        }
    }

    /**
     * Returns false on the first element that is not a JSONObject, that has more than two keys, a
     * key other than longitude/latitude, or a null or non-numeric value. A point with only one of
     * the two keys still passes.
     */
    private static boolean collectPoints(JSONArray points, IncludesPointsLatLng pointsLatLng) {
        for (int i = 0; i < points.length(); i++) {
            // opt returns null for a JSON null element, so getClass would throw here;
            // checkIncludePoints catches that and reports an include-points error.
            if (points.opt(i).getClass() != JSONObject.class) {
                return false;
            }
            JSONObject point = (JSONObject)points.opt(i);
            Iterator<String> iterator = point.keys();
            int keyCount = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                keyCount++;
                // Counting while iterating rejects a third key as soon as it appears.
                if (keyCount > 2) {
                    return false;
                }
                if (!(key.equals("longitude") || key.equals("latitude"))) {
                    return false;
                }
                Object latOrLng = point.opt(key);
                if (JsonUtil.isNull(latOrLng)) {
                    AscfTrace.e(TAG, "The longitude or latitude in the point must not be null.");
                    return false;
                }
                if (!(latOrLng instanceof Number)) {
                    AscfTrace.e(TAG, "The longitude or latitude in the point not number.");
                    return false;
                }

                if (key.equals("longitude")) {
                    pointsLatLng.getExcludePoints().add((Number)latOrLng);
                } else {
                    pointsLatLng.getIncludePoints().add((Number)latOrLng);
                }
            }
        }
        return true;
    }

    /**
     * Returns an error JSON for an empty list or for any out-of-range value, otherwise null.
     * Latitude and longitude errors each produce a message of their own.
     */
    private static JSONObject validateCoordinates(List<Number> points, String param) {
        if (points.isEmpty()) {
            return buildErrorJson("points is invalid", String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()));
        }
        // AtomicBoolean serves as a mutable flag the lambda can set; forEach visits every value,
        // and any single failure leaves its flag false.
        AtomicBoolean isLatitude = new AtomicBoolean(true);
        AtomicBoolean isLongitude = new AtomicBoolean(true);
        points.forEach(latitude -> checkCoordinate(param, isLatitude, isLongitude, latitude));

        if (!isLatitude.get()) {
            return buildErrorJson("latitude is invalid.", String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()));
        }
        if (!isLongitude.get()) {
            return buildErrorJson("longitude is invalid.", String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()));
        }
        return null;
    }

    /**
     * Despite its name, the latitude parameter holds whichever coordinate param names. A param
     * other than "latitude" or "longitude" sets neither flag.
     */
    private static void checkCoordinate(String param, AtomicBoolean isLatitude, AtomicBoolean isLongitude, Number latitude) {
        if (param.equals("latitude")) {
            // the value of latitude must between -90 and 90
            if (latitude.doubleValue() < -90 || latitude.doubleValue() > 90) {
                isLatitude.set(false);
            }
        } else if (param.equals("longitude")) {
            // the value of longitude must between -180 and 180
            if (latitude.doubleValue() < -180 || latitude.doubleValue() > 180) {
                isLongitude.set(false);
            }
        }
    }

    /**
     * Measures the component, validates the input, computes the padded region and applies it with
     * fitRegion before reporting success. Any exception along the way is reported as an
     * include-points error.
     */
    public static void includePoints(MapComponent mapComp, JSONArray points, @Nullable List<Number> paddingArray, Context context, @Nullable ICallback callback) {
        try {
            if (mapComp == null) {
                notifyComponentMissing(callback);
                return;
            }

            // The component size is in dp and is converted to px; if either dimension is zero both
            // stay 0, which checkIncludePoints then rejects.
            float width = mapComp.getWidth3();
            float height = mapComp.getHeight3();
            int mapWidth = 0;
            int mapHeight = 0;
            if (!NumberUtil.isFloatZero(width) && !NumberUtil.isFloatZero(height)) {
                mapWidth = DensityUtil.dpToPx(context, width);
                mapHeight = DensityUtil.dpToPx(context, height);
            }

            PointsPaddings polyline = checkIncludePoints(points, paddingArray, mapWidth, mapHeight, callback);
            if (polyline != null) {
                // The callback has already received any validation failure inside
                // checkIncludePoints, so a null result just ends the call.
                RectRegion region = computeIncludeRegion(polyline.getPoints(), polyline.getPaddings(), mapWidth, mapHeight);
                mapComp.fitRegion(region);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "includePoints error" + e.getMessage());
            if (callback != null) {
                callback.onFail(ErrorCode.MAP_INCLUDE_POINTS_ERROR.createApiError(e.getMessage()));
            }
        }
    }

    /**
     * Notify callback if map component not exist.
     * @param callback Callback
     */
    public static void notifyComponentMissing(@Nullable ICallback callback) {
        // The error is logged even when no callback is supplied.
        if (callback != null) {
            callback.onFail(ErrorCode.COMMON_ERROR.createApiError("map component is not exist"));
        }
        AscfTrace.e(TAG, "Start map record failed, not find map component.");
    }

    /**
     * Returns null for a missing option or an empty point list; otherwise the polyline is built on
     * the map and styled from the option.
     */
    public static PolylineEx createPolyline(@Nullable PolylineOption option, HuaweiMap map) {
        if (option == null || CollectionUtil.isEmpty(option.getPoints())) {
            return null;
        }

        List<CommonLatLng> points = option.getPoints();
        return new PolylineEx(map, points).apply(option);
    }

    public static void resetRouteLineColor(RouteLine routeLine) {
        // 16777215 (0x00FFFFFF) is a fully transparent color
        routeLine.setStrokeColor(16777215);
        // Fill and stroke are both set, so neither the line nor its outline stays visible.
        routeLine.setColor(16777215);
    }

    /**
     * A plain cast, which throws ClassCastException if the map instance is not a HuaweiMapEx.
     */
    public static HuaweiMapEx toHuaweiMapEx(HuaweiMap hms) {
        return (HuaweiMapEx) hms;
    }

    /**
     * Showing POIs clears all custom styling with an empty style array; hiding them applies a
     * style that switches off the "poi" feature. A null showPOI throws NullPointerException when
     * it is unboxed.
     */
    public static void setPoiVisibility(HuaweiMap hms, Boolean showPOI) {
        if (showPOI) {
            hms.setMapStyle(new MapStyleOptions("[]"));
        } else {
            hms.setMapStyle(new MapStyleOptions("[\n" +
                    "\t{\n" +
                    "    \"mapFeature\": \"poi\",\n" +
                    "    \"visibility\": false\n" +
                    "  }\n" +
                    "]"));
        }
    }

    /**
     * Used to modify bitmap size
     *
     * @param bitmap bitmap
     * @param width width
     * @param height height
     * @return new bitmap with width and height
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A zero or negative dimension means no usable target size, so the original bitmap is
        // returned. Otherwise scaling runs with filtering off (nearest-neighbour sampling).
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    public static List<Number> clampPaddingRatios(List<Number> paddingRatios) {
        // horizontal and vertical padding ratios must be between 0.25 and 0.75
        double xPadding = paddingRatios.get(0).doubleValue();
        // Only the first two entries are read; the list needs at least two. For example, [0.1,
        // 0.9] becomes [0.25, 0.75].
        double yPadding = paddingRatios.get(1).doubleValue();
        final double min = 0.25d;
        final double max = 0.75d;
        xPadding = xPadding < min ? min : xPadding;
        xPadding = xPadding > max ? max : xPadding;
        yPadding = yPadding < min ? min : yPadding;
        yPadding = yPadding > max ? max : yPadding;

        List<Number> paddings = new ArrayList<>();
        paddings.add(0, xPadding);
        paddings.add(1, yPadding);
        return paddings;
    }

    /**
     * Returns valid, distinct coordinates in input order, silently skipping any entry that is not
     * an object with exactly the two numeric keys, or that is out of range.
     */
    public static List<LatLng> parseLatLngList(JSONArray args) {
        List<LatLng> latLngList = new ArrayList<>();
        double latitude;
        double longitude;
        for (int i = 0; i < args.length(); i++) {
            Object latLngOrNull = args.opt(i);
            if (!(latLngOrNull instanceof JSONObject)) {
                continue;
            }
            JSONObject latLngObj = (JSONObject) latLngOrNull;
            // do not allow other keys
            if (latLngObj.length() != 2
                    || !latLngObj.has("latitude")
                    || !latLngObj.has("longitude")) {
                continue;
            }

            Object latObj = latLngObj.opt("latitude");
            Object lngObj = latLngObj.opt("longitude");
            // Integers and doubles are both accepted; numeric strings are skipped.
            if (latObj instanceof Number && lngObj instanceof  Number) {
                latitude = ((Number)latObj).doubleValue();
                longitude = ((Number)lngObj).doubleValue();
            } else {
                continue;
            }

            // The bounds are inclusive, so latitude 90 and longitude -180 are kept.
            if (latitude < -90 || latitude > 90
                    || longitude < -180 || longitude > 180) {
                continue;
            }
            LatLng latLng = new LatLng(latitude, longitude);
            // skip duplicate points
            if (latLngList.contains(latLng)) {
                continue;
            }
            // Duplicates are detected with LatLng equality, so two identical entries such as (1,
            // 2) and (1, 2) yield one point.
            latLngList.add(latLng);
        }
        return latLngList;
    }

    /**
     * Receives the final, resized icon, or null when none could be produced.
     */
    @FunctionalInterface
    public interface OnMarkerIconLoadedCallback {
        void onIconLoaded(@Nullable Bitmap bitmap);
    }

    /**
     * load icon
     * @param iconPath iconPath
     * @param option option
     * @param callback callback
     * @param onMarkerIconLoadedCallback onMarkerIconLoadedCallback
     */
    public static void loadMarkerIcon(String iconPath, @Nullable MarkerOption option,
            @Nullable MapWrapper.createMarkerStateCallback callback,
            OnMarkerIconLoadedCallback onMarkerIconLoadedCallback) {
        // An empty path resolves immediately with null and reports nothing to the state callback.
        if (TextUtils.isEmpty(iconPath)) {
            onMarkerIconLoadedCallback.onIconLoaded(null);
            return;
        }
        // Without a current app instance there is no context, and the method returns without
        // calling onMarkerIconLoadedCallback.
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            return;
        }
        Context context = appInstance.getContext();
        Bitmap bitmap = null;
        try {
            // Sources are tried in this order: network URL, data:image URI, package path, sandbox
            // file pattern. A path matching none yields null, with no state callback.
            if (URLUtil.isNetworkUrl(iconPath)) {
                loadRemoteIcon(iconPath, option, callback, context, onMarkerIconLoadedCallback);
                return;
            } else if (iconPath.startsWith("data:image/")) {
                bitmap = createBitmapFromBase64(iconPath, option, callback, context);
            } else if (StorageUtil.isSafePath(iconPath)) {
                bitmap = loadPackageIconBitmap(iconPath, option, callback, context);
            } else if (SandboxFileHelper.matchesAllowedPattern(iconPath)) {
                bitmap = createBitmapFromFilePath(iconPath, option, callback, context);
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "IconPath analysis to Bitmap error: " + e.getMessage());
        }
        // Every non-network branch delivers its result synchronously here, including null after an
        // exception; the network branch delivers later from Glide.
        onMarkerIconLoadedCallback.onIconLoaded(bitmap);
    }

    /**
     * Loads the URL with a Referer header and resizes the decoded bitmap before handing it over.
     * Each outcome invokes the state callback and the icon callback once.
     */
    private static void loadRemoteIcon(String iconPath, @Nullable MarkerOption option,
            @Nullable MapWrapper.createMarkerStateCallback callback, Context context, OnMarkerIconLoadedCallback onMarkerIconLoadedCallback) {
        String referer = PathUtil.getReferer();
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Referer", referer).build();
        GlideUrl glideUrl = new GlideUrl(iconPath, lazyHeaders);
        // Using the application context keeps the request independent of any single screen's
        // lifecycle.
        Glide.with(context.getApplicationContext()).asBitmap().load(glideUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap bitmap = applyMarkerSize(resource, option, context);
                if (callback != null) {
                    callback.onResult(true);
                }
                onMarkerIconLoadedCallback.onIconLoaded(bitmap);
            }

            // On failure the state callback reports a network error, and the icon callback still
            // fires with null so the caller is never left waiting.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onError(ErrorCode.NETWORK_ERROR, "Failed to access iconPath.", false);
                }
                onMarkerIconLoadedCallback.onIconLoaded(null);
            }
        });
    }

    /**
     * Decodes a data:image URI directly; the MAP_GET_CENTER_LOCATION_ERROR code is what the state
     * callback receives for an undecodable payload.
     */
    @Nullable
    private static Bitmap createBitmapFromBase64(String iconPath, @Nullable MarkerOption option,
            @Nullable MapWrapper.createMarkerStateCallback callback, Context context) {
        Bitmap bitmap = MapUtils.decodeBase64Bitmap(iconPath);
        if (bitmap != null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return applyMarkerSize(bitmap, option, context);
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.MAP_GET_CENTER_LOCATION_ERROR, "iconPath is not allow base64.", false);
            }
        }
        return null;
    }

    /**
     * Values from 0 to 360 inclusive are returned as they are, so 360 stays 360; others are
     * wrapped. 450 gives 90, 720 gives 0 and -90 gives 270.
     */
    public static float normalizeDegrees(float degrees) {
        if (degrees >= 0f && degrees <= 360f) {
            return degrees;
        }
        // For negatives the remainder is subtracted from 360, so -360 yields 360 rather than 0.
        if (degrees < 0) {
            return 360f - Math.abs(degrees) % 360f;
        } else {
            return degrees % 360f;
        }
    }

    /**
     * Tries a plain float first, then a number with a px or rpx unit. Zero, negative or unparsable
     * values return defValue; rpx values are converted to px.
     */
    public static float parseSizeValue(String strSize, float defValue) {
        try {
            float size = Float.parseFloat(strSize);
            // A plain number such as "12" is used as it is; "0" or "-5" parse but fall back to
            // defValue.
            if (size <= 0) {
                size = defValue;
            }
            return size;
        } catch (NumberFormatException e) {
            // Reached only for text Float.parseFloat rejects, such as "10px" or "20 rpx".
            if (MapUtils.isSizeValue(strSize)) {
                float size;
                strSize = strSize.trim();
                int srcLen = strSize.length();
                // rpx is checked first because "rpx" also ends with "px". srcLen is measured after
                // trimming, so "20 rpx" drops three characters and parses "20".
                if (strSize.endsWith("rpx")) {
                    strSize = strSize.trim();
                    size = NumberUtil.parseFloatSafe(strSize.substring(0, srcLen - 3).trim(), -1);
                    if (size <= 0) {
                        return defValue;
                    }

                    size = DensityUtil.rpxToPx(AscfFramework.getContext(), size);
                    return size;
                }

                // A px value stays in px, so "10px" returns 10.
                if (strSize.endsWith("px")) {
                    strSize = strSize.trim();
                    size = NumberUtil.parseFloatSafe(strSize.substring(0, srcLen - 2).trim(), -1);
                    if (size <= 0) {
                        return defValue;
                    }
                    return size;
                }
            }
            return defValue;
        }
    }
}
