/*
 * Builds a full-screen overlay for landscape devices, with a history list column on the left and
 * either banner images or the current app's info on the right, around a content area. updateView
 * takes a LandscapeDeviceViewConfig, sizes the two side columns and the two mask spacers, then
 * calls updateViewDataIfNeed, which loads each side's data at most once per flag. Clicks in the
 * history list and on banners both go to invokeNewSchemeAndFinishSelf, which routes a scheme and
 * may later exit the current container. refreshHistoryListInForegroundView finds the overlay in
 * the activity's root view and clears only the left flag, so the history reloads while the right
 * side stays as built.
 */
package com.baidu.swan.apps.landscapedevice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.searchbox.unitedscheme.SchemeRouter;
import com.baidu.swan.apps.R;
import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.util.SwanAppFrescoImageUtils;
import com.baidu.swan.apps.util.SwanAppUIUtils;
import com.baidu.swan.apps.util.SwanAppUtils;
import com.baidu.swan.apps.util.typedbox.TypedCallback;
import com.baidu.swan.apps.view.SwanAppRoundedImageView;
import com.baidu.swan.apps.view.SwanAppWebPopWindow;

import java.util.List;

/**
 * 横屏设备展示的历史记录及促活容器view
 */
public class LandscapeDeviceForegroundView extends FrameLayout {
    private static final String TAG = "LandscapeDeviceForegroundView";
    public static final boolean DEBUG = SwanAppLibConfig.DEBUG;
    /**
     * Delay in milliseconds before the current container exits after another app's scheme has been
     * invoked.
     */
    private static final int SWAN_APP_EXIT_DURATION = 1000;

    private ViewGroup mLeftView;
    private ViewGroup mRightView;
    private View mLeftMaskView;
    private View mRightMaskView;
    private RecyclerView mLeftHistoryRecyclerView;
    private LandscapeDeviceHistoryAdapter mLeftHistoryAdapter;
    private ScrollView mRightBannerScrollView;
    private ViewGroup mRightTitleView;
    private ViewGroup mRightInfoView;

    /**
     * Each flag is set as soon as its side's load starts; only the left one can be cleared,
     * through resetLeftViewDataUpdateFlag, so the right panel is built once per instance.
     */
    private boolean isLeftViewUpdated;
    private boolean isRightViewUpdated;

    public LandscapeDeviceForegroundView(Context context) {
        super(context);
        init();
    }

    public LandscapeDeviceForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LandscapeDeviceForegroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view itself and caches child references; the left logo row and
     * the right title row are padded down by the status bar height so their content starts below
     * it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.swanapp_landscape_view, this);
        int statusBarHeight = SwanAppUIUtils.getStatusBarHeight();
        ViewGroup leftLogoRoot = findViewById(R.id.landscape_view_left_logo_root);
        leftLogoRoot.setPadding(0, statusBarHeight, 0, 0);
        mRightTitleView = findViewById(R.id.landscape_view_right_title_root);
        mRightTitleView.setPadding(0, statusBarHeight, 0, 0);

        mLeftView = findViewById(R.id.landscape_view_left_root);
        mRightView = findViewById(R.id.landscape_view_right_root);

        mLeftMaskView = findViewById(R.id.landscape_view_left_mask);
        mRightMaskView = findViewById(R.id.landscape_view_right_mask);

        mLeftHistoryRecyclerView = findViewById(R.id.landscape_view_left_history_view);
        mLeftHistoryRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mLeftHistoryAdapter = new LandscapeDeviceHistoryAdapter();
        mLeftHistoryRecyclerView.setAdapter(mLeftHistoryAdapter);

        mRightBannerScrollView = findViewById(R.id.landscape_view_right_banner_view);
        mRightInfoView = findViewById(R.id.landscape_view_right_info_root);
    }

    /**
     * 获取横屏设备占位图view
     *
     * @param parent 用于查找的view
     * @return 横屏设备占位图view，找不到时返回null
     */
    public static LandscapeDeviceForegroundView getLandscapeDeviceForegroundView(@NonNull View parent) {
        // The overlay is found only if the view with this id is a direct child of it; any other
        // parent, or no such view, yields null.
        ViewParent viewParent = null;
        View contentView = parent.findViewById(1896483384);
        if (contentView != null) {
            viewParent = contentView.getParent();
        }

        if (viewParent instanceof LandscapeDeviceForegroundView) {
            return (LandscapeDeviceForegroundView) viewParent;
        }
        return null;
    }

    /**
     * 调用swan协议，启动新的智能小程序，并且退出小程序容器
     *
     * @param appId  要启动的智能小程序app ID
     * @param scheme 要执行的swan app协议
     */
    public static void invokeNewSchemeAndFinishSelf(String appId, String scheme) {
        // Read before the scheme is invoked, so the comparison below uses the app that was running
        // when the call began.
        String currentAppId = Swan.get().getAppId();
        if (DEBUG) {
            Log.d(TAG, "invokeNewSchemeAndFinishSelf:" + currentAppId + "->" + appId);
        }

        SchemeRouter.invoke(SwanAppRuntime.getAppContext(), scheme);

        //多进程且启动的是其他小程序时，延迟退出当前swan app容器
        if (SwanAppRuntime.getConfigRuntime().getSwanAppProcessQuantity() > 1 &&
                !TextUtils.equals(currentAppId, appId)) {
            // After the delay the app id is read again, and exit runs only if a non-empty current
            // id still differs from the target. For example, with current "a" and target "b", exit
            // happens after 1000 ms; if the container has meanwhile switched to "b", or has no
            // app, nothing exits. With one process, or a target equal to the current id, no exit
            // is scheduled at all.
            SwanAppUtils.postOnUi(new Runnable() {
                @Override
                public void run() {
                    String currentSwanAppId = Swan.get().getAppId();
                    if (!TextUtils.isEmpty(currentSwanAppId) &&
                            !TextUtils.equals(currentSwanAppId, appId)) {
                        SwanAppController.getInstance().exit();
                    }
                }
            }, SWAN_APP_EXIT_DURATION);
        }
    }

    /**
     * 加载智能小程序icon并显示
     *
     * @param imageView 要设置icon的imageView
     * @param iconUrl   icon的URL
     */
    public static void loadAppIconToImageView(@NonNull final ImageView imageView, String iconUrl) {
        // Whatever bitmap the lookup returns right away is set at once; a later non-null image
        // from the listener replaces it, and a null callback image leaves the first result in
        // place.
        Bitmap icon = SwanAppUtils.getAppIconByFresco(iconUrl, TAG, false, new SwanAppFrescoImageUtils.DownloadSwanAppIconListener() {
            @Override
            public void getIcon(String icon, Bitmap image) {
                if (image != null) {
                    imageView.setImageBitmap(image);
                }
            }
        });

        imageView.setImageBitmap(icon);
    }

    /**
     * 加载图片并显示
     *
     * @param imageView 要设置图片的imageView
     * @param imageUrl  图片URL
     */
    public static void loadBannerImageToImageView(@NonNull final ImageView imageView, String imageUrl) {
        Bitmap imageBitmap = null;
        //尝试获取缓存的图片
        Uri bannerImageUri = SwanAppUtils.getUri(imageUrl);
        // Only a bitmap already held in memory is used synchronously; otherwise the default banner
        // drawable is shown until the download delivers a non-null bitmap.
        if (SwanAppFrescoImageUtils.isLoadedInMemory(bannerImageUri)) {
            imageBitmap = SwanAppFrescoImageUtils.getBitmapFromCache(bannerImageUri, AppRuntime.getAppContext());
        }

        if (imageBitmap != null) {
            imageView.setImageBitmap(imageBitmap);
            return;
        }

        imageView.setImageResource(R.drawable.swanapp_landscape_banner_default_icon);

        SwanAppFrescoImageUtils.loadImageByFresco(imageUrl,
                new SwanAppFrescoImageUtils.DownloadSwanAppIconListener() {
                    @Override
                    public void getIcon(String s, Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * 刷新当前横屏占位图中的历史记录列表
     */
    public static void refreshHistoryListInForegroundView() {
        if (DEBUG) {
            Log.d(TAG, "refreshHistoryListInForegroundView");
        }

        // Does nothing when there is no root view or no overlay inside it.
        ViewGroup rootView = LandscapeDeviceViewManager.getSwanActivityRootView();
        if (rootView != null) {
            LandscapeDeviceForegroundView landscapeDeviceForegroundView = getLandscapeDeviceForegroundView(rootView);
            if (landscapeDeviceForegroundView != null) {
                // Only the left flag is cleared, so the history list is fetched again while the
                // right panel is not rebuilt.
                landscapeDeviceForegroundView.resetLeftViewDataUpdateFlag();
                landscapeDeviceForegroundView.updateViewDataIfNeed();
            }
        }
    }

    private void resetLeftViewDataUpdateFlag() {
        isLeftViewUpdated = false;
    }

    /**
     * A width of zero or less hides the column with GONE and leaves its earlier layout width as it
     * was; a positive width shows it and sets that width, which applies on the next layout pass.
     */
    private void setLeftViewWidth(int width) {
        mLeftView.setVisibility(width > 0 ? View.VISIBLE : View.GONE);
        if (width > 0) {
            mLeftView.getLayoutParams().width = width;
        }
    }

    private void setRightViewWidth(int width) {
        mRightView.setVisibility(width > 0 ? View.VISIBLE : View.GONE);
        if (width > 0) {
            mRightView.getLayoutParams().width = width;
        }
    }

    /**
     * Used when there are no banners: shows the current app's details, hides the banner list, and
     * makes the title row INVISIBLE so it still keeps its space.
     */
    private void showAppInfoView() {
        mRightInfoView.setVisibility(View.VISIBLE);
        mRightBannerScrollView.setVisibility(View.GONE);
        mRightTitleView.setVisibility(View.INVISIBLE);
        SwanAppLaunchInfo launchInfo = Swan.get().getApp().getInfo();

        loadAppIconToImageView(((ImageView) findViewById(R.id.landscape_view_app_icon)), launchInfo.getIconUrl());
        ((TextView) findViewById(R.id.landscape_view_app_name)).setText(launchInfo.getAppTitle());
        ((TextView) findViewById(R.id.landscape_view_app_desc)).setText(launchInfo.getAppDescription());
        ((TextView) findViewById(R.id.landscape_view_app_category)).setText(launchInfo.getServiceCategory());
        ((TextView) findViewById(R.id.landscape_view_app_info)).setText(launchInfo.getSubjectInfo());

        final String agreementUrl = SwanAppRuntime.getConfigRuntime().getServiceAgreementUrl();
        ViewGroup agreementViewGroup = findViewById(R.id.landscape_view_right_agreement_root);
        // With an empty agreement URL the agreement row is hidden; otherwise tapping its text
        // opens the agreement in a popup.
        if (TextUtils.isEmpty(agreementUrl)) {
            agreementViewGroup.setVisibility(GONE);
        } else {
            ((TextView) findViewById(R.id.landscape_view_right_agreement_text)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showServiceAgreement(agreementUrl);
                }
            });
        }
    }

    private void showBannerView(@NonNull List<LandscapeDeviceDataModel> bannerList) {
        mRightBannerScrollView.setVisibility(View.VISIBLE);
        mRightTitleView.setVisibility(View.VISIBLE);
        mRightInfoView.setVisibility(View.GONE);

        final Context context = getContext();
        Resources resources = getResources();
        int defMargin = resources.getDimensionPixelSize(R.dimen.swanapp_landscape_banner_default_item_margin);
        int defRadius = resources.getDimensionPixelSize(R.dimen.swanapp_landscape_banner_default_item_corner_radius);

        ViewGroup bannerBox = (ViewGroup) findViewById(R.id.landscape_view_right_banner_box);
        // One listener serves every banner; it reads the model from the view's tag and ignores
        // views whose tag is not a model.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object item = view.getTag();
                if (!(item instanceof LandscapeDeviceDataModel)) {
                    return;
                }

                LandscapeDeviceDataModel model = (LandscapeDeviceDataModel) item;
                invokeNewSchemeAndFinishSelf(model.getAppId(), model.getSchema());
            }
        };

        // Removes banners from an earlier build before new ones are added.
        if (bannerBox.getChildCount() != 0) {
            bannerBox.removeAllViews();
        }

        int statusBarHeight = SwanAppUIUtils.getStatusBarHeight();
        int swanTitleHeight = getResources().getDimensionPixelSize(R.dimen.swanapp_landscape_title_height);
        // A blank first child as tall as the status bar plus the title row pushes the first banner
        // down by the same height as the padding set on the title row in init.
        bannerBox.addView(new ImageView(context), new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, statusBarHeight + swanTitleHeight));

        // Each banner is a full-width rounded image whose height follows the image's aspect ratio
        // (adjustViewBounds with WRAP_CONTENT), with a bottom margin after every item.
        for (LandscapeDeviceDataModel model : bannerList) {
            SwanAppRoundedImageView view = new SwanAppRoundedImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setAdjustViewBounds(true);
            view.setCornerRadius(defRadius);
            view.setTag(model);
            view.setOnClickListener(clickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.bottomMargin = defMargin;
            bannerBox.addView(view, params);

            loadBannerImageToImageView(view, model.getImageUrl());
        }
    }

    private void showServiceAgreement(String agreementUrl) {
        Activity activity = Swan.get().getActivity();
        // Shows nothing when no activity is attached. The title string comes from this view's
        // resources, while the sizes come from the activity's resources.
        if (activity == null) {
            return;
        }
        Resources resources = activity.getResources();

        SwanAppWebPopWindow swanAppWebPopWindow = new SwanAppWebPopWindow(activity, agreementUrl);
        swanAppWebPopWindow.setTitleText(getResources().getString(R.string.swanapp_service_agreement_title_lottery_free))
                .setMinPopWindowHeight(resources.getDimensionPixelSize(R.dimen.swanapp_service_agreement_popwindow_height))
                .setPopWindowWidth(resources.getDimensionPixelSize(R.dimen.swanapp_service_agreement_popwindow_width))
                .setCloseStyle(SwanAppWebPopWindow.CloseStyle.CLOSE_AT_RIGHT)
                .initViews()
                .show();
    }

    private void updateViewDataIfNeed() {
        // Each flag is set before its load, so repeated updateView calls do not reload. History
        // arrives through a callback and goes to the adapter, while banners are read synchronously
        // from the cached data.
        if (!isLeftViewUpdated) {
            isLeftViewUpdated = true;
            LandscapeDeviceDataManager.getHistoryListData(new TypedCallback<List<LandscapeDeviceDataModel>>() {
                @Override
                public void onCallback(List<LandscapeDeviceDataModel> data) {
                    mLeftHistoryAdapter.setHistoryData(data);
                }
            });
        }
        if (!isRightViewUpdated) {
            isRightViewUpdated = true;

            List<LandscapeDeviceDataModel> bannerList =
                    LandscapeDeviceDataManager.getLandscapeDeviceDataFromCache().getBannerData();
            // An empty banner list selects the app info panel; a non-empty list builds the
            // banners.
            if (bannerList.isEmpty()) {
                showAppInfoView();
            } else {
                showBannerView(bannerList);
            }
        }
    }

    public void updateView(LandscapeDeviceViewConfig config) {
        //左侧历史记录侧栏
        setLeftViewWidth(config.historyWidth);
        //右侧横屏占位图栏
        setRightViewWidth(config.bannerWidth);

        // The left mask spans the margin before the content; the right mask starts after the
        // content width and takes the rest. Example: screenWidth 2000, contentMarginLeft 300,
        // contentWidth 1200 and bannerWidth 400 give a right mask width of 2000 - 300 - 1200 - 400
        // = 100.
        mLeftMaskView.getLayoutParams().width = config.contentMarginLeft;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRightMaskView.getLayoutParams();
        lp.leftMargin = config.contentWidth;
        lp.width = config.screenWidth - config.contentMarginLeft - lp.leftMargin - config.bannerWidth;

        // Needed so the changed layout params of the columns and masks are applied.
        requestLayout();

        // Data loads after sizing; on later calls only the sizes change unless the left flag has
        // been reset.
        updateViewDataIfNeed();
    }
}
