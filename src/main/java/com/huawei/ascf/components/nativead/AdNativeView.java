/*
 * A LinearLayout that requests one native ad and shows it in one of four presentations held in a
 * single inflated layout: single, video, multi-image and bottom. loadAd2 builds a loader from the
 * id given to setAdId. When an ad arrives, onNativeAdLoaded routes it by creative type through
 * dispatchAd and then dispatchAdByType. The matching bind method shows its layout, hides the other
 * three and binds the ad to that layout's NativeView. The listener is then told onLoad; load
 * failures reach onLoadFail with the SDK code, and each presentation's button hides its layout and
 * calls onClose.
 */
package com.huawei.ascf.components.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * NativeAdCard
 *
 */
public class AdNativeView extends LinearLayout {

    private static final String tag = AdNativeView.class.getSimpleName();

    /**
     * Ad unit id handed to NativeAdLoader.Builder in loadAd2, so setAdId has to be called before
     * loadAd2.
     */
    private String adId;
    /**
     * Public so NativeAdComponent can toggle its visibility when the unitId attribute is empty or
     * not.
     */
    public LinearLayout container;
    private NativeView mainNativeView; // 单广告
    private NativeView videoNativeView; // 视频广告
    private NativeView imagesNativeView; // 多图广告
    private NativeView bottomNativeView; // 底部广告

    /**
     * One button per presentation; each is made visible and given its click handler only when its
     * presentation is bound.
     */
    private TextView mainButton;
    private TextView videoButton;
    private TextView imagesButton;
    private TextView bottomButton;

    /**
     * Root layouts of the four presentations; every bind method sets exactly one of them VISIBLE
     * and the other three GONE.
     */
    private ConstraintLayout singleLayout;
    private ConstraintLayout videoLayout;
    private ConstraintLayout imagesLayout;
    private ConstraintLayout bottomLayout;

    /**
     * Slots for the first three images of a multi-image ad, filled only when the ad supplies at
     * least three.
     */
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;

    /**
     * Optional: every callback site checks it for null first, so a view with no listener still
     * loads and closes.
     */
    private OnLoadCompleteListener loadCompleteListener;

    /**
     * AdNativeView
     *
     * @param context context
     */
    public AdNativeView(Context context) {
        super(context);
        // Inflation happens in the constructor, so all view fields are assigned before any other
        // method can run.
        initViews();
    }

    private void bindVideoAd(NativeAd nativeAd) {
        videoButton.setVisibility(View.VISIBLE);
        singleLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        imagesLayout.setVisibility(View.GONE);

        // The media view is attached first so that getMediaView() on the next line returns the
        // view found in this layout.
        videoNativeView.setMediaView((MediaView) this.findViewById(R.id.video_media_view));
        videoNativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        videoNativeView.setNativeAd(nativeAd);
        setView(nativeAd);
        // The lambda captures this ad, so a click stops the video of the ad that was bound here.
        videoButton.setOnClickListener(view -> onVideoClick(nativeAd, view));
    }

    /**
     * Registers a logging-only lifecycle listener when the ad has video; otherwise it only logs.
     */
    private void setView(NativeAd nativeAd) {
        VideoOperator videoOperator = nativeAd.getVideoOperator();
        if (videoOperator.hasVideo()) {
            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public void onVideoEnd() {
                    AscfTrace.i(AdNativeView.getLogTag(), "NativeAd video play end.");
                }

                @Override
                public void onVideoPlay() {
                    AscfTrace.i(AdNativeView.getLogTag(), "NativeAd video playing.");
                }

                @Override
                public void onVideoStart() {
                    AscfTrace.i(AdNativeView.getLogTag(), "NativeAd video play start.");
                }
            });
        } else {
            AscfTrace.i(tag, "NativeAd video play error");
        }
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.loadCompleteListener = listener;
    }

    static String getLogTag() {
        return tag;
    }

    private void onNativeAdLoaded(NativeAd nativeAd) {
        AscfTrace.i(tag, "nativeAdtype" + nativeAd.getCreativeType());
        // dispatchAd returns without binding for a null ad, and for an unknown type it only logs,
        // yet onLoad below is still reported. For example, type 5 is in none of the sets, so no
        // layout changes but the listener still hears onLoad.
        dispatchAd(nativeAd);

        if (loadCompleteListener != null) {
            loadCompleteListener.onLoad();
        }
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById searches this view's own hierarchy.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ascf_ad_native_view, this, true);

        container = view.findViewById(R.id.container);
        mainNativeView = view.findViewById(R.id.native_view);
        bottomNativeView = view.findViewById(R.id.bottom_native_view);
        imagesNativeView = view.findViewById(R.id.image_native_view);

        firstImage = view.findViewById(R.id.img_1);
        secondImage = view.findViewById(R.id.img_2);
        thirdImage = view.findViewById(R.id.img_3);

        mainButton = view.findViewById(R.id.main_button);
        videoButton = view.findViewById(R.id.video_button);
        bottomButton = view.findViewById(R.id.bottom_button);
        imagesButton = view.findViewById(R.id.image_button);

        singleLayout = view.findViewById(R.id.native_layout);
        videoLayout = view.findViewById(R.id.video_layout);
        bottomLayout = view.findViewById(R.id.bottom_native_layout);
        imagesLayout = view.findViewById(R.id.image_layout);

        videoNativeView = view.findViewById(R.id.video_native_view);
    }

    private void bindImagesAd(NativeAd nativeAd) {
        singleLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        imagesLayout.setVisibility(View.VISIBLE);

        // With fewer than three images, or none, the slots keep whatever drawables they already
        // had.
        if (nativeAd.getImages() != null && nativeAd.getImages().size() >= 3) {
            firstImage.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            secondImage.setImageDrawable(nativeAd.getImages().get(1).getDrawable());
            thirdImage.setImageDrawable(nativeAd.getImages().get(2).getDrawable());
        }

        imagesNativeView.setNativeAd(nativeAd);
        imagesButton.setVisibility(View.VISIBLE);
        // Despite its label, this button only hides the images layout and notifies close.
        imagesButton.setOnClickListener(this::onImagesClose);
    }

    /**
     * loadNativeAd
     */
    public void loadAd2() {
        NativeAdLoader.Builder nativeAdLoaderBuilder = new NativeAdLoader.Builder(this.getContext(), adId);
        // The loaded listener delivers the NativeAd itself; the AdListener handles failures and
        // only logs success.
        nativeAdLoaderBuilder.setNativeAdLoadedListener(this::onNativeAdLoaded).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                AscfTrace.i(AdNativeView.getLogTag(), "native view onAdFailed, code:" + errorCode);
                if (loadCompleteListener != null) {
                    loadCompleteListener.onLoadFail(errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                AscfTrace.i(AdNativeView.getLogTag(), "onAdLoaded");
            }
        });

        // Video ads start muted.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setStartMuted(true).build();

        // Multiple images are requested so that a multi-image ad can fill the three image slots.
        NativeAdConfiguration nativeAdConfiguration = new NativeAdConfiguration.Builder().setChoicesPosition(
            2).setVideoConfiguration(videoConfiguration).setRequestMultiImages(
            true).build();

        NativeAdLoader nativeAdLoader = nativeAdLoaderBuilder.setNativeAdOptions(nativeAdConfiguration).build();
        // A default AdParam with no extra request options.
        AdParam adParam = new AdParam.Builder().build();
        nativeAdLoader.loadAd(adParam);
    }

    private void dispatchAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        int type = nativeAd.getCreativeType();
        AscfTrace.i(tag, "Native ad createType is " + type);
        // First-stage routing: 103 binds the single presentation, 106 the video one, and a type in
        // neither set, such as 7, goes on to dispatchAdByType.
        Set<Integer> singleImmersive = new HashSet<>(Arrays.asList(2, 3, 102, 103));
        Set<Integer> videoType = new HashSet<>(Arrays.asList(6, 9, 12, 106));
        boolean isSingleImmersive = singleImmersive.contains(type);
        boolean isVideoImmersive = videoType.contains(type);
        if (isSingleImmersive) {
            bindSingleAd(nativeAd);
        } else if (isVideoImmersive) {
            bindVideoAd(nativeAd);
        } else {
            dispatchAdByType(nativeAd, type);
        }
    }

    /**
     * Only hides the layout; the NativeView is kept until destroy.
     */
    private void onBottomClose(View view) {
        bottomLayout.setVisibility(View.GONE);

        notifyClose();
    }

    /**
     * destroy
     */
    public void destroy() {
        // Releases all four NativeViews whichever presentation was bound.
        mainNativeView.destroy();
        bottomNativeView.destroy();
        imagesNativeView.destroy();
        videoNativeView.destroy();
    }

    private void bindBottomAd(NativeAd nativeAd) {
        singleLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        imagesLayout.setVisibility(View.GONE);
        bottomNativeView.setMediaView(this.findViewById(R.id.bottom_media_view));
        bottomNativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        bottomNativeView.setNativeAd(nativeAd);
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setOnClickListener(this::onBottomClose);
    }

    private void dispatchAdByType(@NonNull NativeAd nativeAd, int type) {
        // Second-stage routing: 7 or 107 binds the bottom presentation, 8 or 108 the multi-image
        // one, anything else is only logged.
        Set<Integer> bottomType = new HashSet<>(Arrays.asList(7, 107));
        Set<Integer> imagesType = new HashSet<>(Arrays.asList(8, 108));
        boolean isBottomType = bottomType.contains(type);
        boolean isImagesType = imagesType.contains(type);
        if (isBottomType) {
            bindBottomAd(nativeAd);
        } else if (isImagesType) {
            bindImagesAd(nativeAd);
        } else {
            AscfTrace.i(tag, "Undefined creative type");
        }
    }

    private void onImagesClose(View view) {
        imagesLayout.setVisibility(View.GONE);

        notifyClose();
    }

    /**
     * The one path for close notifications from all four presentations.
     */
    private void notifyClose() {
        if (loadCompleteListener != null) {
            loadCompleteListener.onClose();
        }
    }

    private void bindSingleAd(NativeAd nativeAd) {
        singleLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        imagesLayout.setVisibility(View.GONE);

        mainButton.setVisibility(View.VISIBLE);
        // Set before getMediaView() on the next line, for the same reason as in bindVideoAd.
        mainNativeView.setMediaView(this.findViewById(R.id.main_media_view));
        mainNativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        mainNativeView.setNativeAd(nativeAd);
        mainButton.setOnClickListener(this::onSingleClick);
    }

    private void onVideoClick(NativeAd nativeAd, View view) {
        videoLayout.setVisibility(View.GONE);
        // Stops playback as well as hiding the layout, so video does not keep playing after close.
        nativeAd.getVideoOperator().stop();

        notifyClose();
    }

    private void onSingleClick(View view) {
        singleLayout.setVisibility(View.GONE);

        notifyClose();
    }

    /**
     * OnLoadCompleteListener
     *
     */
    public interface OnLoadCompleteListener {
        /**
         * onLoadFail
         *
         * @param code int
         */
        void onLoadFail(int code);

        /**
         * onLoad
         */
        void onLoad();

        /**
         * onClose
         */
        void onClose();
    }
}
