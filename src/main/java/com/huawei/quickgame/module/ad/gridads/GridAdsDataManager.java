/*
 * Holds the advertisement list for the quit grid ads in one shared instance. requestData discards
 * any earlier list and sends a GridAdsRequest for the game package and ad slot. On a good response
 * it preloads the icons through Glide before storing the list, which getAdvertisements then
 * returns, or an empty list when nothing is held. Each way out of requestData, including an empty
 * package name and every callback branch, calls QuitGridAdManager's releaseRequestLatch exactly
 * once, whatever the result. clearAdvertisements drops the stored list.
 */
package com.huawei.quickgame.module.ad.gridads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.QuitGridAdManager;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;
import com.huawei.quickgame.module.ad.gridads.request.GridAdsRequest;
import com.huawei.quickgame.module.ad.gridads.response.GridAdsResponse;

import java.util.ArrayList;
import java.util.List;

public class GridAdsDataManager {
    private static final String TAG = "GridAdsDataManager";

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final GridAdsDataManager INSTANCE = new GridAdsDataManager();

    /**
     * Null until a request succeeds with a non-empty list, and set back to null by requestData and
     * clearAdvertisements.
     */
    private List<Advertisement> advertisements;

    private GridAdsDataManager() {
    }

    public static GridAdsDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * 预拉广告icon并缓存到本地
     *
     * @param context context
     * @param advertisements advertisements
     */
    private void preloadIcon(Context context, List<Advertisement> advertisements) {
        if (advertisements.size() < 3) {
            FastLogUtils.iF(TAG, "no need to preload icon");
            return;
        }
        for (int i = 0; i < QuitGridAdManager.getInstance().calcGameColumns(advertisements.size()); i++) {
            Advertisement advertisement = advertisements.get(i);
            String url = advertisement.getAppIcon();
            // Checked on each item because the activity may finish while loads are still being
            // queued, and Glide refuses to start a load for a destroyed activity.
            if (context == null || checkActivityIsFinishing(context)) {
                FastLogUtils.iF("context is null or activity is finishing");
                break;
            }
            // DATA keeps the original downloaded bytes on disk, and preload fills the cache
            // without any view to show the image.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            FastLogUtils.wF(TAG, "onLoadFailed");
                            // Returning true in both callbacks marks the event as handled, so
                            // Glide does not pass it on to the preload target; the outcome is only
                            // logged.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            FastLogUtils.iF(TAG, "preloadIcon success");
                            return true;
                        }
                    }).preload();
        }
    }

    /**
     * clearAdvertisements
     */
    public void clearAdvertisements() {
        this.advertisements = null;
    }

    /**
     * getAdvertisements
     *
     * @return advertisements
     */
    public List<Advertisement> getAdvertisements() {
        // Returns the stored list itself, not a copy, so changes made by callers show up in later
        // calls; a new empty list is returned while nothing is held.
        return (advertisements == null) ? new ArrayList<>() : advertisements;
    }

    /**
     * requestData
     *
     * @param context context
     * @param gamePackageName gamePackageName
     * @param devAdsSlotId devAdsSlotId
     */
    public void requestData(Context context, String gamePackageName, String devAdsSlotId) {
        FastLogUtils.iF(TAG, "requestData() gamePackageName: " + gamePackageName + ", devAdsSlotId: " + devAdsSlotId);
        // Cleared first so that a list from an earlier request is not returned while this one is
        // pending or after it fails.
        this.advertisements = null;
        if (TextUtils.isEmpty(gamePackageName)) {
            // With no package name nothing is sent, but this path still ends in the release call.
            QuitGridAdManager.getInstance().releaseRequestLatch();
            FastLogUtils.wF(TAG, "requestData() gamePackageName is empty.");
            return;
        }
        GridAdsRequest request = new GridAdsRequest(context);
        BaseHttpRequest.RequestCallback<GridAdsResponse> callback =
                new BaseHttpRequest.RequestCallback<GridAdsResponse>() {
                    @Override
                    public void onSuccess(GridAdsResponse response) {
                        if (!response.isOK()) {
                            QuitGridAdManager.getInstance().releaseRequestLatch();
                            FastLogUtils.eF(TAG, "rtnCode: " + response.getRtnCode());
                            return;
                        }
                        List<Advertisement> advertisementList = response.getAdvertisements();
                        if (CollectionUtils.isEmpty(advertisementList)) {
                            QuitGridAdManager.getInstance().releaseRequestLatch();
                            FastLogUtils.eF(TAG, "advertisements is empty.");
                            return;
                        }
                        // Icons are preloaded with the request's context before the list is
                        // stored.
                        preloadIcon(context, advertisementList);
                        // The list is stored before the release, so code that continues after the
                        // release finds it through getAdvertisements.
                        advertisements = advertisementList;
                        QuitGridAdManager.getInstance().releaseRequestLatch();
                    }

                    @Override
                    public void onFail(int errCode, String reason) {
                        QuitGridAdManager.getInstance().releaseRequestLatch();
                        FastLogUtils.eF(TAG, "onFail code: " + errCode + ", reason: " + reason);
                    }

                    @Override
                    public void onHttpError(int responseCode, @Nullable Throwable throwable) {
                        QuitGridAdManager.getInstance().releaseRequestLatch();
                        FastLogUtils.eF(TAG, "onHttpError code: "
                                + responseCode + ", throwable: " + (throwable != null ? throwable.getMessage() : ""));
                    }
                };
        request.request(gamePackageName, devAdsSlotId, callback);
    }

    /**
     * Only an Activity can be finishing or destroyed; any other context, such as the application
     * context, counts as usable.
     */
    private boolean checkActivityIsFinishing(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }
}
