/*
 * Holds the state of one rendered page, keyed by an instance id. Template code is read from a file
 * URI or fetched through the HTTP adapter, then passed with its options to the SDK manager, and
 * the root component's host view is mounted into a RenderContainer this instance owns. Framework
 * callbacks such as root creation, render success, render errors and refreshes are relayed to the
 * registered render and statistics listeners on the UI thread. Each relay checks again that the
 * listener and context still exist, because clearResource nulls them. Activity lifecycle calls go
 * first to the module manager by instance id and then to the root component when it exists.
 * Timings add up in the HbsProfile from HbsProfile.getInstance() and are committed through the
 * user-track adapter.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.JsRuntimeManager;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.JsContext;
import com.huawei.fastapp.api.permission.FilePermissionManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IQAPackageNameUpdateListener;
import com.huawei.quickapp.framework.IQARenderListener;
import com.huawei.quickapp.framework.IQAStatisticsListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.LayoutFinishListener;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.RenderContainer;
import com.huawei.quickapp.framework.adapter.IDrawableLoader;
import com.huawei.quickapp.framework.adapter.IQAHttpAdapter;
import com.huawei.quickapp.framework.adapter.IQAImgLoaderAdapter;
import com.huawei.quickapp.framework.adapter.IQAUserTrackAdapter;
import com.huawei.quickapp.framework.adapter.URIAdapter;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;
import com.huawei.quickapp.framework.bridge.IModuleManagerHooks;
import com.huawei.quickapp.framework.bridge.NativeInvokeHelper;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAModuleManager;
import com.huawei.quickapp.framework.bridge.QAValidateProcessor;
import com.huawei.quickapp.framework.bridge.SimpleJSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.HbsProfile;
import com.huawei.quickapp.framework.common.IActivityPageInfoSetter;
import com.huawei.quickapp.framework.common.IActivityPageInfoSetterPlus;
import com.huawei.quickapp.framework.common.QAErrorCode;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.QARefreshData;
import com.huawei.quickapp.framework.common.QARenderStrategy;
import com.huawei.quickapp.framework.common.QARequest;
import com.huawei.quickapp.framework.common.QAResponse;
import com.huawei.quickapp.framework.dom.DomContext;
import com.huawei.quickapp.framework.mediaquery.MediaQueryUtils;
import com.huawei.quickapp.framework.ui.ViewPool;
import com.huawei.quickapp.framework.ui.component.NestedContainer;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAComponentFactory;
import com.huawei.quickapp.framework.utils.QAFileUtils;
import com.huawei.quickapp.framework.utils.QAHttpUtil;
import com.huawei.quickapp.framework.utils.QAJsonUtils;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickapp.framework.utils.Trace;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Many methods cast this to QASDKInstance, so an object that is not of that subtype fails with
 * ClassCastException on rendering, debugging and listener paths.
 */
@Deprecated
public class WXSDKInstance implements IQAActivityStateListener, DomContext, View.OnLayoutChangeListener, IUserVisibleHint {
    public static final String BUNDLE_URL = "bundleUrl";

    /** 页面首屏是否渲染完毕 */
    public boolean mEnd = false;

    /**
     * Nulled by clearResource; the posted UI-thread callbacks check it so they skip listener work
     * for a destroyed instance.
     */
    Context mContext;

    /**
     * Empty until renderByUrl or setBundleUrl runs; renderInternal copies the page name here if it
     * is still empty after creation.
     */
    private String mBundleUrl = "";
    /**
     * Replaced only when the render options contain a packageName key.
     */
    private String mPackageName = "unknown";
    private String mPageName = "unknown";

    /**
     * Key for every call into the bridge, module and SDK managers, so it must stay fixed for the
     * instance's lifetime.
     */
    private final String mInstanceId;
    /**
     * Set by clearResource; setSize returns early once it is true.
     */
    private boolean isDestroy = false;
    /**
     * Gates the "load" commit in onActivityPause so that it happens only on the first pause.
     */
    private boolean isCommit = false;

    private LayoutFinishListener mLayoutFinishListener;
    private boolean mEnableLayerType = true;
    /**
     * Recomputed from the validate processor each time the bundle url is set; it stays false when
     * no processor is registered.
     */
    private boolean mNeedValidate = false;
    // instance viewport
    private int mInstanceViewPortWidth = 750;
    /**
     * Passed to the manager by destroy, clearResource and onActivityDestroy; it stays true unless
     * setActivityDestroySync changes it.
     */
    private boolean mDestroySync = true;
    /**
     * Overwritten by renderInternal with the strategy of the accepted render; render(String)
     * reuses the current value.
     */
    private QARenderStrategy mRenderStrategy = QARenderStrategy.APPEND_ASYNC;
    /**
     * Static and shared by all instances; onActivityResume writes the resuming instance's viewport
     * width here, so the last resumed instance decides the global value.
     */
    private static volatile int mViewPortWidth = 750;
    private boolean prefetchMode = false;
    private boolean isMajor = false;
    private IQAStatisticsListener mStatisticsListener;
    /**
     * Main-looper handler, exposed only through getUIHandler; runOnUiThread posts through the SDK
     * manager instead.
     */
    private Handler mUIHandler;
    /**
     * Payload of the latest refresh; refreshInstance marks it dirty when a newer refresh replaces
     * it.
     */
    private QARefreshData mLastRefreshData;
    private IQARenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private NestedInstanceInterceptor mNestedInstanceInterceptor;
    /** 是否已经渲染 */
    private boolean mRendered;

    private IQAUserTrackAdapter mUserTrackAdapter;

    private Map<String, Serializable> mUserTrackParams;

    /**
     * Assigned in onRootCreated and nulled by clearResource; the lifecycle forwarders skip the
     * component step while it is null.
     */
    private QAComponent mRootComp;

    /**
     * Start of the latest refreshInstance; onRefreshSuccess logs the time elapsed since then.
     */
    private long mRefreshStartTime;
    /**
     * Reference point for screen render time, V8 execute time and render-success time; set by
     * initHbsProfile, renderInternal or setRenderStartTime.
     */
    private long mRenderStartTime;
    private int mMaxDeepLayer;

    /**
     * Created lazily by getViewPool and dropped by clearResource.
     */
    private ViewPool viewPool;

    private IActivityPageInfoSetter mActivityPageInfoSetter;
    private  IActivityPageInfoSetterPlus mActivityPageInfoSetterPlus;

    private HbsProfile mHbsProfile;
    /**
     * Volatile because setPreRenderMode writes it on the UI thread while readers may run on other
     * threads.
     */
    private volatile boolean isPreRenderMode;

    private static final String TAG = "QASDKInstance";

    private List<String> slotIds = new ArrayList<>();
    private boolean trackComponent;
    /**
     * Views registered through addView; getAdButtonNumber reports the size of this list.
     */
    private List<View> viewList = new ArrayList<>();
    private boolean isToast = false;

    private OpenStatusRefreshCallback openStatusRefreshCallback;

    private final FilePermissionManager readStorageDynamicPermission = new FilePermissionManager();

    /**
     * Cleared by the first firstScreenCreateInstanceTime call, so V8 execute time is recorded only
     * once.
     */
    private boolean createInstance = true;

    /**
     * Delegates to the two-argument constructor with an id freshly generated by the SDK manager.
     */
    public WXSDKInstance(Context context){
        this(context,QASDKManager.getInstance().generateInstanceId());
    }
    public boolean isPreRenderMode() {
        return isPreRenderMode;
    }
    /**
     * The write is posted to the UI thread, so isPreRenderMode may still return the old value
     * right after this call returns.
     */
    public void setPreRenderMode(final boolean preRenderMode){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPreRenderMode = preRenderMode;
            }
        });
    }
    /**
     * Called in registration order by onViewAppear and onViewDisappear; a listener added twice is
     * called twice.
     */
    private List<VisibleListener> mVisibleListenerList = new ArrayList<>();
    /**
     * Sends the event with no target ref and no DOM changes through the five-argument overload.
     */
    public  void fireEvent(String ref, final String type, final Map<String, Object> data){
        fireEvent(ref,null,type,data, null);
    }
    public void fireEvent(String ref, final String type){
        // Passes an empty mutable map rather than null as the event data.
        fireEvent(ref, type, new HashMap<String, Object>());
    }
    /**
     * Routes the event to the bridge manager, which dispatches it on the node with the given ref
     * inside this instance.
     */
    public void fireEvent(String ref,final String targetRef,final String type,final Map<String,Object> params,final Map<String,Object> domChanges)
    {
        QABridgeManager.getInstance().fireEventOnNode(getInstanceId(),ref,targetRef,type,params,domChanges);
    }

    public interface VisibleListener{
        public void onHide();
       public void onShow();
    }
    /**
     * Called by createNestedInstance so the host can configure each child instance before it is
     * used.
     */
    public interface NestedInstanceInterceptor {

        void onNestedInstanceCreated(WXSDKInstance nestedInstance,
                                     NestedContainer container);
    }

    /**
     * init runs before the handler is created, so the native invoke helper and profile exist as
     * soon as construction finishes.
     */
    public WXSDKInstance(Context context, String instanceId){
        mInstanceId = instanceId;
        init(context);
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    public void setBizType(String bizType){
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Binds a new NativeInvokeHelper to this instance's id, takes the profile object and copies
     * the JS library init time into it.
     */
    private void init(Context context){
        mContext = context;
        mNativeInvokeHelper = new NativeInvokeHelper(mInstanceId);
        mHbsProfile = HbsProfile.getInstance();
        mHbsProfile.mJsFrameworkInitTime = QAEnvironment.getJSLibInitTime();
        mUserTrackAdapter = QASDKManager.getInstance().getIQAUserTrackAdapter();
    }

    public void registerActivityPageInfoSetter(IActivityPageInfoSetter setter){
        this.mActivityPageInfoSetter = setter;
    }

    public void registerActivityPageInfoSetterPlus(IActivityPageInfoSetterPlus setterPlus){
        this.mActivityPageInfoSetterPlus = setterPlus;
    }

    public IActivityPageInfoSetter getActivityPageInfoSetter(){
        return mActivityPageInfoSetter;
    }

    public IActivityPageInfoSetterPlus getActivityPageInfoSetterPlus(){
        return mActivityPageInfoSetterPlus;
    }

    /**
     * Returns null until addUserTrackParameter first creates the map; callers pass this value
     * straight to the track adapter.
     */
    public Map<String,Serializable> getUserTrackParams(){
        return mUserTrackParams;
    }

    /**
     * Set the default width of all qa instance.
     * @param width
     */
    @Deprecated
    public static void setViewPortWidth(int width){
        // Static, so it changes the default for every instance; onActivityResume also writes to
        // it.
        mViewPortWidth = width;
    }

    /**
     * Get the default qa viewport width
     * @return
     */
    @Deprecated
    public static int getViewPortWidth(){
        return mViewPortWidth;
    }

    public void setToast(boolean toast){
        isToast=toast;
    }

    /**
     * Static, so one listener serves every instance; render pushes each new package name to it.
     */
    private static IQAPackageNameUpdateListener mHbsPackageListener;

    public static void setHbsPackageListener(IQAPackageNameUpdateListener mHbsPackageListener) {
        WXSDKInstance.mHbsPackageListener = mHbsPackageListener;
    }

    /**
     * Resets the native-call and batch counters that callNativeTime and batchTime add to, so sums
     * from an earlier render do not carry over.
     */
    private void initHbsProfile(String pageName) {
        mRenderStartTime = System.currentTimeMillis();
        //重置记录响应时间的计时字段
        mHbsProfile.mCallNativeTime = 0;
        mHbsProfile.mBatchTime = 0;
    }

    /**
     * Get the instances' status is destroy or not.
     * @return true if destroy else false
     */
    public boolean isDestroy(){
        return isDestroy;
    }

    /**
     * Produces a fresh instance with a newly generated id that shares only the context; no
     * listeners or state are copied.
     */
    public WXSDKInstance cloneInstance(Context context){
      return new WXSDKInstance(context);
    }

    /**
     * Appends without checking, so the same slot id can appear more than once.
     */
    public void adSlotId(String slotId){
        this.slotIds.add(slotId);
    }

    /**
     * release the js context.
     */
    private void releaseJSContext(){
        // Acts only for a QASDKInstance that holds a JS context: it hands the instance to the
        // runtime manager's initInstance and then drops the local reference.
        if(jsContext != null && this instanceof QASDKInstance){
            JsRuntimeManager.getInstance().initInstance((QASDKInstance)this);
            jsContext = null;
        }
    }

    /**
     * Destroy rootComp, clear resource.
     */
    public synchronized void clearResource(){
        // Removes the component types registered for this id and the manager-side resources before
        // local views are torn down.
        QAComponentFactory.removeComponentTypesByInstanceId(getInstanceId());
        QASDKManager.getInstance().clearResource(getInstanceId(),mDestroySync);

        // The root component tree and its container views are destroyed only when a root exists;
        // without a root the container reference is kept.
        if(mRootComp != null){
            mRootComp.getRootComponent().destroy();
            destroyView(mRenderContainer);

            mRenderContainer = null;
            mRootComp = null;
        }

        this.mNestedInstanceInterceptor = null;
        this.mUserTrackAdapter = null;
        this.mContext = null;
        this.mRenderListener = null;
        // From here on isDestroy() reports true and setSize returns early.
        this.isDestroy = true;
        this.mStatisticsListener = null;
        this.mActivityPageInfoSetter = null;
        this.mActivityPageInfoSetterPlus = null;
        this.viewPool = null;
        // Runs last, after the context and listeners have been cleared.
        this.releaseJSContext();
    }

    /**
     * The manager-side instance is destroyed first, with mDestroySync, and then local resources
     * are cleared.
     */
    public synchronized void destroy() {
        destroyInstance(mDestroySync);
        clearResource();
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }


    /**
     * Context is checked before and again inside the posted task, because clearResource may run
     * between posting and execution.
     */
    public void onCreateFinish(){
        if(mContext == null){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mContext == null){
                    return;
                }

                onViewAppear();
                View view = mRenderContainer;
                // In debuggable builds with a debug adapter, the listener receives the wrapped
                // view instead of the bare container.
                if(QAEnvironment.isApkDebugable() && QASDKManager.getInstance().getIQADebugAdapter() != null){
                    view = QASDKManager.getInstance().getIQADebugAdapter().wrapContainer((QASDKInstance) WXSDKInstance.this,view);
                }
                if(mRenderListener != null) {
                    mRenderListener.onViewCreated((QASDKInstance) WXSDKInstance.this, view);
                }

                if (mStatisticsListener != null) {
                    mStatisticsListener.onFirstView();
                }
            }
        });
    }

    public void onUpdateFinish(){

    }

    public String getPageName() {
        return mPageName;
    }

    /**
     * An empty url returns without any callback; options must not be null because its keys are
     * read without a check.
     */
    private void renderByUrlInternal(String pageName, final String url, JSONObject options, final String jsonInitData, final QARenderStrategy flag){
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // If the container cannot be created, the method returns silently and no error listener is
        // notified.
        try {
            ensureRenderArchor();
        }catch(Exception e){
            String error = "ensureRenderArchor error: "+e.getMessage();
            return;
        }
        // The page name derived here is used for both the file path and the network path, so the
        // default "HBS" name becomes a url without query or fragment.
        String finalPageName = wrapPageName(pageName,url);
        mBundleUrl = url;
        initHbsProfile(finalPageName);

        QAValidateProcessor processor = QASDKManager.getInstance().getValidateProcessor();
        if(processor != null) {
            mNeedValidate = processor.needValidate(this.mBundleUrl);
        }

        // A bundleUrl the caller already put in options is kept, not overwritten.
        if (!options.containsKey(BUNDLE_URL)) {
            options.put(BUNDLE_URL, url);
        }

        MediaQueryUtils.getDeviceInfo((QASDKInstance) this,options);
        Uri uri = Uri.parse(url);
        // A file-scheme url is loaded synchronously on the calling thread and rendered at once,
        // with no HTTP statistics callbacks.
        if(uri != null && TextUtils.equals(uri.getScheme(),"file")){
            String filePath = assembleFilePath(uri);
            options.put("code", QAFileUtils.loadFileOrAsset(filePath, mContext));
            render(finalPageName, options, jsonInitData, flag);
            return;
        }

        QARequest qaRequest = new QARequest();
        // The url is rewritten by the URI adapter with the "bundle" type before it is requested.
        qaRequest.url = rewriteUri(Uri.parse(url), "bundle").toString();
        if (qaRequest.paramMap == null) {
            qaRequest.paramMap = new HashMap<>();
        }
        qaRequest.paramMap.put("user-agent", QAHttpUtil.assembleUserAgent(mContext, QAEnvironment.getConfig()));

        // The callback holds the render arguments so that render can continue in onHttpFinish
        // after the download.
        RenderRequestCallback callback = new RenderRequestCallback(finalPageName, options, jsonInitData, flag,System.currentTimeMillis());
        callback.bindInstance(this);
        QASDKManager.getInstance().getIQAHttpAdapter().sendRequest(qaRequest, callback);
    }

    /**
     * Inner class: besides its bound target, it reads the enclosing instance's track adapter and
     * profile and calls the enclosing instance's render and onRenderError.
     */
    public class RenderRequestCallback implements IQAHttpAdapter.OnHttpListener{
        public String pageName;
        public JSONObject options;
        public String jsonInitData;
        public QARenderStrategy flag;
        /**
         * Null until bindInstance; while it is null the statistics hooks do nothing.
         */
        public WXSDKInstance targetInstance;

        public RenderRequestCallback(String pageName, JSONObject options, String jsonInitData, QARenderStrategy flag,long startRequestTime){
            this.pageName = pageName;
            this.options = options;
            this.jsonInitData = jsonInitData;
            this.flag = flag;
        }

        public void bindInstance(WXSDKInstance instance){
            this.targetInstance = instance;
        }

        @Override
        public void onHttpStart() {
            if(targetInstance != null && targetInstance.getQAStatisticsListener() != null) {
                targetInstance.getQAStatisticsListener().onHttpStart();
            }
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            if(targetInstance != null && targetInstance.getQAStatisticsListener() != null) {
                targetInstance.getQAStatisticsListener().onHeadersReceived();
            }
        }

        @Override
        public void onHttpUploadProgress(int uploadProgress) {

        }

        @Override
        public void onHttpResponseProgress(int loadedLength) {

        }

        @Override
        public void onHttpFinish(QAResponse response) {
            // A null response ends processing with no error callback, so the render listener never
            // hears of it.
            if (response == null) {
                return;
            }

            if(targetInstance != null && targetInstance.getQAStatisticsListener() != null) {
                targetInstance.getQAStatisticsListener().onHttpFinish();
            }
            Map<String, Object> ext = response.extendParams;
            // Download statistics are recorded only for responses whose extend params mark a
            // "network" request type.
            if (ext != null && "network".equals(ext.get("mRequestType"))) {
                if (mUserTrackAdapter != null) {

                    // For a non-200 status, errorCode and errorMsg are appended to the profile,
                    // separated by a pipe.
                    if (!"200".equals(response.statusCode)) {
                        mHbsProfile.appendErrMsg(response.errorCode);
                        mHbsProfile.appendErrMsg("|");
                        mHbsProfile.appendErrMsg(response.errorMsg);
                    } else if (response.originalData == null || response.originalData.length <= 0) {
                        mHbsProfile.appendErrMsg(response.statusCode);
                        mHbsProfile.appendErrMsg("|template is null!");
                    } else {
                        String msg = "ErrorCode = " + QAErrorCode.QA_SUCCESS.getErrorCode();
                    }
                    mUserTrackAdapter.commit(getContext(), null, "jsDownload", mHbsProfile, null);
                }
            }

            // Only a 200 status with a non-null body renders; the bytes are decoded as UTF-8 into
            // the "code" option that renderInternal requires.
            if (response.originalData != null && TextUtils.equals("200", response.statusCode)) {
                String template = new String(response.originalData, Charset.forName("UTF-8"));
                options.put("code", template);
                render(pageName, options, jsonInitData, flag);
            } else{
                // The user-intercept status is reported with its own code; every other failure
                // becomes qa_network_error.
                if (TextUtils.equals("qa_user_intercept_error", response.statusCode)) {
                    onRenderError("qa_user_intercept_error", response.errorMsg);
                } else {
                    onRenderError("qa_network_error", response.errorMsg);
                }
            }
        }



    }

    /**
     * Returns an empty string for a null uri or path; otherwise it strips only the first slash.
     */
    private String assembleFilePath(Uri uri){
        String filePath = "";
        if(uri == null || uri.getPath() == null){
            return filePath;
        }

        return uri.getPath().replaceFirst("/", "");
    }


    @Deprecated
    public void setBundleUrl(String bundleUrl){
        mBundleUrl = bundleUrl;

        QAValidateProcessor processor = QASDKManager.getInstance().getValidateProcessor();
        if(processor != null) {
            mNeedValidate = processor.needValidate(mBundleUrl);
        }
    }

    /**
     * Get js bundle url which current instance render with.
     *
     * @return a String represent js bundle url
     */
    @Nullable
    public String getBundleUrl() {
        return mBundleUrl;
    }

    /**
     * Delegates to the URI adapter from the SDK manager, passing this instance so the rewrite can
     * depend on it.
     */
    public Uri rewriteUri(Uri uri, String type) {
        return getURIAdapter().rewrite((QASDKInstance) this, type, uri);
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public void addView(View v){
        viewList.add(v);
    }

    public List<View> getViewList() {
        return viewList;
    }

    /**
     * Render hbs content template by url.
     *
     * @param pageName the page name
     * @param url      is the url which request the js bundle
     * @param options  the data for render js bundle
     */
    @Deprecated
    public void renderByUrl(String pageName, final String url, JSONObject options,
                            final String jsonInitData, final int width, final int height,
                            final QARenderStrategy flag) {
            // Width and height are ignored; the container's size comes from layout.
            renderByUrl(pageName,url,options,jsonInitData,flag);
    }

    /**
     * Render hbs content template by url.
     *
     * @param pageName the page name
     * @param url      is the url which request the js bundle
     * @param options  the data for render js bundle
     */
    public void renderByUrl(String pageName, final String url, JSONObject options,
                            final String jsonInitData,final QARenderStrategy flag) {
        renderByUrlInternal(pageName,url,options,jsonInitData,flag);
    }


    /**
     * Creates the container once, full size and transparent, binds it to this instance and
     * registers this as its layout listener; an existing container is kept.
     */
    private void ensureRenderArchor() {
        if(mRenderContainer == null){
            mRenderContainer = new RenderContainer(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRenderContainer.setLayoutParams(params);
            mRenderContainer.setBackgroundColor(Color.TRANSPARENT);
            mRenderContainer.setSDKInstance((QASDKInstance) this);

            mRenderContainer.addOnLayoutChangeListener(this);
        }
    }

    /**
     * Forwards only real bound changes; for example, old (0,0,1080,0) to new (0,0,1080,1920)
     * forwards, while an unchanged relayout does not.
     */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom){
            onLayoutChange(v);
        }
    }

    /**
     * Empty hook called by the overload above; override it to react to changes in the container's
     * bounds.
     */
    public void onLayoutChange(View v){

    }

    public JsContext getJsContext() {
        return jsContext;
    }

    /** 是否启用了LayoutType */
    public boolean isLayerTypeEnabled(){
        return mEnableLayerType;
    }

    public void setNestedInstanceInterceptor(
            NestedInstanceInterceptor nestedInstanceInterceptor) {
        this.mNestedInstanceInterceptor = nestedInstanceInterceptor;
    }

    /**
     * A context whose id is -1L is ignored and the previous one stays; the argument must not be
     * null.
     */
    public void setJsContext(JsContext jsContext) {
            if(jsContext.getContextId()!= -1L)
                this.jsContext = jsContext;
    }



    private NativeInvokeHelper mNativeInvokeHelper;

    public NativeInvokeHelper getNativeInvokeHelper() {
        return this.mNativeInvokeHelper;
    }

    public void setNativeInvokeHelper(NativeInvokeHelper nativeInvokeHelper){
        this.mNativeInvokeHelper = nativeInvokeHelper;
    }

    /**
     * Delegates to the SDK manager with zero delay, rather than using the handler held in
     * mUIHandler.
     */
    public void runOnUiThread(Runnable action) {
        QASDKManager.getInstance().postOnUiThread(action, 0);
    }

    public void render(String pageName, JSONObject options, String jsonInitData, QARenderStrategy flag){
        FastLogUtils.iF("QASDKInstance", "render page " + pageName);
        this.mPageName = pageName;
        // Package name is taken only when options carry it, and it is pushed to the static package
        // listener if one is set.
        if(options!=null&& options.containsKey("packageName")) {
            this.mPackageName = (String) options.get("packageName");
            if (mHbsPackageListener != null)
                mHbsPackageListener.setPackageName(mPackageName);
        }
        // In debuggable builds the default "HBS" page name is refused: status 22 is reported and
        // nothing renders. Release builds render it anyway.
        if (QAEnvironment.isApkDebugable()) {
            if ("HBS".equals(pageName)){
                if(getOpenStatusRefreshCallback() != null) {
                    getOpenStatusRefreshCallback().onStatusChanged(22);
                }
                FastLogUtils.eF("Please set your pageName or your js bundle url !!!!!!!");
            }else{
                renderInternal(pageName, options, jsonInitData, flag);
            }
        } else{
            renderInternal(pageName, options, jsonInitData, flag);
        }
    }

    @Deprecated
    public void render(String pageName, JSONObject options, String jsonInitData, int width, int height, QARenderStrategy flag){
        render(pageName,options,jsonInitData,flag);
    }

    /**
     * 首次渲染
     */
    public void render(String template){
        // Wraps the template in a "code" option and uses the default "HBS" page name and the
        // current render strategy.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", template);
        render("HBS", jsonObject, null, mRenderStrategy);
    }

    /** 首次渲染 */
    public void render(JSONObject options, String jsonInitData){
        // Uses APPEND_ASYNC explicitly, not the stored mRenderStrategy.
        render(options, jsonInitData, QARenderStrategy.APPEND_ASYNC);
    }

    /** 首次渲染 */
    @Deprecated
    public void render(JSONObject options, String jsonInitData, QARenderStrategy flag){
        render("HBS", options, jsonInitData, flag);
    }

    /** 首次渲染 */
    @Deprecated
    public void render(String template, int width, int height){
        render(template);
    }

    /**
     * Returns 0 until a container exists; afterwards it returns the container's current pixel
     * width.
     */
    public int getWeexWidth(){
        return mRenderContainer == null ? 0 : mRenderContainer.getWidth();
    }

    public int getWeexHeight(){
        return mRenderContainer == null ? 0 : mRenderContainer.getHeight();
    }

    /**
     * Get current instance id.
     * @return current instance id
     */
    @Override
    public String getInstanceId() {
        return mInstanceId;
    }

    public boolean isRendered(){
        return mRendered;
    }

    /**
     * Get render strategy.
     *
     * @return render strategy
     */
    public QARenderStrategy getRenderStrategy() {
        return mRenderStrategy;
    }



    /** 触发刷新操作 */
    public void refreshInstance(Map<String, Object> data) {
        // Null data is ignored; otherwise the map is serialized to JSON and handled by the string
        // overload.
        if(data == null){
            return ;
        }
        String jsonData = QAJsonUtils.fromObjectToJSONString(data);
        refreshInstance(jsonData);
    }

    /** 触发刷新操作 */
    public void refreshInstance(String jsonData) {
        if(jsonData == null){
            return ;
        }
        mRefreshStartTime = System.currentTimeMillis();
        // The replaced refresh is flagged dirty so that a stale pending refresh can be told apart
        // from the new one.
        if(mLastRefreshData != null){
            mLastRefreshData.isDirty = true;
        }
        mLastRefreshData = new QARefreshData(jsonData, false);
        QASDKManager.getInstance().refreshInstance(mInstanceId,mLastRefreshData);
    }

    public void setSize(final int width, final int height){
        // Negative sizes, destroyed instances and instances not yet rendered are ignored.
        if(width < 0 || height < 0 || isDestroy() || !mRendered){
            return;
        }

        // Converted to page units with the instance's viewport, before the container size is
        // checked.
        float webWidth = QAViewUtils.getWebPxByWidth((QASDKInstance) this, width);
        final ViewGroup containerView = mRenderContainer;
        if(containerView == null){
            return;
        }
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        if(params == null) {
            return;
        }
        // Layout params are rewritten only when the size differs, so calling again with the same
        // size causes no relayout request.
        if(containerView.getWidth() != width || containerView.getHeight() != height){
            params.width = width;
            params.height = height;
            containerView.setLayoutParams(params);
        }

        JSONObject layoutMsg = new JSONObject();

        if(mRootComp == null){
            return;
        }

        layoutMsg.put("defaultWidth", webWidth);
        layoutMsg.put("defaultHeight", height);
    }

    /**
     * Accepts null, which drops the container; a non-null container is bound to this instance and
     * reports layout changes to it.
     */
    public void setRenderContainer(RenderContainer renderContainer) {
        if (renderContainer != null) {
            renderContainer.setSDKInstance((QASDKInstance) this);
            renderContainer.addOnLayoutChangeListener(this);
        }
        mRenderContainer = renderContainer;
    }

    /**
     * Returns at once for an empty event id or a null error code; the rest runs on the UI thread.
     */
    public void commitUTStab(final String eventId,final QAErrorCode errorCode){
        if(TextUtils.isEmpty(eventId) || errorCode == null){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only non-success codes reach the statistics listener as exceptions, while the
                // track commit happens for every code.
                if(mStatisticsListener != null && errorCode != QAErrorCode.QA_SUCCESS){
                    mStatisticsListener.onException(mInstanceId, errorCode.getErrorCode(), errorCode.getErrorMsg());
                }
                HbsProfile profile = HbsProfile.getInstance();
                if(errorCode != QAErrorCode.QA_SUCCESS && QAEnvironment.isApkDebugable()){
                    profile.toString();
                }
                if(mUserTrackAdapter != null){
                    mUserTrackAdapter.commit(mContext,null,eventId,profile,getUserTrackParams());
                }
            }
        });
    }

    /**
     * 注册渲染过程的回调
     */
    public void registerRenderListener(IQARenderListener listener){
        mRenderListener  = listener;
    }

    public void registerStatisticsListener(IQAStatisticsListener listener){
        mStatisticsListener = listener;
    }

    /**
     * Clones with this instance's context and lets the interceptor, if set, see the new instance
     * together with its container.
     */
    public WXSDKInstance createNestedInstance(
            NestedContainer nestedContainer) {
        WXSDKInstance nestedInstance = cloneInstance(mContext);
        if (mNestedInstanceInterceptor != null) {
            mNestedInstanceInterceptor.onNestedInstanceCreated(nestedInstance, nestedContainer);
        }
        return nestedInstance;
    }


    public void setActivityDestroySync(boolean sync){
        this.mDestroySync = sync;
    }

    private void fireAppearEvent(String hostRef) {
        // Sends "viewappear" through the bridge to the given ref with no params.
        QABridgeManager.getInstance().fireEvent(mInstanceId, hostRef, "viewappear", null, null);
    }
    public void fireOnHideEvent(String hostRef){
        QABridgeManager.getInstance().fireEvent(mInstanceId, hostRef, "viewdisappear", null, null);
    }
    /**
     * Does nothing before the root component exists, so neither the JS event nor the visible
     * listeners fire that early.
     */
    public void onViewAppear() {
        QAComponent rootComponent = getRootComponent();
        if(rootComponent == null){
            return;
        }
        Log.i(TAG,"onShow: " + mPageName + ", instanceId: " + mInstanceId);

        fireAppearEvent(rootComponent.getRef());
        for(VisibleListener listener: mVisibleListenerList){
            listener.onShow();
        }
    }

    public void onViewDisappear(){
        QAComponent rootComponent = getRootComponent();
        if(rootComponent == null){
            return;
        }
        Log.i(TAG,"onHide: " + mPageName + ", instanceId: " + mInstanceId);
        fireOnHideEvent(rootComponent.getRef());
        for(VisibleListener listener: mVisibleListenerList){
            listener.onHide();
        }
    }

    /**
     * Get IDrawableLoader
     * @return IDrawableLoader
     */
    public IDrawableLoader getDrawableLoader(){
        return QASDKManager.getInstance().getDrawableLoader();
    }

    public IQAImgLoaderAdapter getImgLoaderAdapter() {
        return QASDKManager.getInstance().getIQAImgLoaderAdapter();
    }

    /**
     * Get QAHttpAdapter
     * @return QAHttpAdapter
     */
    public IQAHttpAdapter getQAHttpAdapter(){
        return QASDKManager.getInstance().getIQAHttpAdapter();
    }

    public URIAdapter getURIAdapter(){
        return QASDKManager.getInstance().getURIAdapter();
    }

    /**
     * Each rejection reports its own status code through the open-status callback, if one is set,
     * and returns without rendering.
     */
    private void renderInternal(String pageName,JSONObject options,String jsonInitData,QARenderStrategy flag){
        // Rejects a second render and options without code, reporting 23.
        if(mRendered || TextUtils.isEmpty(options.getString("code"))){
            if (getOpenStatusRefreshCallback() != null) {
                getOpenStatusRefreshCallback().onStatusChanged(23);
            }
            return;
        }
        // An empty page name reports 24.
        if(TextUtils.isEmpty(pageName)) {
            if (getOpenStatusRefreshCallback() != null) {
                getOpenStatusRefreshCallback().onStatusChanged(24);
            }
            return;
        }
        // Failure to create the container reports 25.
        try {
            ensureRenderArchor();
        } catch (Exception e) {
            e.getMessage();
            if (getOpenStatusRefreshCallback() != null) {
                getOpenStatusRefreshCallback().onStatusChanged(25);
            }
            return;
        }

        MediaQueryUtils.getDeviceInfo((QASDKInstance) this,options);
        mRenderStartTime = System.currentTimeMillis();

        // The strategy and crash info are recorded before the manager creates the instance.
        mRenderStrategy = flag;
        QASDKManager.getInstance().setCrashInfo("wx_current_url",pageName);
        // mRendered is set only after this call returns, so an exception here leaves the instance
        // still able to render.
        QASDKManager.getInstance().createInstance((QASDKInstance) this,options,jsonInitData);
        mRendered = true;
        // When no bundle url was set, the page name stands in for it, so getBundleUrl does not
        // stay empty.
        if(TextUtils.isEmpty(mBundleUrl)){
            this.mBundleUrl = pageName;
        }

        Log.i(TAG,"onInit: " + mPageName + ", instanceId: " + mInstanceId);
    }

    public void onRenderSuccess() {
        FastLogUtils.iF(TAG, "open&load onRenderSuccess");
        // Called first, so on a first success it sets mScreenRenderTime; the check below then
        // changes it only if that value was zero.
        firstScreenRenderFinished();

        long renderTime = System.currentTimeMillis() - mRenderStartTime;

        // For example, a stored time of 0 with start 1000 and now 1350 becomes 350; an already
        // recorded time is kept.
        if (mHbsProfile.mScreenRenderTime < 0.001) {
            mHbsProfile.mScreenRenderTime = renderTime;
        }

        // Checked twice because clearResource can null the listener or context before the posted
        // task runs.
        if(mRenderListener != null && mContext != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mRenderListener != null && mContext != null) {
                        FastLogUtils.iF(TAG, "open&load mRenderListener.onRenderSuccess");
                        mRenderListener.onRenderSuccess((QASDKInstance) WXSDKInstance.this);
                        if (mUserTrackAdapter != null) {
                            mUserTrackAdapter.commit(mContext, null, "jsBridge", mHbsProfile, getUserTrackParams());
                        }

                        if (QAEnvironment.isApkDebugable()) {
                            mHbsProfile.toString();
                        }
                    }
                }
            });
        }

        if(!QAEnvironment.isApkDebugable())
            mHbsProfile.getHbsProfile();
    }

    /**
     * Logs the time since refreshInstance even when no listener is registered, then relays on the
     * UI thread.
     */
    public void onRefreshSuccess(final int width, final int height) {
        QALogUtils.renderPerformanceLog("onRefreshSuccess", System.currentTimeMillis() - mRefreshStartTime);
        if(mRenderListener == null || mContext == null){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mRenderListener != null && mContext != null) {
                    mRenderListener.onRefreshSuccess((QASDKInstance) WXSDKInstance.this, width, height);
                }
            }
        });
    }

    /**
     * Errors are dropped when no listener or context is present; they are neither queued nor
     * logged.
     */
    public void onRenderError(final String errCode, final String msg) {
        if(mRenderListener == null || mContext == null){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mRenderListener != null && mContext != null) {
                    mRenderListener.onException((QASDKInstance) WXSDKInstance.this, errCode, msg);
                }
            }
        });
    }

    public void onJSException(final String methodName, final String errCode, final String msg) {
        if(mRenderListener == null || mContext == null){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mRenderListener != null && mContext != null) {
                    // Code and message are joined with no separator; for example, "E1" and "boom"
                    // give "E1boom". The method name is passed where the error code would go.
                    String err = errCode + msg;
                    mRenderListener.onException((QASDKInstance) WXSDKInstance.this, methodName, err);
                }
            }
        });
    }


    /**
     * This method is used if root component was created.
     * framework will invoke this method after the root component is created.
     * @param root
     *
     */
    public void onRootCreated(QAComponent root) {
        // Requires a container from ensureRenderArchor or setRenderContainer, since the root host
        // view is added to it directly.
        this.mRootComp = root;
        View view = root.getRootComponent().getHostView();
        mountRootView(view);
        // Reapplies the container's current size; this does nothing unless the instance is already
        // rendered.
        setSize(mRenderContainer.getWidth(),mRenderContainer.getHeight());
    }

    public View mountRootView(View rootView){
        mRenderContainer.addView(rootView);
        return rootView;
    }

    /**
     * True only when the module has at least one callback registered for the event; a null module
     * gives false.
     */
    public boolean checkModuleEventRegistered(String event, QAModule module) {
        if(module == null){
            return false;
        }
        List<String> callbacks = module.getEventCallbacks(event);
        return callbacks !=null&&callbacks.size()>0;
    }

    /**
     * Wraps params in a payload with type, module name and data, then invokes each registered
     * callback for this instance.
     */
    public void fireModuleEvent(String event, QAModule module, Map<String, Object> params){
        if(TextUtils.isEmpty(event) || module ==null){
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("type", event);
        data.put("module", module.getModuleName());
        data.put("data", params);

        List<String> callbacks = module.getEventCallbacks(event);
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }

        for(String c:callbacks){
            SimpleJSCallback callback = new SimpleJSCallback(mInstanceId, c);
            // Callbacks marked once are invoked normally; the others are kept alive so they can
            // receive later events.
            if (module.isOnce(c)) {
                callback.invoke(data);
            } else {
                callback.invokeAndKeepAlive(data);
            }
        }
    }

    public void setLayoutFinishListener(@Nullable LayoutFinishListener listener) {
        mLayoutFinishListener = listener;
    }

    public LayoutFinishListener getLayoutFinishListener() {
        return mLayoutFinishListener;
    }



    /**
     * Lazily creates the pool; after clearResource the next call creates a new, empty one.
     */
    public ViewPool getViewPool() {
        if(viewPool == null){
            viewPool = new ViewPool();
        }
        return viewPool;
    }


    public QAComponent getRootComponent() {
        return mRootComp;
    }

    /**
     * Requires a root component; calling it before onRootCreated or after clearResource throws
     * NullPointerException.
     */
    public View getRootView(){
        return mRootComp.getRealView();
    }

    public void setContext(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * Set instance's viewport width. Off course, if you do not set instance viewport,
     * Framework will use global viewport width.
     * @param width
     */
    public void setInstanceViewPortWidth(int width){
        this.mInstanceViewPortWidth = width;
    }

    /**
     * Return current instance viewport.
     * @return instance viewport width
     */
    public int getInstanceViewPortWidth(){
        return mInstanceViewPortWidth;
    }

    private JsContext jsContext;
    private JsRuntime jsRuntime;

    public void setJsRuntime(JsRuntime jsRuntime) {
        this.jsRuntime = jsRuntime;
    }

    public JsRuntime getJsRuntime() {
        return jsRuntime;
    }



    public IQAStatisticsListener getQAStatisticsListener(){
        return mStatisticsListener;
    }


    /**
     * Returns at once after the first call; later render successes do not re-fire onFirstScreen or
     * reset the timing.
     */
    public void firstScreenRenderFinished(){
        if(mEnd){
            return;
        }
        mEnd = true;

        if(mStatisticsListener != null && mContext != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mStatisticsListener != null && mContext != null) {
                        Trace.beginSection("onFirstScreen");
                        mStatisticsListener.onFirstScreen();
                        Trace.endSection();
                    }
                }
            });
        }

        // Screen render time is measured from mRenderStartTime; the total-time field stores the
        // absolute current time, not a duration.
        mHbsProfile.mScreenRenderTime = System.currentTimeMillis() - mRenderStartTime;
        mHbsProfile.mFirstScreenTotalTime = System.currentTimeMillis();
    }




    @Override
    public void onPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration) {
        // Modules are notified even when the component tree is missing; only the component step is
        // skipped and a warning is logged.
        QAModuleManager.onPictureModeChanged(getInstanceId(), isInPictureInPictureMode, configuration);
        if (mRootComp != null) {
            this.mRootComp.onPictureModeChanged(isInPictureInPictureMode, configuration);
        } else {
            QALogUtils.w("Warning :Component tree has not build completely, onPictureModeChanged can not be call!");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QAModuleManager.onActivityResult(getInstanceId(), requestCode, resultCode, data);
        if(mRootComp == null){
            return;
        }

        mRootComp.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QAModuleManager.onRequestPermissionsResult(getInstanceId(), requestCode, permissions, grantResults);
        if(mRootComp == null){
            return;
        }

        mRootComp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onActivityBack() {
        // The root component gets the first chance to handle back; modules are asked only if it
        // does not consume it.
        if(mRootComp != null && mRootComp.onActivityBack()){
            return true;
        }

        return QAModuleManager.onActivityBack(getInstanceId());
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        QAModuleManager.onActivityConfigurationChanged(getInstanceId(), newConfig);
    }

    @Override
    public void onActivityCreate() {
        QAModuleManager.onActivityCreate(getInstanceId());
        if(mRootComp == null){
            return;
        }
        mRootComp.onActivityCreate();
    }

    @Override
    public void onUserLeaveHint() {
        QAModuleManager.onUserLeaveHint(getInstanceId());
        if (mRootComp != null) {
            mRootComp.onUserLeaveHint();
        } else {
            QALogUtils.w("Warning :Component tree has not build completely, onUserLeaveHint can not be call!");
        }
    }

    @Override
    public void onActivityDestroy() {
        // Destroys the manager-side instance but does not call clearResource, so local references
        // stay until destroy or clearResource runs.
        QAModuleManager.onActivityDestroy(getInstanceId());
        if(mRootComp != null) {
            mRootComp.onActivityDestroy();
        }

        destroyInstance(mDestroySync);
    }

    @Override
    public void onActivityPause() {
        // Fires the disappear event before the one-time load commit and before modules are paused.
        onViewDisappear();

        // Commits the load statistics once, on the first pause.
        if(!isCommit) {
            if (mUserTrackAdapter != null) {
                mUserTrackAdapter.commit(mContext, null, "load", mHbsProfile, getUserTrackParams());
            }
            isCommit = true;
        }

        QAModuleManager.onActivityPause(getInstanceId());
        if(mRootComp == null){
            return;
        }
        mRootComp.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        // Modules and the root component resume before the appear event fires.
        QAModuleManager.onActivityResume(getInstanceId());
        if(mRootComp != null) {
            mRootComp.onActivityResume();
        }

        onViewAppear();

        // set global viewport
        setViewPortWidth(mInstanceViewPortWidth);
    }

    @Override
    public void onActivityStart() {
        QAModuleManager.onActivityStart(getInstanceId());
        if(mRootComp == null){
            return;
        }

        mRootComp.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        QAModuleManager.onActivityStop(getInstanceId());
        if(mRootComp == null){
            return;
        }
        mRootComp.onActivityStop();
    }

    /**
     * Always returns true, whatever the root component answers; modules receive the menu first.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        QAModuleManager.onCreateOptionsMenu(getInstanceId(), menu);
        if (mRootComp != null) {
            boolean createOptionsMenu = mRootComp.onCreateOptionsMenu(menu);
            String msg = " createOptionsMenu =" + createOptionsMenu;
        }
        return true;
    }

    /**
     * Consumes back only when the root component listens for "clickbackitem", sending that event
     * instead.
     */
    public boolean onBackPressed(){
       QAComponent rootComponent = getRootComponent();
       if(rootComponent != null && rootComponent.getDomEvents().contains("clickbackitem")) {
           QABridgeManager.getInstance().fireEvent(mInstanceId, rootComponent.getRef(), "clickbackitem", null, null);
           return true;
       }
       return false;
    }

    @Override
    public void onUserVisibleHint(boolean visible) {
        if(mRootComp == null){
            return;
        }
        mRootComp.onUserVisibleHint(visible);
    }

    public int getMaxDeepLayer( ) {
        return mMaxDeepLayer;
    }

    public void setMaxDeepLayer(int maxDeepLayer) {
        this.mMaxDeepLayer = maxDeepLayer;
    }

    public boolean isPrefetchMode() {
        return prefetchMode;
    }

    public void setPrefetchMode(boolean prefetchMode) {
        this.prefetchMode = prefetchMode;
    }

    /**
     * Counts the views registered through addView.
     */
    public int getAdButtonNumber(){
        if(viewList==null)
            return 0;
        return viewList.size();
    }

    public List<String> getSlotIds(){
        return slotIds;
    }


    /**
     * Adds to a counter that initHbsProfile resets at the start of each renderByUrl.
     */
    public void callNativeTime(long time) {
        mHbsProfile.mCallNativeTime += time;
    }

    public void batchTime(long time) {
        mHbsProfile.mBatchTime += time;
    }

    /**
     * It meet the Dom Context interface requirements.
     *
     * @return
     */
    @Override
    public Context getUIContext() {
        return getContext();
    }

    public ViewGroup getContainerView() {
        return mRenderContainer;
    }

    @Deprecated
    public void setIQAUserTrackAdapter(IQAUserTrackAdapter tracker) {
    }

    public void updateDomObjTime(long time){
        mHbsProfile.mUpdateDomObjTime += time;
    }

    /**
     * Synchronized like destroy and clearResource, so concurrent teardown calls on one instance
     * run one after another.
     */
    public synchronized void destroyInstance(boolean destroySync) {
        Log.i(TAG, "destroy instance " + mInstanceId);
        QASDKManager.getInstance().destroyInstance(this.mInstanceId,destroySync);
    }

    public void applyUpdateTime(long time) {
        mHbsProfile.mApplyUpdateTime += time;
    }

    public void parseJsonTime(long time) {
        mHbsProfile.mParseJsonTime += time;
    }

    public void cssLayoutTime(long time) {
        mHbsProfile.mCssLayoutTime += time;
    }

    public void firstScreenCreateInstanceTime(long time) {
        // Only the first call records; for example, with mRenderStartTime 1000 and time 1500 the
        // V8 execute time is 500, and later calls change nothing.
        if(createInstance){
            mHbsProfile.mV8ExecuteTime = time - mRenderStartTime;
            createInstance = false;
        }
    }

    public void setRenderStartTime(long renderStartTime){
        mRenderStartTime = renderStartTime;
    }

    public void enableLayerType(boolean enable) {
        mEnableLayerType = enable;
    }

    public void setMajor(boolean major) {
        this.isMajor = major;
    }

    public boolean isNeedValidate() {
        return mNeedValidate;
    }

    public void setModuleManagerHooks(IModuleManagerHooks hooks){
        QAModuleManager.setModuleHooks(hooks);
    }
    public void setBridgeManagerHooks(IBridgeMangerHooks hooks){
        QABridgeManager.getInstance().setBridgeHooks(hooks);
    }

    private static final String HBS_PAGE_NAME_HBS = "HBS";

    /**
     * Builds the page name from the bundle url when the default page name is used.
     */
    private String wrapPageName(String pageName, String bundleUrl){
        if(!HBS_PAGE_NAME_HBS.equals(pageName)){
            return pageName;
        }

        try{
            Uri uri = Uri.parse(bundleUrl);
            if(uri == null){
                return bundleUrl;
            }
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme());
            builder.authority(uri.getAuthority());
            builder.path(uri.getPath());

            return builder.toString();
        } catch(Exception e){
            return bundleUrl;
        }
    }

    /**
     * Depth first: children are destroyed before they are removed from their parent, and the view
     * itself is destroyed last; any exception ends the teardown quietly.
     */
    private void destroyView(View view){
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    destroyView(viewGroup.getChildAt(i));
                }
                viewGroup.removeViews(0, ((ViewGroup) view).getChildCount());
            }

            if (view instanceof Destroyable) {
                ((Destroyable)view).destroy();
            }
        }catch(Exception e){
            e.getMessage();
        }
    }

    /**
     * 开放渲染失败的回调
     */
    public interface OpenStatusRefreshCallback{

        void onStatusChanged(int errorCode);
    }
    public void setOpenStatusRefreshCallback(OpenStatusRefreshCallback mCallback){
        this.openStatusRefreshCallback = mCallback;
    }

    public OpenStatusRefreshCallback getOpenStatusRefreshCallback(){
        return openStatusRefreshCallback;
    }

    public boolean isMajor(){
        return isMajor;
    }

    /** 获取本地存储的动态权限 */
    public FilePermissionManager getReadStorageDynamicPermission() {
        return readStorageDynamicPermission;
    }


    public void addUserTrackParameter(String key, Serializable value){
        if(mUserTrackParams == null) {
            // A ConcurrentHashMap rejects null keys and values, so passing null throws
            // NullPointerException.
            mUserTrackParams = new ConcurrentHashMap<>();
        }
        mUserTrackParams.put(key, value);
    }

    public void clearUserTrackParameters(){
        if(mUserTrackParams != null){
            mUserTrackParams.clear();
        }
    }

    public void removeUserTrackParameter(String key){
        if(mUserTrackParams != null){
            mUserTrackParams.remove(key);
        }
    }

    public boolean isToast(){
        return isToast;
    }

    public boolean isTrackComponent() {
        return trackComponent;
    }

    public void setTrackComponent(boolean trackComponent) {
        this.trackComponent = trackComponent;
    }

    /**
     * Adds without checking for duplicates; removal takes out only the first matching entry.
     */
    public void addOnInstanceVisibleListener(VisibleListener listener){
        this.mVisibleListenerList.add(listener);
    }

    public void removeOnInstanceVisibleListener(VisibleListener listener){
        this.mVisibleListenerList.remove(listener);
    }
}
