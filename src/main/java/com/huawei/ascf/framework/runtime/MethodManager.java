/*
 * Dispatches calls from the JavaScript bridge to native module methods by reflection. On first use
 * a module class is found by name in ModuleRegistry, built with the app id, and its
 * JSMethod-annotated methods are cached under the module name. invoke routes each Event to its
 * cached entry, on the UI thread when the annotation asks for it, and invokeMethod turns the
 * event's JSON array of parameters into arguments. Errors are returned as an errCode/errMsg JSON
 * object, passed to the callback's onFail, or rethrown as AscfException. Module instances are kept
 * so each can be told when the activity is destroyed.
 */
package com.huawei.ascf.framework.runtime;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.ModuleRegistry;
import com.huawei.ascf.api.network.RequestModule;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.runtime.bridge.event.Event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Method manager
 *
 */
public class MethodManager {
  /**
   * Holds each module instance that initModule creates, so notifyActivityDestroy can reach it. It
   * is guarded by this object's lock, since additions happen inside synchronized getOrInitMethods.
   */
  private final Set<Object> modules = new HashSet<>();
  /**
   * Maps a module name, taken from its Module annotation, to that module's JS-callable methods
   * keyed by Java method name. getOrInitMethods fills it lazily and destroy empties it.
   */
  private final Map<String, Map<String, MethodEntry>> methodsByModule = new HashMap<>();
  /**
   * Passed to each module's constructor so the instance is bound to this app.
   */
  private final String appId;

  /**
   * Construction method
   *
   * @param appId appId
   */
  public MethodManager(String appId) {
    this.appId = appId;
  }

  /**
   * getRequestModule
   *
   * @return RequestModule
   */
  public RequestModule getRequestModule() {
    // Goes through the same lazy path as invoke, so the request module is created here if no JS
    // call has reached it yet.
    Map<String, MethodEntry> methods = getOrInitMethods("system.request");
    if (methods == null || methods.isEmpty()) {
      AscfTrace.e("MethodManager", "can not find system.request");
      return null;
    }
    // Every entry in one module map was built with the same module instance, so the first entry's
    // target is the module itself. The cast relies on the class registered under system.request
    // being a RequestModule.
    return methods.values().stream().findFirst().map(MethodManager::toRequestModule).orElse(null);
  }

  /**
   * activity destory
   */
  public void notifyActivityDestroy() {
    // The set is copied under the lock and notified outside it, so onActivityDestroy callbacks do
    // not run while holding the lock, and iterating the array cannot fail on a concurrent add.
    Object[] snapshot;
    synchronized (this) {
      snapshot = modules.toArray();
    }
    // The cast holds because only initModule adds to modules, and it adds only BaseModule
    // instances.
    for (Object module : snapshot) {
      ((BaseModule) module).onActivityDestroy();
    }
  }

  private static RequestModule toRequestModule(MethodEntry entry) {
    return (RequestModule) entry.target;
  }

  /**
   * getModuleMethodsJson
   *
   * @return JSONString
   */
  public String getModuleMethodsJson() {
    // Returns a fixed catalogue of module names and their method names as a JSON object literal.
    // It is written out by hand and not built from the registry or from the annotations, so adding
    // a JSMethod leaves this string unchanged. Names such as play, seek and abort appear under
    // several modules, and the per-module maps in methodsByModule keep them apart.
    return "{"
        + "\"system.extconfig\":[\"getExtConfigSync\",\"getExtConfig\"],"
        + "\"system.backgroundaudio\":[\"initBackgroundAudio\",\"stopBackgroundAudio\","
        + "\"seekBackgroundAudio\",\"playBackgroundAudio\",\"pauseBackgroundAudio\","
        + "\"onBackgroundAudioStop\",\"onBackgroundAudioPlay\",\"onBackgroundAudioPause\","
        + "\"getBackgroundAudioPlayerState\",\"onCanplay\",\"offCanplay\",\"onEnded\",\"offEnded\"," +
        "\"offError\",\"onPause\",\"offPause\",\"onPlay\",\"offPlay\",\"onSeeked\",\"offSeeked\"," +
        "\"onSeeking\",\"offSeeking\",\"onStop\",\"offStop\",\"onTimeUpdate\",\"offTimeUpdate\"," +
        "\"onWaiting\",\"offWaiting\",\"onNext\",\"onPrev\",\"onError\",\"pause\",\"play\",\"seek\"," +
        "\"stop\",\"setSrc\",\"setStartTime\",\"setSinger\",\"setPlaybackRate\",\"setCoverImgUrl\"," +
        "\"setProtocol\",\"setTitle\",\"setWebUrl\",\"setEpname\",\"getSrc\",\"getDuration\"," +
        "\"getPlaybackRate\",\"getProtocol\",\"getCurrentTime\",\"getPaused\",\"getBuffered\"],"
        + "\"service.iap\":[\"queryIapEnvStatus\",\"createIap\",\"finishIap\",\"queryIap\"," +
        "\"queryIapProducts\",\"showIapManagedSubscriptions\",\"isIapSandboxActivated\"],"
        + "\"system.storage\":[\"getStorageInfoSync\",\"getStorageInfo\",\"setStorageSync\"," +
        "\"setStorage\",\"getStorageSync\",\"getStorage\",\"removeStorageSync\",\"removeStorage\"," +
        "\"clearStorageSync\",\"clearStorage\",\"batchSetStorageSync\",\"batchSetStorage\"," +
        "\"batchGetStorageSync\",\"batchGetStorage\"],"
        + "\"system.location\":[\"openLocation\",\"getLocation\",\"getFuzzyLocation\"," +
        "\"startLocationUpdate\",\"startLocationUpdateBackground\",\"stopLocationUpdate\",\"chooseLocation\",\"choosePoi\"],"
        + "\"system.service\":[\"getServiceInfoSync\"],"
        + "\"system.scan\":[\"scanCode\"],"
        + "\"system.keyboard\":[\"onKeyboardHeightChange\",\"hideKeyboard\",\"getSelectedTextRange\"],"
        + "\"system.device\":[\"getSystemInfo\",\"getSystemInfoSync\",\"getDeviceInfo\","
        + "\"getSystemSetting\",\"getWindowInfo\"],"
        + "\"system.sensor\":[\"startGyroscope\",\"stopGyroscope\",\"startAccelerometer\"," +
        "\"stopAccelerometer\",\"startDeviceMotionListening\",\"stopDeviceMotionListening\"," +
        "\"startCompass\",\"stopCompass\"],"
        + "\"system.vibrate\":[\"vibrateShort\",\"vibrateLong\"],"
        + "\"system.calendar\":[\"addPhoneCalendar\",\"addPhoneRepeatCalendar\"],"
        + "\"system.contact\":[\"chooseContact\",\"addPhoneContact\"],"
        + "\"system.ble\":[\"createBLEConnection\",\"closeBLEConnection\",\"onBLEConnectionStateChange\"," +
        "\"offBLEConnectionStateChange\",\"getConnectedBluetoothDevices\"," +
        "\"getBLEDeviceCharacteristics\",\"readBLECharacteristicValue\",\"writeBLECharacteristicValue\"," +
        "\"notifyBLECharacteristicValueChange\",\"onBLECharacteristicValueChange\"," +
        "\"offBLECharacteristicValueChange\",\"getBLEDeviceServices\"],"
        + "\"system.memory\":[\"onMemoryWarning\",\"offMemoryWarning\"],"
        + "\"system.screen\":[\"setScreenBrightness\",\"getScreenBrightness\",\"setKeepScreenOn\"," +
        "\"onUserCaptureScreen\",\"setVisualEffectOnCapture\",\"offUserCaptureScreen\"],"
        + "\"system.phone\":[\"makePhoneCall\"],"
        + "\"system.mediaQuery\":[\"observe\",\"disconnect\"],"
        + "\"system.bluetooth\":[\"startBluetoothDevicesDiscovery\",\"getBluetoothDevices\"," +
        "\"onBluetoothDeviceFound\",\"stopBluetoothDevicesDiscovery\",\"offBluetoothDeviceFound\"," +
        "\"openBluetoothAdapter\",\"closeBluetoothAdapter\",\"onBluetoothAdapterStateChange\"," +
        "\"offBluetoothAdapterStateChange\",\"getBluetoothAdapterState\"],"
        + "\"system.network\":[\"getNetworkType\",\"onNetworkStatusChange\",\"offNetworkStatusChange\",\"getLocalIPAddress\"],"
        + "\"system.lifeCycle\":[\"getLaunchOptionsSync\",\"getEnterOptionsSync\"],"
        + "\"system.sms\":[\"sendSms\"],"
        + "\"system.internet\":[\"onNetworkWeakChange\",\"offNetworkWeakChange\"],"
        + "\"system.wifi\":[\"getWifiList\",\"onGetWifiList\",\"offGetWifiList\",\"onWifiConnected\"," +
        "\"offWifiConnected\",\"connectWifi\",\"getConnectedWifi\",\"onWifiConnectedWithPartialInfo\"," +
        "\"offWifiConnectedWithPartialInfo\",\"startWifi\",\"stopWifi\"],"
        + "\"system.clipboard\":[\"setClipboardData\",\"getClipboardData\"],"
        + "\"system.video\":[\"saveVideoToPhotosAlbum\",\"getVideoInfo\",\"chooseVideo\",\"chooseMedia\"," +
        "\"compressVideo\"],"
        + "\"system.inneraudio\":[\"initInnerAudio\",\"setSrc\",\"setStartTime\",\"getStartTime\",\"setLoop\"," +
        "\"getLoop\",\"setVolume\",\"getVolume\",\"setPlaybackRate\",\"getPlaybackRate\",\"getDuration\"," +
        "\"setCurrentTime\",\"getCurrentTime\",\"getPaused\",\"getBuffered\",\"play\",\"getAutoPlay\"," +
        "\"setAutoPlay\",\"pause\",\"seek\",\"stop\",\"onPlay\",\"offPlay\",\"destroy\",\"playVoice\"," +
        "\"pauseVoice\",\"stopVoice\",\"onCanplay\",\"offCanplay\",\"onPause\",\"offPause\",\"onStop\"," +
        "\"offStop\",\"onEnded\",\"offEnded\",\"onError\",\"offError\",\"onWaiting\",\"offWaiting\"," +
        "\"onSeeking\",\"offSeeking\",\"onSeeked\",\"offSeeked\",\"onTimeUpdate\",\"offTimeUpdate\"," +
        "\"getAvailableAudioSources\"],"
        + "\"system.videoDecoder\":[\"initVideoDecoder\",\"getFrameData\",\"remove\",\"seek\",\"start\"," +
        "\"stop\",\"on\"],"
        + "\"system.image\":[\"saveImageToPhotosAlbum\",\"compressImage\",\"previewImage\",\"previewMedia\"," +
        "\"chooseImage\",\"getImageInfo\"],"
        + "\"system.videoContext\":[\"queryCompStatus\",\"pause\",\"play\",\"seek\",\"stop\"," +
        "\"playbackRate\",\"requestFullScreen\",\"exitFullScreen\",\"requestBackgroundPlayback\"," +
        "\"exitBackgroundPlayback\"],"
        + "\"system.mediaAudioPlayer\":[\"initMediaAudioPlayer\",\"addAudioSource\",\"start\",\"stop\"," +
        "\"destroy\",\"removeAudioSource\"],"
        + "\"system.recorder\":[\"initAudioRecorder\",\"startRecord\",\"stopRecord\",\"start\",\"pause\"," +
        "\"resume\",\"stop\",\"onError\",\"offError\",\"onPause\",\"offPause\",\"onResume\",\"offResume\"," +
        "\"onStop\",\"offStop\",\"onStart\",\"offStart\"],"
        + "\"system.base64\":[\"atob\",\"btoa\"],"
        + "\"asyncSubpackage\":[\"ascfLazyImport\"],"
        + "\"system.update\":[\"initUpdate\",\"onUpdateCheck\",\"onUpdateReady\",\"onUpdateFailed\","
        + "\"applyUpdate\"],"
        + "\"system.prompt\":[\"showToast\",\"hideToast\",\"showModal\",\"showLoading\",\"hideLoading\","
        + "\"showActionSheet\"],"
        + "\"system.canvas\":[\"queryCompStatus\",\"canvasPutImageData\",\"canvasToTempFilePath\","
        + "\"measureText\",\"executeDrawMethods\",\"executeCanvasMethods\",\"canvasGetImageData\","
        + "\"setImageSrc\",\"toDataURL\"],"
        + "\"service.payment\":[\"requestPayment\",\"cashierPicker\",\"getProvider\"],"
        + "\"system.userInfo\":[\"getUserProfile\"],"
        + "\"service.account\":[\"login\",\"getProvider\"],"
        + "\"system.encryption\":[\"getRandomValues\"],"
        + "\"system.privacy\":[\"getPrivacySetting\"],"
        + "\"system.setting\":[\"openSetting\",\"getSetting\",\"openSystemBluetoothSetting\"],"
        + "\"service.subscribe\":[\"requestSubscribeMessage\",\"querySubscribeSetting\"],"
        + "\"system.authorize\":[\"authorize\"],"
        + "\"service.realName\":[\"startFaceVerification\"],"
        + "\"system.share\":[\"showShareMenu\",\"hideShareMenu\"],"
        + "\"system.tabbar\":[\"showTabBar\",\"hideTabBar\",\"showTabBarRedDot\",\"hideTabBarRedDot\","
        + "\"removeTabBarBadge\",\"setTabBarBadge\",\"setTabBarItem\",\"setTabBarStyle\"],"
        + "\"service.AAID\":[\"getAAID\",\"deleteAAID\"],"
        + "\"service.push\":[\"getPushToken\",\"deletePushToken\"],"
        + "\"system.file\":[\"openDocument\",\"open\",\"openSync\",\"close\",\"closeSync\",\"fstat\","
        + "\"fstatSync\",\"ftruncate\",\"ftruncateSync\",\"read\",\"readSync\",\"write\",\"writeSync\","
        + "\"readZipEntry\",\"truncate\",\"truncateSync\",\"access\",\"accessSync\",\"appendFile\",\""
        + "appendFileSync\",\"copyFile\",\"copyFileSync\",\"getFileInfo\",\"getSavedFileList\",\"mkdir\","
        + "\"mkdirSync\",\"readdir\",\"readdirSync\",\"readFile\",\"readFileSync\",\"removeSavedFile\","
        + "\"rename\",\"renameSync\",\"rmdir\",\"rmdirSync\",\"saveFile\",\"saveFileSync\",\"stat\","
        + "\"statSync\",\"unlink\",\"unlinkSync\",\"unzip\",\"writeFile\",\"writeFileSync\","
        + "\"readCompressedFile\",\"readCompressedFileSync\"],"
        + "\"system.pageui\":[\"startPullDownRefresh\",\"stopPullDownRefresh\",\"pageScrollTo\"],"
        + "\"system.battery\":[\"getBatteryInfoSync\",\"getBatteryInfo\",\"onBatteryInfoChange\",\"offBatteryInfoChange\"],"
        + "\"system.camera\":[\"takePhoto\",\"setZoom\",\"startRecord\",\"stopRecord\",\"startCameraFrameListener\",\"stopCameraFrameListener\"],"
        + "\"system.tcp\":[\"createTCPSocket\",\"bindWifi\",\"connect\",\"write\",\"onMessage\",\"onConnect\",\"onError\",\"onClose\",\"onBindWifi\",\"offMessage\",\"offConnect\",\"offError\",\"offClose\",\"offBindWifi\",\"close\"],"
        + "\"system.download\":[\"downloadFile\",\"onHeadersReceived\",\"offHeadersReceived\",\"onProgressUpdate\",\"offProgressUpdate\",\"abort\"],"
        + "\"system.request\":[\"request\",\"onHeadersReceived\",\"offHeadersReceived\",\"onChunkReceived\",\"offChunkReceived\",\"abort\"],"
        + "\"system.upload\":[\"uploadFile\",\"onHeadersReceived\",\"offHeadersReceived\",\"onProgressUpdate\",\"offProgressUpdate\",\"abort\"],"
        + "\"system.udpSocket\":[\"createUDPSocket\",\"bind\",\"send\",\"connect\",\"setTTL\",\"write\",\"close\",\"onMessage\",\"offMessage\",\"onListening\",\"offListening\",\"onError\",\"offError\",\"onClose\",\"offClose\"],"
        + "\"system.webSocket\":[\"connectSocket\",\"sendSocketMessage\",\"onSocketOpen\",\"onSocketMessage\",\"onSocketError\",\"onSocketClose\",\"closeSocket\",\"callSocketClose\"],"
        + "\"system.map\":[\"getCenterLocation\",\"getRegion\",\"getRotate\",\"getScale\",\"getSkew\",\"includePoints\",\"moveToLocation\",\"translateMarker\",\"initMarkerCluster\",\"addMarkers\",\"removeMarkers\",\"on\",\"moveAlong\",\"toScreenLocation\",\"setCenterOffset\",\"setLocMarkerIcon\"],"
        + "\"system.background\":[\"setBackgroundTextStyle\",\"setBackgroundColor\"],"
        + "\"system.redirect\":[\"exitAtomicService\",\"restartAtomicService\"],"
        + "\"system.navigationbar\":[\"setNavigationBarTitle\",\"setNavigationBarColor\"],"
        + "\"ui.menu\":[\"getMenuButtonBoundingClientRect\"],"
        + "\"system.navigate\":[\"switchTab\",\"reLaunch\",\"redirectTo\",\"navigateTo\","
        + "\"navigateBack\",\"navigateToAtomicService\",\"navigateBackAtomicService\"],"
        + "\"ui.window\":[\"onWindowResize\",\"offWindowResize\"]"
        + "}";
  }

  /**
   * Creates the module through its public constructor that takes a single String, then collects
   * its own declared methods. Any reflection failure, such as a missing constructor, is logged and
   * yields null, so the caller treats the module as absent.
   */
  private Map<String, MethodEntry> initModule(String appId, Class<? extends BaseModule> module) {
    try {
      BaseModule moduleInstance = module.getConstructor(String.class).newInstance(appId);
      // A module without an app instance is dropped before it is recorded. It is neither notified
      // on destroy nor cached, so the next call for it tries to build it again.
      if (moduleInstance.getAppInstance() == null) {
        AscfTrace.e("MethodManager", "initModule, but appInstance is null");
        return null;
      }

      // The instance is recorded before the Module annotation check, so an instance rejected below
      // still receives onActivityDestroy.
      modules.add(moduleInstance);

      Map<String, MethodEntry> methodMap = new HashMap<>();
      // getDeclaredMethods excludes inherited methods, so annotated methods on a superclass are
      // not exposed. Entries are keyed by name only, so of two annotated overloads with one name,
      // whichever reflection returns last wins.
      Method[] methods = module.getDeclaredMethods();
      for (Method method : methods) {
        if (method.isAnnotationPresent(JSMethod.class)) {
          MethodEntry methodEntry =
              new MethodEntry(moduleInstance, method, method.getAnnotation(JSMethod.class));
          methodMap.put(method.getName(), methodEntry);
        }
      }

      // The cache key comes from this annotation, while getOrInitMethods looks up by the registry
      // name. The two must match for later calls to hit the cache.
      com.huawei.ascf.annotations.Module moduleAnnotation =
          module.getAnnotation(com.huawei.ascf.annotations.Module.class);
      if (moduleAnnotation == null) {
        AscfTrace.e("MethodManager", "inner error: can not find module");
        return null;
      }
      methodsByModule.put(moduleAnnotation.name(), methodMap);
      AscfTrace.i("MethodManager", "initApiMethod success with module: "
          + moduleAnnotation.name());
      return methodMap;
    } catch (Exception e) {
      AscfTrace.e("MethodManager", "initApiMethod exception " + e.getMessage());
      return null;
    }
  }

  /**
   * Synchronized so two threads asking for the same unbuilt module cannot both construct it. The
   * lock also covers the writes initModule makes to modules and methodsByModule. It returns null
   * for an unknown name or a failed build, and failures are not cached, so they are retried on
   * every call.
   */
  private synchronized Map<String, MethodEntry> getOrInitMethods(String moduleName) {
    Map<String, MethodEntry> methods = methodsByModule.get(moduleName);
    if (methods != null) {
      return methods;
    }

    Class moduleClass = ModuleRegistry.moduleClasses.get(moduleName);
    if (moduleClass == null) {
      AscfTrace.e("MethodManager", "can not find module: " + moduleName);
      return null;
    }

    return initModule(appId, moduleClass);
  }

  /**
   * Javascript Method.
   *
   * @param event event
   * @param iCallback iCallback
   * @return result
   */
  public Object invoke(Event event, final ICallback iCallback) {

    // A null event yields null without any callback being told.
    if (event == null) {
      AscfTrace.e("MethodManager", "param is invalid");
      return null;
    }

    Map<String, MethodEntry> methods = getOrInitMethods(event.getModuleName());
    if (methods == null) {
      AscfTrace.e("MethodManager", "No such module: " + event.getModuleName());
      return null;
    }

    final String methodName = event.getMethodName();
    final MethodEntry entry = methods.get(methodName);
    if (entry == null) {
      AscfTrace.e("MethodManager", "No such method: " + methodName);
      return null;
    }

    // Methods marked uiThread are posted to the main thread and the call returns null at once. The
    // posted call's result, and any exception it rethrows, never reach this caller, so such
    // methods must report through the callback.
    if (entry.jsMethod.uiThread()) {
      AscfTrace.i("MethodManager", "method run on uiThread");
      // A name ending in Sync means the JS side expects a return value, which this path cannot
      // deliver. The call is only logged, not rejected.
      if (methodName.endsWith("Sync")) {
        AscfTrace.w("MethodManager", "sync method run on uiThread maybe wrong, will return null");
      }
      ThreadUtil.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The runnable captures event, so params are read when it runs, not when it is posted.
          invokeMethod(methodName, entry, event.getParams(), iCallback);
        }
      });
      return null;
    } else {
      return invokeMethod(methodName, entry, event.getParams(), iCallback);
    }
  }

  @Nullable
  private Object invokeMethod(String methodName, MethodEntry entry, String arg,
      ICallback iCallback) {
    try {
      {
        // Lets modules declare JS methods that are not public.
        entry.method.setAccessible(true);
        int parameterCount = entry.method.getParameterCount();

        // Arguments are built only when the method takes any and there is either a parameter
        // string or a callback. Otherwise it is invoked with no arguments. Example: parameterCount
        // 0 with arg '[{}]' still calls method(). With parameterCount 1, an empty arg and no
        // callback, method() is also called; the resulting IllegalArgumentException reaches the
        // generic catch and is rethrown as AscfException.
        if ((!TextUtils.isEmpty(arg) || iCallback != null) && parameterCount != 0) {
          // An arg that is not a JSON array parses to an empty array instead of failing, so opt(0)
          // then gives null.
          JSONArray jsonArr = JsonUtil.parseJsonArraySafe(arg, new JSONArray());
          Class<?> classType[] = entry.method.getParameterTypes();
          // The first array element is the main parameter. A missing or empty-string value becomes
          // an empty JSONObject, so the method is not passed null here.
          Object param = jsonArr.opt(0);
          if (param == null || "".equals(param)) {
            param = new JSONObject();
          }
          // Typed parameters are converted from the first JSON object
          if (classType.length > 0 && classType[0] != JSONObject.class
              && classType[0] != ICallback.class) {
            // For a typed first parameter only a JSON object is accepted. Any other first element,
            // such as a string or number, is replaced by an empty object before conversion.
            JSONObject object = jsonArr.optJSONObject(0);
            if (object == null) {
              object = new JSONObject();
            }
            // A null from parseParams counts as failed validation. The thrown
            // InvalidParameterException is handled by the generic catch below.
            param = JsonUtil.parseParams(object, classType[0]);
            if (param == null) {
              throw new InvalidParameterException(
                  "--------- use Parameter verification Framework Error!!!! ------------ ");
            }
          }
          // Without a callback, the optional second array element is passed as a string argument.
          // Example: arg '[{"a":1},"x"]' calls method(param, "x"), while '[{"a":1}]' calls
          // method(param).
          if (iCallback == null) {
            return invokeWithArgs(entry, param, jsonArr.optString(1));
          } else {
            // With a callback, array elements after the first are ignored.
            return invokeWithCallback(entry, parameterCount, param, iCallback);
          }
        } else {
          return entry.method.invoke(entry.target);
        }
      }
    } catch (InvocationTargetException e) {
      AscfException error = null;
      AscfException exception = null;

      // Errors become a result when there is a callback or the method opts in with catchErr.
      // Otherwise they are reported and rethrown.
      if (iCallback != null || entry.jsMethod.catchErr()) {
        if (e.getTargetException() instanceof AscfException) {
          exception = (AscfException) e.getTargetException();
        }

        // An AscfException without an error code, or any other thrown type, becomes COMMON_ERROR
        // carrying the original message.
        error = exception == null || exception.getErrorCode() == null
            ? com.huawei.ascf.common.constant.ErrorCode.COMMON_ERROR.createException(
            e.getTargetException().getMessage()) : exception;
        Object result = buildErrorResult(error, iCallback);

        // With a callback the error has already gone out through onFail. Control then falls
        // through to the final log line and returns null.
        if (iCallback == null) {
          return result;
        }
      } else {
        // The method's own exception is unwrapped so its code and cause are reported. A thrown
        // Error is not an Exception, so the InvocationTargetException wrapper is reported instead.
        // Because isSync is true, this path always throws.
        Throwable target = e.getTargetException();
        handleException(target instanceof Exception ? (Exception) target : e,
            entry.method.getName(), true);
      }
    } catch (Exception e) {
      // Reflection and parameter errors rethrow only for synchronous calls. With a callback they
      // are reported and the callback receives onFail.
      handleException(e, entry.method.getName(), iCallback == null);
      // The callback gets PARAMETER_ERROR with the exception's own message, while handleException
      // reported the cause's message.
      if (iCallback != null) {
        buildErrorResult(ErrorCode.PARAMETER_ERROR.createException(e.getMessage()), iCallback);
      }
    }
    // Reached only when there is a callback and an error occurred. Every other error path either
    // returns a result or throws.
    AscfTrace.e("MethodManager", "execute param invalid " + methodName);
    return null;
  }

  /**
   * The synchronous form returns both fields as strings. Example: an error with code 5 and message
   * "bad" gives {"errCode":"5","errMsg":"bad"}. With a callback, the same code and message go to
   * onFail instead, and null is returned.
   */
  private Object buildErrorResult(AscfException exception, ICallback iCallback) {
    if (iCallback == null) {
      Map<String, String> result = new HashMap<>();
      result.put("errCode", String.valueOf(exception.getErrorCode().getCode()));
      result.put("errMsg", exception.getMessage());
      return new JSONObject(result);
    } else {
      iCallback.onFail(exception.getErrorCode().createApiError(exception.getMessage()));
      return null;
    }
  }

  /**
   * Reports each failure to the analytics service with the method name and a code, then rethrows
   * it as a plain AscfException when isSync is true. The message comes from the cause, so an
   * exception with no cause is reported and rethrown as "unKnown error". The rethrown exception
   * carries only that message, not the code.
   */
  private void handleException(Exception e, String methodName, boolean isSync) {
    AscfTrace.e("MethodManager", "execute exception ", e);
    String errorMsg = "unKnown error";
    if (e.getCause() != null) {
      errorMsg = e.getCause().getMessage();
    }

    com.huawei.ascf.common.constant.ErrorCode code =
        com.huawei.ascf.common.constant.ErrorCode.PARAMETER_ERROR;
    // Exceptions that are not AscfException, and AscfExceptions without a code, are reported as
    // PARAMETER_ERROR.
    if (e instanceof AscfException && ((AscfException) e).getErrorCode() != null) {
      code = ((AscfException) e).getErrorCode();
    }

    AscfMaintainDataHianalytics.getInstance().reportServiceException(methodName, code.getCode() + "",
        errorMsg + " " + e, "");
    if (isSync) {
      throw new AscfException(errorMsg);
    }
  }

  @Nullable
  private Object invokeWithCallback(MethodEntry entry, int parameterCount, Object param,
      ICallback iCallback) throws IllegalAccessException, InvocationTargetException {
    // A single parameter means the method takes only the callback. Any other count passes the
    // parsed param first and the callback second.
    if (parameterCount == 1) {
      return entry.method.invoke(entry.target, iCallback);
    } else {
      return entry.method.invoke(entry.target, param, iCallback);
    }
  }

  @Nullable
  private Object invokeWithArgs(MethodEntry entry, Object param, String args)
      throws InvocationTargetException, IllegalAccessException {
    // An empty or absent second element selects the one-argument call.
    if (!TextUtils.isEmpty(args)) {
      return entry.method.invoke(entry.target, param, args);
    } else {
      return entry.method.invoke(entry.target, param);
    }
  }

  /**
   * Only the method cache is cleared; module instances stay in modules. A later invoke rebuilds
   * the module it needs as a new instance, which getOrInitMethods adds to modules alongside the
   * old one.
   */
  public synchronized void destroy() {
    AscfTrace.i("MethodManager", "destroy and clear data");
    methodsByModule.clear();
  }
}
