/*
 * Bridges the game script and Android in both directions. Request entry points, named _onJni…,
 * onJni… or gameNearby…, look up the GameHandle singleton and its activity and return quietly if
 * either is null. They then hop to the UI thread and either call a plugin through callMethod,
 * which hands a namespace, a method name and arguments to CallbackBridge, or work directly with
 * sensors, the clipboard, permissions, images or the edit box. Results go the other way: each on…,
 * push… or …Complete method gets a Cocos2dxActivity and passes a Runnable to its a(...) method.
 * That Runnable checks nativeReady when it runs and then calls a native… method, and most native…
 * methods pass their own name and arguments to RhinoGameEngine.answer. Apart from the static
 * nativeReady flag, the state these methods share lives on GameHandle and on static helpers such
 * as AccelerometerUtil and CompassManager.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.cocos.game.device.AccelerometerUtil;
import androidx.core.app.ActivityCompat;
import com.huawei.fastapp.AudioEngineStream;
import com.huawei.fastapp.CallbackBridge;
import com.huawei.fastapp.ClipboardHelper;
import com.huawei.fastapp.CompassManager;
import com.huawei.fastapp.CustomCommand;
import org.apache.commons.io.FileUtils;
import com.huawei.fastapp.GameLauncher2;
import com.huawei.fastapp.GameThreadQueue;
import com.huawei.fastapp.JniLogHelper;
import com.huawei.fastapp.NetworkUtils;
import androidx.core.content.ContextCompat;
import com.huawei.fastapp.PreviewSource;
import com.huawei.fastapp.ScreenBrightnessUtil;
import com.huawei.fastapp.StringBuilderFactory;
import com.huawei.fastapp.StringConverter;
import com.huawei.fastapp.DeviceInfoProvider;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.CanvasRenderingContext2DImpl;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The cocos engine library (.so) is not part of this build: its entry points below go to the
 * engine's stand-in, RhinoGameEngine (nativeSetAppEnv runs the game's script, the answers go to the
 * script's listeners); the others answer as a device without the engine would (no-op, false, null).
 * The Java side keeps its state and callbacks as written.
 */
public class JNI {
    // Native callbacks are only forwarded while this flag is set.
    public static boolean nativeReady;

    /**
     * Has an empty body, so calling it changes nothing on this side.
     */
    private static void _OnV8Start() {}

    /**
     * Starts the accelerometer with a fixed interval of 200, but only when AccelerometerUtil
     * reports it is not already running, so repeated calls never restart a running sensor.
     * _onJniStartAccelerometer differs: it takes the interval from its caller and starts without
     * this check.
     */
    private static void _onJniAccelerometerChange() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The activity handed to the sensor is read from Cocos2dxHelper when the Runnable
                // runs, not taken from the handle checked before the UI hop.
                Activity activity = Cocos2dxHelper.getActivity();
                if (!AccelerometerUtil.isRunning()) {
                    AccelerometerUtil.start(activity, 200);
                }
            }
        });
    }

    /**
     * Maps a method name to one float getter of the player. An unknown name and a null player both
     * yield 0.0F, so the caller cannot tell them apart from a real zero. Example: "getCurrentTime"
     * returns player.getCurrentTime(), while "getVolume" returns 0.0F.
     */
    public static float _onJniAudioEngineStreamFloatMethod(Object playerObj, String methodName) {
        // The cast throws ClassCastException for any object that is not an AudioEngineStream; a
        // null playerObj passes the cast and is caught by the check that follows.
        AudioEngineStream player = (AudioEngineStream) playerObj;
        float result = 0.0F;
        if (player == null) {
            return 0.0F;
        }
        if ("getDuration".equals(methodName)) {
            result = player.getDuration();
        } else if ("getCurrentTime".equals(methodName)) {
            result = player.getCurrentTime();
        } else if ("getBuffered".equals(methodName)) {
            result = player.getBuffered();
        }
        return result;
    }

    /**
     * methodName is ignored. Every non-null player gets setLoop(value), whatever name the caller
     * sends.
     */
    public static void _onJniAudioEngineStreamSetLoop(Object playerObj, String methodName, boolean value) {
        AudioEngineStream player = (AudioEngineStream) playerObj;
        if (player != null) {
            player.setLoop(value);
        }
    }

    /**
     * Like the loop setter, this ignores methodName and passes volume to any non-null player
     * unchanged, with no range check on this side.
     */
    public static void _onJniAudioEngineStreamSetVolume(Object playerObj, String methodName, float volume) {
        AudioEngineStream player = (AudioEngineStream) playerObj;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Dispatches a no-argument player action by name. "removeAudioEngineStream" calls remove();
     * "stop", "pause" and "resume" call their methods and return; "play" falls through to the
     * shared play() call at the end; any other name does nothing. Example: "resume" calls resume()
     * once, and "seek" calls nothing.
     */
    public static void _onJniAudioEngineStreamVoidMethod(Object playerObj, String methodName) {
        AudioEngineStream player = (AudioEngineStream) playerObj;
        if (player == null) {
            return;
        }
        if ("removeAudioEngineStream".equals(methodName)) {
            player.remove();
        } else {
            // Only names other than "play" enter this block, so "play" skips every case and lands
            // directly on player.play().
            if (!"play".equals(methodName)) {
                if ("stop".equals(methodName)) {
                    player.stop();
                    return;
                }
                if ("pause".equals(methodName)) {
                    player.pause();
                    return;
                }
                if ("resume".equals(methodName)) {
                    player.resume();
                    return;
                }
                // Reached only by a name that matched none of the cases above; it leaves without
                // calling play().
                if (!"play".equals(methodName)) {
                    return;
                }
            }
            // Reached only when methodName is "play", either by skipping the block or, in
            // principle, by the second check inside it.
            player.play();
        }
    }

    /**
     * Forwards value unchanged for "setCurrentTime" and "setAudioId"; any other name, and a null
     * player, make no call.
     */
    public static void _onJniAudioEngineStreamVoidMethodWithIntParam(Object playerObj, String methodName, int value) {
        AudioEngineStream player = (AudioEngineStream) playerObj;
        if (player == null) {
            return;
        }
        if ("setCurrentTime".equals(methodName)) {
            player.setCurrentTime(value);
        } else if ("setAudioId".equals(methodName)) {
            player.setAudioId(value);
        }
    }

    /**
     * Handles an authorization request whose arg is a JSON array with the scope first. A
     * "userInfo" scope goes to the game.userInfo plugin. Any other scope, and any arg that fails
     * to parse, go to the handle's PermissionHandler2. Example: ["userInfo","{...}"] calls
     * authorize with the second element, ["userInfo"] replies at once with an error, and
     * ["scope.x"] reaches permissionHandler2.authorize("scope.x").
     */
    private static void _onJniAuthorize(String arg) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Parsing happens inside the UI Runnable. A malformed arg throws here, is
                    // caught below and falls through to the permission path. There the second
                    // parse fails again and notifyResult reports it.
                    JSONArray argAry = new JSONArray(arg);
                    String scope = argAry.getString(0);
                    if (!TextUtils.isEmpty(scope) && "userInfo".equals(scope)) {
                        // getString turns a nested JSON value in the second slot into its text, so
                        // the plugin always receives a String.
                        if (argAry.length() >= 2) {
                            JNI.callMethod("game.userInfo", "authorize", argAry.getString(1));
                        } else {
                            JSONArray errorAry = new JSONArray();
                            errorAry.put("userInfo");
                            // With only the scope present, the engine gets an empty data array,
                            // the error list ["userInfo"] and the message. The method then returns
                            // without touching the permission handler.
                            JNI.onAuthorize(new JSONArray().toString(), errorAry.toString(), "params can not be empty.");
                        }
                        return;
                    }
                } catch (JSONException e) {
                    // not a user info request, handled below
                }
                // Reached for every scope other than userInfo and after any JSONException from the
                // block above.
                GameHandle gamehandle = GameHandle.getInstance();
                if (gamehandle != null) {
                    // If setupListenerRef is null, nothing more happens and no result is sent to
                    // the engine for this request.
                    Reference setupListenerRef = gamehandle.setupListenerRef;
                    if (setupListenerRef != null) {
                        RuntimeConfig.PermissionManager permissionManager =
                                (RuntimeConfig.PermissionManager) setupListenerRef.get();
                        // A weak reference that has been cleared falls back to the strongly held
                        // setupListener field, so a live manager is used whenever either one
                        // exists.
                        if (permissionManager == null) {
                            permissionManager = gamehandle.setupListener;
                        }
                        if (permissionManager != null) {
                            PermissionHandler2 permissionHandler2 = gamehandle.authorizationHandler;
                            if (permissionHandler2 != null) {
                                // The manager is stored on the shared handler before authorize
                                // runs, so the field is overwritten with the current manager on
                                // every request.
                                permissionHandler2.authCallback = permissionManager;
                                try {
                                    permissionHandler2.authorize(new JSONArray(arg).getString(0));
                                } catch (JSONException e) {
                                    // Only a failure to parse arg reaches this line. It reports
                                    // the message with two null values.
                                    permissionHandler2.notifyResult("invalid permission string", null, null);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The cast to Bundle happens on the calling thread, before the UI hop, so a wrong type throws
     * there rather than inside the Runnable. On the UI thread a new CustomCommand carrying code is
     * passed with the bundle to the handle's loadingListener. With no listener set, nothing is
     * sent and no completion reaches the engine.
     */
    private static void _onJniCallCustomCommand(int code, Object bundleObject) {
        Bundle bundle = (Bundle) bundleObject;
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle gamehandle = GameHandle.getInstance();
                if (gamehandle != null) {
                    if (gamehandle.loadingListener != null) {
                        // The command is built only after loadingListener has been seen as
                        // non-null, so each call with a listener creates exactly one
                        // CustomCommand.
                        CustomCommand command = new CustomCommand(code);
                        GamePlugin.BundleCallback loadingListener = gamehandle.loadingListener;
                        if (loadingListener == null) {
                            command.setError("unsupport");
                        } else {
                            loadingListener.onBundle(command, bundle);
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes no input and returns nothing. The session check runs later on the UI thread, and when
     * the handle or its activity is missing the request vanishes without a reply.
     */
    private static void _onJniCheckUserSession() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.userInfo", "checkUserSession");
            }
        });
    }

    /**
     * Packs count and a newline-separated list of source types into a Bundle. On the UI thread it
     * either dispatches the bundle at once, when WRITE_EXTERNAL_STORAGE is granted, or parks it on
     * the handle and asks for that permission. Example: count 3 with "album\ncamera" gives count=3
     * and sourceType=[album, camera].
     */
    private static void _onJniChooseImage(int count, String value) {
        new StringBuilder().append("_onJniChooseImage(),count=").append(count).append(", sourceType=").append(value);
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        // String.split drops trailing empty strings, so "album\n" yields one entry, while an empty
        // value yields a single empty entry rather than none.
        String[] sourceTypes = value.split("\n");
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList, the type
        // that Bundle.putStringArrayList requires.
        ArrayList list = new ArrayList<>(Arrays.asList(sourceTypes));
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putStringArrayList("sourceType", list);
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle gamehandle = GameHandle.getInstance();
                if (gamehandle != null) {
                    Activity context = Cocos2dxActivity.o;
                    String permission = (new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})[0];
                    // checkSelfPermission returns 0, PackageManager.PERMISSION_GRANTED, when the
                    // app already holds the permission; only then is the bundle dispatched
                    // straight away.
                    if (permission.equals("userInfo") || ContextCompat.checkSelfPermission(context, permission) == 0) {
                        gamehandle.dispatchStoragePermission(bundle);
                    } else {
                        // The bundle and the pending flag are stored before requestPermissions, so
                        // both are already on the handle when the platform delivers the result for
                        // request code 65001.
                        gamehandle.launchBundle = bundle;
                        gamehandle.pendingStorageRequest = true;
                        ActivityCompat.requestPermissions(Cocos2dxHelper.getGameActivity(),
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 65001);
                    }
                }
            }
        });
    }

    /**
     * Starts the compass only while CompassManager.isListening is false, so a second call leaves a
     * running listener untouched. _onJniStartCompass has no such check.
     */
    private static void _onJniCompassChange() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Activity activity = Cocos2dxHelper.getActivity();
                if (!CompassManager.isListening) {
                    CompassManager.startCompass(activity);
                }
            }
        });
    }

    /**
     * Forwards str unchanged to the game.install plugin as connectAG. The caller gets no return
     * value, and a missing handle or activity drops the request silently.
     */
    private static void _onJniConnectAG(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.install", "connectAG", str);
            }
        });
    }

    /**
     * Uses the private getActivity helper, which folds the handle and activity null checks into
     * one. It behaves the same as the inline checks in the other entry points.
     */
    private static void _onJniConsumeOwnedPurchase(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "consumeOwnedPurchase", str);
            }
        });
    }

    /**
     * Same shape as the consume entry point: str is captured now and sent to game.pay on the UI
     * thread, and no reply is produced here.
     */
    private static void _onJniCreatePurchaseIntent(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "createPurchaseIntent", str);
            }
        });
    }

    /**
     * The price variant differs only in the plugin method name it asks for; str is passed through
     * without inspection.
     */
    private static void _onJniCreatePurchaseIntentWithPrice(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "createPurchaseIntentWithPrice", str);
            }
        });
    }

    /**
     * Takes no arguments and sends none; only the namespace and method name reach the bridge.
     */
    private static void _onJniDisconnectAG() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.install", "disconnectAG");
            }
        });
    }

    /**
     * The plugin method is looked up as agdDownloadApp, not by this entry point's name, so the
     * literal string must match what game.install registers.
     */
    private static void _onJniDownloadApp(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.install", "agdDownloadApp", str);
            }
        });
    }

    /**
     * Routes to the game.account namespace. str is forwarded as the single argument, and any
     * outcome comes from the plugin, not from this method.
     */
    private static void _onJniGameLogin(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.account", "gameLogin", str);
            }
        });
    }

    /**
     * Goes to game.addictionPrevent rather than game.account, the namespace used by
     * _onJniGameLogin.
     */
    private static void _onJniGameLoginWithReal(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.addictionPrevent", "gameLoginWithReal", str);
            }
        });
    }

    /**
     * Hands data to the TextCallback that the handle holds weakly. If the reference is null or its
     * target has been collected, the text is dropped and nothing is reported to the engine.
     */
    private static void _onJniGameQueryExit(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle gamehandle = GameHandle.getInstance();
                if (gamehandle != null) {
                    // The handle is fetched again on the UI thread, so the callback comes from
                    // whichever GameHandle instance exists when the Runnable runs.
                    Reference viewCallbackRef = gamehandle.viewCallbackRef;
                    if (viewCallbackRef != null) {
                        RuntimeConfig.TextCallback viewCallback = (RuntimeConfig.TextCallback) viewCallbackRef.get();
                        if (viewCallback != null) {
                            viewCallback.onText(data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Answers from handle fields without any plugin call. For "chooseImage" the version is 2 when
     * keyCodeReceiver is set, else 1 when keyCallback is set, else 0. Every other name gets 0. The
     * answer goes back through onGetApiVersionComplete.
     */
    private static void _onJniGetApiVersion(String type) {
        new StringBuilder().append("_onJniGetApiVersion().name = ").append(type);
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle gameHandle = GameHandle.getInstance();
                if (gameHandle != null) {
                    int version;
                    if (type.equals("chooseImage")) {
                        // keyCodeReceiver is tested first, so when both fields are set the answer
                        // is 2.
                        if (gameHandle.keyCodeReceiver != null) {
                            version = 2;
                        } else if (gameHandle.keyCallback != null) {
                            version = 1;
                        } else {
                            version = 0;
                        }
                    } else {
                        version = 0;
                    }
                    // Called only when a handle exists at run time; without one, the engine
                    // receives no version at all.
                    JNI.onGetApiVersionComplete(type, version);
                }
            }
        });
    }

    /**
     * Creates the player synchronously on the calling thread and returns it as a plain Object. The
     * _onJniAudioEngineStream… methods take such an object back as playerObj and cast it to
     * AudioEngineStream.
     */
    public static Object _onJniGetAudioEngineStream(String id, int eventId) {
        return AudioEngineStream.createPlayer(id, eventId);
    }

    /**
     * Returns a JSON string such as {"level":45,"isCharging":true}, computed synchronously. A
     * JSONException yields null instead of a string.
     */
    public static String _onJniGetBatteryInfo() {
        try {
            JSONObject result = new JSONObject();
            // The level is multiplied by 100 and truncated by the int cast, so 0.457 becomes 45
            // and 0.999 becomes 99.
            result.put("level", (int) (Cocos2dxHelper.getBatteryLevel() * 100.0F));
            result.put("isCharging", Cocos2dxHelper.isCharging());
            return result.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Takes no input and asks game.addictionPrevent for the cached player id on the UI thread.
     */
    private static void _onJniGetCachePlayerId() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.addictionPrevent", "getCachePlayerId");
            }
        });
    }

    /**
     * Brackets the clipboard read with two GameHandle calls. notifyAuthorization runs first, on
     * the calling thread. showAuthorization runs on the UI thread only after pushClipboardToNative
     * returns. Both use the same namespace, method name and false flag.
     */
    private static void _onJniGetClipboardData() {
        GameHandle gamehandle = GameHandle.getInstance();
        if (gamehandle == null) {
            return;
        }
        // Runs before the activity check, so it is called even when the clipboard read is then
        // skipped for lack of an activity.
        gamehandle.notifyAuthorization("game.device", "getClipboardData", false);
        Activity activity = gamehandle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The clipboard is read through the activity that Cocos2dxHelper reports when the
                // Runnable runs, not through the handle's activity.
                ClipboardHelper.pushClipboardToNative(Cocos2dxHelper.getActivity());
                if (gamehandle != null) {
                    // Reuses the handle captured before the UI hop rather than fetching it again.
                    gamehandle.showAuthorization("game.device", "getClipboardData", false, "0");
                }
            }
        });
    }

    /**
     * type and isHighAccuracy travel as two separate arguments, in that order, to the
     * game.location plugin.
     */
    private static void _onJniGetLocation(String type, boolean isHighAccuracy) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.location", "getLocation", type, isHighAccuracy);
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and returns whatever NetworkUtils reports. It needs
     * Cocos2dxHelper to have an activity, since getApplicationContext is called on it directly.
     */
    private static String _onJniGetNetworkType() {
        return NetworkUtils.getNetworkTypeInfo(Cocos2dxHelper.getActivity().getApplicationContext());
    }

    /**
     * Takes no input. The device plugin is asked for the OAID on the UI thread, and nothing is
     * returned here.
     */
    private static void _onJniGetOAID() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.device", "getOAID");
            }
        });
    }

    /**
     * str is captured before the hop and forwarded unchanged to game.addictionPrevent.
     */
    private static void _onJniGetPlayerExtraInfo(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.addictionPrevent", "getPlayerExtraInfo", str);
            }
        });
    }

    /**
     * Reads brightness synchronously on the calling thread, unlike the setter, which defers its
     * write to the UI thread.
     */
    private static float _onJniGetScreenBrightness() {
        return ScreenBrightnessUtil.getBrightness(Cocos2dxHelper.getActivity());
    }

    /**
     * Replies through onGetSetting with code 0 and a JSON object keyed by the manager's permission
     * keys, or with code 1 if building it throws. A key is true only when the manager marks it
     * allowed, it maps to an Android permission, and that permission is held; otherwise it is
     * false. Example: a key marked allowed whose Android permission is not granted comes out
     * false. No reply is sent when the reference, the manager or permissionHandler is missing.
     */
    private static void _onJniGetSetting() {
        GameHandle gamehandle = GameHandle.getInstance();
        if (gamehandle == null) {
            return;
        }
        Activity activity = gamehandle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    Reference setupListenerRef = handle.setupListenerRef;
                    if (setupListenerRef != null) {
                        RuntimeConfig.PermissionManager permissionManager =
                                (RuntimeConfig.PermissionManager) setupListenerRef.get();
                        if (permissionManager == null) {
                            permissionManager = handle.setupListener;
                        }
                        if (permissionManager != null) {
                            PermissionHandler permissionHandler = handle.permissionHandler;
                            if (permissionHandler != null) {
                                // The app ID comes from GameHandle.getInstance() again rather than
                                // from the handle captured above; both give the singleton as it is
                                // at that moment.
                                Map<String, Boolean> permissions =
                                        permissionManager.getPermissionStatus(GameHandle.getInstance().getAppID());
                                try {
                                    JSONObject permissionsObject = new JSONObject();
                                    // A null status map still produces a reply, the empty object
                                    // {}, with code 0.
                                    if (permissions != null) {
                                        for (Map.Entry<String, Boolean> p : permissions.entrySet()) {
                                            String key = p.getKey();
                                            if (p.getValue().booleanValue()) {
                                                String prms = permissionHandler.getAndroidPermission(
                                                        permissionHandler.getPermissionFromKey(key));
                                                // A key with no Android permission mapping skips the
                                                // hasPermissions check and falls through to the
                                                // false entry below.
                                                if (prms != null) {
                                                    permissionsObject.put(key,
                                                            permissionHandler.hasPermissions(Cocos2dxActivity.o, prms));
                                                    continue;
                                                }
                                            }
                                            permissionsObject.put(key, false);
                                        }
                                    }
                                    // Sent only after every entry has been written, so the engine
                                    // always gets the whole object in one call.
                                    JNI.onGetSetting(0, permissionsObject.toString());
                                } catch (JSONException e) {
                                    JNI.onGetSetting(1, "map convert jsonObject error");
                                    String tag = PermissionHandler.TAG;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronous: the system info string for windowId is produced on the calling thread from the
     * current Cocos2dx activity and returned directly.
     */
    public static String _onJniGetSystemInfo(int windowId) {
        return DeviceInfoProvider.getSystemInfo(Cocos2dxHelper.getActivity(), windowId);
    }

    /**
     * Passes all five arguments unchanged to the canvas implementation and returns its height
     * synchronously.
     */
    public static float _onJniGetTextLineHeight(String opts, String text, float fontSize, String fontFamily,
            String fontWeight) {
        return CanvasRenderingContext2DImpl.getTextLineHeight(opts, text, fontSize, fontFamily, fontWeight);
    }

    /**
     * Takes no input and asks game.device for getUDID on the UI thread.
     */
    private static void _onJniGetUDID() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.device", "getUDID");
            }
        });
    }

    /**
     * data is forwarded as the single argument to game.userInfo getUserInfo; the reply path is the
     * plugin's, not this method's.
     */
    private static void _onJniGetUserInfo(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.userInfo", "getUserInfo", data);
            }
        });
    }

    /**
     * Takes no arguments; the game.shortCut plugin is asked whether the shortcut exists.
     */
    private static void _onJniHasInstalled() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.shortCut", "hasInstalled");
            }
        });
    }

    /**
     * str passes through unchanged to game.account hideFloatWindow on the UI thread.
     */
    private static void _onJniHideFloatWindow(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.account", "hideFloatWindow", str);
            }
        });
    }

    /**
     * The plugin method is getOrderDetail, without the entry point's Hw prefix.
     */
    private static void _onJniHwGetOrderDetail(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "getOrderDetail", str);
            }
        });
    }

    /**
     * Likewise drops the Hw prefix: game.pay receives getProductDetails with str.
     */
    private static void _onJniHwGetProductDetails(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "getProductDetails", str);
            }
        });
    }

    /**
     * Sends getPurchaseInfo to game.pay; str is captured before the UI hop.
     */
    private static void _onJniHwGetPurchaseInfo(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "getPurchaseInfo", str);
            }
        });
    }

    /**
     * The plain pay call; str goes to game.pay pay unchanged.
     */
    private static void _onJniHwPay(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "pay", str);
            }
        });
    }

    /**
     * Differs from _onJniHwPay only in the plugin method name, productPay.
     */
    private static void _onJniHwProductPay(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "productPay", str);
            }
        });
    }

    /**
     * The plugin method is simply insert in the game.calendar namespace.
     */
    private static void _onJniInsertCalendar(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.calendar", "insert", str);
            }
        });
    }

    /**
     * Uses the game.shortCut namespace, which _onJniHasInstalled also uses.
     */
    private static void _onJniInstall(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.shortCut", "install", str);
            }
        });
    }

    /**
     * Uses the getActivity helper; str goes to game.pay isEnvReady on the UI thread.
     */
    private static void _onJniIsEnvReady(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "isEnvReady", str);
            }
        });
    }

    /**
     * Same helper-based shape; str goes to game.pay isSandboxActivated.
     */
    private static void _onJniIsSandboxActivated(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "isSandboxActivated", str);
            }
        });
    }

    /**
     * Returns the name when a load is started and null otherwise. The game.updater contains query
     * runs synchronously on the calling thread. Because callMethodAndCast turns a missing or
     * non-Boolean answer into FALSE, loading is never null. A non-empty name that is not already
     * loading is sent to loadSubpackage on the UI thread.
     */
    private static String _onJniLoadSubpackage(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return null;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return null;
        }
        // The contains call is made before the empty-name check, so it runs even for an empty str.
        Boolean loading = callMethodAndCast(Boolean.class, "game.updater", "contains", str);
        // Unboxing is possible here because callMethodAndCast never returns null for Boolean.
        if (!TextUtils.isEmpty(str) && !loading) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    JNI.callMethod("game.updater", "loadSubpackage", str);
                }
            });
            return str;
        }
        // Reached both for an empty name and for one already loading. Both report this message
        // with null name and path, so onLoadSubpackageComplete skips its remove call.
        onLoadSubpackageComplete(null, null, "subpackage is still loading.");
        return null;
    }

    /**
     * Sends three arguments to game.navigate: the handle's activity, its app ID, then str. The
     * handle is fetched again on the UI thread, so these are the values current when the Runnable
     * runs.
     */
    private static void _onJniNavigateToQuickApp(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle gamehandle = GameHandle.getInstance();
                if (gamehandle != null) {
                    JNI.callMethod("game.navigate", "navigate", gamehandle.getActivity(), gamehandle.getAppID(),
                            str);
                }
            }
        });
    }

    /**
     * Helper-based lookup; str goes to game.pay obtainOwnedPurchaseRecord on the UI thread.
     */
    private static void _onJniObtainOwnedPurchaseRecord(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "obtainOwnedPurchaseRecord", str);
            }
        });
    }

    /**
     * Differs from the record variant only in the plugin method name, obtainOwnedPurchases.
     */
    private static void _onJniObtainOwnedPurchases(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "obtainOwnedPurchases", str);
            }
        });
    }

    /**
     * str goes to game.pay obtainProductInfo; like the other pay requests, nothing is returned
     * synchronously.
     */
    private static void _onJniObtainProductInfo(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "obtainProductInfo", str);
            }
        });
    }

    /**
     * str goes to the game.deeplink namespace as openDeeplink, with no parsing on this side.
     */
    private static void _onJniOpenDeeplink(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.deeplink", "openDeeplink", str);
            }
        });
    }

    /**
     * Builds a Permission→Boolean map from the manager's status and hands it to the handler's
     * statusListener through openSetting. Without a listener it replies onOpenSetting(1, ...).
     * Unlike _onJniGetSetting, keys that map to no Permission are left out of the map rather than
     * set to false.
     */
    private static void _onJniOpenSetting() {
        GameHandle gamehandle = GameHandle.getInstance();
        if (gamehandle == null) {
            return;
        }
        Activity activity = gamehandle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    Reference setupListenerRef = handle.setupListenerRef;
                    if (setupListenerRef != null) {
                        RuntimeConfig.PermissionManager permissionManager =
                                (RuntimeConfig.PermissionManager) setupListenerRef.get();
                        if (permissionManager == null) {
                            permissionManager = handle.setupListener;
                        }
                        if (permissionManager != null) {
                            PermissionHandler permissionHandler = handle.permissionHandler;
                            if (permissionHandler != null) {
                                // The manager is stored on the handler before the listener is
                                // called, overwriting whichever manager was stored by an earlier
                                // call.
                                permissionHandler.permissionManager = permissionManager;
                                Map<String, Boolean> permissions =
                                        permissionManager.getPermissionStatus(GameHandle.getInstance().getAppID());
                                HashMap<GamePlugin.Permission, Boolean> permissionHashMap = new HashMap<>();
                                if (permissions != null) {
                                    for (Map.Entry<String, Boolean> p : permissions.entrySet()) {
                                        GamePlugin.Permission permission =
                                                permissionHandler.getPermissionFromKey(p.getKey());
                                        // Keys for which getPermissionFromKey returns null never
                                        // reach the map, so the listener only sees known
                                        // permissions.
                                        if (permission != null) {
                                            if (p.getValue().booleanValue()) {
                                                String[] prms = {permissionHandler.getAndroidPermission(permission)};
                                                if (permissionHandler.hasPermissions(Cocos2dxActivity.o, prms)) {
                                                    permissionHashMap.put(permission, Boolean.TRUE);
                                                    continue;
                                                }
                                            }
                                            permissionHashMap.put(permission, Boolean.FALSE);
                                        }
                                    }
                                }
                                GamePlugin.PermissionStatusListener statusListener =
                                        permissionHandler.statusListener;
                                // Only the case with no listener answers the engine here; when a
                                // listener exists, this method sends no result of its own.
                                if (statusListener != null) {
                                    statusListener.openSetting(permissionHandler, permissionHashMap);
                                } else {
                                    JNI.onOpenSetting(1, "open setting dialog fail");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Splits value on newlines into the list of sources and passes index through unchanged. Both
     * imagePreviewer and previewSource must be set on the handle; otherwise the engine is told the
     * preview failed through onPreviewImageComplete(false). Example: index 1 with "a.png\nb.png"
     * calls previewImages(source, 1, [a.png, b.png]).
     */
    private static void _onJniPreviewImage(int index, String value) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        // Splitting happens before the UI hop, so the Runnable captures the finished list rather
        // than the raw string.
        String[] urls = value.split("\n");
        ArrayList sources = new ArrayList<>(Arrays.asList(urls));
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle gamehandle = GameHandle.getInstance();
                if (gamehandle != null) {
                    GameHost.ImagePreviewer imagePreviewer = gamehandle.imagePreviewer;
                    if (imagePreviewer != null) {
                        PreviewSource previewSource = gamehandle.previewSource;
                        if (previewSource != null) {
                            imagePreviewer.previewImages(previewSource, index, sources);
                            return;
                        }
                    }
                    // Reached when either field is null; when the handle itself is missing at run
                    // time, no result is sent at all.
                    JNI.onPreviewImageComplete(false);
                }
            }
        });
    }

    /**
     * Takes no arguments and sends off to game.push; it mirrors _onJniPushOn.
     */
    private static void _onJniPushOff() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.push", "off");
            }
        });
    }

    /**
     * The push on call carries no payload; only the namespace and method name reach the bridge.
     */
    private static void _onJniPushOn() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.push", "on");
            }
        });
    }

    /**
     * Argument-free subscribe request to game.push, issued on the UI thread.
     */
    private static void _onJniPushSubscribe() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.push", "subscribe");
            }
        });
    }

    /**
     * Counterpart of _onJniPushSubscribe, sending unsubscribe with no arguments.
     */
    private static void _onJniPushUnsubscribe() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.push", "unsubscribe");
            }
        });
    }

    /**
     * str goes to game.install registerInstallCallback; _onJniUnregisterInstallCallback sends the
     * matching unregister name.
     */
    private static void _onJniRegisterInstallCallback(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.install", "registerInstallCallback", str);
            }
        });
    }

    /**
     * The plugin method is looked up as agdReserveApp, not by this entry point's name.
     */
    private static void _onJniReserveApp(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.install", "agdReserveApp", str);
            }
        });
    }

    /**
     * Copies an image file into the device's DCIM folder and reports true or false through
     * onSaveImageComplete. The Runnable is posted with postToUiThread after casting the activity
     * to GameHandle, so the current Cocos2dxActivity must be a GameHandle or the cast throws.
     */
    private static void _onJniSaveImage(String path) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        Runnable saveTask = new Runnable() {
            @Override
            public final void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                boolean isSuccess = true;
                // Decoding with inJustDecodeBounds reads only the header and allocates no bitmap.
                // outWidth stays -1 when the file cannot be decoded, which is how a missing or
                // non-image file is rejected.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth != -1) {
                    File file = new File(path);
                    StringBuilder builder;
                    String folder;
                    // One exact Build.BRAND + Build.MODEL value saves straight into DCIM; every
                    // other device uses DCIM/Camera.
                    if ("HUAWEIEML-AL00".equals(Build.BRAND + Build.MODEL)) {
                        builder = new StringBuilder();
                        builder.append(Environment.getExternalStorageDirectory().getPath());
                        folder = "/DCIM/";
                    } else {
                        builder = new StringBuilder();
                        builder.append(Environment.getExternalStorageDirectory().getPath());
                        folder = "/DCIM/Camera/";
                    }
                    // Only the file name is kept. Example: "/x/tmp/a.png" becomes "<external
                    // storage>/DCIM/Camera/a.png" on most devices, and a second save with the same
                    // name targets the same path.
                    String targetPath = builder.append(folder).append(file.getName()).toString();
                    File targetFile = new File(targetPath);
                    File parentFile = targetFile.getParentFile();
                    // Parent folders are created only when missing; an existing folder is left as
                    // is.
                    if (parentFile != null && !parentFile.exists()) {
                        boolean mkdirs = parentFile.mkdirs();
                        new StringBuilder().append("mkdirs result : ").append(mkdirs);
                    }
                    try {
                        // An IOException from the copy turns the result into false and skips the
                        // broadcast. The media scanner broadcast asks the system to index the new
                        // file.
                        FileUtils.copyFile(file, targetFile);
                        Cocos2dxHelper.getActivity()
                                .sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.fromFile(targetFile)));
                    } catch (IOException e) {
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }
                // Once the Runnable runs, exactly one result is reported, on both the success and
                // failure paths.
                JNI.onSaveImageComplete(isSuccess);
            }
        };
        ((GameHandle) cocos2dxActivity).postToUiThread(saveTask);
    }

    /**
     * str goes to game.account savePlayerInfo; the addictionPrevent variant below uses a different
     * namespace.
     */
    private static void _onJniSavePlayerInfo(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.account", "savePlayerInfo", str);
            }
        });
    }

    /**
     * Sends savePlayerInfoWithReal to game.addictionPrevent, not game.account.
     */
    private static void _onJniSavePlayerInfoWithReal(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.addictionPrevent", "savePlayerInfoWithReal", str);
            }
        });
    }

    /**
     * Uses the game.serviceShare namespace with method share; _onJniSystemShare sends the same
     * method name to a different namespace.
     */
    private static void _onJniServiceShare(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.serviceShare", "share", str);
            }
        });
    }

    /**
     * Follows the same order as _onJniGetClipboardData: notifyAuthorization on the calling thread
     * first, then the copy and showAuthorization together on the UI thread.
     */
    private static void _onJniSetClipboardData(String arg) {
        GameHandle gamehandle = GameHandle.getInstance();
        if (gamehandle == null) {
            return;
        }
        // Called before the activity check, so it runs even when the copy is then skipped.
        gamehandle.notifyAuthorization("game.device", "setClipboardData", false);
        Activity activity = gamehandle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ClipboardHelper.copyToClipboard(Cocos2dxHelper.getActivity(), arg);
                if (gamehandle != null) {
                    gamehandle.showAuthorization("game.device", "setClipboardData", false, "0");
                }
            }
        });
    }

    /**
     * value (0 to 1) is scaled to the 1..255 brightness, which ScreenBrightnessUtil clamps. Only the
     * write is deferred to the UI thread.
     */
    private static void _onJniSetScreenBrightness(float value) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The int cast truncates toward zero, so any fraction of the scaled value is
                // dropped before setBrightness sees it.
                ScreenBrightnessUtil.setBrightness(Cocos2dxHelper.getActivity(),
                        (int) (value * ScreenBrightnessUtil.MAX_BRIGHTNESS));
            }
        });
    }

    /**
     * str goes to game.account showFloatWindow, the counterpart of _onJniHideFloatWindow.
     */
    private static void _onJniShowFloatWindow(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.account", "showFloatWindow", str);
            }
        });
    }

    /**
     * Starts with the caller's interval on every call, without the isRunning check that
     * _onJniAccelerometerChange applies, so a running sensor is started again.
     */
    private static void _onJniStartAccelerometer(int interval) {
        new StringBuilder().append("_onJniStartAccelerometer(),ms = ").append(interval);
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AccelerometerUtil.start(Cocos2dxHelper.getActivity(), interval);
            }
        });
    }

    /**
     * Calls start unconditionally, unlike _onJniCompassChange, which checks CompassManager.isListening
     * first.
     */
    private static void _onJniStartCompass() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CompassManager.startCompass(Cocos2dxHelper.getActivity());
            }
        });
    }

    /**
     * Helper-based lookup; str goes to game.pay startIapActivity on the UI thread.
     */
    private static void _onJniStartIapActivity(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.pay", "startIapActivity", str);
            }
        });
    }

    /**
     * The plugin method is looked up by the literal "downloadAPk", exactly as spelled, so renaming
     * either side breaks the lookup.
     */
    private static void _onJniStartInstallAPP(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.install", "downloadAPk", str);
            }
        });
    }

    /**
     * game.record turns the finished recording's path into the game's uri with the converter given
     * here; its result goes to onStartRecordResult, which then goes through the usual nativeReady
     * check.
     */
    private static void _onJniStartRecord(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The converter is an anonymous StringConverter passed as the final argument. It
                // yields "" for any path that transferGameRecordPath does not map.
                JNI.callMethod("game.record", "startRecord", str, new StringConverter() {
                    @Override
                    public String convert(String path) {
                        return JNI.transferGameRecordPath(path);
                    }
                });
            }
        });
    }

    /**
     * Passes false as the second argument, the same value _onJniStopCompass passes to stopCompass.
     */
    private static void _onJniStopAccelerometer() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AccelerometerUtil.stop(Cocos2dxHelper.getActivity(), false);
            }
        });
    }

    /**
     * Stops through CompassManager with false, regardless of whether the compass was started by
     * _onJniCompassChange or _onJniStartCompass.
     */
    private static void _onJniStopCompass() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CompassManager.stopCompass(Cocos2dxHelper.getActivity(), false);
            }
        });
    }

    /**
     * Takes no arguments; game.record receives stopRecord on the UI thread.
     */
    private static void _onJniStopRecord() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.record", "stopRecord");
            }
        });
    }

    /**
     * str goes to game.addictionPrevent submitPlayerEvent unchanged.
     */
    private static void _onJniSubmitPlayerEvent(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.addictionPrevent", "submitPlayerEvent", str);
            }
        });
    }

    /**
     * Uses the game.systemShare namespace; the method name share is shared with
     * _onJniServiceShare.
     */
    private static void _onJniSystemShare(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.systemShare", "share", str);
            }
        });
    }

    /**
     * Sends unregisterInstallCallback with str to game.install, mirroring the register entry
     * point.
     */
    private static void _onJniUnregisterInstallCallback(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.install", "unregisterInstallCallback", str);
            }
        });
    }

    /**
     * Sets the text only when Cocos2dxEditBox.i and its field a are non-null and a's
     * getVisibility() is 0, View.VISIBLE; otherwise it reports false. Like _onJniSaveImage, it
     * posts through postToUiThread after casting the activity to GameHandle.
     */
    private static void _onJniUpdateEditBoxText(String text) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        Runnable updateTask = new Runnable() {
            @Override
            public final void run() {
                Cocos2dxEditBox editBox = Cocos2dxEditBox.i;
                Cocos2dxEditBox.O00000000 editText;
                boolean isSuccess;
                // The assignment inside the condition reads the field once, so the null check and
                // the later setText use the same object.
                if (editBox != null && (editText = editBox.a) != null && editText.getVisibility() == 0) {
                    editText.setText(text);
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                // Exactly one result is reported per run, true only when setText was called.
                JNI.onUpdateEditBoxText(isSuccess);
            }
        };
        ((GameHandle) cocos2dxActivity).postToUiThread(updateTask);
    }

    /**
     * Every plugin request in this class goes through here. args is passed on as the varargs
     * array, so a call with no extra arguments sends an empty array. The bridge's return value is
     * handed back unchanged, and most callers ignore it.
     */
    public static Object callMethod(String namespace, String method, Object... args) {
        return CallbackBridge.getInstance().callMethod(namespace, method, args);
    }

    /**
     * Coerces the bridge's answer to cls without throwing. A value already of that type is
     * returned as is. Otherwise an Integer request gives 0, Boolean gives FALSE, Double gives 0.0,
     * String gives value.toString() when value is non-null, and anything else gives null. Example:
     * asking for String when the bridge returns Integer 7 yields "7"; asking for Integer when it
     * returns "7" yields 0.
     */
    @SuppressWarnings("unchecked")
    public static <T> T callMethodAndCast(Class<T> cls, String namespace, String method, Object... args) {
        Object value = callMethod(namespace, method, args);

        // isInstance also matches subclasses, so a value of a subtype of cls is returned without
        // conversion.
        if (cls.isInstance(value)) {
            return (T) value;
        }

        if (cls == int.class || cls == Integer.class) {
            return (T) (Integer) 0;
        }

        if (cls == boolean.class || cls == Boolean.class) {
            return (T) Boolean.FALSE;
        }

        // A null value asked for as String falls through to the final null, so String callers may
        // receive null.
        if (cls == String.class && value != null) {
            return (T) value.toString();
        }

        if (cls == double.class || cls == Double.class) {
            return (T) Double.valueOf(0);
        }

        return null;
    }

    /**
     * Calls callMethod unqualified, since it is in the same class; the manager request carries no
     * arguments.
     */
    private static void createGameNearbyPlayingManager() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "createGameNearbyPlayingManager");
            }
        });
    }

    /**
     * Sends the plugin method name destroy to game.nearby, not the entry point's name.
     */
    private static void destroyGameNearbyPlayingEngine() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "destroy");
            }
        });
    }

    /**
     * Empty body; calling it has no effect on this side.
     */
    public static void done() {}

    /**
     * Uses the caller's string itself as the game.nearby method name, so any name the caller sends
     * is tried.
     */
    private static void gameNearbyPlayingCallJavaMethod(String method) {
        new StringBuilder().append("gameNearbyPlayingCallJavaMethod method = ").append(method);
        // A null or empty name is ignored before the handle lookup, so no UI work is scheduled for
        // it.
        if (method != null && !method.isEmpty()) {
            GameHandle handle = GameHandle.getInstance();
            if (handle == null) {
                return;
            }
            Activity activity = handle.getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    callMethod("game.nearby", method);
                }
            });
        }
    }

    /**
     * data goes to game.nearby createRoom as the only argument.
     */
    private static void gameNearbyPlayingEngineCreateRoom(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "createRoom", data);
            }
        });
    }

    /**
     * data goes to game.nearby getRoom on the UI thread.
     */
    private static void gameNearbyPlayingEngineGetRoom(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "getRoom", data);
            }
        });
    }

    /**
     * joinRoom request; data is captured before the hop and forwarded unchanged.
     */
    private static void gameNearbyPlayingEngineJoinRoom(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "joinRoom", data);
            }
        });
    }

    /**
     * leaveRoom request with data, through the same nearby namespace.
     */
    private static void gameNearbyPlayingEngineLeaveRoom(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "leaveRoom", data);
            }
        });
    }

    /**
     * sendToMaster with data; the result, if any, arrives through the plugin rather than this
     * method.
     */
    private static void gameNearbyPlayingEngineSendToMaster(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "sendToMaster", data);
            }
        });
    }

    /**
     * sendToPlayer with data, sent the same way as sendToMaster.
     */
    private static void gameNearbyPlayingEngineSendToPlayer(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "sendToPlayer", data);
            }
        });
    }

    /**
     * updatePlayer with data to game.nearby.
     */
    private static void gameNearbyPlayingEngineUpdatePlayer(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "updatePlayer", data);
            }
        });
    }

    /**
     * updateRoom with data to game.nearby.
     */
    private static void gameNearbyPlayingEngineUpdateRoom(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "updateRoom", data);
            }
        });
    }

    /**
     * Returns null when there is no GameHandle instance, otherwise the handle's activity, which
     * may itself be null; callers treat both cases alike.
     */
    private static Activity getActivity() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return null;
        }
        return handle.getActivity();
    }

    /**
     * Gets its activity from JniLogHelper.getActivityWithLog with a label, str and the tag "JNI"
     * rather than from Cocos2dxHelper. A null result drops both strings.
     */
    public static void hideDownloadButtonNativeAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("hideDownloadButtonNativeAdComplete() : ", str, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                // nativeReady is read when the Runnable runs, not when it is queued. A result
                // queued while the flag is false is dropped even if the flag is set later, and one
                // queued before the flag is cleared is dropped too.
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeHideDownloadButtonNativeAdResult(str, str2);
            }
        });
    }

    /**
     * Sends init with data to game.nearby; the nearby result methods below report back through one
     * shared native entry.
     */
    private static void initGameNearbyPlayingEngine(String data) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callMethod("game.nearby", "init", data);
            }
        });
    }

    /**
     * Logged lookup through JniLogHelper, then data goes to nativeOnAgdConnectResult if
     * nativeReady still holds.
     */
    public static void onAgdConnectResult(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onAgdConnectResult() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnAgdConnectResult(data);
            }
        });
    }

    /**
     * Same as the connect result, but forwards data to nativeOnAgdDisconnectResult.
     */
    public static void onAgdDisconnectResult(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onAgdDisconnectResult() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnAgdDisconnectResult(data);
            }
        });
    }

    /**
     * The native target is nativeOnDownloadAppResult, which drops the Agd part of this method's
     * name.
     */
    public static void onAgdDownloadAppResult(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onAgdDownloadAppResult() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnDownloadAppResult(data);
            }
        });
    }

    /**
     * Uses Cocos2dxHelper directly rather than JniLogHelper. pkgName and result keep their order
     * into the native call.
     */
    public static void onAgdInstallCallbackResult(String pkgName, String result) {
        new StringBuilder().append("onAgdInstallCallbackResult() : ").append(result).append(" pkgName:").append(pkgName);
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnInstallCallbackResult(pkgName, result);
            }
        });
    }

    /**
     * data reaches nativeOnReserveAppResult after the nativeReady check.
     */
    public static void onAgdReserveAppResult(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onAgdReserveAppResult() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnReserveAppResult(data);
            }
        });
    }

    /**
     * Forwards data to nativeOnStartInstallAppResult, whose name differs from this method's.
     */
    public static void onAgdStartInstallResult(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onAgdStartInstallResult() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnStartInstallAppResult(data);
            }
        });
    }

    /**
     * The log helper is given result, but both pkgName and result are forwarded, in that order.
     */
    public static void onAgdUnregisterCallbackResult(String pkgName, String result) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onAgdUnregisterCallbackResult() : ", result, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnUnregisterCallbackResult(pkgName, result);
            }
        });
    }

    /**
     * Takes two hops, first through a(...) and then through GameThreadQueue.post. nativeReady is
     * checked only in the second Runnable, so the flag is read at the last hop.
     */
    public static void onAudioInterrupted() {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                // Posting again from inside the first Runnable means both queues must drain before
                // the interruption reaches the native side.
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnAudioInterrupted();
                    }
                });
            }
        });
    }

    /**
     * Same two hops as onAudioInterrupted, ending in nativeOnAudioInterruptedEnd.
     */
    public static void onAudioInterruptedEnd() {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnAudioInterruptedEnd();
                    }
                });
            }
        });
    }

    /**
     * Forwards data, permissions and errMsg in that order. _onJniAuthorize calls it directly for
     * the userInfo error case.
     */
    public static void onAuthorize(String data, String permissions, String errMsg) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnAuthorize(data, permissions, errMsg);
            }
        });
    }

    /**
     * The Bundle object itself is forwarded to the native call, not a copy or a string form.
     */
    public static void onCallCustomCommandComplete(Bundle bundle, int eventId, boolean isSuccess, String errMsg) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnCallCustomCommandComplete(bundle, eventId, isSuccess, errMsg);
            }
        });
    }

    /**
     * data reaches nativeOnCanIUseComplete after a single hop.
     */
    public static void onCanIUseComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnCanIUseComplete(data);
            }
        });
    }

    /**
     * isSuccess is forwarded as the value that nativeOnCheckUserSession names isLogin.
     */
    public static void onCheckUserSession(boolean isSuccess) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                StringBuilderFactory.newStringBuilder("invoke:onCheckUserSession(),isSuccess=").append(isSuccess);
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnCheckUserSession(isSuccess);
            }
        });
    }

    /**
     * Uses the two-hop path through GameThreadQueue, like the other image and clipboard results.
     */
    public static void onChooseImageComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnChooseImageComplete(data);
                    }
                });
            }
        });
    }

    /**
     * Single hop; data goes to nativeOnClickInterstitialAdResult.
     */
    public static void onClickInterstitialAdComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnClickInterstitialAdResult(data);
            }
        });
    }

    /**
     * Logged lookup with data; a null activity drops the result.
     */
    public static void onCloseBannerAdComplete(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onCloseBannerAdComplete() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnCloseBannerAdResult(data);
            }
        });
    }

    /**
     * Unlogged lookup through Cocos2dxHelper, unlike the banner close result above.
     */
    public static void onCloseInterstitialAdComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnCloseInterstitialAdResult(data);
            }
        });
    }

    /**
     * adUnitId is forwarded first and data second, while only data is handed to the log helper.
     */
    public static void onCloseRewardedVideoAdComplete(String adUnitId, String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onCloseRewardedVideoAdComplete() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnCloseRewardedVideoAdResult(adUnitId, data);
            }
        });
    }

    /**
     * All nearby results share nativeOnNearByPlayingNativeCallJsComplete. The second argument
     * names the result, here this method's own name, so the native side tells results apart by
     * that string.
     */
    public static void onConnectionChangedComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onConnectionChangedComplete");
            }
        });
    }

    /**
     * Forwards data to nativeConsumeOwnedPurchaseComplete, whose name has no On.
     */
    public static void onConsumeOwnedPurchaseComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeConsumeOwnedPurchaseComplete(data);
            }
        });
    }

    /**
     * Single hop into nativeOnCreateNativeAdResult.
     */
    public static void onCreateNativeAdComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnCreateNativeAdResult(data);
            }
        });
    }

    /**
     * Tags data with "onCreateNearByPlayingComplete" for the shared nearby native entry.
     */
    public static void onCreateNearByPlayingComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onCreateNearByPlayingComplete");
            }
        });
    }

    /**
     * data goes to nativeCreatePurchaseIntentComplete after the flag check.
     */
    public static void onCreatePurchaseIntentComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeCreatePurchaseIntentComplete(data);
            }
        });
    }

    /**
     * The price variant has its own native entry, nativeCreatePurchaseIntentWithPriceComplete.
     */
    public static void onCreatePurchaseIntentWithPriceComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeCreatePurchaseIntentWithPriceComplete(data);
            }
        });
    }

    /**
     * Forwards data to nativeOnCreateRewardedVideoAdResult.
     */
    public static void onCreateRewardedVideoAdComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnCreateRewardedVideoAdResult(data);
            }
        });
    }

    /**
     * Tags data with "onCreateRoomComplete" for the shared nearby entry.
     */
    public static void onCreateRoomComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onCreateRoomComplete");
            }
        });
    }

    /**
     * Tags data with "onDestroyNearByComplete".
     */
    public static void onDestroyNearByComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onDestroyNearByComplete");
            }
        });
    }

    /**
     * Tags data with "onDismissRoomNotifyComplete".
     */
    public static void onDismissRoomNotifyComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onDismissRoomNotifyComplete");
            }
        });
    }

    /**
     * str lands in the native call's data slot and str2 in its adUnitId slot.
     */
    public static void onDownloadProgressNativeAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onStatusChangedNativeAdComplete() : ", str, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnDownloadProgressNativeAdResult(str, str2);
            }
        });
    }

    /**
     * Here the order is reversed from the download-progress result: str lands in adUnitId and str2
     * in data.
     */
    public static void onErrorBannerAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onErrorBannerAdComplete() : ", str, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnErrorBannerAdResult(str, str2);
            }
        });
    }

    /**
     * Tags data with "onErrorComplete" for the shared nearby entry.
     */
    public static void onErrorComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onErrorComplete");
            }
        });
    }

    /**
     * str becomes adUnitId and str2 becomes data in nativeOnErrorInterstitialAdResult.
     */
    public static void onErrorInterstitialAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onErrorInterstitialAdComplete() : ", str, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnErrorInterstitialAdResult(str, str2);
            }
        });
    }

    /**
     * str becomes adUnitId and str2 data, as for the banner and interstitial errors.
     */
    public static void onErrorNativeAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onErrorNativeAdComplete() : ", str, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnErrorNativeAdResult(str, str2);
            }
        });
    }

    /**
     * The log helper gets str2, while str becomes adUnitId and str2 becomes errMsg.
     */
    public static void onErrorRewardedVideoAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onErrorRewardedVideoAdComplete() : ", str2, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnErrorRewardedVideoAdResult(str, str2);
            }
        });
    }

    /**
     * data goes to nativeOnEventComplete after a single hop.
     */
    public static void onEventComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnEventComplete(data);
            }
        });
    }

    /**
     * audioId and eventId are forwarded as ints, with no lookup of the player on this side.
     */
    public static void onExecuteAudioEngineStreamCallback(int audioId, int eventId) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeExecuteAudioEngineStreamCallback(audioId, eventId);
            }
        });
    }

    /**
     * All four values are forwarded unchanged; errCode and errMsg are not interpreted here.
     */
    public static void onExecuteAudioEngineStreamErrorCallback(int audioId, int eventId, int errCode, String errMsg) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeExecuteAudioEngineStreamErrorCallback(audioId, eventId, errCode, errMsg);
            }
        });
    }

    /**
     * Six prepared-state values are forwarded in order. The native call is spelled Prepared while
     * this method is spelled Prapared, so searches need both spellings.
     */
    public static void onExecuteAudioEngineStreamPraparedCallback(int audioId, boolean loop, boolean autoplay,
            float volume, int errCode, String errMsg) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeExecuteAudioEngineStreamPreparedCallback(audioId, loop, autoplay, volume, errCode, errMsg);
            }
        });
    }

    /**
     * Passes location, message and stack straight to handle.showDialog on the calling thread, with
     * no UI hop and no nativeReady check.
     */
    private static void onGameError(String location, String message, String stack) {
        new StringBuilder().append("onGameError location:").append(location).append(", message:").append(message)
                .append(", stack:").append(stack);
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        handle.showDialog(location, message, stack);
    }

    /**
     * data goes to nativeOnGameLoginComplete after the flag check.
     */
    public static void onGameLoginComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGameLoginComplete(data);
            }
        });
    }

    /**
     * Forwards data to nativeOnGameLoginWithRealResult, which ends in Result rather than Complete.
     */
    public static void onGameLoginWithRealComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGameLoginWithRealResult(data);
            }
        });
    }

    /**
     * data goes to nativeOnGetAGSignComplete after a single hop.
     */
    public static void onGetAGSignComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetAGSignComplete(data);
            }
        });
    }

    /**
     * _onJniGetApiVersion calls this with the computed version; name and version keep their order.
     */
    public static void onGetApiVersionComplete(String name, int version) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetApiVersionComplete(name, version);
            }
        });
    }

    /**
     * Forwards data to nativeOnGetCachePlayerIdResult.
     */
    public static void onGetCachePlayerIdResult(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetCachePlayerIdResult(data);
            }
        });
    }

    /**
     * data goes to nativeOnGetDensityDpiComplete.
     */
    public static void onGetDensityDpiComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetDensityDpiComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnGetInstalledPackageInfoComplete.
     */
    public static void onGetInstalledPackageInfoComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetInstalledPackageInfoComplete(data);
            }
        });
    }

    /**
     * Two hops, the second through GameThreadQueue, before nativeReady is checked.
     */
    public static void onGetLocation(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnGetLocation(data);
                    }
                });
            }
        });
    }

    /**
     * data goes to nativeOnGetPlayerExtraInfoResult.
     */
    public static void onGetPlayerExtraInfoResult(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetPlayerExtraInfoResult(data);
            }
        });
    }

    /**
     * Reaches a Java listener rather than the engine, through runOnUiThread instead of a(...), and
     * with no nativeReady check.
     */
    public static void onGetPlayerId(String playerId) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GameHandle gamehandle = GameHandle.getInstance();
                if (gamehandle != null) {
                    GamePlugin.LoginListener playerIdListener = gamehandle.playerIdListener;
                    // The id is delivered only when playerIdRequester is also set; if either field
                    // is null, the id is dropped.
                    if (playerIdListener != null && gamehandle.playerIdRequester != null) {
                        playerIdListener.onGetPlayerId(playerId);
                    }
                }
            }
        });
    }

    /**
     * Tags data with "onGetRoomComplete".
     */
    public static void onGetRoomComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onGetRoomComplete");
            }
        });
    }

    /**
     * _onJniGetSetting calls this with code 0 and the JSON text, or code 1 and an error message.
     */
    public static void onGetSetting(int resultCode, String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetSetting(resultCode, data);
            }
        });
    }

    /**
     * data goes to nativeOnGetSignatureDigestsComplete.
     */
    public static void onGetSignatureDigestsComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetSignatureDigestsComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnGetSupportedAbisComplete.
     */
    public static void onGetSupportedAbisComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetSupportedAbisComplete(data);
            }
        });
    }

    /**
     * code and data keep their order into nativeOnGetUserInfo.
     */
    public static void onGetUserInfo(int code, String data) {
        new StringBuilder().append("_onJniGetUserInfo(),code = ").append(code);
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnGetUserInfo(code, data);
            }
        });
    }

    /**
     * data goes to nativeOnHasInstalledComplete.
     */
    public static void onHasInstalledComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHasInstalledComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHasPackageInstalledComplete.
     */
    public static void onHasPackageInstalledComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHasPackageInstalledComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHideFloatWindowComplete.
     */
    public static void onHideFloatWindowComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHideFloatWindowComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHwGetOAIDComplete, while the request side, _onJniGetOAID, has no Hw in
     * its name.
     */
    public static void onHwGetOAIDComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHwGetOAIDComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHwGetOrderDetailComplete.
     */
    public static void onHwGetOrderDetailComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHwGetOrderDetailComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHwGetProductDetailsComplete.
     */
    public static void onHwGetProductDetailsComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHwGetProductDetailsComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHwGetPurchaseInfoComplete.
     */
    public static void onHwGetPurchaseInfoComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHwGetPurchaseInfoComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHwGetUDIDComplete.
     */
    public static void onHwGetUDIDComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHwGetUDIDComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnQuerySubscribeSettingComplete.
     */
    public static void onQuerySubscribeSettingComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnQuerySubscribeSettingComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnRequestSubscribeMessageComplete.
     */
    public static void onRequestSubscribeMessageComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnRequestSubscribeMessageComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHwPayComplete.
     */
    public static void onHwPayComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHwPayComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnHwProductPayComplete.
     */
    public static void onHwProductPayComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnHwProductPayComplete(data);
            }
        });
    }

    /**
     * Tags data with "onInitNearByComplete".
     */
    public static void onInitNearByComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onInitNearByComplete");
            }
        });
    }

    /**
     * data goes to nativeOnInsertCalendarComplete.
     */
    public static void onInsertCalendarComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnInsertCalendarComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnInstallComplete.
     */
    public static void onInstallComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnInstallComplete(data);
            }
        });
    }

    /**
     * Forwards data to nativeIsEnvReadyComplete, whose name has no On.
     */
    public static void onIsEnvReadyComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeIsEnvReadyComplete(data);
            }
        });
    }

    /**
     * Forwards data to nativeIsSandboxActivatedComplete.
     */
    public static void onIsSandboxActivatedComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeIsSandboxActivatedComplete(data);
            }
        });
    }

    /**
     * Helper-based lookup; str goes to game.capability canIUse on the UI thread.
     */
    private static void onJniCanIUse(String str) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.capability", "canIUse", str);
            }
        });
    }

    /**
     * Both strings are forwarded as two arguments, in order, to game.ad cancelDownloadNativeAd.
     */
    private static void onJniCancelDownloadNativeAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "cancelDownloadNativeAd", str, str2);
            }
        });
    }

    /**
     * str is forwarded to game.ad createBannerAd; the request is dropped when no handle or
     * activity exists.
     */
    private static void onJniCreateBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "createBannerAd", str);
            }
        });
    }

    /**
     * Same shape as the banner creator, asking game.ad for createInterstitialAd.
     */
    private static void onJniCreateInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "createInterstitialAd", str);
            }
        });
    }

    /**
     * Asks game.ad for createNativeAd with str.
     */
    private static void onJniCreateNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "createNativeAd", str);
            }
        });
    }

    /**
     * Asks game.ad for createRewardedVideoAd with str.
     */
    private static void onJniCreateRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "createRewardedVideoAd", str);
            }
        });
    }

    /**
     * Asks game.ad for destroyBannerAd with str.
     */
    private static void onJniDestroyBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "destroyBannerAd", str);
            }
        });
    }

    /**
     * Asks game.ad for destroyInterstitialAd with str.
     */
    private static void onJniDestroyInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "destroyInterstitialAd", str);
            }
        });
    }

    /**
     * Asks game.ad for destroyNativeAd with str.
     */
    private static void onJniDestroyNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "destroyNativeAd", str);
            }
        });
    }

    /**
     * The plugin name is destroyRewardedVideo, without Ad, so the literal must match the ad plugin
     * exactly.
     */
    private static void onJniDestroyRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "destroyRewardedVideo", str);
            }
        });
    }

    /**
     * Routes to the game.agmodule namespace, unlike the other AG requests, which use game.install.
     */
    private static void onJniGetAGSign(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.agmodule", "getAGSign", str);
            }
        });
    }

    /**
     * Synchronous. Because String answers pass through callMethodAndCast, this returns null when
     * the bridge returns null, and the text form of any other non-String value.
     */
    private static String onJniGetAppStatusNativeAd(String str, String str2) {
        return callMethodAndCast(String.class, "game.ad", "getAppStatusNativeAd", str, str2);
    }

    /**
     * Returns "" when there is no handle or activity, and otherwise the coerced answer, which can
     * still be null.
     */
    private static String onJniGetBannerStyle(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return "";
        }
        if (handle.getActivity() == null) {
            return "";
        }
        return callMethodAndCast(String.class, "game.ad", "getBannerStyle", str);
    }

    /**
     * Takes no input; game.device receives getDensityDpi on the UI thread.
     */
    private static void onJniGetDensityDpi() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.device", "getDensityDpi");
            }
        });
    }

    /**
     * Synchronous. Integer answers never come back null from callMethodAndCast, so intValue() sees
     * 0 for a missing or non-integer result.
     */
    private static int onJniGetDownloadProgressNativeAd(String str, String str2) {
        return callMethodAndCast(Integer.class, "game.ad", "getDownloadProgressNativeAd", str, str2).intValue();
    }

    /**
     * str goes to game.package getInstalledPackageInfo on the UI thread.
     */
    private static void onJniGetInstalledPackageInfo(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.package", "getInstalledPackageInfo", str);
            }
        });
    }

    /**
     * alg goes to game.package getSignatureDigests unchanged.
     */
    private static void onJniGetSignatureDigests(String alg) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.package", "getSignatureDigests", alg);
            }
        });
    }

    /**
     * Takes no input; game.device receives getSupportedAbis.
     */
    private static void onJniGetSupportedAbis() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.device", "getSupportedAbis");
            }
        });
    }

    /**
     * str goes to game.package hasPackageInstalled.
     */
    private static void onJniHasPackageInstalled(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.package", "hasPackageInstalled", str);
            }
        });
    }

    /**
     * str goes to game.ad hideBannerAd, the counterpart of onJniShowBannerAd.
     */
    private static void onJniHideBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "hideBannerAd", str);
            }
        });
    }

    /**
     * str goes to game.ad hideDownloadButtonNativeAd; hideDownloadButtonNativeAdComplete carries
     * results the other way.
     */
    private static void onJniHideDownloadButtonNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "hideDownloadButtonNativeAd", str);
            }
        });
    }

    /**
     * Routes to game.router, the only use of that namespace in this class.
     */
    private static void onJniLaunchNativeApp(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.router", "launchNativeApp", str);
            }
        });
    }

    /**
     * str goes to game.ad loadInterstitialAd.
     */
    private static void onJniLoadInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "loadInterstitialAd", str);
            }
        });
    }

    /**
     * str goes to game.ad loadNativeAd.
     */
    private static void onJniLoadNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "loadNativeAd", str);
            }
        });
    }

    /**
     * str goes to game.ad loadRewardedVideoAd.
     */
    private static void onJniLoadRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "loadRewardedVideoAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnClickInterstitialAd, sending offClickInterstitialAd with str.
     */
    private static void onJniOffClickInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offClickInterstitialAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnCloseBannerAd.
     */
    private static void onJniOffCloseBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offCloseBannerAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnCloseInterstitialAd.
     */
    private static void onJniOffCloseInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offCloseInterstitialAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnCloseRewardedVideoAd.
     */
    private static void onJniOffCloseRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offCloseRewardedVideoAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnDownloadProgressNativeAd.
     */
    private static void onJniOffDownloadProgressNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offDownloadProgressNativeAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnErrorBannerAd.
     */
    private static void onJniOffErrorBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offErrorBannerAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnErrorInterstitialAd.
     */
    private static void onJniOffErrorInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offErrorInterstitialAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnErrorNativeAd.
     */
    private static void onJniOffErrorNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offErrorNativeAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnErrorRewardedVideoAd.
     */
    private static void onJniOffErrorRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offErrorRewardedVideoAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnLoadBannerAd.
     */
    private static void onJniOffLoadBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offLoadBannerAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnLoadInterstitialAd.
     */
    private static void onJniOffLoadInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offLoadInterstitialAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnLoadNativeAd.
     */
    private static void onJniOffLoadNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offLoadNativeAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnLoadRewardedVideoAd.
     */
    private static void onJniOffLoadRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offLoadRewardedVideoAd", str);
            }
        });
    }

    /**
     * Off counterpart of onJniOnStatusChangedNativeAd.
     */
    private static void onJniOffStatusChangedNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "offStatusChangedNativeAd", str);
            }
        });
    }

    /**
     * Sends onClickInterstitialAd with str; the plugin method keeps the on prefix that
     * onJniOffClickInterstitialAd replaces with off.
     */
    private static void onJniOnClickInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onClickInterstitialAd", str);
            }
        });
    }

    /**
     * Sends onCloseBannerAd with str to game.ad.
     */
    private static void onJniOnCloseBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onCloseBannerAd", str);
            }
        });
    }

    /**
     * Sends onCloseInterstitialAd with str to game.ad.
     */
    private static void onJniOnCloseInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onCloseInterstitialAd", str);
            }
        });
    }

    /**
     * Sends onCloseRewardedVideoAd with str to game.ad.
     */
    private static void onJniOnCloseRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onCloseRewardedVideoAd", str);
            }
        });
    }

    /**
     * Sends onDownloadProgressNativeAd with str to game.ad.
     */
    private static void onJniOnDownloadProgressNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onDownloadProgressNativeAd", str);
            }
        });
    }

    /**
     * Sends onErrorBannerAd with str to game.ad.
     */
    private static void onJniOnErrorBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onErrorBannerAd", str);
            }
        });
    }

    /**
     * Sends onErrorInterstitialAd with str to game.ad.
     */
    private static void onJniOnErrorInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onErrorInterstitialAd", str);
            }
        });
    }

    /**
     * Sends onErrorNativeAd with str to game.ad.
     */
    private static void onJniOnErrorNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onErrorNativeAd", str);
            }
        });
    }

    /**
     * Sends onErrorRewardedVideoAd with str to game.ad.
     */
    private static void onJniOnErrorRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onErrorRewardedVideoAd", str);
            }
        });
    }

    /**
     * Routes to game.biReport, the namespace shared with onJniOnReport and onJniOperReport.
     */
    private static void onJniOnEvent(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.biReport", "onEvent", str);
            }
        });
    }

    /**
     * Sends onLoadBannerAd with str to game.ad.
     */
    private static void onJniOnLoadBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onLoadBannerAd", str);
            }
        });
    }

    /**
     * Sends onLoadInterstitialAd with str to game.ad.
     */
    private static void onJniOnLoadInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onLoadInterstitialAd", str);
            }
        });
    }

    /**
     * Sends onLoadNativeAd with str to game.ad.
     */
    private static void onJniOnLoadNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onLoadNativeAd", str);
            }
        });
    }

    /**
     * Sends onLoadRewardedVideoAd with str to game.ad.
     */
    private static void onJniOnLoadRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onLoadRewardedVideoAd", str);
            }
        });
    }

    /**
     * str goes to game.biReport onReport.
     */
    private static void onJniOnReport(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.biReport", "onReport", str);
            }
        });
    }

    /**
     * Sends onStatusChangedNativeAd with str to game.ad.
     */
    private static void onJniOnStatusChangedNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "onStatusChangedNativeAd", str);
            }
        });
    }

    /**
     * str goes to game.biReport operReport.
     */
    private static void onJniOperReport(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.biReport", "operReport", str);
            }
        });
    }

    /**
     * Both strings go, in order, to game.ad pauseDownloadNativeAd; unlike the start and resume
     * calls, this one returns nothing.
     */
    private static void onJniPauseDownloadNativeAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "pauseDownloadNativeAd", str, str2);
            }
        });
    }

    /**
     * Two-string request; str and str2 reach reportAdClick in order.
     */
    private static void onJniReportAdClick(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "reportAdClick", str, str2);
            }
        });
    }

    /**
     * Two-string request; str and str2 reach reportAdShow in order.
     */
    private static void onJniReportAdShow(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "reportAdShow", str, str2);
            }
        });
    }

    /**
     * Takes no input; game.ad receives requestConsentUpdate, and onRequestConsentUpdateComplete
     * carries results the other way.
     */
    private static void onJniRequestConsentUpdate() {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "requestConsentUpdate");
            }
        });
    }

    /**
     * Synchronous like the start call; a missing or non-integer answer reads as 0.
     */
    private static int onJniResumeDownloadNativeAd(String str, String str2) {
        return callMethodAndCast(Integer.class, "game.ad", "resumeDownloadNativeAd", str, str2).intValue();
    }

    /**
     * Single-string variant; str goes to setAdContentClassification.
     */
    private static void onJniSetAdContentClassification(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setAdContentClassification", str);
            }
        });
    }

    /**
     * The plugin method is looked up by the literal "setAdContentClassificationeNativeAd" exactly
     * as spelled, so the ad plugin must register that same string.
     */
    private static void onJniSetAdContentClassificationNativeAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setAdContentClassificationeNativeAd", str, str2);
            }
        });
    }

    /**
     * Both strings go to setAdContentClassificationRewardVideoAd in order.
     */
    private static void onJniSetAdContentClassificationRewardVideoAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setAdContentClassificationRewardVideoAd", str, str2);
            }
        });
    }

    /**
     * str goes to game.ad setConsentStatus.
     */
    private static void onJniSetConsentStatus(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setConsentStatus", str);
            }
        });
    }

    /**
     * Single-string variant; str goes to setNonPersonalizedAd.
     */
    private static void onJniSetNonPersonalizedAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setNonPersonalizedAd", str);
            }
        });
    }

    /**
     * Both strings go to setNonPersonalizedAdNativeAd in order.
     */
    private static void onJniSetNonPersonalizedAdNativeAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setNonPersonalizedAdNativeAd", str, str2);
            }
        });
    }

    /**
     * This entry point's name has an extra n, but the plugin is asked for
     * setNonPersonalizedAdRewardVideoAd, so only the literal matters for the lookup.
     */
    private static void onJniSetNonPersonalizedAdnRewardVideoAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setNonPersonalizedAdRewardVideoAd", str, str2);
            }
        });
    }

    /**
     * Single-string variant; str goes to setTagForChildProtection.
     */
    private static void onJniSetTagForChildProtection(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setTagForChildProtection", str);
            }
        });
    }

    /**
     * Both strings go to setTagForChildProtectionNativeAd in order.
     */
    private static void onJniSetTagForChildProtectionNativeAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setTagForChildProtectionNativeAd", str, str2);
            }
        });
    }

    /**
     * Both strings go to setTagForChildProtectionRewardVideoAd in order.
     */
    private static void onJniSetTagForChildProtectionRewardVideoAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setTagForChildProtectionRewardVideoAd", str, str2);
            }
        });
    }

    /**
     * Single-string variant; str goes to setTagForUnderAgeOfPromise.
     */
    private static void onJniSetTagForUnderAgeOfPromise(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setTagForUnderAgeOfPromise", str);
            }
        });
    }

    /**
     * Both strings go to setTagForUnderAgeOfPromiseNativeAd in order.
     */
    private static void onJniSetTagForUnderAgeOfPromiseNativeAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setTagForUnderAgeOfPromiseNativeAd", str, str2);
            }
        });
    }

    /**
     * Both strings go to setTagForUnderAgeOfPromiseRewardVideoAd in order.
     */
    private static void onJniSetTagForUnderAgeOfPromiseRewardVideoAd(String str, String str2) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setTagForUnderAgeOfPromiseRewardVideoAd", str, str2);
            }
        });
    }

    /**
     * str goes to setUnderAgeOfPromise, which has no Tag in its name, unlike the three methods
     * above.
     */
    private static void onJniSetUnderAgeOfPromise(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "setUnderAgeOfPromise", str);
            }
        });
    }

    /**
     * str goes to game.ad showBannerAd.
     */
    private static void onJniShowBannerAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "showBannerAd", str);
            }
        });
    }

    /**
     * str goes to game.ad showDownloadButtonNativeAd; showDownloadButtonNativeAdComplete carries
     * results the other way.
     */
    private static void onJniShowDownloadButtonNativeAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "showDownloadButtonNativeAd", str);
            }
        });
    }

    /**
     * str goes to game.ad showInterstitialAd.
     */
    private static void onJniShowInterstitialAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "showInterstitialAd", str);
            }
        });
    }

    /**
     * The plugin name is showRewardedVideo, without Ad, matching the destroy call's naming.
     */
    private static void onJniShowRewardedVideoAd(String str) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.callMethod("game.ad", "showRewardedVideo", str);
            }
        });
    }

    /**
     * Synchronous; the int answer defaults to 0 when the bridge gives no Integer.
     */
    private static int onJniStartDownloadNativeAd(String str, String str2) {
        return callMethodAndCast(Integer.class, "game.ad", "startDownloadNativeAd", str, str2).intValue();
    }

    /**
     * Tags data with "onJoinRoomComplete" for the shared nearby native entry.
     */
    public static void onJoinRoomComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onJoinRoomComplete");
            }
        });
    }

    /**
     * Tags data with "onJoinRoomNotifyComplete".
     */
    public static void onJoinRoomNotifyComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onJoinRoomNotifyComplete");
            }
        });
    }

    /**
     * data goes to nativeLaunchNativeAppComplete, whose name has no On.
     */
    public static void onLaunchNativeAppComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeLaunchNativeAppComplete(data);
            }
        });
    }

    /**
     * Tags data with "onLeaveRoomComplete".
     */
    public static void onLeaveRoomComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onLeaveRoomComplete");
            }
        });
    }

    /**
     * Tags data with "onLeaveRoomNotifyComplete".
     */
    public static void onLeaveRoomNotifyComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onLeaveRoomNotifyComplete");
            }
        });
    }

    /**
     * For a non-empty name, game.updater remove is called on the calling thread before anything is
     * queued, so that call happens even if nativeReady later drops the result. It pairs with the
     * contains check in _onJniLoadSubpackage.
     */
    public static void onLoadSubpackageComplete(String subpackageName, String tempFilePath, String errMsg) {
        if (!TextUtils.isEmpty(subpackageName)) {
            callMethod("game.updater", "remove", subpackageName);
        }
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnLoadSubpackageComplete(subpackageName, tempFilePath, errMsg);
            }
        });
    }

    /**
     * Forwards the three lengths as longs, unchanged and in order; no percentage is computed here.
     */
    public static void onLoadSubpackageProgressUpdate(String subpackageName, long totalLength, long writtenLength,
            long expectedLength) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnLoadSubpackageProgressUpdate(subpackageName, totalLength, writtenLength, expectedLength);
            }
        });
    }

    /**
     * Logged lookup; data goes to nativeOnLoadedBannerAdResult.
     */
    public static void onLoadedBannerAdComplete(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onLoadedBannerAdComplete() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnLoadedBannerAdResult(data);
            }
        });
    }

    /**
     * Unlogged lookup; data goes to nativeOnLoadedInterstitialAdResult.
     */
    public static void onLoadedInterstitialAdComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnLoadedInterstitialAdResult(data);
            }
        });
    }

    /**
     * str lands in the native call's data slot and str2 in adUnitId.
     */
    public static void onLoadedNativeAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onLoadedNativeAdComplete() : ", str, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnLoadedNativeAdResult(str, str2);
            }
        });
    }

    /**
     * Logged lookup; data goes to nativeOnLoadedRewardedVideoAdResult.
     */
    public static void onLoadedRewardedVideoAdComplete(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onLoadedRewardedVideoAdComplete() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnLoadedRewardedVideoAdResult(data);
            }
        });
    }

    /**
     * data goes to nativeOnNavigateToQuickAppComplete.
     */
    public static void onNavigateToQuickAppComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNavigateToQuickAppComplete(data);
            }
        });
    }

    /**
     * Tags data with "onNearbyRoomNotifyComplete".
     */
    public static void onNearbyRoomNotifyComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onNearbyRoomNotifyComplete");
            }
        });
    }

    /**
     * data goes to nativeObtainOwnedPurchaseRecordComplete.
     */
    public static void onObtainOwnedPurchaseRecordComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeObtainOwnedPurchaseRecordComplete(data);
            }
        });
    }

    /**
     * data goes to nativeObtainOwnedPurchasesComplete.
     */
    public static void onObtainOwnedPurchasesComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeObtainOwnedPurchasesComplete(data);
            }
        });
    }

    /**
     * data goes to nativeObtainProductInfoComplete.
     */
    public static void onObtainProductInfoComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeObtainProductInfoComplete(data);
            }
        });
    }

    /**
     * _onJniOpenSetting calls this with code 1 when no status listener exists; both values are
     * forwarded unchanged.
     */
    public static void onOpenSetting(int resultCode, String errMsg) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnOpenSetting(resultCode, errMsg);
            }
        });
    }

    /**
     * data goes to nativeOnOperReportComplete.
     */
    public static void onOperReportComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnOperReportComplete(data);
            }
        });
    }

    /**
     * Two hops through a(...) and GameThreadQueue, with the nativeReady check in the second;
     * _onJniPreviewImage calls it with false when the previewer or source is missing.
     */
    public static void onPreviewImageComplete(boolean isSuccess) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                StringBuilderFactory.newStringBuilder("invoke:nativeOnSaveImageComplete(),finalIsSuccess=").append(isSuccess);
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnPreviewImageComplete(isSuccess);
                    }
                });
            }
        });
    }

    /**
     * data goes to nativeOnPushOnComplete.
     */
    public static void onPushOnComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnPushOnComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnPushSubscribeComplete.
     */
    public static void onPushSubscribeComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnPushSubscribeComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnPushUnsubscribeComplete.
     */
    public static void onPushUnsubscribeComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnPushUnsubscribeComplete(data);
            }
        });
    }

    /**
     * Tags data with "onReceiveFromMasterComplete".
     */
    public static void onReceiveFromMasterComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onReceiveFromMasterComplete");
            }
        });
    }

    /**
     * Tags data with "onReceiveFromPlayerComplete".
     */
    public static void onReceiveFromPlayerComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onReceiveFromPlayerComplete");
            }
        });
    }

    /**
     * data goes to nativeOnReportComplete.
     */
    public static void onReportComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnReportComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnRequestConsentUpdateResult, where the parameter is named status.
     */
    public static void onRequestConsentUpdateComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnRequestConsentUpdateResult(data);
            }
        });
    }

    /**
     * Called from _onJniSaveImage's Runnable. It takes the same two hops as the preview result
     * before reaching the native side.
     */
    public static void onSaveImageComplete(boolean isSuccess) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                StringBuilderFactory.newStringBuilder("invoke:nativeOnSaveImageComplete(),finalIsSuccess=").append(isSuccess);
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnSaveImageComplete(isSuccess);
                    }
                });
            }
        });
    }

    /**
     * data goes to nativeOnSavePlayerInfoComplete; a separate Result variant follows.
     */
    public static void onSavePlayerInfoComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnSavePlayerInfoComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnSavePlayerInfoResult, a different native entry from the Complete
     * variant.
     */
    public static void onSavePlayerInfoResult(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnSavePlayerInfoResult(data);
            }
        });
    }

    /**
     * Tags data with "onSendToMasterComplete".
     */
    public static void onSendToMasterComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onSendToMasterComplete");
            }
        });
    }

    /**
     * Tags data with "onSendToPlayerComplete".
     */
    public static void onSendToPlayerComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onSendToPlayerComplete");
            }
        });
    }

    /**
     * data goes to nativeOnServiceShareComplete.
     */
    public static void onServiceShareComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnServiceShareComplete(data);
            }
        });
    }

    /**
     * data goes to nativeOnShowFloatWindowComplete.
     */
    public static void onShowFloatWindowComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnShowFloatWindowComplete(data);
            }
        });
    }

    /**
     * data goes to nativeStartIapActivityComplete, whose name has no On.
     */
    public static void onStartIapActivityComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeStartIapActivityComplete(data);
            }
        });
    }

    /**
     * Logged lookup; data goes to nativeOnStartRecordResult.
     */
    public static void onStartRecordResult(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onStartRecordResult() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnStartRecordResult(data);
            }
        });
    }

    /**
     * str becomes the status argument and str2 the adUnitId.
     */
    public static void onStatusChangedNativeAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onStatusChangedNativeAdComplete() : ", str, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnStatusChangedNativeAdResult(str, str2);
            }
        });
    }

    /**
     * Logged lookup; data goes to nativeOnStopRecordResult.
     */
    public static void onStopRecordResult(String data) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("onStopRecordResult() : ", data, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnStopRecordResult(data);
            }
        });
    }

    /**
     * data goes to nativeOnSubmitPlayerEventResult.
     */
    public static void onSubmitPlayerEventResult(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnSubmitPlayerEventResult(data);
            }
        });
    }

    /**
     * data goes to nativeOnSystemShareComplete.
     */
    public static void onSystemShareComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnSystemShareComplete(data);
            }
        });
    }

    /**
     * Called from _onJniUpdateEditBoxText; the result travels through a(...) and then
     * GameThreadQueue before the flag check.
     */
    public static void onUpdateEditBoxText(boolean isSuccess) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnUpdateEditBoxText(isSuccess);
                    }
                });
            }
        });
    }

    /**
     * Tags data with "onUpdatePlayerComplete".
     */
    public static void onUpdatePlayerComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onUpdatePlayerComplete");
            }
        });
    }

    /**
     * Tags data with "onUpdatePlayerNotifyComplete".
     */
    public static void onUpdatePlayerNotifyComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onUpdatePlayerNotifyComplete");
            }
        });
    }

    /**
     * Tags data with "onUpdateRoomComplete".
     */
    public static void onUpdateRoomComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onUpdateRoomComplete");
            }
        });
    }

    /**
     * Tags data with "onUpdateRoomNotifyComplete".
     */
    public static void onUpdateRoomNotifyComplete(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNearByPlayingNativeCallJsComplete(data, "onUpdateRoomNotifyComplete");
            }
        });
    }

    /**
     * Single hop, unlike the compass push. Each sample is queued separately, and any sample that
     * runs while nativeReady is false is lost.
     */
    public static void pushAccelerometer(float x, float y, float z) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnAccelerometer(x, y, z);
            }
        });
    }

    /**
     * Two hops through a(...) and GameThreadQueue before nativeOnGetClipboardData receives the
     * text.
     */
    public static void pushClipboardData(String data) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnGetClipboardData(data);
                    }
                });
            }
        });
    }

    /**
     * Two hops like the clipboard push; each compass value is queued on its own.
     */
    public static void pushCompassChange(float value) {
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public final void run() {
                GameThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!JNI.nativeReady) {
                            return;
                        }
                        JNI.nativeOnCompassChangeData(value);
                    }
                });
            }
        });
    }

    /**
     * Calls nativeSetConsoleLogLevel directly on the calling thread, with no nativeReady check;
     * that method's body is empty.
     */
    public static void setConsoleLogLevel(int level) {
        nativeSetConsoleLogLevel(level);
    }

    /**
     * Hops to the UI thread only to call nativeSetOnShowOptions, whose body is empty, so options
     * have no effect on this side.
     */
    public static void setGameOnShowOptions(String options) {
        GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JNI.nativeSetOnShowOptions(options);
            }
        });
    }

    /**
     * Passes value straight to nativeSetPluginValue, whose body is empty.
     */
    public static void setPluginValue(String value) {
        nativeSetPluginValue(value);
    }

    /**
     * Logged lookup with str; str becomes adUnitId and str2 errMsg in the native call.
     */
    public static void showDownloadButtonNativeAdComplete(String str, String str2) {
        Cocos2dxActivity activity = JniLogHelper.getActivityWithLog("showDownloadButtonNativeAdComplete() : ", str, "JNI");
        if (activity == null) {
            return;
        }
        activity.a(new Runnable() {
            @Override
            public final void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeShowDownloadButtonNativeAdResult(str, str2);
            }
        });
    }

    static String transferGameRecordPath(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        // tempPath is a static value read on each call; while it is null or empty, every path maps
        // to "".
        String string2 = GameLauncher2.tempPath;
        if (TextUtils.isEmpty(string2)) {
            return "";
        }
        // The test is contains, so the prefix may appear anywhere in the path.
        if (!string.contains(string2)) {
            return "";
        }
        // Drops the first tempPath.length() characters and appends the rest; for a path that
        // starts with tempPath, that rest begins with the separator.
        return StringBuilderFactory.newStringBuilder("proto-ccfile://tmp").append(string.substring(string2.length())).toString();
    }

    /**
     * Passes its own name and data to RhinoGameEngine.answer, reached after
     * onConsumeOwnedPurchaseComplete has checked nativeReady.
     */
    private static void nativeConsumeOwnedPurchaseComplete(String data) { RhinoGameEngine.answer("nativeConsumeOwnedPurchaseComplete", data); }

    /**
     * Returns null for every path.
     */
    public static String nativeCopyFileToTmp(String path) { return null; }

    /**
     * Reached from onCreatePurchaseIntentComplete; name and data go to answer.
     */
    private static void nativeCreatePurchaseIntentComplete(String data) { RhinoGameEngine.answer("nativeCreatePurchaseIntentComplete", data); }

    /**
     * Reached from onCreatePurchaseIntentWithPriceComplete; name and data go to answer.
     */
    private static void nativeCreatePurchaseIntentWithPriceComplete(String data) { RhinoGameEngine.answer("nativeCreatePurchaseIntentWithPriceComplete", data); }

    /**
     * Package-private, so code in this package can call it without the nativeReady check.
     */
    static void nativeExecuteAudioEngineStreamCallback(int audioId, int eventId) { RhinoGameEngine.answer("nativeExecuteAudioEngineStreamCallback", audioId, eventId); }

    /**
     * Forwards all four values to answer in the order received.
     */
    static void nativeExecuteAudioEngineStreamErrorCallback(int audioId, int eventId, int errCode, String errMsg) { RhinoGameEngine.answer("nativeExecuteAudioEngineStreamErrorCallback", audioId, eventId, errCode, errMsg); }

    /**
     * Forwards the six prepared values to answer in the order received.
     */
    static void nativeExecuteAudioEngineStreamPreparedCallback(int audioId, boolean loop, boolean autoplay,
            float volume, int errCode, String errMsg) { RhinoGameEngine.answer("nativeExecuteAudioEngineStreamPreparedCallback", audioId, loop, autoplay, volume, errCode, errMsg); }

    /**
     * Empty body, so calling it does nothing on this side.
     */
    public static void nativeExit() { }

    /**
     * Returns null for every path.
     */
    public static String nativeGetFullFilePath(String path) { return null; }

    /**
     * adUnitId and errMsg go to answer in that order.
     */
    private static void nativeHideDownloadButtonNativeAdResult(String adUnitId, String errMsg) { RhinoGameEngine.answer("nativeHideDownloadButtonNativeAdResult", adUnitId, errMsg); }

    /**
     * Reached from onIsEnvReadyComplete.
     */
    private static void nativeIsEnvReadyComplete(String data) { RhinoGameEngine.answer("nativeIsEnvReadyComplete", data); }

    /**
     * Returns false for every path, so no path is ever reported as a sandbox path.
     */
    public static boolean nativeIsSandBoxPath(String path) { return false; }

    /**
     * Reached from onIsSandboxActivatedComplete.
     */
    private static void nativeIsSandboxActivatedComplete(String data) { RhinoGameEngine.answer("nativeIsSandboxActivatedComplete", data); }

    /**
     * Reached from onLaunchNativeAppComplete.
     */
    private static void nativeLaunchNativeAppComplete(String data) { RhinoGameEngine.answer("nativeLaunchNativeAppComplete", data); }

    /**
     * Reached from onObtainOwnedPurchaseRecordComplete.
     */
    private static void nativeObtainOwnedPurchaseRecordComplete(String data) { RhinoGameEngine.answer("nativeObtainOwnedPurchaseRecordComplete", data); }

    /**
     * Reached from onObtainOwnedPurchasesComplete.
     */
    private static void nativeObtainOwnedPurchasesComplete(String data) { RhinoGameEngine.answer("nativeObtainOwnedPurchasesComplete", data); }

    /**
     * Reached from onObtainProductInfoComplete.
     */
    private static void nativeObtainProductInfoComplete(String data) { RhinoGameEngine.answer("nativeObtainProductInfoComplete", data); }

    /**
     * Public, so it can be called directly, skipping the nativeReady check that pushAccelerometer
     * applies.
     */
    public static void nativeOnAccelerometer(float x, float y, float z) { RhinoGameEngine.answer("nativeOnAccelerometer", x, y, z); }

    /**
     * Reached from onAgdConnectResult.
     */
    private static void nativeOnAgdConnectResult(String data) { RhinoGameEngine.answer("nativeOnAgdConnectResult", data); }

    /**
     * Reached from onAgdDisconnectResult.
     */
    private static void nativeOnAgdDisconnectResult(String data) { RhinoGameEngine.answer("nativeOnAgdDisconnectResult", data); }

    /**
     * Public, so direct callers skip the two-hop path and the flag check used by
     * onAudioInterrupted.
     */
    public static void nativeOnAudioInterrupted() { RhinoGameEngine.answer("nativeOnAudioInterrupted"); }

    /**
     * Public counterpart of onAudioInterruptedEnd's final step.
     */
    public static void nativeOnAudioInterruptedEnd() { RhinoGameEngine.answer("nativeOnAudioInterruptedEnd"); }

    /**
     * Public; the three strings go to answer in order.
     */
    public static void nativeOnAuthorize(String data, String permissions, String errMsg) { RhinoGameEngine.answer("nativeOnAuthorize", data, permissions, errMsg); }

    /**
     * The Bundle object itself is passed to answer, not a string form.
     */
    static void nativeOnCallCustomCommandComplete(Bundle bundle, int eventId, boolean isSuccess, String errMsg) { RhinoGameEngine.answer("nativeOnCallCustomCommandComplete", bundle, eventId, isSuccess, errMsg); }

    /**
     * Reached from onCanIUseComplete.
     */
    private static void nativeOnCanIUseComplete(String data) { RhinoGameEngine.answer("nativeOnCanIUseComplete", data); }

    /**
     * Receives onCheckUserSession's isSuccess under the name isLogin.
     */
    private static void nativeOnCheckUserSession(boolean isLogin) { RhinoGameEngine.answer("nativeOnCheckUserSession", isLogin); }

    /**
     * Reached from onChooseImageComplete after its second hop.
     */
    private static void nativeOnChooseImageComplete(String data) { RhinoGameEngine.answer("nativeOnChooseImageComplete", data); }

    /**
     * Reached from onClickInterstitialAdComplete.
     */
    private static void nativeOnClickInterstitialAdResult(String data) { RhinoGameEngine.answer("nativeOnClickInterstitialAdResult", data); }

    /**
     * Reached from onCloseBannerAdComplete.
     */
    private static void nativeOnCloseBannerAdResult(String data) { RhinoGameEngine.answer("nativeOnCloseBannerAdResult", data); }

    /**
     * Reached from onCloseInterstitialAdComplete.
     */
    private static void nativeOnCloseInterstitialAdResult(String data) { RhinoGameEngine.answer("nativeOnCloseInterstitialAdResult", data); }

    /**
     * adUnitId precedes data in the answer.
     */
    static void nativeOnCloseRewardedVideoAdResult(String adUnitId, String data) { RhinoGameEngine.answer("nativeOnCloseRewardedVideoAdResult", adUnitId, data); }

    /**
     * Public; the float is passed to answer as received.
     */
    public static void nativeOnCompassChangeData(float value) { RhinoGameEngine.answer("nativeOnCompassChangeData", value); }

    /**
     * Reached from onCreateNativeAdComplete.
     */
    private static void nativeOnCreateNativeAdResult(String data) { RhinoGameEngine.answer("nativeOnCreateNativeAdResult", data); }

    /**
     * Reached from onCreateRewardedVideoAdComplete.
     */
    private static void nativeOnCreateRewardedVideoAdResult(String data) { RhinoGameEngine.answer("nativeOnCreateRewardedVideoAdResult", data); }

    /**
     * Reached from onAgdDownloadAppResult.
     */
    private static void nativeOnDownloadAppResult(String data) { RhinoGameEngine.answer("nativeOnDownloadAppResult", data); }

    /**
     * data precedes adUnitId here, the reverse of the error results.
     */
    private static void nativeOnDownloadProgressNativeAdResult(String data, String adUnitId) { RhinoGameEngine.answer("nativeOnDownloadProgressNativeAdResult", data, adUnitId); }

    /**
     * adUnitId precedes data.
     */
    private static void nativeOnErrorBannerAdResult(String adUnitId, String data) { RhinoGameEngine.answer("nativeOnErrorBannerAdResult", adUnitId, data); }

    /**
     * adUnitId precedes data.
     */
    private static void nativeOnErrorInterstitialAdResult(String adUnitId, String data) { RhinoGameEngine.answer("nativeOnErrorInterstitialAdResult", adUnitId, data); }

    /**
     * adUnitId precedes data.
     */
    private static void nativeOnErrorNativeAdResult(String adUnitId, String data) { RhinoGameEngine.answer("nativeOnErrorNativeAdResult", adUnitId, data); }

    /**
     * adUnitId precedes errMsg.
     */
    private static void nativeOnErrorRewardedVideoAdResult(String adUnitId, String errMsg) { RhinoGameEngine.answer("nativeOnErrorRewardedVideoAdResult", adUnitId, errMsg); }

    /**
     * Reached from onEventComplete.
     */
    private static void nativeOnEventComplete(String data) { RhinoGameEngine.answer("nativeOnEventComplete", data); }

    /**
     * Reached from onGameLoginComplete.
     */
    private static void nativeOnGameLoginComplete(String data) { RhinoGameEngine.answer("nativeOnGameLoginComplete", data); }

    /**
     * Reached from onGameLoginWithRealComplete.
     */
    private static void nativeOnGameLoginWithRealResult(String data) { RhinoGameEngine.answer("nativeOnGameLoginWithRealResult", data); }

    /**
     * Reached from onGetAGSignComplete.
     */
    private static void nativeOnGetAGSignComplete(String data) { RhinoGameEngine.answer("nativeOnGetAGSignComplete", data); }

    /**
     * Package-private; name and version go to answer.
     */
    static void nativeOnGetApiVersionComplete(String name, int version) { RhinoGameEngine.answer("nativeOnGetApiVersionComplete", name, version); }

    /**
     * Reached from onGetCachePlayerIdResult.
     */
    private static void nativeOnGetCachePlayerIdResult(String data) { RhinoGameEngine.answer("nativeOnGetCachePlayerIdResult", data); }

    /**
     * Public, so it can be called without pushClipboardData's hops and flag check.
     */
    public static void nativeOnGetClipboardData(String data) { RhinoGameEngine.answer("nativeOnGetClipboardData", data); }

    /**
     * Reached from onGetDensityDpiComplete.
     */
    private static void nativeOnGetDensityDpiComplete(String data) { RhinoGameEngine.answer("nativeOnGetDensityDpiComplete", data); }

    /**
     * Reached from onGetInstalledPackageInfoComplete.
     */
    private static void nativeOnGetInstalledPackageInfoComplete(String data) { RhinoGameEngine.answer("nativeOnGetInstalledPackageInfoComplete", data); }

    /**
     * Reached from onGetLocation after its second hop.
     */
    private static void nativeOnGetLocation(String data) { RhinoGameEngine.answer("nativeOnGetLocation", data); }

    /**
     * Reached from onGetPlayerExtraInfoResult.
     */
    private static void nativeOnGetPlayerExtraInfoResult(String data) { RhinoGameEngine.answer("nativeOnGetPlayerExtraInfoResult", data); }

    /**
     * On success the second argument carries the permissions JSON, although the parameter is named
     * errMsg.
     */
    public static void nativeOnGetSetting(int resultCode, String errMsg) { RhinoGameEngine.answer("nativeOnGetSetting", resultCode, errMsg); }

    /**
     * Reached from onGetSignatureDigestsComplete.
     */
    private static void nativeOnGetSignatureDigestsComplete(String data) { RhinoGameEngine.answer("nativeOnGetSignatureDigestsComplete", data); }

    /**
     * Reached from onGetSupportedAbisComplete.
     */
    private static void nativeOnGetSupportedAbisComplete(String data) { RhinoGameEngine.answer("nativeOnGetSupportedAbisComplete", data); }

    /**
     * code and data go to answer in order.
     */
    static void nativeOnGetUserInfo(int code, String data) { RhinoGameEngine.answer("nativeOnGetUserInfo", code, data); }

    /**
     * Reached from onHasInstalledComplete.
     */
    private static void nativeOnHasInstalledComplete(String data) { RhinoGameEngine.answer("nativeOnHasInstalledComplete", data); }

    /**
     * Reached from onHasPackageInstalledComplete.
     */
    private static void nativeOnHasPackageInstalledComplete(String data) { RhinoGameEngine.answer("nativeOnHasPackageInstalledComplete", data); }

    /**
     * Reached from onHideFloatWindowComplete.
     */
    private static void nativeOnHideFloatWindowComplete(String data) { RhinoGameEngine.answer("nativeOnHideFloatWindowComplete", data); }

    /**
     * Reached from onHwGetOAIDComplete.
     */
    private static void nativeOnHwGetOAIDComplete(String data) { RhinoGameEngine.answer("nativeOnHwGetOAIDComplete", data); }

    /**
     * Reached from onHwGetOrderDetailComplete.
     */
    private static void nativeOnHwGetOrderDetailComplete(String data) { RhinoGameEngine.answer("nativeOnHwGetOrderDetailComplete", data); }

    /**
     * Reached from onHwGetProductDetailsComplete.
     */
    private static void nativeOnHwGetProductDetailsComplete(String data) { RhinoGameEngine.answer("nativeOnHwGetProductDetailsComplete", data); }

    /**
     * Reached from onHwGetPurchaseInfoComplete.
     */
    private static void nativeOnHwGetPurchaseInfoComplete(String data) { RhinoGameEngine.answer("nativeOnHwGetPurchaseInfoComplete", data); }

    /**
     * Reached from onHwGetUDIDComplete.
     */
    private static void nativeOnHwGetUDIDComplete(String data) { RhinoGameEngine.answer("nativeOnHwGetUDIDComplete", data); }

    /**
     * Reached from onHwPayComplete.
     */
    private static void nativeOnHwPayComplete(String data) { RhinoGameEngine.answer("nativeOnHwPayComplete", data); }

    /**
     * Reached from onQuerySubscribeSettingComplete.
     */
    private static void nativeOnQuerySubscribeSettingComplete(String data) { RhinoGameEngine.answer("nativeOnQuerySubscribeSettingComplete", data); }

    /**
     * Reached from onRequestSubscribeMessageComplete.
     */
    private static void nativeOnRequestSubscribeMessageComplete(String data) { RhinoGameEngine.answer("nativeOnRequestSubscribeMessageComplete", data); }

    /**
     * Reached from onHwProductPayComplete.
     */
    private static void nativeOnHwProductPayComplete(String data) { RhinoGameEngine.answer("nativeOnHwProductPayComplete", data); }

    /**
     * Reached from onInsertCalendarComplete.
     */
    private static void nativeOnInsertCalendarComplete(String data) { RhinoGameEngine.answer("nativeOnInsertCalendarComplete", data); }

    /**
     * pkgName precedes result.
     */
    private static void nativeOnInstallCallbackResult(String pkgName, String result) { RhinoGameEngine.answer("nativeOnInstallCallbackResult", pkgName, result); }

    /**
     * Reached from onInstallComplete.
     */
    private static void nativeOnInstallComplete(String data) { RhinoGameEngine.answer("nativeOnInstallComplete", data); }

    /**
     * subpackageName, tempFilePath and errMsg go to answer in order; all three may be null.
     */
    static void nativeOnLoadSubpackageComplete(String subpackageName, String tempFilePath, String errMsg) { RhinoGameEngine.answer("nativeOnLoadSubpackageComplete", subpackageName, tempFilePath, errMsg); }

    /**
     * The three long lengths follow the name in answer.
     */
    static void nativeOnLoadSubpackageProgressUpdate(String subpackageName, long totalLength, long writtenLength,
            long expectedLength) { RhinoGameEngine.answer("nativeOnLoadSubpackageProgressUpdate", subpackageName, totalLength, writtenLength, expectedLength); }

    /**
     * Reached from onLoadedBannerAdComplete.
     */
    private static void nativeOnLoadedBannerAdResult(String data) { RhinoGameEngine.answer("nativeOnLoadedBannerAdResult", data); }

    /**
     * Reached from onLoadedInterstitialAdComplete.
     */
    private static void nativeOnLoadedInterstitialAdResult(String data) { RhinoGameEngine.answer("nativeOnLoadedInterstitialAdResult", data); }

    /**
     * data precedes adUnitId.
     */
    private static void nativeOnLoadedNativeAdResult(String data, String adUnitId) { RhinoGameEngine.answer("nativeOnLoadedNativeAdResult", data, adUnitId); }

    /**
     * Reached from onLoadedRewardedVideoAdComplete.
     */
    private static void nativeOnLoadedRewardedVideoAdResult(String data) { RhinoGameEngine.answer("nativeOnLoadedRewardedVideoAdResult", data); }

    /**
     * Reached from onNavigateToQuickAppComplete.
     */
    private static void nativeOnNavigateToQuickAppComplete(String data) { RhinoGameEngine.answer("nativeOnNavigateToQuickAppComplete", data); }

    /**
     * Shared by every nearby result; callJsFuncName carries the tag that says which result it is.
     */
    private static void nativeOnNearByPlayingNativeCallJsComplete(String data, String callJsFuncName) { RhinoGameEngine.answer("nativeOnNearByPlayingNativeCallJsComplete", data, callJsFuncName); }

    /**
     * Public and without any nativeReady check of its own.
     */
    public static void nativeOnNetworkStatusChange(String data) { RhinoGameEngine.answer("nativeOnNetworkStatusChange", data); }

    /**
     * Public; resultCode and errMsg go to answer.
     */
    public static void nativeOnOpenSetting(int resultCode, String errMsg) { RhinoGameEngine.answer("nativeOnOpenSetting", resultCode, errMsg); }

    /**
     * Reached from onOperReportComplete.
     */
    private static void nativeOnOperReportComplete(String data) { RhinoGameEngine.answer("nativeOnOperReportComplete", data); }

    /**
     * Reached from onPreviewImageComplete after its second hop.
     */
    private static void nativeOnPreviewImageComplete(boolean isSuccess) { RhinoGameEngine.answer("nativeOnPreviewImageComplete", isSuccess); }

    /**
     * Reached from onPushOnComplete.
     */
    private static void nativeOnPushOnComplete(String data) { RhinoGameEngine.answer("nativeOnPushOnComplete", data); }

    /**
     * Reached from onPushSubscribeComplete.
     */
    private static void nativeOnPushSubscribeComplete(String data) { RhinoGameEngine.answer("nativeOnPushSubscribeComplete", data); }

    /**
     * Reached from onPushUnsubscribeComplete.
     */
    private static void nativeOnPushUnsubscribeComplete(String data) { RhinoGameEngine.answer("nativeOnPushUnsubscribeComplete", data); }

    /**
     * Reached from onReportComplete.
     */
    private static void nativeOnReportComplete(String data) { RhinoGameEngine.answer("nativeOnReportComplete", data); }

    /**
     * Receives onRequestConsentUpdateComplete's data under the name status.
     */
    private static void nativeOnRequestConsentUpdateResult(String status) { RhinoGameEngine.answer("nativeOnRequestConsentUpdateResult", status); }

    /**
     * Reached from onAgdReserveAppResult.
     */
    private static void nativeOnReserveAppResult(String data) { RhinoGameEngine.answer("nativeOnReserveAppResult", data); }

    /**
     * Reached from onSaveImageComplete after its second hop.
     */
    private static void nativeOnSaveImageComplete(boolean isSuccess) { RhinoGameEngine.answer("nativeOnSaveImageComplete", isSuccess); }

    /**
     * Reached from onSavePlayerInfoComplete.
     */
    private static void nativeOnSavePlayerInfoComplete(String data) { RhinoGameEngine.answer("nativeOnSavePlayerInfoComplete", data); }

    /**
     * Reached from onSavePlayerInfoResult.
     */
    private static void nativeOnSavePlayerInfoResult(String data) { RhinoGameEngine.answer("nativeOnSavePlayerInfoResult", data); }

    /**
     * Reached from onServiceShareComplete.
     */
    private static void nativeOnServiceShareComplete(String data) { RhinoGameEngine.answer("nativeOnServiceShareComplete", data); }

    /**
     * Reached from onShowFloatWindowComplete.
     */
    private static void nativeOnShowFloatWindowComplete(String data) { RhinoGameEngine.answer("nativeOnShowFloatWindowComplete", data); }

    /**
     * Reached from onAgdStartInstallResult.
     */
    private static void nativeOnStartInstallAppResult(String data) { RhinoGameEngine.answer("nativeOnStartInstallAppResult", data); }

    /**
     * Reached from onStartRecordResult.
     */
    private static void nativeOnStartRecordResult(String data) { RhinoGameEngine.answer("nativeOnStartRecordResult", data); }

    /**
     * status precedes adUnitId.
     */
    private static void nativeOnStatusChangedNativeAdResult(String status, String adUnitId) { RhinoGameEngine.answer("nativeOnStatusChangedNativeAdResult", status, adUnitId); }

    /**
     * Reached from onStopRecordResult.
     */
    private static void nativeOnStopRecordResult(String data) { RhinoGameEngine.answer("nativeOnStopRecordResult", data); }

    /**
     * Reached from onSubmitPlayerEventResult.
     */
    private static void nativeOnSubmitPlayerEventResult(String data) { RhinoGameEngine.answer("nativeOnSubmitPlayerEventResult", data); }

    /**
     * Reached from onSystemShareComplete.
     */
    private static void nativeOnSystemShareComplete(String data) { RhinoGameEngine.answer("nativeOnSystemShareComplete", data); }

    /**
     * pkgName precedes result.
     */
    private static void nativeOnUnregisterCallbackResult(String pkgName, String result) { RhinoGameEngine.answer("nativeOnUnregisterCallbackResult", pkgName, result); }

    /**
     * Reached from onUpdateEditBoxText after its second hop.
     */
    private static void nativeOnUpdateEditBoxText(boolean isSuccess) { RhinoGameEngine.answer("nativeOnUpdateEditBoxText", isSuccess); }

    /**
     * Hands envArr to RhinoGameEngine.start unchanged.
     */
    public static void nativeSetAppEnv(String[] envArr) { RhinoGameEngine.start(envArr); }

    /**
     * Empty body; the class loader is not stored.
     */
    public static void nativeSetClassLoaderFrom(ClassLoader classLoader) { }

    /**
     * Empty body, so setConsoleLogLevel has no effect here.
     */
    private static void nativeSetConsoleLogLevel(int level) { }

    /**
     * Empty body, so setGameOnShowOptions' UI hop ends in no work.
     */
    private static void nativeSetOnShowOptions(String data) { }

    /**
     * Empty body, so setPluginValue has no effect here.
     */
    private static void nativeSetPluginValue(String value) { }

    /**
     * Empty body; the rect string is not kept.
     */
    public static void nativeSetMenuButtonBoundingRect(String rect) { }

    /**
     * Empty body; the capabilities array is not kept.
     */
    public static void nativeSetCapability(String[] capabilities) { }

    /**
     * Empty body; the user environment array is not kept.
     */
    public static void nativeSetUserEnv(String[] envArr) { }

    /**
     * adUnitId and errMsg go to answer in that order.
     */
    private static void nativeShowDownloadButtonNativeAdResult(String adUnitId, String errMsg) { RhinoGameEngine.answer("nativeShowDownloadButtonNativeAdResult", adUnitId, errMsg); }

    /**
     * Reached from onStartIapActivityComplete.
     */
    private static void nativeStartIapActivityComplete(String data) { RhinoGameEngine.answer("nativeStartIapActivityComplete", data); }
}
