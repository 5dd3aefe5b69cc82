/*
 * Reports quick app exposure events: uploadExposureAsync skips the work when running under the APK
 * loader and otherwise runs buildAndUpload on a shared executor. buildAndUpload sets up logging,
 * request registration and server addresses once through init, derives a detail ID from the
 * current page, tab, layout and app, wraps it in a one-item ExposureDetail and hands that to the
 * exposure manager. The initialized flag is volatile and init is synchronized, so the unlocked
 * check in buildAndUpload skips the lock once setup has finished.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureRequestBean;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureResponseBean;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.log.Log;
import com.huawei.appgallery.log.LogParam;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.fastapp.app.exposure.bean.AGLocationBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * QuickApp 曝光工具类
 */
public class QuickAppExposureManager {
    public static final String TAG = "QuickAppExposureMgr";

    public static final String PACKAGE_PREFIX = "package";
    public static final String SEPARATOR = "|";
    public static final String PAY_RESULT_AD_PAGE = "pay_result_ad_page";
    public static final String PAY_RESULT_PAGE_ID = "quickapp.pay_result_page";
    public static final String AD_BUTTON = "quickapp_ad_button";
    public static final String AD_BUTTON_ID = "quickapp.adbutton";
    public static volatile boolean initialized = false;

    // PublicAPI：异步曝光上报
    public static void uploadExposureAsync(Context context, String tabId, String layoutId, long exposureTime,
        String exposureType) {
        if (QAEnvironment.isApkLoader()) {
            // QAL环境不做广告曝光
            return;
        }
        
        // The work runs off the calling thread; this method returns before anything is built or
        // sent.
        ExecutorHolder.getExecutor().execute(() -> {
            buildAndUpload(context, tabId, layoutId, exposureTime, exposureType);
        });
    }

    /**
     * The result has the form package|pageId?aglocation=encodedJson; with no current app, pageId
     * is unknown and the app ID inside the JSON is -1.
     */
    public static String buildDetailId(String tabId, String layoutId) {
        String currentPageId = getCurrentPageId();
        String packageUri = PACKAGE_PREFIX + SEPARATOR + currentPageId;
        String realLayoutUri = packageUri;
        String agLocationUri = buildAgLocationDetailId(realLayoutUri, tabId, layoutId, getCurrentAppId());
        return agLocationUri;
    }

    public static String buildAgLocationDetailId(String realLayoutUri, String tabId, String layoutId,
        String appId) {
        AGLocationBean.CresItem cresItem = new AGLocationBean.CresItem("1", layoutId, "1", appId, "app",
            appId, "app", tabId);
        AGLocationBean agLocationBean = new AGLocationBean(cresItem, tabId);
        Gson gson = new GsonBuilder().create();
        String agLocationDetailId = realLayoutUri;
        try {
            // The JSON is URL-encoded as UTF-8, so characters such as braces, quotes and commas
            // become percent escapes and the value fits in the query part.
            agLocationDetailId =
                agLocationDetailId + "?aglocation=" + URLEncoder.encode(gson.toJson(agLocationBean), "utf-8");
            new StringBuilder().append("encode agLocationDetailId:").append(agLocationDetailId);
        } catch (UnsupportedEncodingException e) {
            // 故意吞异常
        }
        // If encoding throws, the plain URI without the aglocation query is returned.
        return agLocationDetailId;
    }

    public static String getCurrentAppId() {
        Object currentInfo = AppContextHolder2.INSTANCE.getCurrentApp();
        // Only a LoaderInfo counts as a current app; anything else, including null, gives -1.
        if (!(currentInfo instanceof LoaderInfo)) {
            return "-1";
        }

        LoaderInfo loaderInfo = (LoaderInfo) currentInfo;
        return loaderInfo.getAppId();
    }

    public static String getCurrentPageId() {
        Object currentInfo = AppContextHolder2.INSTANCE.getCurrentApp();
        if (!(currentInfo instanceof LoaderInfo)) {
            return "unknown";
        }

        LoaderInfo loaderInfo = (LoaderInfo) currentInfo;
        return loaderInfo.getPageId();
    }

    /**
     * layoutId is used twice: inside the detail ID and on the ExposureDetail itself.
     */
    public static void buildAndUpload(Context context, String tabId, String layoutId, long exposureTime,
        String exposureType) {
        // 确保已初始化
        if (!initialized) {
            init(context);
        }

        // 构建 detailId
        String detailId = buildDetailId(tabId, layoutId);

        // 创建 ExposureDetailInfo 列表
        List<ExposureDetailInfo> detailInfoList = new ArrayList<>(1);
        ExposureDetailInfo detailInfo = new ExposureDetailInfo(detailId);
        detailInfo.setTime(exposureTime);
        detailInfo.setExposureType(exposureType);
        detailInfoList.add(detailInfo);
        new StringBuilder().append("detailInfoList size:").append(detailInfoList.size());

        // 创建 ExposureDetail 对象
        ExposureDetail exposureDetail = new ExposureDetail(new ArrayList<ExposureDetailInfo>(detailInfoList));
        exposureDetail.setLayoutId_(layoutId);

        // 调用上报接口
        uploadExposure(exposureDetail);
    }

    public static synchronized void init(Context context) {
        // Re-checked under the lock, because another thread may have finished setup after the
        // unlocked check in buildAndUpload.
        if (initialized) {
            return;
        }

        // A null context leaves initialized false, so the next call tries the whole setup again.
        if (context == null) {
            FastLogUtils.eF(TAG, "init failed: context is null");
            return;
        }

        // 先初始化日志系统
        Logger6.setDebugEnabled(false);
        Logger6.init(StorageUtils.getLogDir(context), "FastAPP");

        // 初始化 Log 系统
        LogParam logParam = LogParam.Builder.newBuilder()
            .setLevel(6)
            .setTraceStack(false)
            .setBuildLogLine(false)
            .addLogNode(new DelegatingLogNode())
            .build();
        Log.init(context.getApplicationContext(), logParam);

        // 注册曝光上报接口
        ServerReqRegister.registerWhiteList("client.uploadExposure");
        ServerReqRegister.registerResponse("client.uploadExposure", ExposureResponseBean.class);
        ServerReqRegister.registerAddRequestBean("client.uploadExposure", ExposureRequestBean.class);

        // 注册 AgreementApi 实现
        try {
            // An AgreementStub is registered when no AgreementApi is registered yet or when the
            // registered one is an AgreementApiImpl; any other implementation is left in place.
            AgreementApi agreementApi = InterfaceBusManager.callMethod(AgreementApi.class);
            if (agreementApi instanceof AgreementApiImpl) {
                InterfaceBusManager.registerMethod(AgreementApi.class, new AgreementStub());
            }
        } catch (NotRegisterExecption e) {
            InterfaceBusManager.registerMethod(AgreementApi.class, new AgreementStub());
        }

        // 注册服务地址配置
        ServerAddrConfig.ServerAddr storeServerAddr = new ServerAddrConfig.ServerAddr();
        // The store server address is read from GrsUrlManager at init time only and is not
        // refreshed on later uploads.
        storeServerAddr.setAddr(GrsUrlManager.getStoreServiceUrl());
        ServerAddrConfig.registerServerAddr("server.store", storeServerAddr);

        // Set last, so if any step above throws, the flag stays false and every step runs again on
        // the next upload.
        initialized = true;
    }

    // PublicAPI：上报曝光
    public static void uploadExposure(@NonNull ExposureDetail exposureDetail) {
        new StringBuilder().append("uploadExposure exposureDetail:").append(exposureDetail);
        // The exposure is filed under the current FastAppManager service type.
        ExposureUtils.getExposureManager().addExposure(FastAppManager.getServiceType(), exposureDetail);
    }
}
