/*
 * Handles a quick app's request to subscribe to service-message templates, from the template id
 * list to a per-template status reported through a CommonCallback. requestSubscribeMessage checks
 * the notification switch, parseTemplateIdList applies a count limit and a sliding-window rate
 * limit and makes sure the device is registered, getTemplates asks the server for template
 * details, and isShowSubscribeTemplates sorts each template into accepted, rejected, banned,
 * filtered or still to be decided. Undecided templates go into a bottom dialog (showDialog), whose
 * buttons lead to uploadSubscribeRecord and then callbackSubscribeSuccess. The singleton's
 * titleMap, defaultMap, templateTypeMap and notDisplayTemplates carry one request's state across
 * these async steps and are emptied by clearTemplates on each path that ends the request.
 * querySubscribeSetting is a separate call that returns the app's subscription detail.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.accountsdk.auth.IResult;
import com.huawei.fastapp.accountsdk.auth.request.RequestUtil;
import com.huawei.fastapp.accountsdk.auth.request.body.DeviceInfo;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.hwpush.task.SubscribeRequest;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.notice.bean.TemplateDetail;
import com.huawei.fastapp.app.notice.bean.TemplateResult;
import com.huawei.fastapp.app.push.bean.QueryTemplateRsp;
import com.huawei.fastapp.app.ui.menuview.view.QuickAppExpandBottomDialog;
import com.huawei.fastapp.ascf.CommonCallback;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.DeviceRegisterManager;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.ObjectUtils;
import com.huawei.fastapp.api.utils.permissionguide.notification.NotificationGuideHelper;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.WindowModeHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is implements for subscribe service message for QA
 */
public class PushMsgSubscribe {
    private static final String TAG = "PushMsgSubscribe";

    /**
     * Each endpoint path is appended to RequestUtil.getHostUrl() when a request is built.
     */
    private static final String UPLOAD_TEMPLS_API = "/client/notification/subscribe";

    private static final String GET_TEMPLS_API = "/client/notification/template/query";

    /**
     * Generic failure code, used for a null request, an empty or unparseable body, a parse
     * exception, a backgrounded app, failed device registration and a rate-limit refusal.
     */
    private static final int COMMON_ERROR = 101;

    // 开发者tmplIds数组为空
    private static final int TEPLIDS_EMPTY_ERROR = 14000501;

    // 网络请求失败
    private static final int REQUEST_LIST_FAIL_ERROR = 14000502;

    // 上报用户选择结果失败
    private static final int REQUEST_SUBSCRIBE_FAIL_ERROR = 14000503;

    // 无相关模板数据
    private static final int INVALID_TEMPLATEID_ERROR = 14000504;

    // TmplIds数量超阈值
    private static final int COUNT_OUT_OF_BOUNDS_ERROR = 14000523;

    /**
     * Keep-option values given to MessageTemplate; auto-enabled templates are built with
     * AGREE_KEEP_OPTION.
     */
    private static final boolean DISAGREE_KEEP_OPTION = false;

    private static final boolean AGREE_KEEP_OPTION = true;

    /**
     * Status strings stored per template id in templateTypeMap, which becomes the result JSON;
     * "ban" marks a requested id for which the server returned no template.
     */
    private static final String TEMPLATE_BANNED = "ban";

    /**
     * Set for templates the server reports as disabled and for dialog items the user leaves
     * unchecked or rejects.
     */
    private static final String TEMPLATE_REJECTED = "reject";

    /**
     * Set for templates the server reports as enabled and for dialog items the user confirms while
     * checked.
     */
    private static final String TEMPLATE_ACCEPTED = "accept";
    /**
     * freqType 0 picks the alternate dialog title and shows the "always" checkbox row; a null
     * freqType counts as this type.
     */
    private static final int TEMPLATETYPE_ONCE = 0;
    /**
     * For this type, each uploaded TemplateResult has its keepOption forced to true.
     */
    private static final int TEMPLATETYPE_LONGTIME = 1;
    /**
     * Marks a template whose pubTemplateId or templateName repeats one already taken for the
     * dialog.
     */
    private static final String TEMPLATE_FILTERED = "filter";

    /**
     * Created lazily on the first subscribe request and then reused.
     */
    private NotificationGuideHelper mNotificationGuideHelper;
    /**
     * The guide dialog is cached together with a weak reference to the activity it was built for,
     * and it is rebuilt when a different activity asks or that activity has been collected.
     */
    private PermissionsGuideDialog mCenterNotifyGuideDialog;
    private WeakReference<Activity> mGuideActivity;

    /**
     * Returned when the notification guide is shown or the system notification switch is off.
     */
    private static final int SWITCH_OFF_ERROR = 14000524;

    private static final int REQUEST_TEMPLATE_ERROR = 14000521;//type请求模板失败
    private static final int TEMPLATES_TYPE_ERROR = 14000522;//不合法type
    /**
     * Used only by querySubscribeSetting.
     */
    private static final String QUERY_APPDETAIL = "/client/notification/subscription/appdetail";
    private static final int APP_BANNED_ERROR = 14000525;//开发者禁用
    private static final int APP_UNACTIVE_ERROR = 14000526;//未激活

    /**
     * At most three ids per request; a list of four fails at once with COUNT_OUT_OF_BOUNDS_ERROR.
     */
    private static final int TEMPLATES_COUNT_MAX = 3;
    /**
     * Rate-limit window in milliseconds: 300000 ms is five minutes.
     */
    private static final long WINDOW_SIZE = 300000;
    /**
     * Times of accepted requests, oldest at the head; the queue stays null until
     * slidingWindowRateLimiter first runs.
     */
    private ConcurrentLinkedQueue<Long> timeStamps;
    /**
     * Window capacity, taken from freqNum when the limiter is configured.
     */
    private int maxRequests;
    /**
     * Created eagerly, so getInstance normally returns this object without building a new one.
     */
    private static PushMsgSubscribe mInstance = new PushMsgSubscribe();
    /**
     * Static, so there is only one subscribe dialog at a time, and showDialog replaces the
     * reference on each call.
     */
    private static QuickAppExpandBottomDialog mSubscribeMsgDialog;

    /**
     * Starting state of the "always" checkbox; clearTemplates sets it back to TRUE, and
     * getTemplates sets it to FALSE when any shown template starts checked.
     */
    private Boolean alwaysKeepOption = Boolean.TRUE;
    /**
     * Static but written through an instance setter; it holds the freqType of the last undecided
     * template parsed and decides the dialog title and checkbox visibility.
     */
    private static int templateType;
    /**
     * Default capacity of 30, replaced by the server's freqNum on each template query and read
     * only when the limiter is reconfigured.
     */
    private int freqNum = 30;
    /**
     * Per-request state shared by the singleton. It is emptied by clearTemplates after a reported
     * result or failure, and on dialog cancel.
     */
    Map<String, Integer> defaultMap = new HashMap<>();
    /**
     * Maps templateId to templateName for the templates the dialog will show; its keys decide the
     * dialog items.
     */
    Map<String,String> titleMap = new HashMap<>();
    /**
     * Maps templateId to a status string; callbackSubscribeSuccess turns it into the result
     * returned to the caller.
     */
    Map<String, String> templateTypeMap=new HashMap<>();
    /**
     * Templates the server already reports as enabled, kept so they are uploaded along with the
     * user's dialog choices.
     */
    private List<MessageTemplate> notDisplayTemplates = new ArrayList<>();

    /**
     * Gives every caller the same instance, so one request's data lives in these shared fields
     * until clearTemplates runs.
     */
    public static PushMsgSubscribe getInstance() {
        if (mInstance == null) {
            mInstance = new PushMsgSubscribe();
        }
        return mInstance;
    }

    /**
     * request template info
     * Parse them from network
     *
     * @param activity
     * @param tmplIds
     * @param callback
     * @param appId
     */
    private void getTemplates(Activity activity, List<String> tmplIds, final CommonCallback callback, String appId) {
        FastLogUtils.iF(TAG, "Start get subscribe templates. ");
        // The query carries the requested ids, the appId as package name and the device language.
        DeviceInfo deviceInfo = new DeviceInfo(activity);
        SubscribeRequest jsonRequest = new SubscribeRequest();
        jsonRequest.setTemplateIds(tmplIds);
        jsonRequest.setPackageName(appId);
        String deviceLanguage = deviceInfo.getLanguage();
        jsonRequest.setLang(deviceLanguage);
        String uri = RequestUtil.getHostUrl() + GET_TEMPLS_API;

        // send request
        Request request = RequestUtil.getRequestWithAuth(uri, jsonRequest);
        // When no authenticated request can be built, the caller gets COMMON_ERROR and nothing is
        // sent.
        if (request == null) {
            FastLogUtils.eF(TAG, "RequestSubscribeMessage error, request is null.");
            callback.onFail(COMMON_ERROR, "common error");
            return;
        }

        // 异步执行
        RequestUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                FastLogUtils.eF(TAG, "Network problem, request for message list failed: " + e.getMessage());
                // A network failure comes before any shared map is filled, so there is nothing to
                // clear.
                callback.onFail(REQUEST_LIST_FAIL_ERROR, "Request list fail");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                FastLogUtils.iF(TAG, "RequestSubscribeMessage response code: " + response.code());
                // The body is read once; a null or empty body ends the request with COMMON_ERROR.
                String responseBody = response.body() != null ? response.body().string() : null;
                if (TextUtils.isEmpty(responseBody)) {
                    FastLogUtils.eF(TAG, "RequestSubscribeMessage check success, but responseBody is empty.");
                    callback.onFail(COMMON_ERROR, "common error");
                    return;
                }
                new StringBuilder().append("getTemplates response: ").append(responseBody);

                // parse response
                QueryTemplateRsp queryRsp;
                try {
                    // Parse errors surface as RuntimeException and are handled like a null result.
                    queryRsp = JSON.parseObject(responseBody,QueryTemplateRsp.class);
                } catch (RuntimeException e) {
                    FastLogUtils.eF(TAG, "RequestSubscribeMessage parse response failed.");
                    queryRsp = null;
                }
                if (queryRsp == null) {
                    FastLogUtils.eF(TAG, "RequestSubscribeMessage check success, but queryRsp is null.");
                    callback.onFail(COMMON_ERROR, "common error");
                    return;
                }

                // A false result means the callback has already been told (a failure, or success
                // with nothing to show); true means either dialog items exist or an upload of
                // auto-enabled templates has started.
                Boolean isShowSubscribeTemplates = isShowSubscribeTemplates(appId, queryRsp, callback, tmplIds);
                if (!isShowSubscribeTemplates) {
                    return;
                }
                /*create message template info*/
                List<MessageTemplate> messageTemplates = new ArrayList<>(titleMap.size());
                for (String templateId: titleMap.keySet()) {
                    String title = titleMap.getOrDefault(templateId, "");
                    // The stored Integer becomes text: 1 gives "1" and starts checked, 0 gives "0"
                    // and starts unchecked, a stored null gives "null" and starts checked, and an
                    // id missing from defaultMap gives "", which also starts checked.
                    String defaultStatus = defaultMap.containsKey(templateId) ? String.valueOf(defaultMap.get(templateId)) : "";
                    MessageTemplate messageTemplate = new MessageTemplate(templateId, title, defaultStatus, !"0".equals(defaultStatus));
                    // One pre-checked item is enough to make the "always" checkbox start
                    // unchecked.
                    if (messageTemplate.isChecked()) {
                        setAlwaysKeepOption(Boolean.FALSE);
                    }
                    messageTemplates.add(messageTemplate);
                    new StringBuilder().append("storage subscribe templateId: ").append(templateId).append("   title:  ")
                            .append(title).append("  defaultStatus").append(defaultStatus);
                }
                // The list is empty when only auto-enabled templates were found; their upload is
                // already running, so no dialog opens.
                if (messageTemplates.size() > 0) {
                    activity.runOnUiThread(() -> showDialog(activity, messageTemplates, callback, appId));
                }
            }
        });

    }

    /**
     * 解析模板数组
     */
    private Boolean isShowSubscribeTemplates(String appId, QueryTemplateRsp queryRsp, CommonCallback callback, List<String> tmplIds) {
        // Only an explicit false disables the app; a missing enable flag lets parsing go on.
        if (queryRsp.getEnable() != null && !queryRsp.getEnable()) {
            FastLogUtils.eF(TAG, "RequestSubscribeMessage check success, but the app does not have subscription benefits enabled.");
            callback.onFail(APP_UNACTIVE_ERROR, "This app unactive subscribing messages rights");
            return Boolean.FALSE;
        }
        // A missing freqNum falls back to 30.
        setFreqNum((Integer) ObjectUtils.defaultIfNull(queryRsp.getFreqNum(), 30));
        List<TemplateDetail> templates = queryRsp.getTemplates();
        // No returned templates ends the request with REQUEST_TEMPLATE_ERROR, and the shared state
        // is cleared.
        if (templates == null || templates.isEmpty()) {
            FastLogUtils.eF(TAG, "RequestSubscribeMessage check success, but templates is empty.");
            callback.onFail(REQUEST_TEMPLATE_ERROR, "No template data return, verify the template id exist");
            for (String templateId : tmplIds) {//传入但tms没命中，没模板
                templateTypeMap.put(templateId, TEMPLATE_BANNED);
            }
            clearTemplates();
            return Boolean.FALSE;
        }

        // The type set checks that all undecided templates share one freqType; the id and name
        // sets remove duplicates from the dialog.
        Set<Integer> freqTypeSet = new HashSet<>();
        Set<String> pubTemplateIdSet = new HashSet<>();
        Set<String> templateNameSet = new HashSet<>();
        List<MessageTemplate> messageTemplatesNotDisplay = new ArrayList<>();
        Map<String, MessageTemplate> messageTemplatesNotDisplayMap = new HashMap<>();
        try {
            for (String tmplId : tmplIds) {
                // Records whether the current requested id was found among the returned details.
                Set<String> tmplIdF = new HashSet<>();
                for (TemplateDetail detail : templates) {//模板遍历
                    String templateId = detail.getTemplateId();
                    if (templateId.equals(tmplId)) {// requested template id was returned
                        tmplIdF.add(tmplId);
                    }
                    // A detail with an enable flag is already decided and is never shown: true
                    // queues it, checked with keepOption true, for upload and marks it accepted,
                    // while false only marks it rejected.
                    if (detail.getEnable() != null) {
                        if (detail.getEnable()) {
                            MessageTemplate mb = new MessageTemplate(templateId);
                            mb.setKeepOption(AGREE_KEEP_OPTION);//默认值为true
                            mb.setChecked(true);//直接选中
                            messageTemplatesNotDisplayMap.put(templateId, mb);
                            templateTypeMap.put(templateId, TEMPLATE_ACCEPTED);
                        }else {
                            templateTypeMap.put(templateId, TEMPLATE_REJECTED);
                        }
                        continue;
                    }
                    String templateName = detail.getTemplateName();
                    String pubTemplateId = detail.getPubTemplateId();
                    Integer defaultStatus = detail.getDefaultStatus();
                    // A null freqType is treated as 0, the one-time type.
                    Integer freqType = detail.getFreqType() == null ? 0 : detail.getFreqType();
                    freqTypeSet.add(freqType);
                    // The last undecided detail's type wins here; the check after the loop makes
                    // sure they are all equal.
                    setTemplateType(freqType);
                    // The first detail with a given pubTemplateId and name is shown, and later
                    // ones sharing either value are filtered. Example: A(p1, "Order") is shown,
                    // then B(p2, "Order") is filtered because its name repeats.
                    if (!pubTemplateIdSet.contains(pubTemplateId) && !templateNameSet.contains(templateName)) {
                        pubTemplateIdSet.add(pubTemplateId);
                        templateNameSet.add(templateName);
                        defaultMap.put(templateId, defaultStatus);
                        titleMap.put(templateId, templateName);
                    }else {
                        templateTypeMap.put(templateId, TEMPLATE_FILTERED);
                    }
                    new StringBuilder().append("Template ID: ").append(templateId).append(", Template Name: ").append(templateName);
                }
                // A requested id with no matching returned detail is marked banned.
                if (tmplIdF.size() == 0) {
                    templateTypeMap.put(tmplId, TEMPLATE_BANNED);
                }
            }
            // Mixing one-time and long-time templates fails with TEMPLATES_TYPE_ERROR.
            if (freqTypeSet.size() > 1) {
                FastLogUtils.eF(TAG, "Different freqType found.");
                callback.onFail(TEMPLATES_TYPE_ERROR, "Templates type must be same");
                clearTemplates();
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get exception: " + e.getMessage());
            callback.onFail(COMMON_ERROR, "common error");
            clearTemplates();
            return Boolean.FALSE;
        }
        //遍历勾选的模板，上报后台
        messageTemplatesNotDisplayMap.forEach((templateId, messageTemplate) -> messageTemplatesNotDisplay.add(messageTemplate));
        // Three outcomes: items to show keep the auto-enabled list for the later upload; no items
        // but auto-enabled templates upload now; neither reports success at once.
        if (!titleMap.isEmpty()) {
            // Uploaded together with the dialog result, which is reported once.
            notDisplayTemplates = messageTemplatesNotDisplay;
        } else if (!messageTemplatesNotDisplay.isEmpty()) {
            // Auto-enabled templates are uploaded with keep option true, and the wrapper passes
            // the upload result to the caller's callback.
            parseSubscribeResult(messageTemplatesNotDisplay, new AtomicBoolean(AGREE_KEEP_OPTION), new CommonCallback() {
                @Override
                public void onFail(int errorCode, String error) {
                    callback.onFail(errorCode, error);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    callback.onSuccess(data);
                }
            }, appId);
        } else {
            // Nothing to show or upload: report the collected statuses now.
            callbackSubscribeSuccess(callback);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Resets the per-request maps, the kept upload list and the checkbox default; each path that
     * ends a request calls it, directly or through callbackSubscribeSuccess.
     */
    private void clearTemplates() {
        titleMap.clear();
        defaultMap.clear();
        templateTypeMap.clear();
        notDisplayTemplates = new ArrayList<>();
        setAlwaysKeepOption(Boolean.TRUE);
    }

    /**
     * 解析选中的模板数组
     *
     * @param messageTemplates
     * @param keepOption
     * @param callback
     * @param appId
     */
    private void parseSubscribeResult(final List<MessageTemplate> messageTemplates, final AtomicBoolean keepOption,
                                      final CommonCallback callback, String appId) {
        // An item with an empty title keeps its keep option and status unchanged, but it is still
        // uploaded because the whole list is passed on.
        for (MessageTemplate message : messageTemplates) {
            if (TextUtils.isEmpty(message.getTitle())) {
                continue;
            }
            // The user's "always" checkbox applies to each titled item alike.
            message.setKeepOption(keepOption.get());
            templateTypeMap.put(message.getTemplateId(), message.isChecked() ? TEMPLATE_ACCEPTED : TEMPLATE_REJECTED);
            FastLogUtils.iF(TAG, "MsgTitle: " + message.getTitle() + "isChecked: " + message.isChecked()
                    + "notRemind.get(): " + keepOption.get());
        }

        // The upload runs on the shared executor and reports to the callback from there.
        ExecutorManager.getExecutor().execute(() -> uploadSubscribeRecord(messageTemplates, callback, appId));
    }

    /**
     * @param activity
     * @param tmplIds
     * @param callback
     * @param appId    package name
     */
    private void parseTemplateIdList(Activity activity, List<String> tmplIds, final CommonCallback callback, String appId) {
        // 超出最大次数，返回错误
        if (tmplIds.size() > TEMPLATES_COUNT_MAX) {
            FastLogUtils.wF(TAG, "tmplIds size more than " + TEMPLATES_COUNT_MAX + "!");
            callback.onFail(COUNT_OUT_OF_BOUNDS_ERROR, "Templates count out of max bounds");
            return;
        }

        // The limiter is configured only when its queue is null or has drained, so a new freqNum
        // takes effect once earlier requests have left the window. Example: with capacity 30,
        // thirty calls within five minutes pass and the 31st is refused.
        if (CollectionUtils.isEmpty(timeStamps)) {
            int freqNum = getFreqNum();
            slidingWindowRateLimiter(freqNum);
        }
        // A slot is used before registration and the network query, so calls that later fail still
        // count toward the limit.
        if (tryAcquire()) {
            ExecutorManager.getExecutor().execute(() -> {
                // register不成功不允许请求
                DeviceRegisterManager deviceRegisterManager = DeviceRegisterManager.getInstance();
                // A registered device queries templates right away; otherwise registration must
                // report true first, and null or false fail with COMMON_ERROR.
                if (deviceRegisterManager.isRegistered()) {
                    getTemplates(activity, tmplIds, callback, appId);
                    return;
                }
                deviceRegisterManager.register(new IResult<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean == null) {
                            FastLogUtils.iF(TAG, "registerSuccessReport result invalied");
                            callback.onFail(COMMON_ERROR, "common error");
                            return;
                        }

                        if (!aBoolean) {
                            FastLogUtils.iF(TAG, "device not registered");
                            callback.onFail(COMMON_ERROR, "common error");
                            return;
                        }
                        getTemplates(activity, tmplIds, callback, appId);
                    }
                });
            });
        } else {
            FastLogUtils.iF(TAG, "The current trigger count exceeds the frequency control limit.");
            callback.onFail(COMMON_ERROR, "common error");
        }
    }

    /**
     * 配置滑动时间窗口限流
     *
     * @param maxRequests
     */
    public void slidingWindowRateLimiter(int maxRequests) {
        // Replaces the queue, dropping any recorded timestamps.
        this.maxRequests = maxRequests;
        this.timeStamps = new ConcurrentLinkedQueue<>();
    }

    /**
     * 限流方法
     *
     * @return
     */
    public boolean tryAcquire() {
        // Stale entries are removed from the head only, which works because timestamps are added
        // in time order. Example: entries at 0 and 200000, now 350000: the first is 350000 old and
        // is dropped, the second is 150000 old and stays, so the count is 1. An entry exactly
        // 300000 old still counts.
        long currentTime = System.currentTimeMillis();
        while (!CollectionUtils.isEmpty(timeStamps)) {
            long oldestTime = timeStamps.peek();
            if (currentTime - oldestTime > WINDOW_SIZE) {
                timeStamps.poll();
            } else {
                break;
            }
        }
        // The current time is recorded only when a slot is granted, so refused calls do not extend
        // the window.
        if (timeStamps.size() < this.maxRequests) {
            timeStamps.offer(currentTime);
            return true;
        } else {
            return false;
        }
    }

    public int getFreqNum() {
        return this.freqNum;
    }

    public void setFreqNum(int freqNum) {
        this.freqNum = freqNum;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getTemplateType() {
        return this.templateType;
    }


    /**
     * 查询应用是否允许通知订阅
     *
     * @param callback
     * @param appId
     */
    public void querySubscribeSetting(CommonCallback callback, String appId) {
        // The query carries only the package name.
        SubscribeRequest subscribeRequest = new SubscribeRequest();
        subscribeRequest.setPackageName(appId);
        String uri = RequestUtil.getHostUrl() + QUERY_APPDETAIL;

        // send request
        Request request = RequestUtil.getRequestWithAuth(uri, subscribeRequest);
        if (request == null) {
            FastLogUtils.eF(TAG, "RequestSubscribeMessage error, request is null.");
            callback.onFail(COMMON_ERROR, "common error");
            return;
        }
        // 异步执行
        RequestUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                FastLogUtils.eF(TAG, "Network problem, request for message list failed: " + e.getMessage());
                callback.onFail(REQUEST_LIST_FAIL_ERROR, "Request list fail");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseBody = response.body() != null ? response.body().string() : null;
                //判断返回结果
                if (responseBody == null) {
                    callback.onFail(COMMON_ERROR, "common error");
                } else {
                    try {
                        // The body must be a JSON object with an "appDetail" object; an empty body
                        // or a missing key throws JSONException, which leads to COMMON_ERROR.
                        JSONObject obj = new JSONObject(responseBody);
                        JSONObject appDetail = obj.getJSONObject("appDetail");
                        callback.onSuccess(appDetail);
                    } catch (JSONException e) {
                        FastLogUtils.eF(TAG, "querySubscribeSetting catch JSONException: " + e.getMessage());
                        callback.onFail(COMMON_ERROR, "common error");
                    }
                }
            }
        });

    }

    /**
     * requestSubscribeMessage entrance, api will call this functions
     *
     * @param tmplIds     list of tmplId
     * @param callback    callback function
     * @param activity    android activity
     * @param packageName package name
     */
    public void requestSubscribeMessage(List<String> tmplIds, CommonCallback callback, Activity activity, String packageName) {
        // An empty id list fails before any notification check or network call.
        if (tmplIds == null || tmplIds.isEmpty()) {
            FastLogUtils.wF(TAG, "tmplIds is null or empty");
            callback.onFail(TEPLIDS_EMPTY_ERROR, "TmplIds can't be empty");
            return;
        }
        // Wrapper that forwards both outcomes to the caller's callback.
        final CommonCallback commonCallBack = new CommonCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {
                callback.onFail(errCode, errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }
        };
        if (mNotificationGuideHelper == null) {
            mNotificationGuideHelper = new NotificationGuideHelper();
        }
        // When the guide should show, the request stops here with SWITCH_OFF_ERROR and no template
        // query is made; this check runs before the system switch check.
        if (mNotificationGuideHelper.shouldShowNotificationGuide(activity)) {
            showNotifyGuide(activity, commonCallBack);
            return;
        }
        // Reads the app's system notification switch; when it is off, the request fails with
        // SWITCH_OFF_ERROR.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (!areNotificationsEnabled) {
            FastLogUtils.wF(TAG, "notifications enabled return ");
            callback.onFail(SWITCH_OFF_ERROR, "The main switch is switched off");
            return;
        }
        parseTemplateIdList(activity, tmplIds, commonCallBack, packageName);
    }

    /**
     * 展示通知授权窗口
     *
     * @param activity 用户上下文环境
     * @param callback 回调处理
     */
    private void showNotifyGuide(Activity activity, CommonCallback callback) {
        // The cached guide dialog is reused only for the same live activity.
        if (mCenterNotifyGuideDialog == null || mGuideActivity == null || mGuideActivity.get() != activity) {
            mCenterNotifyGuideDialog = mNotificationGuideHelper.createNotificationDialog(activity);
            mGuideActivity = new WeakReference<>(activity);
        }
        if (mCenterNotifyGuideDialog != null) {
            // show notification guide
            new Handler(Looper.getMainLooper()).post(() -> mCenterNotifyGuideDialog.show());
        }
        // The caller gets SWITCH_OFF_ERROR in every case, even when no dialog could be created.
        callback.onFail(SWITCH_OFF_ERROR, "The main switch is switched off");
    }

    private void showDialog(Activity activity, List<MessageTemplate> messageTemplates, CommonCallback callback, String appId) {
        // A backgrounded activity gets COMMON_ERROR and the state is cleared, so no dialog opens.
        if (!WindowModeHelper.getInstance().isActivityForeground(activity)) {
            FastLogUtils.eF(TAG, "app is in background");
            callback.onFail(COMMON_ERROR, "common error");
            clearTemplates();
            return;
        }
        boolean isDarkTheme = ActivityUtils.isDarkThemeActive(activity);
        // An older dialog is dismissed only while it shows and this activity is alive; the static
        // reference is replaced either way.
        if (mSubscribeMsgDialog != null && mSubscribeMsgDialog.isShowing() && !(activity.isFinishing()) && !(activity.isDestroyed())) {
            mSubscribeMsgDialog.dismiss();
            mSubscribeMsgDialog = null;
        }
        Context applicationContext = activity.getApplicationContext();
        final AtomicBoolean isConfirmed = new AtomicBoolean(false);
        mSubscribeMsgDialog = new QuickAppExpandBottomDialog(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.fast_app_dialog_subscribe_content, null);

        //set title.
        FastAppInfo appInfo = FastAppDBManager.getInstance(activity).queryFastAppInfo(appId);
        if (appInfo != null) {
            String appName = appInfo.getAppName();
            TextView subscribeTitle = view.findViewById(R.id.fast_app_dialog_title);

            if (getTemplateType() == TEMPLATETYPE_ONCE) {
                subscribeTitle.setText(activity.getString(R.string.fast_app_subscribe_title_aloud, appName));
            } else {
                subscribeTitle.setText(activity.getString(R.string.fast_app_subscribe_title, appName));
            }
            TextSizeUtils.limitTextSize(activity, subscribeTitle, subscribeTitle.getTextSize(), 2);
        }

        //set item
        RecyclerView recyclerView = view.findViewById(R.id.fast_app_expand_dialog_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the last gets a bottom gap of 0.5 dp rounded to pixels, e.g.
                // density 3.0 gives (int)(1.5 + 0.5) = 2 px.
                int pos = parent.getChildAdapterPosition(view);
                int size = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                if (pos != size - 1) {
                    outRect.bottom = (int) (0.5f * parent.getResources()
                            .getDisplayMetrics().density + 0.5f);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                Paint paint = new Paint();
                paint.setColor(applicationContext.getResources().getColor(R.color.fast_app_divider_background));

                int height = (int) (0.5f * parent.getResources()
                        .getDisplayMetrics().density + 0.5f);

                // Dividers are 288 dp wide and centred, e.g. density 3.0 gives 864 px, and left is
                // (parentWidth − 864) / 2, drawn just below each item except the last.
                int width = (int) (288 * parent.getResources()
                        .getDisplayMetrics().density + 0.5f);

                int left;
                int right;
                int top;
                int bottom;

                int childCount = parent.getChildCount();
                int size = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                for (int i = 0; i < childCount; i++) {
                    View tempView = parent.getChildAt(i);
                    int pos = parent.getChildAdapterPosition(tempView);
                    if (pos != size - 1) {
                        left = (parent.getWidth() - width) / 2;
                        right = left + width;
                        top = tempView.getBottom();
                        bottom = top + height;
                        c.drawRect(left, top, right, bottom, paint);
                    }
                }
            }
        });
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);

        //set agree button
        Button agreeButton = view.findViewById(R.id.fast_app_subscribe_confirm);
        // Agree starts enabled only if some item is pre-checked; the adapter receives the same
        // button.
        boolean isChecked = false;
        for (MessageTemplate message : messageTemplates) {
            if (message.isChecked()) {
                isChecked = true;
                break;
            }
        }
        agreeButton.setEnabled(isChecked);

        recyclerView.setAdapter(new TemplateListAdapter(activity, messageTemplates, agreeButton));

        LinearLayout laAlway = view.findViewById(R.id.fast_app_subscribe_always);
        // The "always keep" row shows only for one-time templates.
        laAlway.setVisibility(getTemplateType() == TEMPLATETYPE_ONCE ? View.VISIBLE : View.GONE);

        recyclerView.setBackgroundResource(R.drawable.fastapp_subscribe_gryoup_shape);
        if (isDarkTheme) {
            recyclerView.setBackground(null);
            recyclerView.setBackgroundResource(R.drawable.fastapp_subscribe_gryoup_shape_dark);
        }
        //set check box content
        CheckBox boxDialog = view.findViewById(R.id.fast_app_subscribe_checkbox);

        // Holds the live checkbox state and is shared by the agree and reject handlers, which copy
        // it into each item.
        AtomicBoolean keepOption = new AtomicBoolean(getAlwaysKeepOption());
        boxDialog.setChecked(getAlwaysKeepOption());
        boxDialog.setOnCheckedChangeListener((compoundButton, b) -> keepOption.set(b));
        //set agree button
        agreeButton.setOnClickListener(v -> onDialogConfirm(agreeButton, isConfirmed, messageTemplates, keepOption, callback, appId, v));
        //reject button
        Button reject = view.findViewById(R.id.fast_app_subscribe_reject);
        // Reject marks each titled item unchecked and rejected, then uploads them; dismiss() does
        // not fire the cancel listener.
        reject.setOnClickListener(v -> {
            mSubscribeMsgDialog.dismiss();
            isConfirmed.set(true);
            rejectSubscribeResult(messageTemplates, keepOption, callback, appId);
        });
        TextSizeUtils.limitCheckBoxTextSize(activity, boxDialog, boxDialog.getTextSize(), 2);
        TextSizeUtils.limitTextSize(activity, agreeButton, agreeButton.getTextSize(), 2);
        TextSizeUtils.limitTextSize(activity, reject, reject.getTextSize(), 2);
        mSubscribeMsgDialog.setContentView(view);
        //set dialog style
        View decorView = mSubscribeMsgDialog.getDelegate().findViewById(R.id.dialog_decorView);
        if (decorView != null) {
            decorView.setBackground(null);
            decorView.setBackgroundResource(R.drawable.fastapp_subscribe_dialog_shape);
            decorView.setClipToOutline(true);
            decorView.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
            float margin = 12;
            int outset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, activity.getResources().getDisplayMetrics());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) decorView.getLayoutParams();
            layoutParams.leftMargin = outset;
            layoutParams.rightMargin = outset;
            layoutParams.bottomMargin = outset;
            decorView.setLayoutParams(layoutParams);
            decorView.setTranslationY(-outset);
        }
        // Outside touches do not close the dialog, but back does. Cancelling clears state; templates
        // already enabled, kept for upload with the dialog result, are still uploaded and reported.
        mSubscribeMsgDialog.setCanceledOnTouchOutside(false);
        mSubscribeMsgDialog.setCancelable(true);
        mSubscribeMsgDialog.show();
        // Cancel with no auto-enabled templates only clears the state, without calling the
        // callback; otherwise an empty user list is uploaded so that only the kept templates are
        // sent.
        mSubscribeMsgDialog.setOnCancelListener(dialog -> {
            if (notDisplayTemplates.isEmpty()) {
                clearTemplates();
            } else {
                ExecutorManager.getExecutor().execute(() -> uploadSubscribeRecord(new ArrayList<>(), callback, appId));
            }
        });
    }

    private void onDialogConfirm(Button button, AtomicBoolean isConfirmed, List<MessageTemplate> messageTemplates, AtomicBoolean keepOption, CommonCallback callback, String appId, View v) {
        // A tap on a disabled agree button does nothing; an enabled one dismisses the dialog and
        // uploads the current check states.
        if (button.isEnabled()) {
            mSubscribeMsgDialog.dismiss();
            isConfirmed.set(true);
            parseSubscribeResult(messageTemplates, keepOption, callback, appId);
        }
    }

    private void rejectSubscribeResult(final List<MessageTemplate> messageTemplates, final AtomicBoolean keepOption,
                                       final CommonCallback callback, String appId) {
        // Items with an empty title are skipped, as in parseSubscribeResult.
        for (MessageTemplate message : messageTemplates) {
            if (TextUtils.isEmpty(message.getTitle())) {
                continue;
            }
            message.setKeepOption(keepOption.get());
            message.setChecked(false);
            templateTypeMap.put(message.getTemplateId(), TEMPLATE_REJECTED);
        }

        ExecutorManager.getExecutor().execute(() -> uploadSubscribeRecord(messageTemplates, callback, appId));
    }

    private void uploadSubscribeRecord(final List<MessageTemplate> messageTemplates, final CommonCallback callback, String appId) {
        SubscribeRequest jsonUpload = new SubscribeRequest();
        // Device language comes from the application context, so no activity is needed on this
        // background path.
        DeviceInfo deviceInfo = new DeviceInfo(ApplicationWrapper.getInstance().getContext());
        jsonUpload.setPackageName(appId);
        String deviceLanguage = deviceInfo.getLanguage();
        jsonUpload.setLanguage(deviceLanguage);
        List<TemplateResult> templates = new ArrayList<>();
        // A new list is built so the dialog's list is not changed when the kept auto-enabled
        // templates are added to it.
        List<MessageTemplate> uploadTemplates = new ArrayList<>(messageTemplates);
        uploadTemplates.addAll(notDisplayTemplates);
        for (MessageTemplate message : uploadTemplates) {
            TemplateResult temp = new TemplateResult();
            // Each template becomes one TemplateResult with its check state, keep option and id.
            // For long-time templates keepOption is then forced to true; this still takes effect
            // after add because the list holds the same object.
            temp.setEnable(message.isChecked());
            temp.setKeepOption(message.getKeepOption());
            temp.setTemplateId(message.getTemplateId());
            templates.add(temp);
            if(getTemplateType() == TEMPLATETYPE_LONGTIME){
                temp.setKeepOption(true);
            }
        }
        jsonUpload.setTemplates(templates);

        String uri = RequestUtil.getHostUrl() + UPLOAD_TEMPLS_API;

        // send request
        Request request = RequestUtil.getRequestWithAuth(uri, jsonUpload);
        // A request that cannot be built fails with COMMON_ERROR and clears the state.
        if (request == null) {
            FastLogUtils.eF(TAG, "RequestSubscribeMessage error, request is null.");
            callback.onFail(COMMON_ERROR, "common error");
            clearTemplates();
            return;
        }
        // 异步执行
        RequestUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                FastLogUtils.eF(TAG, "Network problem, Request subscribe failed: " + e.getMessage());
                callback.onFail(REQUEST_SUBSCRIBE_FAIL_ERROR, "Request subscribe fail");
                clearTemplates();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any successful HTTP response, whatever its body, is treated as success.
                String responseBody = response.body() != null ? response.body().string() : null;
                FastLogUtils.iF(TAG, "uploadSubscribeRecord responseBody: " + responseBody);
                // A non-2xx status fails with REQUEST_SUBSCRIBE_FAIL_ERROR and clears the state.
                if (!response.isSuccessful()) {
                    callback.onFail(REQUEST_SUBSCRIBE_FAIL_ERROR, "Request subscribe fail");
                    clearTemplates();
                    return;
                }
                callbackSubscribeSuccess(callback);
            }
        });
    }

    private void callbackSubscribeSuccess(CommonCallback callback) {
        // Template ids become keys and status strings become values, e.g.
        // {"t1":"accept","t2":"ban"}; the state is cleared only after the callback returns.
        JSONObject result = new JSONObject(templateTypeMap);
        FastLogUtils.iF(TAG,"templateTypeMap"+result.toString());
        callback.onSuccess(result);
        clearTemplates();
    }

    public void setAlwaysKeepOption(Boolean alwaysKeepOption) {
        this.alwaysKeepOption = alwaysKeepOption;
    }

    public Boolean getAlwaysKeepOption() {
        return alwaysKeepOption;
    }

    /**
     * Returns null after reporting INVALID_TEMPLATEID_ERROR when the text is not a JSON object.
     */
    private JSONObject parseJson(String responseMsg, CommonCallback callback) {
        JSONObject result = null;
        try {
            result = new JSONObject(responseMsg);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "json parsing exception");
            callback.onFail(INVALID_TEMPLATEID_ERROR, "Invalid template id");
        }
        return result;
    }
}
