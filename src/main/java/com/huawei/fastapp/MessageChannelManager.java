/*
 * Serves cards in two quick-app packages over a message channel. init registers with
 * ChannelManager a filter that admits only those two callers and a listener. Opened channels are
 * kept by channel id in the static channelMap, and close or error events remove them. Messages
 * from com.huawei.myquickapps go through handleChannelMessage into dispatchCardMessage, which
 * replies with the logo, app lists or country code, or reports clicks and exposure. Messages from
 * org.hap.govaffairs pass a protocol check and a signature whitelist before a report upload. init
 * must run first, since it sets the context the other methods read.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.bi.OpenRpkReportStore;
import com.huawei.fastapp.app.management.model.RecommendAppManager;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.messagechannel.channel.ChannelManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.sign.HiPkgSignManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageChannelManager {
    public static final String BUTTON_TITLE_KEY = "myquickapp_btn_title";
    public static final String BUTTON_MORE_KEY = "myquickapp_btn_more";
    public static final String BUTTON_HOME_KEY = "myquickapp_btn_home";
    public static final String BUTTON_GAME_KEY = "myquickapp_btn_game";
    public static final String TAG = "MessageChannelManager";
    public static final String MYQUICKAPPS_PACKAGE = "com.huawei.myquickapps";
    public static final String REPORT_TO_APP_GALLERY = "reportToAppGallery";
    public static final String GOV_AFFAIRS_PACKAGE = "org.hap.govaffairs";
    public static final String HEALTH_CODE_CARD_PACKAGE = "com.huawei.wallet_healthcodecardshow";
    public static final String SERVICE_START = "service_start";
    public static final String SERVICE_CLOSE = "service_close";
    public static final String MY_APP_DATA = "my_app_data";
    public static final String HISTORY_APP_DATA = "history_app_data";
    public static final String MIX_APP_DATA = "mix_app_data";
    public static final String CARD_BUTTON_CLICK_TYPE = "card_button_click";
    public static final String APP_DATA = "app_data";
    public static final String QUICKAPP_LOGO = "quickapp_logo";
    public static final String SERVICE_COUNTRY = "service_country";
    public static final String NOT_AGREE_PROTOCOL = "not_agree_protocal";
    public static final String CARD_RESUME = "card_resume";
    public static final String CARD_PAUSE = "card_pause";
    public static final String CARD_ONHIDE_EXPOSURE = "card_onhide_exposure";
    public static final String RECENT_CARD_LAYOUT = "quickcard.recentlyusedcard";
    public static final String RECENT_CARD_NAME = "quickcard.recentlyusedcard";
    public static final String INTELLIGENT_PACKAGE = "com.huawei.intelligent";
    public static final int NO_VALUE = -1;
    /**
     * Created lazily under the synchronized getInstance; volatile so other threads see the
     * published instance.
     */
    public static volatile MessageChannelManager instance;
    /**
     * Static and concurrent: listener callbacks and senders read and change it, and its weakly
     * consistent iterators let onChannelClosed remove entries while iterating.
     */
    public static volatile ConcurrentHashMap<String, ChannelHolder> channelMap = new ConcurrentHashMap<>();
    public Context context;
    /**
     * Replaced, not appended to, by each card exposure message.
     */
    public List<ExposureItem> recentApps = new ArrayList<>();
    /**
     * Makes init do its setup once; later calls return at once.
     */
    public boolean initialized = false;

    public MessageChannelManager() {
    }

    public static synchronized MessageChannelManager getInstance() {
        if (instance == null) {
            instance = new MessageChannelManager();
        }
        return instance;
    }

    /**
     * Only the two card host packages pass; a caller without a package name is rejected.
     */
    public final boolean isRpkPackage(CallerInfo info) {
        String pkgName = info.getPackageName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Check rpk, pkgName:").append(pkgName);
        if (pkgName == null) {
            return false;
        }
        return MYQUICKAPPS_PACKAGE.equals(pkgName) || GOV_AFFAIRS_PACKAGE.equals(pkgName);
    }

    /**
     * Precondition: id must be in channelMap, because the holder is dereferenced without a check;
     * handleCardResume checks this first. The package is taken from the channel's instance info,
     * not its caller info.
     */
    public final boolean isCallerWhitelisted(Context context, String id) {
        // caller pkgName
        String callerPkgName = ChannelHolder.channelOf(channelMap.get(id)).getInstanceInfo().getPackageName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("callerPkgName ").append(callerPkgName);
        JSONArray featuresCallerList = WhitelistUtils.getFeaturesCallerList(context);
        if (featuresCallerList == null) {
            return false;
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append("featuresCallerList").append(featuresCallerList);
        // Only the first whitelist entry whose packageName matches is examined; the break after it
        // means later entries for the same package are never consulted.
        for (Object obj : featuresCallerList) {
            if (!(obj instanceof JSONObject)) {
                continue;
            }
            JSONObject jsonObject = (JSONObject) obj;

            if (!callerPkgName.equals(jsonObject.getString("packageName"))) {
                continue;
            }

            JSONArray featureJsonArray = jsonObject.getJSONArray("features");
            if (featureJsonArray == null) {
                FastLogUtils.eF(TAG, "featureJsonArray is null");
                return false;
            }
            // The signature check runs only if the entry lists the reportToAppGallery feature; the
            // installed app's hash must then equal one of the entry's signs.
            for (String feature : (Iterable<String>) (Iterable) featureJsonArray) {
                if (!REPORT_TO_APP_GALLERY.equals(feature)) {
                    continue;
                }
                String callerSign = HiPkgSignManager.getInstalledAppHash(context, callerPkgName);
                if (TextUtils.isEmpty(callerSign)) {
                    return false;
                }
                stringBuilder = new StringBuilder();
                stringBuilder.append("callerSign=").append(callerSign);
                JSONArray sigignsJsonArrays = jsonObject.getJSONArray("signs");
                if (sigignsJsonArrays == null) {
                    FastLogUtils.eF(TAG, "signsJsonArray is null");
                    return false;
                }
                for (String sign : (Iterable<String>) (Iterable) sigignsJsonArrays) {
                    if (callerSign.equals(sign)) {
                        return true;
                    }
                }
            }
            break;
        }
        return false;
    }

    public final void onChannelClosed(ChannelSession channel, int code, String errorMsg) {
        if (null == channel) {
            return;
        }
        String channelId = channel.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // The closed channel is removed first, so the scan below sees only the other channels.
        channelMap.remove(channelId);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Channel closed, code: ").append(code).append(", reason:").append(errorMsg).append(", channelId: ").append(channelId);
        InstanceInfo instance = channel.getInstanceInfo();
        // Any remaining channel with equal instance info belongs to the same instance and is
        // closed and removed too; this needs a non-empty instance id and package name.
        if (null != instance && !TextUtils.isEmpty(instance.getInstanceId()) && !TextUtils.isEmpty(instance.getPackageName())
                && !channelMap.isEmpty()) {
            Iterator<ChannelHolder> iterator = channelMap.values().iterator();
            while (iterator.hasNext()) {
                ChannelSession cc = ChannelHolder.channelOf(iterator.next());
                if (channel.getInstanceInfo().equals(cc.getInstanceInfo())) {
                    String cid = cc.getChannelId();
                    channelMap.remove(cid);
                    cc.close("close previous channel");
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("close previous channel, channelId: ").append(cid);
                }
            }
        }
    }

    public final void openChannel(ChannelSession cc) {
        if (cc == null) {
            return;
        }
        String channelId = cc.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // A reused channel id replaces the earlier holder.
        channelMap.put(channelId, new ChannelHolder(cc));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("New channel opened, from ").append(cc.getCallerInfo().getPackageName()).append(", channelId: ").append(channelId)
                .append(", instanceId: ").append(cc.getInstanceInfo().getInstanceId());
    }

    /**
     * Builds one exposure item per non-empty app object, with a location URL made from the
     * recent-card name, package name, layout and appid, index -1 and the given exposure seconds.
     */
    public final List<ExposureItem> parseRecentApps(JSONArray appList, long exposureSecond) {
        List<ExposureItem> recentApps = new ArrayList<>();
        try {
            // A null appList throws here, and the catch returns an empty list.
            for (int i = 0; i < appList.size(); i++) {
                JSONObject appObject = appList.getJSONObject(i);
                if (appObject == null || appObject.size() == 0) {
                    continue;
                }
                String appName = appObject.getString("appName");
                String packageName = appObject.getString("packageName");
                String appId = appObject.getString("appid");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(appName).append("--").append(packageName).append("--").append(appId);
                String locationUrl = ExposureReporter.buildAgLocationUrl(RECENT_CARD_NAME + "-package|" + packageName,
                        INTELLIGENT_PACKAGE, RECENT_CARD_LAYOUT, appId);
                ExposureItem exposureItem = new ExposureItem();
                exposureItem.setLocationUrl(locationUrl);
                exposureItem.setIndex(NO_VALUE);
                exposureItem.setExposureSecond(exposureSecond);
                recentApps.add(exposureItem);
            }
        } catch (Exception ex) {
            // 解析失败时返回已解析的部分
        }
        return recentApps;
    }

    public void init(Context appContext) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Installs a whitelist built from the application context before the channel manager
        // starts.
        PlatformUtils2.setWhiteList(new WhitelistUtils(appContext));
        this.context = appContext;

        // The filter decides which callers may open channels; it only delegates to isRpkPackage.
        ChannelManager.MessageFilter messageFilter = new ChannelManager.MessageFilter() {
            @Override
            public boolean matches(CallerInfo callerInfo) {
                return isRpkPackage(callerInfo);
            }
        };

        ChannelManager.ChannelListener channelListener = new ChannelManager.ChannelListener() {
            @Override
            public void onOpen(ChannelSession cc) {
                openChannel(cc);
            }

            @Override
            public void onError(ChannelSession cc, int errorCode, String errorMessage) {
                // An errored channel is dropped from the map but not closed, unlike onClose, which
                // also closes sibling channels of the same instance.
                String channelId = cc.getChannelId();
                if (!TextUtils.isEmpty(channelId)) {
                    channelMap.remove(channelId);
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Channel error, errorCode: ").append(errorCode).append(", errorMessage: ")
                        .append(errorMessage)
                        .append(", channelId: ").append(channelId);
            }

            @Override
            public void onClose(ChannelSession cc, int code, String errorMsg) {
                onChannelClosed(cc, code, errorMsg);
            }

            @Override
            public void onMessage(ChannelSession cc, ChannelMessage message) {
                CallerInfo callerInfo = cc.getCallerInfo();
                // Routing is by caller package: the my-quick-apps card gets the full message
                // handling, the gov-affairs card only the resume report.
                if (MYQUICKAPPS_PACKAGE.equals(callerInfo.getPackageName())) {
                    String channelId = cc.getChannelId();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("onReceiveMessage, channelId: ").append(channelId).append(", instanceId: ")
                            .append(cc.getInstanceInfo().getInstanceId());
                    handleChannelMessage(channelId, message);
                } else if (GOV_AFFAIRS_PACKAGE.equals(callerInfo.getPackageName())) {
                    String channelId = cc.getChannelId();
                    // Until the user agrees to the protocol, the gov-affairs card only gets a
                    // {"data":"not_agree_protocal"} reply and its message is not processed.
                    if (AgreementUtils.isProtocolNotAgreed(appContext)) {
                        JSONObject body = new JSONObject();
                        body.put("data", NOT_AGREE_PROTOCOL);
                        sendMessage(cc, JSON.toJSONString(body));
                        return;
                    }
                    handleCardResume(appContext, channelId, message);
                }
            }
        };

        // Registration comes last, so the context and whitelist are set before the listener can
        // receive callbacks.
        ChannelManager.getInstance().init(appContext, messageFilter, channelListener);
    }

    /**
     * Gates data sharing and reporting on the user having agreed to the protocol.
     */
    public final boolean isFeatureEnabled() {
        return AgreementUtils.isProtocolAgreed(context);
    }

    public final void dispatchCardMessage(ChannelSession cc, JSONObject msgObj) {
        if (msgObj != null) {
            // The messageType value selects the branch; unknown types are ignored.
            String msgType = msgObj.getString("messageType");
            switch (msgType) {
                case APP_DATA:
                    String dataType = msgObj.getString("dataType");
                    // Stays -1 when the sender gave no totalSize, and is passed to the app-list
                    // query unchanged.
                    int totalSize = -1;
                    if (msgObj.containsKey("totalSize")) {
                        totalSize = msgObj.getInteger("totalSize");
                    }
                    // Two replies go out in this order: the logo, then the app list.
                    sendLogo(cc);
                    sendAppList(cc, dataType, totalSize);
                    break;
                case CARD_BUTTON_CLICK_TYPE:
                    String buttonClickChannel = msgObj.getString("buttonClickChannel");
                    String clickTarget = msgObj.getString("clickTarget");
                    // A click is reported only when it names a channel and the protocol is agreed.
                    if (buttonClickChannel != null && isFeatureEnabled()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("MSG_CARD_BTN_CLICK buttonClickChannel is  :  ").append(buttonClickChannel);
                        BiReporter.getInstance().reportCardButtonClick(context, buttonClickChannel, clickTarget);
                    }
                    break;
                case CARD_ONHIDE_EXPOSURE:
                    try {
                        // getLongValue gives 0 for a missing key, so absent times become 0.
                        long mEnterCardTime = msgObj.getLongValue("time_start");
                        long exposureSecond = msgObj.getLongValue("exposureSecond");
                        JSONArray appList = msgObj.getJSONArray("appList");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Receive msg, MSG_CARD_ONHIDE_EXPOSURE...").append(exposureSecond);
                        if (isFeatureEnabled()) {
                            // The parsed list replaces recentApps and is reported against a card
                            // bean whose layout id and name are both the recently-used card key
                            // and whose show time is time_start.
                            recentApps = parseRecentApps(appList, exposureSecond);
                            CardBean gameTopInfo = new BaseCardBean();
                            gameTopInfo.setLayoutID(RECENT_CARD_LAYOUT);
                            gameTopInfo.setCardShowTime(mEnterCardTime);
                            gameTopInfo.setLayoutName(RECENT_CARD_NAME);
                            ExposureReporter.reportCardExposureDetail(ApplicationWrapper.d().b(),
                                    recentApps, gameTopInfo);
                        }
                    } catch (Exception e) {
                        // 曝光数据异常时不上报
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops the message unless the channel is still registered and its caller passes the signature
     * whitelist; then only card_resume uploads the stored open-rpk report for the gov-affairs and
     * health-code-card packages.
     */
    public final void handleCardResume(Context appContext, String channelId, ChannelMessage message) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        if (channelMap.get(channelId) == null) {
            return;
        }
        // The holder is fetched again and null-checked, so a removal between the two lookups just
        // ends the call.
        ChannelHolder channelHolder = channelMap.get(channelId);
        if (channelHolder == null || ChannelHolder.channelOf(channelHolder) == null) {
            return;
        }
        if (!isCallerWhitelisted(appContext, channelId)) {
            return;
        }
        String data = message.getData();
        StringBuilder builder = new StringBuilder();
        builder.append("Receive msg, code:").append(message.getCode()).append(", data:").append(data);
        if (CARD_RESUME.equals(data)) {
            OpenRpkReportStore.getInstance().uploadStore(appContext, GOV_AFFAIRS_PACKAGE, HEALTH_CODE_CARD_PACKAGE);
        }
    }

    public final void handleChannelMessage(String channelId, ChannelMessage message) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        if (channelMap.get(channelId) == null) {
            return;
        }

        ChannelHolder channelHolder = channelMap.get(channelId);
        if (channelHolder == null || ChannelHolder.channelOf(channelHolder) == null) {
            return;
        }

        String data = message.getData();
        StringBuilder builder = new StringBuilder();
        builder.append("Receive msg, code:").append(message.getCode()).append(", data:").append(data);
        // Lifecycle notices need no reply, service_country is answered with the country code, and
        // any other text is treated as a JSON command.
        switch (data) {
            case SERVICE_CLOSE:
            case SERVICE_START:
            case CARD_RESUME:
            case CARD_PAUSE:
                break;
            case SERVICE_COUNTRY:
                sendCountryCode(ChannelHolder.channelOf(channelHolder));
                break;
            default:
                try {
                    // Example: {"messageType":"app_data","dataType":"my_app_data","totalSize":5}
                    // produces a logo reply and then an app-list reply queried with totalSize 5.
                    JSONObject msgObj = JSON.parseObject(data);
                    dispatchCardMessage(ChannelHolder.channelOf(channelHolder), msgObj);
                } catch (JSONException e) {
                    // 非json格式的消息不处理
                }
        }
    }

    /**
     * Sends the same data to every open channel.
     */
    public void sendMessage(String data) {
        // Iteration is weakly consistent, so channels opened or closed during the loop may or may
        // not be reached.
        for (ChannelHolder holder : channelMap.values()) {
            sendMessage(ChannelHolder.channelOf(holder), data);
        }
    }

    public void sendMessage(ChannelSession cc, String data) {
        if (null == cc) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("sendMessage\uff0c channelId: ").append(cc.getChannelId()).append(", ").append(data);
        // The payload is wrapped in a new ChannelMessage with only its data set.
        ChannelMessage msg = new ChannelMessage();
        msg.setData(data);
        cc.postMessage(msg);
    }

    public final void sendAppList(ChannelSession cc, String dataType, int totalSize) {
        // Reply shape: {"type": dataType, "myAppList": [...]}; the list stays empty if the
        // protocol is not agreed or dataType is none of the three known values.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", dataType);

        List<JSONObject> filterList = new ArrayList<>();
        if (isFeatureEnabled()) {
            RecommendAppManager appManager = new RecommendAppManager(context);
            // The two flags select own apps, history apps, or both for mix_app_data.
            if (MY_APP_DATA.equals(dataType)) {
                filterList = appManager.queryRecommendApps(true, false, totalSize);
            } else if (HISTORY_APP_DATA.equals(dataType)) {
                filterList = appManager.queryRecommendApps(false, true, totalSize);
            } else if (MIX_APP_DATA.equals(dataType)) {
                filterList = appManager.queryRecommendApps(true, true, totalSize);
            }
        }
        jsonObject.put("myAppList", filterList);
        sendMessage(cc, JSON.toJSONString(jsonObject));
    }

    public final void sendLogo(ChannelSession cc) {
        Bitmap bitmap = null;
        try {
            // Running out of memory while decoding leaves bitmap null; an empty encoding result
            // then sends nothing.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cards_ic);
        } catch (OutOfMemoryError e) {
            // 解码失败时bitmap为null
        }
        String base64Logo = BitmapUtils2.encodeThumbnail(context, bitmap);
        if (TextUtils.isEmpty(base64Logo)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", QUICKAPP_LOGO);
        // The logo is sent as a PNG data URI.
        jsonObject.put("logo", "data:image/png;base64," + base64Logo);
        sendMessage(cc, JSON.toJSONString(jsonObject));
    }

    public final void sendCountryCode(ChannelSession cc) {
        JSONObject jsonObject = new JSONObject();
        // Reply shape: {"type":"service_country","country_code": code}.
        String countryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        jsonObject.put("type", SERVICE_COUNTRY);
        jsonObject.put("country_code", countryCode);
        sendMessage(cc, JSON.toJSONString(jsonObject));
    }

    /**
     * Wraps one channel session as the value stored in channelMap.
     */
    public static class ChannelHolder {
        public ChannelSession channel;

        public ChannelHolder(ChannelSession c) {
            channel = c;
        }

        /**
         * Requires a non-null holder; ConcurrentHashMap values are never null, and the message
         * handlers check the lookup by id before calling.
         */
        public static ChannelSession channelOf(ChannelHolder cc) {
            return cc.getChannel();
        }

        public final ChannelSession getChannel() {
            return channel;
        }
    }

}
