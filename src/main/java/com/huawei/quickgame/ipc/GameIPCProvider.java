/*
 * Exposes a ContentProvider through which the quick game and quick app processes call each other.
 * Each URI path under the authority "<package>.provider.quickgame.ipc" maps to an integer code
 * from IpcAction. The code selects a ContentOperations handler class, which is created once and
 * cached. query and insert forward to that handler, while delete and update are refused. The
 * matcher and both maps are static, so all provider instances in a process share them.
 */
package com.huawei.quickgame.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.GameShortcutProvider;
import com.huawei.fastapp.ContentOperations;
import com.huawei.fastapp.SendGetRequestProvider;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.QuickGameUserInfoProvider;
import com.huawei.fastapp.QuickGameTokenProvider;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * 小游戏跟快应用相互调用的ipc通道provider
 */
public class GameIPCProvider extends ContentProvider {
    public static final String LOG_TAG = "GameIPCProvider";

    public static final String AUTHORITY_SUFFIX = ".provider.quickgame.ipc";

    /**
     * Built on the first onCreate and reused afterwards; it stays null until then, so query or
     * insert before onCreate would fail.
     */
    public static UriMatcher uriMatcher = null;

    /**
     * Maps IpcAction codes to handler classes. LAUNCHER_GAME and SERVICE_WIDGETS get no class
     * here, so URIs for them resolve to no handler unless registerQueryClass adds one.
     */
    public static final Map<Integer, Class<? extends ContentOperations>> queryClasses = new HashMap<>();

    /**
     * Caches the one handler instance per code. It is read and written only while holding its own
     * lock in getQueryInstance.
     */
    public static final Map<Integer, ContentOperations> queryInstances = new HashMap<>();

    static {
        queryClasses.put(IpcAction.SEND_GET_REQUEST.getCode(), SendGetRequestProvider.class);
        queryClasses.put(IpcAction.GET_USER_INFO.getCode(), QuickGameUserInfoProvider.class);
        queryClasses.put(IpcAction.AUTO_ADD_SHORTCUT.getCode(), GameShortcutProvider.class);
        queryClasses.put(IpcAction.PROVIDER_TOKEN.getCode(), QuickGameTokenProvider.class);
    }

    /**
     * 添加处理指定code请求的类
     *
     * @param responsibilityClass 处理query的class
     */
    @SuppressWarnings("unused")
    public static void registerQueryClass(int codeAction,
        Class<? extends ContentOperations> responsibilityClass) {
        // A class registered for a code whose instance is already cached has no effect, because
        // getQueryInstance checks the cache first.
        queryClasses.put(codeAction, responsibilityClass);
    }

    @Nullable
    public final ContentOperations getQueryInstance(int codeAction) {
        // Returns the cached handler if present. An unregistered code returns null at once.
        // Otherwise it instantiates the registered class and caches it.
        synchronized (queryInstances) {
            if (queryInstances.containsKey(codeAction)) {
                return queryInstances.get(codeAction);
            }
            ContentOperations providerQuery = null;
            if (queryClasses.containsKey(codeAction)) {
                Class<? extends ContentOperations> beanClass = queryClasses.get(codeAction);
                if (beanClass != null) {
                    try {
                        // Needs an accessible no-argument constructor. On failure the null result
                        // is not cached, so the next call tries to instantiate again.
                        providerQuery = beanClass.newInstance();
                    } catch (IllegalAccessException | InstantiationException exception) {
                        FastLogUtils.eF(LOG_TAG, "getQueryInstance IllegalAccessException or InstantiationException.");
                    } catch (Exception exception) {
                        FastLogUtils.eF(LOG_TAG, "getQueryInstance Exception.");
                    }
                }
            } else {
                FastLogUtils.wF(LOG_TAG, "getQueryInstance no contain instance.");
                return null;
            }
            if (providerQuery != null) {
                queryInstances.put(codeAction, providerQuery);
            } else {
                FastLogUtils.eF(LOG_TAG, "getQueryInstance providerQuery is null.");
            }
            return providerQuery;
        }
    }

    @Override
    public boolean onCreate() {
        FastLogUtils.iF(LOG_TAG, "onCreate.");
        initUriMatcher();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        FastLogUtils.iF(LOG_TAG, "query uri: " + uri);
        if (uri == null) {
            FastLogUtils.eF(LOG_TAG, "query uri is null.");
            return null;
        }

        // An unmatched URI gives UriMatcher.NO_MATCH (-1), which has no registered class, so the
        // caller gets null.
        ContentOperations action =  getQueryInstance(uriMatcher.match(uri));
        if (action != null) {
            return action.query(getContext(), uri, projection, selection, selectionArgs, sortOrder);
        } else {
            FastLogUtils.eF(LOG_TAG, "query queryInstance is null.");
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        FastLogUtils.iF(LOG_TAG, "insert uri: " + uri);
        if (uri == null) {
            FastLogUtils.eF(LOG_TAG, "insert uri is null");
            return null;
        }

        ContentOperations action =  getQueryInstance(uriMatcher.match(uri));
        if (action != null) {
            return action.insert(getContext(), uri, contentValues);
        } else {
            FastLogUtils.eF(LOG_TAG, "insert queryInstance is null.");
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        FastLogUtils.wF(LOG_TAG, "not support delete.");
        // Reports zero affected rows; no handler is consulted for delete or update.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        FastLogUtils.wF(LOG_TAG, "not support update.");
        return 0;
    }

    public final void initUriMatcher() {
        // The null check makes initialization run once per process, using the package name of the
        // first provider that runs onCreate.
        if (uriMatcher != null) {
            return;
        }
        FastLogUtils.iF(LOG_TAG, "init.");
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // For a host package "a.b", each action path is registered under the authority
        // "a.b.provider.quickgame.ipc".
        String authority = getContext().getPackageName() + AUTHORITY_SUFFIX;
        for (IpcAction ipcAction : IpcAction.values()) {
            uriMatcher.addURI(authority, ipcAction.getActionName(), ipcAction.getCode());
        }
    }

    /**
     * action与code对应
     */
    public enum IpcAction {
        /**
         * Each actionName is registered as a URI path, and its code is both the matcher result and
         * the key into queryClasses and queryInstances, so codes must stay distinct and differ
         * from -1.
         */
        SEND_GET_REQUEST("send_get_request", 1000),
        GET_USER_INFO("get_user_info", 1001),
        LAUNCHER_GAME("launcher_game", 1002),
        SERVICE_WIDGETS("service_widgets", 1003),
        AUTO_ADD_SHORTCUT("auto_add_shortcut", 1004),
        PROVIDER_TOKEN("provider_token", 1005);

        public String actionName;
        public int code;

        IpcAction(String actionName, int code) {
            this.actionName = actionName;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public String getActionName() {
            return actionName;
        }
    }
}
