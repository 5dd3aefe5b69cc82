/*
 * Loads and renders a scene's card. setSceneInfo clears old content and queries CardModel for the
 * card's download URL, version and minimum platform version; loadCardFile then uses a cached file
 * named packageName_version in the app's files directory, or downloads it through CardDownloader
 * with a CardLoadCallback that comes back to fillCardContent on the main thread. fillCardContent
 * rejects cards needing a platform version above 1078 and otherwise renders the template in a new
 * FastSDKInstanceWrapper registered with SceneCardCache, whose view replaces the content layout's
 * children. Each failure along the way reports its own numeric error code with the SceneInfo.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CardDownloadRequest;
import com.huawei.fastapp.CardDownloader;
import com.huawei.fastapp.CardRouter;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.app.management.bean.CardInfo;
import com.huawei.fastapp.app.management.bean.CardQuery;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.model.CardModel;
import com.huawei.fastapp.app.management.model.SceneCardCache;
import com.huawei.fastapp.app.plugin.PluginLauncher;
import com.huawei.fastapp.app.ui.GestureLinearLayout;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.core.AppInfo;
import com.huawei.fastapp.core.FastCoreConfig;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.utils.ScaleUtils;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SceneCardView extends BaseSceneView {

    private static final String TAG = "SceneCardView";
    /**
     * Holds the rendered card view; it is emptied whenever new content or scene info arrives.
     */
    public GestureLinearLayout contentLayout;
    /**
     * Replaced on each renderCard call and null until the first render, so applyLayoutPadding can
     * return null.
     */
    private FastSDKInstanceWrapper instanceWrapper;


    public SceneCardView(Context context) {
        this(context, null);
    }

    public SceneCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Sets the standard layout width before any card can render.
        updateGoodBadVisibility();
    }

    /**
     * Joins two strings with an underscore, so "p" and "3" give "p_3"; loadCardFile uses this as
     * the cache file name, giving each version its own file.
     */
    private String combineNames(String a, String b) {
        String sdk = "_";
        StringBuilder sb = new StringBuilder(a);
        sb.append(sdk).append(b);
        return sb.toString();
    }

    private void initView(Context context) {
        contentLayout = (GestureLinearLayout) findViewById(R.id.llCardContent);
        contentLayout.setVisibility(View.VISIBLE);
        //单击打开事件
        contentLayout.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Logger2.debug(TAG, "onSingleTapUp------------>");
                // Returning false leaves the tap unconsumed after item event 1017 is dispatched.
                dispatchItemEvent(1017);
                return false;
            }
        });
    }

    private void renderCard(@NonNull final SceneInfo info, AppInfo appInfo, String cardPath, String params) {
        instanceWrapper = new FastSDKInstanceWrapper(getContext());
        // The new wrapper is registered in SceneCardCache before rendering, and the field's
        // previous wrapper is overwritten.
        SceneCardCache.getInstance().addInstance(instanceWrapper);

        instanceWrapper.setAppInfo(appInfo);

        updateContentVisibility(false, true);

        // 注册卡片加载监听
        instanceWrapper.registerFastRenderListener(new IFastRenderListener() {
            @Override
            public void onViewCreated(View view) {
                // Removing old children first keeps a single card view in the layout even if this
                // fires again.
                contentLayout.removeAllViews();
                contentLayout.addView(view, 0);
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRefreshSuccess(int width, int height) { }

            @Override
            public void onException(String errCode, String msg) {
                Logger2.debug(TAG, "onException errCode:" + errCode + " msg:" + msg);
                reportError(2, info);
            }

            @Override
            public void onRoute(Object... objects) {
                // The first argument must be a String; it is passed to CardRouter together with
                // this wrapper.
                String context = (String) CollectionUtils.getFirstItem(objects);
                Logger2.debug(TAG, "on route------------>" + context);
                CardRouter.route(instanceWrapper, context, TAG);
            }
        });

        // 注册获取卡片发送消息
        instanceWrapper.registerFastCardMessageToHost(new IFastCardMessage() {
            @Override
            public void ondCardMessage(String msg) {
                try {
                    Logger2.debug(TAG, "card send message : " + msg);
                    JSONObject dataMsg = JSON.parseObject(msg);
                    // Only a "result" key matters: "fail" reports error 3, "success" notifies the
                    // recommend render, and other values do nothing, while malformed JSON ends in
                    // the logged catch.
                    if (dataMsg != null && dataMsg.containsKey("result")) {
                        String result = dataMsg.getString("result");
                        if ("fail".equals(result)) {
                            reportError(3, info);
                        }
                        if ("success".equals(result)) {
                            notifyRecommendRender(info);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "on card message throw");
                }
            }
        });

        try {
            // The render restriction is set globally before each render; any throw from loading
            // the template or rendering reports error 1.
            FastCoreConfig.setRenderRestriction(FastCoreConfig.RenderRestriction.RESTRICTION);
            String template = WXFileUtils.loadFileOrAsset(cardPath, getContext());

            Map<String, Object> options = new HashMap<String, Object>(1);
            options.put("cardCreate", true);
            instanceWrapper.render(getContext().getPackageName(), template,
                    options, params, WXRenderStrategy.APPEND_ONCE);
        } catch (Throwable e) {
            Logger2.error(TAG, "render card throw");
            reportError(1, info);
        }
    }

    /**
     * Called with a local file path, either directly from loadCardFile or from FileRenderTask
     * after a download.
     */
    void fillCardContent(@NonNull final SceneInfo info, String cardPath, int minPlatformVersion) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(info.getSpPackageName());
        appInfo.setName(info.getSpName());
        appInfo.setAppName(info.getSpName());
        appInfo.setMinPlatformVersion(minPlatformVersion);

        String params = PluginLauncher.getCardParams(info.getSpContentId());

        Logger2.debug(TAG, "fill card content ---> getDpSceneName: " + info.getDpSceneName() + " params: " + params);

        // 快应用平台上懂如何支持的最低版本号，比平台引擎还高，暂不支持
        if (minPlatformVersion > 1078) {
            // For example, 1079 is rejected with error 16 and this message while 1078 renders; the
            // check runs before any SDK instance is created.
            String extendMsg = "minPlatformVersion: Card " + minPlatformVersion
                    + " is higher than FastAPPEngine 1078";
            reportErrorWithMessage(16, extendMsg, info);
            Logger2.debug(TAG, extendMsg + "," + info.getSpPackageName());
            return;
        }

        renderCard(info, appInfo, cardPath, params);
    }

    private void loadCardFile(@NonNull final SceneInfo info, String downloadUrl, String version,
                              int minPlatformVersion) {
        // The same name serves the cache lookup in the files directory and the download request.
        String cardFileName = combineNames(info.getSpPackageName(), version);
        Logger2.debug(TAG, "loadCardFile cardFileName:" + cardFileName + ", minPlatformVersion =" + minPlatformVersion);
        File cachePath = new File(getContext().getFilesDir(), cardFileName);
        // A cached file skips the download; a throw from resolving the path or rendering reports
        // error 5.
        if (cachePath.exists()) {
            try {
                fillCardContent(info, cachePath.getCanonicalPath(), minPlatformVersion);
            } catch (Exception e) {
                Logger2.error(TAG, "fillCardContent exception ");
                reportError(5, info);
            }
            return;
        }
        // With no cached file and no URL there is nothing to load, reported as error 5.
        if (TextUtils.isEmpty(downloadUrl)) {
            reportError(5, info);
            return;
        }
        CardDownloadRequest request = new CardDownloadRequest();
        request.setUrl(downloadUrl);
        request.setFileName(cardFileName);
        request.setVersion(version);
        request.setOverwrite(true);
        // The callback keeps this view, the scene and the minimum version so the later render uses
        // the same values as the request.
        CardLoadCallback callback = new CardLoadCallback(this, info, minPlatformVersion);
        CardDownloader.getInstance().download(request, getContext(), callback);
    }

    private void updateGoodBadVisibility() {
        if (getContext() == null) {
            return;
        }
        //单卡片宽度
        float cardHeight = getContext().getResources().getDimension(R.dimen.card_height);
        // Width comes from the card height dimension: for a 100px height, 100 × 0.3815 = 38.15
        // rounds to 38, and the smaller of that and the screen width becomes the standard width.
        float cardWidth = ScaleUtils.multiply(cardHeight, 0.3815f);
        int roundCardWidth = Math.round(cardWidth);
        int cardWidthValue = ScreenUtils.getScreenWidth(getContext());

        //设置宽度
        WXViewUtils.setStandardWidth(Math.min(roundCardWidth, cardWidthValue));
        Logger2.info(TAG, "SceneCardView:,getStandardWidth:"
                + WXViewUtils.getStandardWidth(instanceWrapper) + ",getScreenWidth:"
                + WXViewUtils.getScreenWidth() + ",cardWidth:" + cardWidth + ",standardWidth:"
                + Math.min(roundCardWidth, cardWidthValue) + ",cardHeight:" + cardHeight + ",round:" + roundCardWidth);
    }

    private void bindFootPrintProvider(@NonNull final SceneInfo sceneInfo) {
        CardQuery query = new CardQuery();
        query.setPackageName(sceneInfo.getSpPackageName());
        query.setCardId(sceneInfo.getSpCardId());
        CardModel.getInstance().queryCardInfo(getContext(), query,
                new ResultCallback2<CardInfo>() {
                    @Override
                    public void onResult(final CardInfo dpCardInfo) {
                        // The query may answer after the screen is destroyed, and then nothing is
                        // loaded or reported.
                        if (ActivityUtils.isDestroyed(getContext())) {
                            return;
                        }
                        if (dpCardInfo != null) {
                            loadCardFile(sceneInfo, dpCardInfo.getDownloadUrl(), dpCardInfo.getVersion(),
                                    dpCardInfo.getMinPlatformVersion());
                        } else {
                            reportError(15, sceneInfo);
                        }
                    }
                });
    }

    /**
     * Detaches the card view from the layout and returns the current wrapper, which is null before
     * the first render.
     */
    public FastSDKInstanceWrapper applyLayoutPadding() {
        contentLayout.removeAllViews();
        return instanceWrapper;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the standard width after a configuration change such as rotation, since the
        // screen width may differ.
        updateGoodBadVisibility();
    }

    @Override
    public void setSceneInfo(SceneInfo sceneInfo) {
        super.setSceneInfo(sceneInfo);
        // Old content is cleared even for a null scene; binding the provider and starting the card
        // query happen only for a non-null one.
        contentLayout.removeAllViews();
        if (sceneInfo == null) {
            return;
        }
        bindServiceProvider(sceneInfo);
        bindFootPrintProvider(sceneInfo);
    }
}
