/*
 * Collects image URLs from a detail response and preloads them into Glide's disk cache on a
 * background task. preloadForRequest reads the request's PreloadStrategy, returns early when
 * shouldSkipPreload says so, then runs preloadImages in the background. preloadImages gathers URLs
 * through collectPreloadUrls, which takes them from card beans implementing IPreloadImg, capped by
 * the preload count and passed through limitAndReverse. When the response has no layout data,
 * collectPreloadUrls instead scans its original JSON text with extractImageUrls. scaleBitmap is a
 * separate helper.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.IPreloadImg;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.serverreqkit.api.bean.PreloadStrategy;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.hmf.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImagePreloadUtils {

    public static final String TAG = "ImageUtils";
    public static final Pattern ICON_URL_PATTERN = Pattern
            .compile("\"(app|blood)?[i|I]con\":\"(http(s)?://[^(\\s|\")]+?\\.\\w{3,})\"");

    /**
     * Returns up to getPreloadCount() URLs in the order they appear in jsonText. Empty text gives
     * an empty list and an error log, and a count of 0 or less gives an empty list.
     */
    public static List<String> extractImageUrls(String jsonText,
                                                PreloadStrategy preloadStrategy) {
        List<String> list = new ArrayList<>();
        if(TextUtils.isEmpty(jsonText)){
            AppLogger.e(TAG, "json text is empty!check whether request first");
            return list;
        }
        Matcher matcher = ICON_URL_PATTERN.matcher(jsonText);
        int preloadCount = preloadStrategy.getPreloadCount();
        // The count drops by one per match, so the loop stops after that many matches.
        while (matcher.find() && preloadCount > 0) {
            if (matcher.groupCount() >= 2) {
                list.add(matcher.group(2));
            } else {
                AppLogger.d(TAG, "wrong count of regular exp:cannot catch the target exp");
            }
            preloadCount -= 1;
        }
        return list;
    }

    /**
     * preloads the images listed by the response
     */
    public static Object preloadImages(PreloadStrategy preloadStrategy, ResponseBean response,
                                       RequestBean requestBean, Context context) throws Exception {
        // The cast throws if response is not a DetailResponse; preloadForRequest reaches this only
        // after shouldSkipPreload has ruled other types out. The null return fills the background
        // callable's result.
        List<String> urlList = collectPreloadUrls(preloadStrategy, (DetailResponse<?>) response);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.d(TAG, "preload images size: " + urlList.size() + " requestId: "
                    + requestBean.getRequestId());
        }

        // 预加载图片
        for (String url : urlList) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // DiskCacheStrategy.DATA keeps the downloaded source data on disk, and preload()
            // starts the load with no view to show it in.
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

            builder.preload();
        }
        return null;
    }

    /**
     * When isReverses() is set and the reverses count is above 0, keeps only the last count
     * entries and reverses them; otherwise the list comes back unchanged. With [a, b, c, d, e] and
     * a count of 3, the result is [e, d, c]. A list no longer than the count is reversed whole, in
     * place.
     */
    public static List<String> limitAndReverse(@NonNull PreloadStrategy preloadStrategy,
                                             @NonNull List<String> list) {
        int reversed = preloadStrategy.getReversesCount();
        if (preloadStrategy.isReverses() && reversed > 0) {
            int max = list.size();
            if (max > reversed) {
                list = list.subList(max - reversed, max);
            }
            Collections.reverse(list);
        }
        return list;
    }

    @NonNull
    public static List<String> collectPreloadUrls(PreloadStrategy preloadStrategy,
                                                  DetailResponse<?> request) {
        List<String> list = new ArrayList<>();
        if (preloadStrategy == null || request == null) {
            return list;
        }

        List layoutDataList = request.getLayoutData();
        // On this fallback path the regex result does not go through limitAndReverse.
        if (ListUtils2.isEmpty(layoutDataList)) {
            return extractImageUrls(request.getOriginalData(), preloadStrategy);
        }

        for (BaseDetailResponse.LayoutData layoutData
                : (List<BaseDetailResponse.LayoutData>) layoutDataList) {
            if (layoutData == null) {
                continue;
            }
            List<? extends CardBean> cardBeanList = layoutData.getDataList();
            if (ListUtils2.isEmpty(cardBeanList)) {
                continue;
            }
            int preloadCount = preloadStrategy.getPreloadCount();
            for (CardBean cardBean : cardBeanList) {
                if (cardBean instanceof IPreloadImg) {
                    List<String> imgList = ((IPreloadImg) cardBean).getPreloadImg();
                    if (ListUtils2.isEmpty(imgList)) {
                        continue;
                    }
                    int count = imgList.size();
                    // Only the free slots are taken from each card. With a cap of 5, 3 URLs
                    // collected and a card offering 4, needCount is 2, so two are added and the
                    // method returns because the cap is reached.
                    int needCount = preloadCount - list.size();
                    if (count > needCount) {
                        imgList = (List<String>) imgList.subList(0, needCount);
                    }
                    list.addAll(imgList);
                    if (list.size() >= preloadCount) {
                        return limitAndReverse(preloadStrategy, list);
                    }
                }
            }
        }
        return limitAndReverse(preloadStrategy, list);
    }

    public static boolean shouldSkipPreload(Context context, ResponseBean response,
                                            PreloadStrategy preloadStrategy) {
        // Skips when the context is null, the count is 0 or less, the response is not a
        // DetailResponse, the device is a pad, or ContextUtils reports the context as restricted.
        // The null check runs first, so later checks never see a null context. preloadStrategy
        // must be non-null.
        return context == null || preloadStrategy.getPreloadCount() <= 0
                || !(response instanceof DetailResponse) || DeviceInfoUtil.isPad()
                || ContextUtils.isRestricted(context);
    }

    /**
     * main entry
     */
    public static void preloadForRequest(Context context, RequestBean requestBean,
                                         ResponseBean response) {
        // A missing request or strategy ends the call without logging, unlike the skip checks
        // below.
        if (requestBean == null || requestBean.getPreloadStrategy() == null) {
            return;
        }

        final PreloadStrategy preloadStrategy = requestBean.getPreloadStrategy();
        if (shouldSkipPreload(context, response, preloadStrategy)) {
            AppLogger.w(TAG, "preload conditions are not met.");
            return;
        }
        // The returned task is not kept, so nothing here waits for the preload or reads its
        // result.
        Tasks.callInBackground(() -> preloadImages(preloadStrategy, response, requestBean, context));


    }

    /**
     * Scales by newWidth/width and newHeight/height with filtering on. A 200x100 bitmap scaled to
     * 100 by 100 uses factors 0.5 and 1.0 and yields a 100x100 bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        float nW = bitmap.getWidth();
        float nH = bitmap.getHeight();
        float widthScale = (float)newWidth / nW;
        float heightScale = (float)newHeight / nH;
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, (int)nW, (int)nH, matrix, true);
        return newBm;
    }
}
