/*
 * Lets JavaScript watch whether the screen size lies within width and height bounds, under the
 * system.mediaQuery module. observe stores the bounds for an id in mMap and reports at once; for a
 * new id it also registers a configuration-change receiver, kept in mIdMap. Each receiver
 * re-evaluates every stored query when it fires, so one change sends one round of
 * MediaQueryObserver events per registered receiver, each event carrying an id and its matches
 * flag. disconnect unregisters one receiver by numeric id, or all when the id is negative, and
 * drops the entries from both maps; destroying the activity disconnects all of them.
 */
package com.huawei.ascf.api.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ScreenUtil;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 该模块功能为监听媒体查询
 *
 */
@Module(name = "system.mediaQuery")
public class MediaQueryObserverModule extends BaseModule {
    private static final String TAG = MediaQueryObserverModule.class.getSimpleName();
    /**
     * Negative id that makes removeMap and unregisterReceiver act on every observer.
     */
    private static final int DISCONNECT_ALL = -1;
    private static final String MEDIA_OBSERVE = "MediaQueryObserver";
    private static final String MEDIA_MATCHES = "matches";
    private static final String MEDIA_QUERY = "mediaQuery";
    private static final String MEDIA_MIN_WIDTH = "minWidth";
    private static final String MEDIA_MAX_WIDTH = "maxWidth";
    private static final String MEDIA_MIN_HEIGHT = "minHeight";
    private static final String MEDIA_MAX_HEIGHT = "maxHeight";
    private static final String MEDIA_ID = "id";
    /**
     * Receivers keyed by id string; an id gets a receiver only the first time observe sees it.
     */
    private ConcurrentHashMap<String, MediaQueryObserver> mIdMap = new ConcurrentHashMap<>();
    /**
     * Bounds keyed by id string; observe overwrites the bounds of a known id, and
     * mediaQueryModeCallback reads every entry.
     */
    private ConcurrentHashMap<String, MediaQueryDescriptor> mMap = new ConcurrentHashMap<>();

    /**
     * 构造方法
     *
     * @param instanceId 该模块所属实例id
     */
    public MediaQueryObserverModule(String instanceId) {
        super(instanceId);
    }

    /**
     * Treats a zero or negative bound as unset by replacing it with the measured value, which then
     * always passes its comparison; for example defaultIfNonPositive(0, 1080) returns 1080.
     */
    private static int defaultIfNonPositive(int value, int defaultValue) {
        if (value <= 0) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * A query matches when width and height both lie within its bounds, ends included, with unset
     * bounds ignored; for example width 1080 with minWidth 100 and maxWidth 0 passes, since
     * maxWidth becomes 1080.
     */
    private boolean isWithinBounds(MediaQueryDescriptor descriptor) {
        int width = ScreenUtil.getScreenWidth(mAppInstance.getContext());
        int height = ScreenUtil.getScreenHeight(mAppInstance.getContext());
        AscfTrace.i(TAG, "MediaQueryObserver" + " width:" + width + "\theight:" + height);
        int minWidth = descriptor.getMinWidth();
        int maxWidth = descriptor.getMaxWidth();
        int minHeight = descriptor.getMinHeight();
        int maxHeight = descriptor.getMaxHeight();
        return width >= defaultIfNonPositive(minWidth, width) && width <= defaultIfNonPositive(maxWidth, width)
                && height >= defaultIfNonPositive(minHeight, height)
                && height <= defaultIfNonPositive(maxHeight, height);
    }

    private void mediaQueryModeCallback() {
        // Without an app service there is no channel to JS, so no event is sent.
        if (mAppInstance.getAppService() == null) {
            return;
        }
        for (String id : mMap.keySet()) {
            Map<String, Object> data = new HashMap<>();
            // A key seen in the loop may have been removed by a concurrent disconnect before this
            // lookup, so a null entry is skipped.
            MediaQueryDescriptor descriptor = mMap.get(id);
            if (descriptor == null) {
                continue;
            }
            boolean isMatched = isWithinBounds(descriptor);
            data.put(MEDIA_ID, id);
            data.put(MEDIA_MATCHES, isMatched);
            JSONObject jsonObject = new JSONObject(data);
            CallbackListenerOption option = new CallbackListenerOption();
            // Each event is tagged with its query id and marked keep-alive.
            option.setKeepAlive(true);
            option.setEventId(id);
            mAppInstance.getAppService().callJsListenerWithObject(MEDIA_OBSERVE, jsonObject, option);
        }
    }

    private void removeMap(int id) {
        if (id >= 0) {
            // 两个map均以字符串形式的id为键
            mIdMap.remove(String.valueOf(id));
            mMap.remove(String.valueOf(id));
        } else {
            // A negative id clears every entry in both maps.
            mIdMap.clear();
            mMap.clear();
        }
    }

    private void unregisterReceiver(int id) {
        if (id >= 0) {
            MediaQueryObserver observer = mIdMap.get(String.valueOf(id));
            // When no receiver exists for the id, the method returns without calling removeMap, so
            // any bounds stored for that id stay in mMap.
            if (observer == null) {
                AscfTrace.i(TAG, "MediaQueryDisconnect id not found");
                return;
            }
            mAppInstance.getContext().unregisterReceiver(observer);
            removeMap(id);
        } else {
            // Unregisters each stored receiver, then clears both maps in one step.
            for (String key : mIdMap.keySet()) {
                mAppInstance.getContext().unregisterReceiver(mIdMap.get(key));
            }
            removeMap(DISCONNECT_ALL);
        }
    }

    /**
     * system.mediaQuery 接口，关闭监听器
     * @param json 断开全部监听器时id传-1；断开对应id的监听器时传{"id":监听器id}
     */
    @JSMethod(uiThread = false)
    public void disconnect(JSONObject json) {
        String id = json.optString(MEDIA_ID, "");
        // A missing or empty id is ignored; otherwise it must parse as an integer, so "-1"
        // disconnects all and a non-numeric id is only logged.
        if (TextUtils.isEmpty(id)) {
            AscfTrace.i(TAG, "MediaQueryDisconnect id isEmpty");
            return;
        }
        AscfTrace.i(TAG, "MediaQueryDisconnect");
        try {
            unregisterReceiver(Integer.parseInt(json.optString(MEDIA_ID)));
        } catch (NumberFormatException e) {
            AscfTrace.e(TAG, "MediaQueryDisconnect", e);
        }
    }

    /**
     * system.mediaQuery 接口，开启监听器
     * @param json {"id":监听器id,"mediaQuery":{"minWidth":100,"maxWidth":10000,
     * "minHeight":100,"maxHeight":10000}}
     */
    @JSMethod(uiThread = false)
    public void observe(JSONObject json) {
        String id = json.optString(MEDIA_ID, null);
        // A missing id yields null and an empty one yields ""; both return before anything is
        // stored.
        if (TextUtils.isEmpty(id) || id == null) {
            AscfTrace.i(TAG, MEDIA_OBSERVE + " id isEmpty");
            return;
        }
        AscfTrace.i(TAG, MEDIA_OBSERVE);
        JSONObject media = json.optJSONObject(MEDIA_QUERY);
        if (media == null) {
            AscfTrace.i(TAG, MEDIA_OBSERVE + " mediaQuery isEmpty");
            return;
        }
        // Absent bounds default to 0, which isWithinBounds treats as unset; for example only
        // minWidth 100 matches any screen at least 100 wide.
        int minWidth = media.optInt(MEDIA_MIN_WIDTH, 0);
        int maxWidth = media.optInt(MEDIA_MAX_WIDTH, 0);
        int minHeight = media.optInt(MEDIA_MIN_HEIGHT, 0);
        int maxHeight = media.optInt(MEDIA_MAX_HEIGHT, 0);
        MediaQueryDescriptor mediaQueryDescriptor = new MediaQueryDescriptor(minWidth, maxWidth, minHeight, maxHeight);
        // Stored before the callback so the immediate report includes this query; every other
        // stored query is reported again in the same pass.
        mMap.put(id, mediaQueryDescriptor);
        mediaQueryModeCallback();
        // A repeated id only replaces its bounds, and its existing receiver keeps serving it.
        if (mIdMap.containsKey(id)) {
            AscfTrace.i(TAG, MEDIA_OBSERVE + " id exists");
            return;
        }
        MediaQueryObserver mediaQueryObserver = new MediaQueryObserver(this::mediaQueryModeCallback);
        mIdMap.put(id, mediaQueryObserver);
        IntentFilter mScreenFilter = new IntentFilter();
        mScreenFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Registered on the app context, so each configuration change runs mediaQueryModeCallback
        // through this receiver.
        mAppInstance.getContext().registerReceiver(mediaQueryObserver, mScreenFilter);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (!mMap.isEmpty()) {
            unregisterReceiver(DISCONNECT_ALL);
        }
    }

    /**
     * 屏幕监听器
     *
     */
    static class MediaQueryObserver extends SafeBroadcastReceiver {
        private final OnMediaQueryChangeListener listener;

        /**
         * 注册屏幕监听器
         *
         * @param listener 屏幕状态监听
         */
        public MediaQueryObserver(OnMediaQueryChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceiveMsg(Context context, Intent inten) {
            // Only a null context or intent stops delivery; the listener and action checks below
            // only log before the listener is called.
            if (context == null || inten == null) {
                AscfTrace.e(MEDIA_OBSERVE, "context or intent is null");
                return;
            }
            AscfTrace.i(MEDIA_OBSERVE, "broadcast onReceiveMsg");
            if (listener == null) {
                AscfTrace.e(MEDIA_OBSERVE, "onReceiveMsg mIListener is null");
            }
            if (!Intent.ACTION_CONFIGURATION_CHANGED.equals(inten.getAction())) {
                AscfTrace.e(MEDIA_OBSERVE, "Intent.ACTION_CONFIGURATION_CHANGED is null");
            }
            listener.onChange();
        }
    }

    /**
     * Holds the four bounds of one query as sent by JS; a value of zero or less means that side
     * has no bound.
     */
    static class MediaQueryDescriptor {
        private int minWidth;
        private int maxWidth;
        private int minHeight;
        private int maxHeight;

        public MediaQueryDescriptor(int minWidth, int maxWidth, int minHeight, int maxHeight) {
            this.minWidth = minWidth;
            this.maxWidth = maxWidth;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMinHeight() {
            return minHeight;
        }

        public int getMinWidth() {
            return minWidth;
        }
    }

    /**
     * Run by MediaQueryObserver on each broadcast; the module supplies mediaQueryModeCallback.
     */
    public interface OnMediaQueryChangeListener {
        void onChange();
    }
}
