/*
 * Static helpers for a Baidu map component. They turn coordinate and layout input into LatLng and
 * MapViewLayoutParams values, scale marker bitmaps, and derive rotation angles from movement
 * deltas. They also map gesture codes and floor-switch results to names and Result payloads, and
 * parse loose strings or objects into colors, gravities, URL checks and rounded ints.
 * createMapViewLayoutParams builds on createCoordParams and convertCoordinate. A
 * CoordinateConverter passed in is reused and keeps the source type convertCoordinate last set.
 * The string parsers return a default or false on empty input instead of throwing.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.huawei.fastapp.api.component.map.CoordParams;
import com.huawei.fastapp.api.component.map.MarkerOption;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class BaiduMapUtils2 {
    public static final String TAG = "BaiduMapUtils";

    /**
     * Converts only when a converter is given and the params declare wgs84 to gcj02, ignoring
     * case. The point then goes through the converter twice: first declared as GPS, then that
     * result declared as BD09LL, and the second output is returned. Any other type pair, or a null
     * converter, returns the raw latitude and longitude unchanged.
     */
    public static LatLng convertCoordinate(@NonNull CoordParams coordParams,
                                           CoordinateConverter converter) {
        LatLng latLng;
        if (converter != null && ("wgs84".equalsIgnoreCase(coordParams.getFromType())
            && "gcj02".equalsIgnoreCase(coordParams.getToType()))) {
            latLng = new LatLng(coordParams.getLatitude(), coordParams.getLongitude());
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(latLng);
            latLng = converter.convert();
            // The converter keeps BD09LL as its source type after this call, which matters if the
            // caller reuses it.
            converter.from(CoordinateConverter.CoordType.BD09LL);
            converter.coord(latLng);
            latLng = converter.convert();
        } else {
            latLng = new LatLng(coordParams.getLatitude(), coordParams.getLongitude());
        }
        return latLng;
    }

    /**
     * Picks a target size, then scales the whole bitmap with a matrix. If both requests are
     * non-positive, the original size is kept. If one is non-positive, it is derived from the
     * other by aspect ratio using integer division. If both are positive, the bitmap is stretched
     * to exactly that size without keeping its aspect.
     */
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, int reqWidth, int reqHeight) {
        int orgHeight = bitmap.getHeight();
        int orgWidth = bitmap.getWidth();
        int newWidth;
        int newHeight;
        if (reqWidth <= 0 && reqHeight <= 0) {
            newWidth = orgWidth;
            newHeight = orgHeight;
        } else if (reqWidth <= 0 || reqHeight <= 0) {
            if (reqWidth <= 0) {
                // A 200x100 bitmap with reqWidth 0 and reqHeight 50 gives newWidth 200*50/100 =
                // 100 and newHeight 50.
                newWidth = orgWidth * reqHeight / orgHeight;
                newHeight = reqHeight;
            } else {
                newHeight = orgHeight * reqWidth / orgWidth;
                newWidth = reqWidth;
            }
        } else {
            newWidth = reqWidth;
            newHeight = reqHeight;
        }
        float scaleWidth = 1.0f * newWidth / orgWidth;
        float scaleHeight = 1.0f * newHeight / orgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // If createBitmap throws any Exception or Error, the unscaled input bitmap is returned
        // instead.
        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, orgWidth, orgHeight, matrix, true);
        } catch (Exception e) {
        } catch (Error e) {
        }
        return bitmap;
    }

    @NonNull
    public static CoordParams createCoordParams(double latitude, double longitude) {
        CoordParams coordParams = new CoordParams();
        coordParams.setLatitude(latitude);
        coordParams.setLongitude(longitude);
        return coordParams;
    }

    /**
     * Anchors a wrap-content view to a map position rather than a screen point. The offsets are
     * scaleX and scaleY truncated toward zero by intValue, so 3.9 becomes 3 and -3.9 becomes -3.
     */
    public static MapViewLayoutParams createMapViewLayoutParams(
            @NonNull GeoLocationInfo geoLocationInfo, CoordinateConverter converter) {
        double latitude = geoLocationInfo.getLatitude();
        double longitude = geoLocationInfo.getLongitude();
        int xOffset = Double.valueOf(geoLocationInfo.getScaleX()).intValue();
        int yOffset = Double.valueOf(geoLocationInfo.getScaleY()).intValue();
        LatLng latLng;
        // Only a name of wgs84, in any case, goes through convertCoordinate. createCoordParams
        // sets only latitude and longitude, so the actual conversion also depends on that object's
        // from and to types.
        if ("wgs84".equalsIgnoreCase(geoLocationInfo.getName())) {
            latLng = convertCoordinate(createCoordParams(latitude, longitude), converter);
        } else {
            latLng = new LatLng(latitude, longitude);
        }
        // -2 is the wrap-content size
        return new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(latLng)
                .width(-2)
                .height(-2)
                .xOffset(xOffset)
                .yOffset(yOffset)
                .build();
    }

    /**
     * Computes the rotation angle in degrees for a move along the given direction.
     */
    public static float calculateRotation(double moveX, double moveY) {
        // Zero movement counts as pointing along +X and gives 0. A move along -X (moveX < 0, moveY
        // == 0) gives 180.
        final boolean isMoveTowardExactPositiveX = moveX == 0d && moveY == 0d
                || moveX > 0d && moveY == 0d;
        final boolean isMoveTowardExactPositiveY = moveX == 0 && moveY > 0d;
        if (isMoveTowardExactPositiveX) {
            return 0f;
        } else if (isMoveTowardExactPositiveY) {
            return 270f;
        } else if ((moveY < 0d && moveX < 0d) || (moveX > 0d && moveY < 0d)) {
            // Covers every move with negative Y and nonzero X by adding atan(x/y) to 90. So (1,-1)
            // gives -45+90 = 45, and (-1,-1) gives 45+90 = 135.
            return (float) Math.toDegrees(Math.atan(moveX / moveY)) + 90f;
        } else if (moveX > 0d && moveY > 0d) {
            // (1,1) gives atan(1) = 45, plus 270 = 315.
            return (float) Math.toDegrees(Math.atan(moveX / moveY)) + 270f;
        } else if (moveY < 0d && moveX == 0d) {
            return 90f;
        } else if (moveX < 0d && moveY > 0d) {
            // (-1,1) gives -45+270 = 225. Angles therefore run +X 0, -Y 90, -X 180, +Y 270, with
            // diagonals in between.
            return (float) Math.toDegrees(Math.atan(moveX / moveY)) + 270f;
        } else if (moveX < 0d && moveY == 0d) {
            return 180f;
        } else {
            // Every real combination of signs is handled above, so only NaN input reaches this
            // branch.
            return 0;
        }
    }

    /**
     * Returns null unless the instance is a FastSDKInstance. If FileUtils2 cannot resolve the
     * path, it falls back to rewriting the URI as an "image" resource.
     */
    public static String resolveImagePath(QASDKInstance fastSDKInstance, String imgPath) {
        if (!(fastSDKInstance instanceof FastSDKInstance)) {
            return null;
        }
        String tmpPath = FileUtils2.resolveUri(fastSDKInstance, imgPath);
        if (TextUtils.isEmpty(tmpPath)) {
            Uri fileUri = fastSDKInstance.rewriteUri(Uri.parse(imgPath), "image");
            tmpPath = fileUri.getPath();
        }
        return tmpPath;
    }

    /**
     * A non-null point selects absoluteMode at that screen point and ignores latLng; otherwise
     * mapMode anchors the view at latLng. Width and height are the view's current size, which
     * Android reports as 0 before the view is laid out.
     */
    public static MapViewLayoutParams createOverlayLayoutParams(LatLng latLng, Point point,
                                                                @NonNull View view, HashMap<String, Integer> offsetMap) {
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        // These are the defaults. Each is replaced only when offsetMap has that key mapped to a
        // non-null value.
        int alignH = 4;
        int alignV = 16;
        int xOffset = 0;
        int yOffset = 0;
        if (offsetMap != null && !offsetMap.isEmpty()) {
            if (offsetMap.containsKey("alignX")) {
                Integer tmpInt = offsetMap.get("alignX");
                if (tmpInt != null) {
                    alignH = tmpInt;
                }
            }
            if (offsetMap.containsKey("alignY")) {
                Integer tmpInt = offsetMap.get("alignY");
                if (tmpInt != null) {
                    alignV = tmpInt;
                }
            }
            if (offsetMap.containsKey("xOffset")) {
                Integer tmpInt = offsetMap.get("xOffset");
                if (tmpInt != null) {
                    xOffset = tmpInt;
                }
            }
            if (offsetMap.containsKey("yOffset")) {
                Integer tmpInt = offsetMap.get("yOffset");
                if (tmpInt != null) {
                    yOffset = tmpInt;
                }
            }
        }

        if (point != null) {
            builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
                    .point(point)
                    .align(alignH, alignV)
                    .width(view.getWidth())
                    .height(view.getHeight())
                    .xOffset(xOffset)
                    .yOffset(yOffset);
        } else {
            builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                    .position(latLng)
                    .align(alignH, alignV)
                    .width(view.getWidth())
                    .height(view.getHeight())
                    .xOffset(xOffset)
                    .yOffset(yOffset);
        }
        return builder.build();
    }

    /**
     * Each axis prefers its offset value when positive and otherwise falls back to its row value.
     * The early check needs only one complete pair to be positive. Example: offsetX 3, offsetY 0,
     * rowX 10, rowY 20 passes because of the row pair. With float offsets of 0 it yields top 3 and
     * left 20.
     */
    public static Point computeMarkerPoint(MarkerOption markerOption, float xOffset, float yOffset) {
        int offsetX = markerOption.getOffsetX();
        int offsetY = markerOption.getOffsetY();
        int rowX = markerOption.getRowX();
        int rowY = markerOption.getRowY();
        if (!(offsetX > 0 && offsetY > 0) && !(rowX > 0 && rowY > 0)) {
            return null;
        }
        // The float sums are cast to int, truncating toward zero, and the point is rejected unless
        // both stay positive. top is stored as the point's x and left as its y.
        int top = (int) ((offsetX > 0 ? offsetX : rowX) + xOffset);
        int left = (int) ((offsetY > 0 ? offsetY : rowY) + yOffset);
        if (top <= 0 || left <= 0) {
            return null;
        }
        Point p = new Point();
        p.set(top, left);
        return p;
    }

    /**
     * Codes 0 to 3 map to gesture names; any other code returns the literal unknow.
     */
    public static String getGestureName(int type) {
        switch (type) {
            case 1:
                return "drag";
            case 2:
                return "scale";
            case 0:
                return "update";
            case 3:
                return "rotate";
            default:
                return "unknow";
        }
    }

    public static Result.Payload toResultPayload(MapBaseIndoorMapInfo.SwitchFloorError error) {
        Result.Payload payload = null;
        // Enum values not listed here return null. A null error throws NullPointerException from
        // the switch itself.
        switch (error) {
            case SWITCH_OK:
                payload = Result.builder().success();
                break;
            case FLOOR_INFO_ERROR:
                payload = Result.builder().fail("floor info error", 1);
                break;
            case FLOOR_OVERLFLOW:
                payload = Result.builder().fail("floor overflow", 2);
                break;
            case FOCUSED_ID_ERROR:
                payload = Result.builder().fail("focused ID error", 3);
                break;
            case SWITCH_ERROR:
                payload = Result.builder().fail("switch error", 4);
                break;
            default:
                break;
        }
        return payload;
    }

    public static int getGravity(String direction) {
        if (TextUtils.isEmpty(direction)) {
            return Gravity.CENTER;
        }
        // Matching is case-sensitive. Any string other than left or right, including center, gives
        // CENTER.
        switch (direction) {
            case "center":
            default:
                return Gravity.CENTER;
            case "left":
                return Gravity.START;
            case "right":
                return Gravity.END;
        }
    }

    public static Map<String, Object> buildIndoorInfo(boolean isEnable, MapBaseIndoorMapInfo mapInfo) {
        Map<String, Object> data = new HashMap<>(2);
        data.put("isEnter", isEnable);
        JSONObject indoorInfo = new JSONObject();
        try {
            // When disabled or when mapInfo is null, all three keys get empty strings, so
            // indoorInfo always has the same key set.
            if (isEnable && mapInfo != null) {
                indoorInfo.put("curFloor", mapInfo.getCurFloor());
                indoorInfo.put("poiId", mapInfo.getID());
                indoorInfo.put("floorNames", mapInfo.getFloors());
            } else {
                indoorInfo.put("curFloor", "");
                indoorInfo.put("poiId", "");
                indoorInfo.put("floorNames", "");
            }
        } catch (JSONException e) {
        }
        data.put("indoorInfo", indoorInfo);
        return data;
    }

    public static boolean isValidUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Pattern pattern = Patterns.WEB_URL;
            // The whole trimmed, lower-cased string must match WEB_URL, because matches() rejects
            // a partial match.
            url = url.trim();
            return pattern.matcher(url.toLowerCase(Locale.US)).matches();
        }
        return false;
    }

    /**
     * Empty input uses the default. A non-empty value that getColor rejects with
     * IllegalArgumentException also falls back to the default.
     */
    public static int parseColor(String url, String defaultColor) {
        if (TextUtils.isEmpty(url)) {
            return QAResourceUtils.getColor(defaultColor.trim());
        } else {
            try {
                return QAResourceUtils.getColor(url.trim());
            } catch (IllegalArgumentException e) {
                return QAResourceUtils.getColor(defaultColor.trim());
            }
        }
    }

    public static int parseRoundedFloat(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            String text = value.toString().trim();
            if (TextUtils.isEmpty(text)) {
                return defaultValue;
            } else {
                try {
                    // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2. Text that fails
                    // to parse returns defaultValue.
                    return Math.round(Float.parseFloat(text));
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
    }
}
