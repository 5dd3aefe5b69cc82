/*
 * Loads native ads for one slot, configured through the nested Builder, whose fields the creator
 * reads back through static getters each time a load starts. A load first checks that the SDK
 * finished init and that the slot id is not empty, and reports either failure to the listener. It
 * then looks up the slot's diversion info in the shared NativeAdDiversionManager cache and queries
 * media params when the cache has no entry. When the query fails or its result lacks the slot, it
 * falls back to a locally built onlyPps entry. Every path ends in the NativeAdLoadManager created
 * at construction, which reports results to the listener.
 */
package com.huawei.appgallery.agd.nativead.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.core.api.AgdAdApi;
import com.huawei.appgallery.agd.core.impl.report.MaintBi;
import com.huawei.appgallery.agd.core.impl.store.mediaparams.MediaParamsResponse;
import com.huawei.appgallery.agd.core.internalapi.CoreApi;
import com.huawei.appgallery.agd.core.internalapi.IQueryMediaParams;
import com.huawei.appgallery.agd.nativead.NativeAdLoadManager;
import com.huawei.appgallery.agd.nativead.impl.NativeAdDiversionManager;
import com.huawei.appgallery.agd.nativead.impl.NativeAdDownloadManager;
import com.huawei.appgallery.agd.nativead.impl.NativeAdLogger;

import java.util.Map;

public class NativeAdCreator {

    private static final String TAG = "NativeAdCreator";
    /**
     * Created once in the constructor with the final listener, so every load from this creator
     * goes through the same manager.
     */
    @NonNull
    private final NativeAdLoadManager loader;
    @NonNull
    private final NativeAdCreator.Builder builder;
    @NonNull
    private NativeAdLoadListener listener;

    /**
     * Static accessor that lets the anonymous media-params callback in loadWithDiversion reach the
     * enclosing creator's loader and builder.
     */
    public static NativeAdLoadManager getLoader(NativeAdCreator nativeAdCreator) {
        return nativeAdCreator.loader;
    }

    public static Builder getBuilder(NativeAdCreator nativeAdCreator) {
        return nativeAdCreator.builder;
    }

    public boolean isLoading() {
        return loader.isLoading();
    }

    public void loadAd(){
        loadWithDiversion(1);
    }

    /**
     * Counts below 1 are raised to 1, so loadAds(0) or loadAds(-3) requests a single ad, just like
     * loadAd.
     */
    public void loadAds(int count){
        if (count < 1) {
            count = 1;
        }
        loadWithDiversion(count);
    }

    private NativeAdCreator(@NonNull Builder builder) {
        // The builder is kept by reference, so setters called on it after build still affect later
        // loads, while the listener is fixed here.
        this.builder = builder;
        this.listener = Builder.getListener(builder);
        if (this.listener == null){
            this.listener = new AdLoadListener();
        }
        this.loader = new NativeAdLoadManager(this.listener);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Fallback path that loads with an entry built from the slot id alone. It passes on the
     * original start time, so the loader gets the moment the load began, not the moment of the
     * retry.
     */
    public static void retryWithLocalDiversion(NativeAdCreator nativeAdCreator, int requestCount, long startTimeMillis) {
        nativeAdCreator.loadWithLocalDiversion(requestCount, startTimeMillis);
    }

    private void loadWithDiversion(int requestCount){
        // Fails fast with code 2001, before any cache lookup or query, when SDK init has not
        // succeeded; the listener callback is the only signal the caller gets.
        if (!AgdAdApi.isInitSuccess()){
            listener.onAdFailed(2001);
            NativeAdLogger.instance.e(TAG, "not init");
            return;
        }
        // A null or empty slot id fails with code 1 and is also reported through MaintBi with an
        // empty slot id and zero duration.
        if (TextUtils.isEmpty(Builder.getSlotId(this.builder))){
            listener.onAdFailed(1);
            NativeAdLogger.instance.e(TAG, "slotId empty");
            MaintBi.reportLoadNativeAd("", 1, "slot id empty", 0L, 0);
            return;
        }

        // Taken before any media-params query, so the time handed to the loader includes the
        // query's duration.
        long startTimeMillis = System.currentTimeMillis();

        MediaParamsResponse.SlotDiversionInfo diversionInfo = NativeAdDiversionManager.getInstance().getDiversionInfo(Builder.getSlotId(this.builder));
        // No cached entry means either that media params have not been fetched yet, for example
        // because the init task is still running, or that the fetched list lacks this slot. In the
        // second case every load of this slot queries again.
        if (diversionInfo == null) {
            CoreApi.queryMediaParams(new IQueryMediaParams.Callback() {
                @Override
                public void onFail(int errorCode, String message) {
                    NativeAdLogger.instance.i(TAG, "checkDiversionAndLoad onFail: " + errorCode + ", msg: " + message + ", try local division");
                    retryWithLocalDiversion(NativeAdCreator.this, requestCount, startTimeMillis);
                }

                @Override
                public void onSuccess(MediaParamsResponse response) {
                    // Stores the response in the process-wide managers, so later loads of any
                    // listed slot are served from the cache without a query.
                    NativeAdDownloadManager.getInstance().setAutoDownload(response.getAutoDownload());
                    NativeAdDiversionManager.getInstance().setDiversionInfos(response.getSlotDivInfos());
                    MediaParamsResponse.SlotDiversionInfo diversionInfo2 = NativeAdDiversionManager.getInstance().getDiversionInfo(Builder.getSlotId(getBuilder(NativeAdCreator.this)));
                    // The fetched list does not cover this slot, so the load still goes ahead with
                    // the local onlyPps entry.
                    if (diversionInfo2 == null) {
                        NativeAdLogger.instance.i(TAG, "checkDiversionAndLoad info not exist, try local division");
                        retryWithLocalDiversion(NativeAdCreator.this, requestCount, startTimeMillis);
                        return;
                    }
                    getLoader(NativeAdCreator.this).loadAds(Builder.getContext(getBuilder(NativeAdCreator.this)), diversionInfo2, requestCount, startTimeMillis,
                            Builder.getContextIntent(getBuilder(NativeAdCreator.this)), Builder.getChannelId(getBuilder(NativeAdCreator.this)),
                            Builder.getReferrer(getBuilder(NativeAdCreator.this)), Builder.getExtras(getBuilder(NativeAdCreator.this)), Builder.isSupportTemplate(getBuilder(NativeAdCreator.this)));
                }
            });

        } else {

            // Cached path: loads immediately without querying media params.
            loader.loadAds(Builder.getContext(builder), diversionInfo, requestCount, startTimeMillis,
                    Builder.getContextIntent(builder), Builder.getChannelId(builder),
                    Builder.getReferrer(builder), Builder.getExtras(builder), Builder.isSupportTemplate(builder));
        }

    }

    private void loadWithLocalDiversion(int requestCount, long startTimeMillis) {
        // Fallback entry: the slot id doubles as the PPS slot id, adSwitch is 1 and onlyPps is
        // true, and other fields keep their defaults.
        MediaParamsResponse.SlotDiversionInfo info = new MediaParamsResponse.SlotDiversionInfo();
        info.setSlotId(Builder.getSlotId(builder));
        info.setPpsSlotId(Builder.getSlotId(builder));
        info.setAdSwitch(1);
        info.setOnlyPps(true);

        loader.loadAds(Builder.getContext(builder), info, requestCount, startTimeMillis,
                Builder.getContextIntent(builder), Builder.getChannelId(builder),
                Builder.getReferrer(builder), Builder.getExtras(builder), Builder.isSupportTemplate(builder));
    }

    /**
     * Default listener used when the builder has none. It only logs loaded ads at warning level
     * and leaves failure callbacks as AgAdListener defines them.
     */
    public static class AdLoadListener extends NativeAdLoadListener{
        private AdLoadListener() {}

        @Override
        public void onNativeAdLoaded(INativeAd nativeAd) {
            NativeAdLogger.instance.w(TAG,"Dummy onNativeAdLoaded for " + nativeAd);
        }
    }

    /**
     * Collects load settings. Context and slot id are fixed at construction; every other field is
     * optional and stays null or false unless set, and each setter returns this for chaining.
     */
    public static class Builder{
        private final Context context;
        private final String slotId;
        private Map<String, Bundle> extras;
        private String contextIntent;
        private String channelId;
        private String referrer;
        private boolean supportTemplate;
        private NativeAdLoadListener listener;

        public Builder(Context context, String slotId){
            this.slotId = slotId;
            this.context = context;
        }

        public static NativeAdLoadListener getListener(Builder builder) {
            return builder.listener;
        }

        public static String getSlotId(Builder builder) {
            return builder.slotId;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getContextIntent(Builder builder) {
            return builder.contextIntent;
        }

        public static String getChannelId(Builder builder) {
            return builder.channelId;
        }

        public static String getReferrer(Builder builder) {
            return builder.referrer;
        }

        public static Map getExtras(Builder builder) {
            return builder.extras;
        }

        public static boolean isSupportTemplate(Builder builder) {
            return builder.supportTemplate;
        }



        /**
         * Each call makes a separate creator with its own load manager, and all such creators
         * share this builder's settings.
         */
        public NativeAdCreator build(){
            return new NativeAdCreator(this);
        }

        public Builder setChannelId(String channelId){
            this.channelId = channelId;
            return this;
        }

        public Builder setContextIntent(String contextIntent){
            this.contextIntent = contextIntent;
            return this;
        }

        public Builder setExtras(Map<String, Bundle> extras){
            this.extras = extras;
            return this;
        }

        public Builder setNativeAdListener(NativeAdLoadListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setReferrer(String referrer){
            this.referrer = referrer;
            return this;
        }

        public Builder setSupportTemplate(boolean supportTemplate){
            this.supportTemplate = supportTemplate;
            return this;
        }

    }
}
