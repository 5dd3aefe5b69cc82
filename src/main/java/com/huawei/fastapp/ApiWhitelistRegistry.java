/*
 * Builds two static lookup tables of allowed names and fills both once, when the class is
 * initialized. moduleWhitelists maps a module key such as "timer" or "system.storage" to the set
 * of method and field names accepted for that key. componentSpecs maps a component tag such as
 * "div" or "canvas" to a spec map with a "type" string, a "methods" name set and a "moduleMethods"
 * map from one of those method names to a further name set. The static initializer calls
 * initModuleWhitelists and then initComponentSpecs; neither method reads the other's table.
 * Readers use the public fields directly: HashMap.get returns null for any key not listed, and
 * every table, set and list here stays mutable after loading.
 */
package com.huawei.fastapp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declared final, so it cannot be subclassed; all of its state and behaviour is static. No
 * constructor is declared, so Java supplies a public no-argument one, and the object it creates
 * holds nothing of its own.
 */
public final class ApiWhitelistRegistry {

    /**
     * A final reference to a LinkedList of RegistryHook. Final only fixes the reference: any code
     * with access to this public field may add or remove elements. LinkedList does no locking of
     * its own, so code that changes it from several threads needs its own synchronization.
     */
    public static final List<RegistryHook> hooks = new LinkedList<>();

    /**
     * Unlike hooks and observers this field is not final, so the whole map can be replaced; a
     * reader that kept the old reference would go on seeing the old sets. Keys are compared with
     * String.equals, so mixed-case keys such as "service.biReport" and "hap.io.Video" only match
     * when spelled exactly. A key that is not present makes get return null rather than an empty
     * set, so a check written as moduleWhitelists.get(key).contains(name) throws
     * NullPointerException for an unknown key unless it is guarded.
     */
    public static Map<String, Set<String>> moduleWhitelists = new HashMap<>();

    /**
     * The registry is filled with data associated with component.
     */
    public static Map<String, Map<String, Object>> componentSpecs = new HashMap<>();

    /**
     * Same shape as hooks but holding ComponentMetadata elements; the final modifier stops
     * reassignment of the field, not changes to the list's contents.
     */
    public static final List<ComponentMetadata> observers = new LinkedList<>();

    /**
     * Puts one HashSet per module key into moduleWhitelists. Each set is made by copying an
     * Arrays.asList view, so what is stored is an ordinary mutable HashSet, not the fixed-size
     * list, and add or remove on it works. Since put replaces an existing value, calling this
     * method again resets every key it lists to the names below and throws away runtime edits to
     * those sets, while keys added to the map by other code are left as they are. The map is never
     * cleared here, and the method returns nothing.
     */
    public static final void initModuleWhitelists() {
        // Worked lookup: moduleWhitelists.get("meta") returns this set; contains("setViewport") is
        // true, while contains("setviewport") is false, because HashSet matching uses
        // String.equals and is case-sensitive.
        moduleWhitelists.put(
                "meta",
                new HashSet<>(Arrays.asList(
                        "setViewport",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The longest name list in this method. Several names also sit under other keys, for
        // instance getScreenOrientation under "system.configuration", push under "system.router"
        // and exitFullscreen in the stack component's methods. Each key owns a separate set, so
        // adding or removing a name here changes nothing for those other entries, and a name is
        // accepted only for the key whose set holds it.
        moduleWhitelists.put(
                "navigator",
                new HashSet<>(Arrays.asList(
                        "open",
                        "close",
                        "push",
                        "pop",
                        "setNavBarRightItem",
                        "clearNavBarRightItem",
                        "setNavBarLeftItem",
                        "clearNavBarLeftItem",
                        "setNavBarMoreItem",
                        "clearNavBarMoreItem",
                        "setNavBarTitle",
                        "setPageMeta",
                        "scrollTo",
                        "scrollBy",
                        "setNavBarHidden",
                        "finish",
                        "getPageRouterAction",
                        "getPageRouterUri",
                        "getPagerRouteName",
                        "getPagerRoutePath",
                        "getPagerRouteComponent",
                        "getPageRouteQuery",
                        "getScreenOrientation",
                        "getStatusBarHeight",
                        "getWindowWidth",
                        "getWindowHeight",
                        "setStatusBarColor",
                        "setNavigationBar",
                        "enableAlertBeforeUnload",
                        "disableAlertBeforeUnload",
                        "exitFullscreen",
                        "setSecure",
                        "setMenubarData",
                        "hideSkeleton",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Worked lookup: get("timer").contains("setTimeout") and contains("clearInterval") are
        // both true; any name not in the list, including a near spelling, makes contains return
        // false rather than throw.
        moduleWhitelists.put(
                "timer",
                new HashSet<>(Arrays.asList(
                        "setTimeout",
                        "setInterval",
                        "clearTimeout",
                        "clearInterval",
                        "addEventListener",
                        "removeAllEventListeners")));
        // getScreenOrientation is listed both here and under "navigator", but setScreenOrientation
        // only here; a check of setScreenOrientation against the "navigator" set therefore returns
        // false even though the same string is known to the table under this key.
        moduleWhitelists.put(
                "system.configuration",
                new HashSet<>(Arrays.asList(
                        "setScreenOrientation",
                        "getScreenOrientation",
                        "setLocale",
                        "getLocale",
                        "getLayoutDirection",
                        "formatDateAndTime",
                        "simpleFormatDate",
                        "getEnhancedDisplayMode",
                        "getThemeMode",
                        "getFoldableState",
                        "setGrayMode",
                        "getWideScreenFitMode",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Besides seven plain names this set holds six entries with the "__FIELD__" prefix. They
        // share one set with the method names, so a test for a field must pass the prefixed
        // string: contains("__FIELD__playState") is true and contains("playState") is false. The
        // same thirteen names are repeated as the "animate" entry of every component spec except
        // canvas, but each of those is a separately built set, so editing this one leaves them
        // unchanged.
        moduleWhitelists.put(
                "animate",
                new HashSet<>(Arrays.asList(
                        "play",
                        "reverse",
                        "finish",
                        "pause",
                        "cancel",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__pending",
                        "__FIELD__finished",
                        "__FIELD__playState",
                        "__FIELD__startTime",
                        "__FIELD__oncancel",
                        "__FIELD__onfinish")));
        // Eleven names. HashMap.get hands back the stored set itself, so
        // get("service.account").remove("isLogin") at runtime would affect every later lookup for
        // this key until initModuleWhitelists is run again.
        moduleWhitelists.put(
                "service.account",
                new HashSet<>(Arrays.asList(
                        "getProvider",
                        "checkMobile",
                        "checkUserSession",
                        "authorize",
                        "getPhoneNumber",
                        "getProfile",
                        "isLogin",
                        "realNameFaceVerify",
                        "verifyPassword",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Shares the name share with "system.share" further down; the two keys hold independent
        // sets, and only this one lists getProvider and getAvailablePlatforms.
        moduleWhitelists.put(
                "service.share",
                new HashSet<>(Arrays.asList(
                        "getProvider",
                        "share",
                        "getAvailablePlatforms",
                        "addEventListener",
                        "removeAllEventListeners")));
        // This entry and the next both contain getType, yet each is its own HashSet, so they can
        // diverge if either is edited at runtime.
        moduleWhitelists.put(
                "service.wxaccount",
                new HashSet<>(Arrays.asList(
                        "getType",
                        "authorize",
                        "addEventListener",
                        "removeAllEventListeners")));
        // pay also appears under two later keys, while payScoreEnable appears only here; each
        // occurrence is checked only against the set of its own key.
        moduleWhitelists.put(
                "service.wxpay",
                new HashSet<>(Arrays.asList(
                        "getType",
                        "pay",
                        "payScoreEnable",
                        "addEventListener",
                        "removeAllEventListeners")));
        // install is also listed under "system.package"; getAppFingerPrint appears only under this
        // key, spelled with a capital P in the middle, and only that exact spelling matches.
        moduleWhitelists.put(
                "hap.engine",
                new HashSet<>(Arrays.asList(
                        "install",
                        "getAppFingerPrint",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The start and stop names come in pairs, for example startReadingHeartRate with
        // stopReadingHeartRate. The set keeps no link between partners, so removing one name
        // leaves the other allowed.
        moduleWhitelists.put(
                "service.hihealth",
                new HashSet<>(Arrays.asList(
                        "init",
                        "requestAuthorization",
                        "getDataAuthStatus",
                        "getGender",
                        "getBirthday",
                        "getHeight",
                        "getWeight",
                        "execQuery",
                        "getCount",
                        "saveSample",
                        "saveSamples",
                        "deleteSample",
                        "deleteSamples",
                        "startReadingHeartRate",
                        "stopReadingHeartRate",
                        "startReadingRri",
                        "stopReadingRri",
                        "startRealTimeSportData",
                        "stopRealTimeSportData",
                        "getDeviceList",
                        "startReadingAtrial",
                        "stopReadingAtrial",
                        "sendDeviceCommand",
                        "writeToWearable",
                        "readFromWearable",
                        "pushMsgToWearable",
                        "addEventListener",
                        "removeAllEventListeners")));
        // getVersion occurs only under this key; pay is shared with other keys, but each copy
        // lives in a different set.
        moduleWhitelists.put(
                "service.alipay",
                new HashSet<>(Arrays.asList(
                        "pay",
                        "getVersion",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Apart from the two listener names this entry allows only getProvider, so almost any
        // other name checked against it returns false.
        moduleWhitelists.put(
                "service.stats",
                new HashSet<>(Arrays.asList(
                        "getProvider",
                        "addEventListener",
                        "removeAllEventListeners")));
        // createPurchaseIntent and createPurchaseIntentWithPrice are distinct strings; HashSet
        // does no prefix matching, so accepting one does not accept the other, and the same holds
        // for obtainOwnedPurchases versus obtainOwnedPurchaseRecord.
        moduleWhitelists.put(
                "service.pay",
                new HashSet<>(Arrays.asList(
                        "getProvider",
                        "pay",
                        "getProductDetails",
                        "productPay",
                        "getPurchaseInfo",
                        "getOrderDetail",
                        "getWalletStatus",
                        "startWalletPay",
                        "isEnvReady",
                        "obtainOwnedPurchases",
                        "obtainProductInfo",
                        "createPurchaseIntent",
                        "createPurchaseIntentWithPrice",
                        "consumeOwnedPurchase",
                        "obtainOwnedPurchaseRecord",
                        "isSandboxActivated",
                        "startIapActivity",
                        "addWithholdingPlan",
                        "addEventListener",
                        "removeAllEventListeners")));
        // A three-element set holding one call name. Lookup cost does not grow with the length of
        // the other lists, since HashSet.contains hashes the string and checks one bucket.
        moduleWhitelists.put(
                "system.keyguard",
                new HashSet<>(Arrays.asList(
                        "getKeyguardLockedStatus",
                        "addEventListener",
                        "removeAllEventListeners")));
        // set and get are also the first names under "service.exchange" and "system.storage"; each
        // key keeps its own copy, so a name's presence here says nothing about those keys.
        moduleWhitelists.put(
                "system.clipboard",
                new HashSet<>(Arrays.asList(
                        "set",
                        "get",
                        "addEventListener",
                        "removeAllEventListeners")));
        // getInfo is also listed under "system.battery" and "system.app"; a test on getInfo alone
        // is meaningless without the module key that selects the set.
        moduleWhitelists.put(
                "system.package",
                new HashSet<>(Arrays.asList(
                        "install",
                        "hasInstalled",
                        "getInfo",
                        "getSignatureDigests",
                        "addEventListener",
                        "removeAllEventListeners")));
        // readSafely is matched as one whole string, so a name such as read is not covered by it.
        moduleWhitelists.put(
                "system.sms",
                new HashSet<>(Arrays.asList(
                        "send",
                        "readSafely",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Eight names. grantPermission and revokePermission belong only to this key, while clear
        // also occurs under "system.storage" and "system.router".
        moduleWhitelists.put(
                "service.exchange",
                new HashSet<>(Arrays.asList(
                        "set",
                        "get",
                        "remove",
                        "clear",
                        "grantPermission",
                        "revokePermission",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Differs from "service.share" only by its key prefix; keys are compared as whole strings,
        // so "system.share" and "service.share" are two unrelated entries with their own sets.
        moduleWhitelists.put(
                "system.share",
                new HashSet<>(Arrays.asList(
                        "share",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Two of the eight names carry the "__FIELD__" prefix and are only matched in that
        // prefixed form, for example "__FIELD__rpkNotificationPermission".
        moduleWhitelists.put(
                "system.permission",
                new HashSet<>(Arrays.asList(
                        "appNotificationControl",
                        "rpkNotificationControl",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__rpkNotificationPermission",
                        "__FIELD__appNotificationPermission")));
        // rsa and aes are stored in lower case, and contains is case-sensitive, so a test for
        // "RSA" returns false.
        moduleWhitelists.put(
                "system.cipher",
                new HashSet<>(Arrays.asList(
                        "getRandomValues",
                        "rsa",
                        "aes",
                        "addEventListener",
                        "removeAllEventListeners")));
        // subscribe and unsubscribe also occur under "system.network"; each key's set is consulted
        // on its own, so removing subscribe here would leave it accepted there.
        moduleWhitelists.put(
                "system.geolocation",
                new HashSet<>(Arrays.asList(
                        "getSupportedCoordTypes",
                        "getLocation",
                        "subscribe",
                        "getLocationType",
                        "unsubscribe",
                        "openLocation",
                        "chooseLocation",
                        "geocodeQuery",
                        "reverseGeocodeQuery",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Worked lookup: get("system.prompt").contains("showToast") is true; contains("toast") is
        // false because only whole strings match.
        moduleWhitelists.put(
                "system.prompt",
                new HashSet<>(Arrays.asList(
                        "showToast",
                        "showDialog",
                        "showContextMenu",
                        "showLoading",
                        "hideLoading",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Both a Value and a Volume spelling of the getter and setter are listed, four distinct
        // strings in all; each spelling passes only because it has its own entry.
        moduleWhitelists.put(
                "system.volume",
                new HashSet<>(Arrays.asList(
                        "getMediaValue",
                        "setMediaValue",
                        "getMediaVolume",
                        "setMediaVolume",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.telecom",
                new HashSet<>(Arrays.asList(
                        "getTelecomInfo",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Holds only addEventListener and removeAllEventListeners. Every entry in this method
        // carries those two names except "canvas-module", so any other name checked against this
        // key returns false.
        moduleWhitelists.put(
                "qamodule",
                new HashSet<>(Arrays.asList(
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.ability",
                new HashSet<>(Arrays.asList(
                        "startAbility",
                        "stopAbility",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The on and off names are stored as plain strings, without the "__FIELD__" prefix that
        // some other entries in this map use.
        moduleWhitelists.put(
                "system.screenshot",
                new HashSet<>(Arrays.asList(
                        "onUserCaptureScreen",
                        "offUserCaptureScreen",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The next four keys each hold their own names: request here, upload, download and
        // onDownloadComplete under "system.request", then uploadFile and downloadFile under the
        // last two. A name listed under one of them is not accepted under another.
        moduleWhitelists.put(
                "system.requesttask",
                new HashSet<>(Arrays.asList(
                        "request",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.request",
                new HashSet<>(Arrays.asList(
                        "upload",
                        "download",
                        "onDownloadComplete",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.uploadtask",
                new HashSet<>(Arrays.asList(
                        "uploadFile",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.downloadtask",
                new HashSet<>(Arrays.asList(
                        "downloadFile",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The only key with the "internal." prefix; the prefix is just part of the key string and
        // gets no special treatment in the lookup.
        moduleWhitelists.put(
                "internal.application",
                new HashSet<>(Arrays.asList(
                        "exit",
                        "moveToBackground",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Ends with one prefixed name, "__FIELD__onttsstatechange", written all in lower case
        // after the prefix; a test must use that exact string.
        moduleWhitelists.put(
                "service.texttoaudio",
                new HashSet<>(Arrays.asList(
                        "isLanguageAvailable",
                        "isSpeaking",
                        "speak",
                        "stop",
                        "textToAudioFile",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__onttsstatechange")));
        // Five subscribe/unsubscribe pairs, ten call names before the two listener entries; as
        // elsewhere, the partners are separate elements.
        moduleWhitelists.put(
                "system.sensor",
                new HashSet<>(Arrays.asList(
                        "subscribeAccelerometer",
                        "unsubscribeAccelerometer",
                        "subscribeStepCounter",
                        "unsubscribeStepCounter",
                        "subscribeCompass",
                        "unsubscribeCompass",
                        "subscribeProximity",
                        "unsubscribeProximity",
                        "subscribeLight",
                        "unsubscribeLight",
                        "addEventListener",
                        "removeAllEventListeners")));
        // getStatus occurs only under this key, while getInfo is the same string that
        // "system.package" and "system.app" list.
        moduleWhitelists.put(
                "system.battery",
                new HashSet<>(Arrays.asList(
                        "getInfo",
                        "getStatus",
                        "addEventListener",
                        "removeAllEventListeners")));
        // connect also appears under "system.wifi"; the download-task names pauseTask, resumeTask
        // and cancelTask belong only to this key.
        moduleWhitelists.put(
                "service.agd",
                new HashSet<>(Arrays.asList(
                        "connect",
                        "disconnect",
                        "startDownloadTask",
                        "pauseTask",
                        "resumeTask",
                        "cancelTask",
                        "registerDownloadCallback",
                        "unregisterDownloadCallback",
                        "queryTasks",
                        "getInstallReferrer",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Two "__FIELD__" names follow the listener names. Their place in the argument list has no
        // effect, since HashSet keeps no order and iteration over it may differ from the order
        // written here.
        moduleWhitelists.put(
                "system.wifi",
                new HashSet<>(Arrays.asList(
                        "connect",
                        "scan",
                        "getConnectedWifi",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__onstatechanged",
                        "__FIELD__onscanned")));
        moduleWhitelists.put(
                "service.recents",
                new HashSet<>(Arrays.asList(
                        "add",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.vibrator",
                new HashSet<>(Arrays.asList(
                        "vibrate",
                        "addEventListener",
                        "removeAllEventListeners")));
        // start and stop also appear under "system.record" and in the marquee component's methods;
        // the module set here and those other sets are separate objects in separate maps.
        moduleWhitelists.put(
                "system.resident",
                new HashSet<>(Arrays.asList(
                        "start",
                        "stop",
                        "addEventListener",
                        "removeAllEventListeners")));
        // list is also a name under "system.file", and it is unrelated to the "list" component key
        // in componentSpecs, which lives in a different map and is found by a different lookup.
        moduleWhitelists.put(
                "system.contact",
                new HashSet<>(Arrays.asList(
                        "pick",
                        "list",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "service.health",
                new HashSet<>(Arrays.asList(
                        "hasStepsOfDay",
                        "getTodaySteps",
                        "getLastWeekSteps",
                        "addEventListener",
                        "removeAllEventListeners")));
        // pickImage and pickImages are separate strings, as are pickVideo and pickVideos and
        // pickFile and pickFiles; a plural name passes only through its own plural entry.
        moduleWhitelists.put(
                "system.media",
                new HashSet<>(Arrays.asList(
                        "takePhoto",
                        "pickImage",
                        "pickImages",
                        "takeVideo",
                        "takeVideo",
                        "pickVideo",
                        "pickVideos",
                        "pickFile",
                        "pickFiles",
                        "saveToPhotosAlbum",
                        "setRingtone",
                        "getRingtone",
                        "previewImage",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Eleven names, among them getLength, getPages and getState; replace and back occur only
        // here, while push and clear are also held under other keys.
        moduleWhitelists.put(
                "system.router",
                new HashSet<>(Arrays.asList(
                        "push",
                        "launchNativeApp",
                        "resolveDeeplinkTarget",
                        "back",
                        "clear",
                        "replace",
                        "getLength",
                        "getPages",
                        "getState",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.notifydatetime",
                new HashSet<>(Arrays.asList(
                        "notifyDateTimeChange",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The only key with the "card." prefix; its single prefixed name, "__FIELD__onmessage", is
        // tested like any other string.
        moduleWhitelists.put(
                "card.message",
                new HashSet<>(Arrays.asList(
                        "sendMessage",
                        "getStorageValueFromQuickApp",
                        "setStorageValueToQuickApp",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__onmessage")));
        moduleWhitelists.put(
                "system.feedback",
                new HashSet<>(Arrays.asList(
                        "getLogFiles",
                        "addEventListener",
                        "removeAllEventListeners")));
        // onActivityResult is held as an ordinary name next to setAlarm and getProvider; nothing
        // in the set marks it as different.
        moduleWhitelists.put(
                "system.alarm",
                new HashSet<>(Arrays.asList(
                        "setAlarm",
                        "getProvider",
                        "onActivityResult",
                        "addEventListener",
                        "removeAllEventListeners")));
        // getValue, setValue, getMode and setMode are four separate names, and setKeepScreenOn
        // makes five call names before the listener entries.
        moduleWhitelists.put(
                "system.brightness",
                new HashSet<>(Arrays.asList(
                        "getValue",
                        "setValue",
                        "getMode",
                        "setMode",
                        "setKeepScreenOn",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Both start/stop and startRecord/stopRecord are listed, so either spelling passes a check
        // against this key; "__FIELD__onframerecorded" is its one prefixed name.
        moduleWhitelists.put(
                "system.record",
                new HashSet<>(Arrays.asList(
                        "start",
                        "stop",
                        "startRecord",
                        "stopRecord",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__onframerecorded")));
        moduleWhitelists.put(
                "system.zip",
                new HashSet<>(Arrays.asList(
                        "decompress",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The only entry without addEventListener and removeAllEventListeners. Most names carry a
        // "__CACHE__" or "__CACHE____CRun__" prefix, and the field names stack "__FIELD__" in
        // front of "__CACHE__"; every prefix is part of the stored string, so a test for fillRect
        // must pass "__CACHE__fillRect" exactly. The canvas component's "getContext" entry holds
        // the same names in a separately built set, so edits to this set do not reach that one.
        moduleWhitelists.put(
                "canvas-module",
                new HashSet<>(Arrays.asList(
                        "measureText",
                        "createLinearGradient",
                        "createRadialGradient",
                        "__CACHE__transform",
                        "__CACHE__setTransform",
                        "__CACHE__strokeText",
                        "__CACHE__strokeText",
                        "createImageData",
                        "getImageData",
                        "__CACHE__putImageData",
                        "__CACHE__arcTo",
                        "createPattern",
                        "__CACHE____CRun__setLineDash",
                        "getLineDash",
                        "__CACHE__rect",
                        "__CACHE__fillRect",
                        "__CACHE__strokeRect",
                        "__CACHE__clearRect",
                        "__CACHE__fill",
                        "__CACHE__stroke",
                        "__CACHE__beginPath",
                        "__CACHE__closePath",
                        "__CACHE__moveTo",
                        "__CACHE__lineTo",
                        "__CACHE__arc",
                        "__CACHE__bezierCurveTo",
                        "__CACHE__quadraticCurveTo",
                        "__CACHE__scale",
                        "__CACHE__rotate",
                        "__CACHE__translate",
                        "__CACHE__clip",
                        "__CACHE__setFontSize",
                        "__CACHE__fillText",
                        "__CACHE__drawImage",
                        "__CACHE__save",
                        "__CACHE__restore",
                        "execute",
                        "__FIELD____CACHE__fillStyle",
                        "__FIELD____CACHE____CRun__font",
                        "__FIELD____CACHE__globalCompositeOperation",
                        "__FIELD____CACHE__globalAlpha",
                        "__FIELD____CACHE__lineCap",
                        "__FIELD____CACHE__lineJoin",
                        "__FIELD____CACHE__lineWidth",
                        "__FIELD____CACHE__lineDashOffset",
                        "__FIELD____CACHE__miterLimit",
                        "__FIELD____CACHE__shadowBlur",
                        "__FIELD____CACHE__shadowColor",
                        "__FIELD____CACHE__shadowOffsetY",
                        "__FIELD____CACHE__shadowOffsetX",
                        "__FIELD____CACHE__strokeStyle",
                        "__FIELD____CACHE__textAlign",
                        "__FIELD____CACHE__textBaseline")));
        // Holds exactly the same seven names as the next entry but in a distinct HashSet; a
        // runtime edit to one leaves the other as loaded.
        moduleWhitelists.put(
                "service.keyring",
                new HashSet<>(Arrays.asList(
                        "getProvider",
                        "saveCredential",
                        "deleteCredential",
                        "findCredential",
                        "getCredentialContent",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "service.basedatashield",
                new HashSet<>(Arrays.asList(
                        "getProvider",
                        "saveCredential",
                        "deleteCredential",
                        "findCredential",
                        "getCredentialContent",
                        "addEventListener",
                        "removeAllEventListeners")));
        // getType also appears under two earlier keys; getSimOperators and getNetworkOperator
        // occur only under this one.
        moduleWhitelists.put(
                "system.network",
                new HashSet<>(Arrays.asList(
                        "getType",
                        "subscribe",
                        "unsubscribe",
                        "getSimOperators",
                        "getNetworkOperator",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The key has a capital V, so get("hap.io.video") returns null. "__FIELD__exportAsFunc"
        // and create also appear under "hap.io.MessageChannel", in that key's own set.
        moduleWhitelists.put(
                "hap.io.Video",
                new HashSet<>(Arrays.asList(
                        "create",
                        "getVideoInfo",
                        "getVideoThumbnail",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__exportAsFunc")));
        moduleWhitelists.put(
                "system.fetch",
                new HashSet<>(Arrays.asList(
                        "fetch",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.calendar",
                new HashSet<>(Arrays.asList(
                        "insert",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.decode",
                new HashSet<>(Arrays.asList(
                        "decode",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Shares create and "__FIELD__exportAsFunc" with "hap.io.Video" but none of that key's
        // video names; create is also listed under "system.websocketfactory".
        moduleWhitelists.put(
                "hap.io.MessageChannel",
                new HashSet<>(Arrays.asList(
                        "create",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__exportAsFunc")));
        // key and delete are plain names here; "__FIELD__length" is the one prefixed entry, so a
        // test for length must include the prefix to pass.
        moduleWhitelists.put(
                "system.storage",
                new HashSet<>(Arrays.asList(
                        "set",
                        "get",
                        "key",
                        "delete",
                        "clear",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__length")));
        // Each format name has a sync counterpart, numberFormat with syncNumberFormat and
        // dateFormat with syncDateFormat; each of the four strings is checked on its own.
        moduleWhitelists.put(
                "system.util",
                new HashSet<>(Arrays.asList(
                        "numberFormat",
                        "syncNumberFormat",
                        "dateFormat",
                        "syncDateFormat",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Carries four "__FIELD__" names, more than any key except "animate" and "canvas-module".
        // The BLE part of the names is upper case, and contains matches it only in that case.
        moduleWhitelists.put(
                "system.bluetooth",
                new HashSet<>(Arrays.asList(
                        "openAdapter",
                        "closeAdapter",
                        "getAdapterState",
                        "startDevicesDiscovery",
                        "stopDevicesDiscovery",
                        "getDevices",
                        "getConnectedDevices",
                        "createBLEConnection",
                        "closeBLEConnection",
                        "getBLEDeviceServices",
                        "getBLEDeviceCharacteristics",
                        "readBLECharacteristicValue",
                        "writeBLECharacteristicValue",
                        "getBatteryLevel",
                        "getConnectStatus",
                        "notifyBLECharacteristicValueChange",
                        "getDevicesBattery",
                        "addEventListener",
                        "removeAllEventListeners",
                        "__FIELD__onadapterstatechange",
                        "__FIELD__ondevicefound",
                        "__FIELD__onblecharacteristicvaluechange",
                        "__FIELD__onbleconnectionstatechange")));
        // Allows only getString besides the two listener names.
        moduleWhitelists.put(
                "android.settings",
                new HashSet<>(Arrays.asList(
                        "getString",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.app",
                new HashSet<>(Arrays.asList(
                        "getPackageInfo",
                        "getInfo",
                        "createQuickAppQRCode",
                        "getUpdateManager",
                        "addEventListener",
                        "removeAllEventListeners")));
        // This module set is unrelated to the "image" component spec in componentSpecs; the two
        // maps are looked up independently and neither method here links them.
        moduleWhitelists.put(
                "system.image",
                new HashSet<>(Arrays.asList(
                        "getImage",
                        "compressImage",
                        "getImageInfo",
                        "setExifAttributes",
                        "getExifAttributes",
                        "editImage",
                        "applyOperations",
                        "pickColor",
                        "addEventListener",
                        "removeAllEventListeners")));
        // The key is mixed case, "service.biReport"; a lookup with "service.bireport" misses and
        // returns null.
        moduleWhitelists.put(
                "service.biReport",
                new HashSet<>(Arrays.asList(
                        "reportBI",
                        "onEvent",
                        "onReport",
                        "operReport",
                        "addEventListener",
                        "removeAllEventListeners")));
        // Thirteen call names. move and copy occur only here, while list, get and delete are
        // strings that other keys hold in their own sets.
        moduleWhitelists.put(
                "system.file",
                new HashSet<>(Arrays.asList(
                        "move",
                        "copy",
                        "list",
                        "get",
                        "delete",
                        "writeText",
                        "readText",
                        "writeArrayBuffer",
                        "readArrayBuffer",
                        "access",
                        "mkdir",
                        "rmdir",
                        "copyFileToPublicDir",
                        "addEventListener",
                        "removeAllEventListeners")));
        // This key is independent of the "web" component spec; adding a name here does not change
        // what that component's methods set accepts.
        moduleWhitelists.put(
                "system.webview",
                new HashSet<>(Arrays.asList(
                        "loadUrl",
                        "getCustomTabsVersion",
                        "preloadCustomTabsUrl",
                        "loadCustomTabsUrl",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "system.websocketfactory",
                new HashSet<>(Arrays.asList(
                        "create",
                        "addEventListener",
                        "removeAllEventListeners")));
        moduleWhitelists.put(
                "service.petalpay",
                new HashSet<>(Arrays.asList(
                        "startQuickAppPay",
                        "startQuickAppIsvPay",
                        "addEventListener",
                        "removeAllEventListeners")));
    }

    /**
     * Builds one spec per component tag and stores it in componentSpecs under that tag. Each spec
     * is a HashMap with three keys: "type", holding the same tag string as the map key; "methods",
     * a raw Set of names the component accepts; and "moduleMethods", a raw Map from one method
     * name to another name set. Because values are typed Object and the collections are raw, a
     * reader must cast, for example (Set) spec.get("methods"), and the compiler checks no element
     * types. put replaces existing specs, so calling this again resets each listed tag.
     */
    public static final void initComponentSpecs() {
        {
            // Each spec is built inside its own brace block, so the locals spec, methods,
            // moduleMethods and moduleMethodNames can be declared anew in the next block without
            // clashing. Every block creates new objects, so no two components share a set or map.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // startAnimation and stopAnimation are found only in this spec; the five names after
            // them are the base names that every spec in this method lists.
            methods.add("startAnimation");
            methods.add("stopAnimation");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            // The "type" value repeats the key used at the componentSpecs.put at the end of the
            // block; nothing here checks that the two agree.
            spec.put("type", "image");
            // The set is stored by reference, so names added to methods after this put still show
            // through spec.get("methods"); the canvas block depends on that when it adds
            // getContext late.
            spec.put("methods", methods);

            // moduleMethods maps a name from the methods set to a second name set; in this spec
            // its only key is "animate", which is also a member of methods.
            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            // Worked lookup: ((Map)
            // componentSpecs.get("image").get("moduleMethods")).get("animate") returns this set,
            // which contains "play" and "__FIELD__onfinish"; get("getContext") on the same map
            // returns null.
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            // The spec is registered only after all three of its keys are set, so it is complete
            // by the time it can be reached through componentSpecs.
            componentSpecs.put("image", spec);
        }
        {
            // Carries only the five base names in methods. Worked lookup:
            // methods.contains("startAnimation") is true for "image" but false for "rating".
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "rating");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("rating", spec);
        }
        {
            // "tab-bar", "tabs" and "tab-content" are three keys with identical contents; each has
            // its own sets, so editing one leaves the other two as loaded.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "tab-bar");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("tab-bar", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "tabs");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("tabs", spec);
        }
        {
            // Same base names as "tabs"; a hyphenated tag is matched only with its hyphen, so
            // "tabcontent" returns null.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "tab-content");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("tab-content", spec);
        }
        {
            // Only base names and the standard "animate" entry; nothing in this spec differs from
            // the plain pattern.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "richtext");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("richtext", spec);
        }
        {
            // Plain "refresh" has only base names; the pull-refresh method names and the
            // refreshing fields are listed under the separate "refresh2" key.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "refresh");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("refresh", spec);
        }
        {
            // "select" is used here as a component key; the same string also appears as a method
            // name in the textarea, edit and button specs, but those are set members found by a
            // different lookup.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "select");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("select", spec);
        }
        {
            // Base names only; the option spec's sets are separate objects from those of "select"
            // even though their contents match.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "option");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("option", spec);
        }
        {
            // Base names only; openDrawer and closeDrawer appear just under the separate "drawer"
            // key, so a test for openDrawer here returns false.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "drawer-navigation");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("drawer-navigation", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // openDrawer and closeDrawer are the only names this spec adds to the five base names.
            methods.add("openDrawer");
            methods.add("closeDrawer");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "drawer");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("drawer", spec);
        }
        {
            // Base names only, with the usual single "animate" key in moduleMethods.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "slider");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("slider", spec);
        }
        {
            // Base names only; no popup-specific calls are listed, so any other name tested
            // against this methods set returns false.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "popup");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("popup", spec);
        }
        {
            // focus, select, setSelectionRange and getSelectionRange head the list. The textarea,
            // edit and button specs are the only three with these names, each in its own set.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("focus");
            methods.add("select");
            methods.add("setSelectionRange");
            methods.add("getSelectionRange");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "textarea");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("textarea", spec);
        }
        {
            // Same nine method names as "textarea", held in new sets, so the two specs can be
            // edited apart.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("focus");
            methods.add("select");
            methods.add("setSelectionRange");
            methods.add("getSelectionRange");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "edit");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("edit", spec);
        }
        {
            // Carries the same four selection names as textarea and edit besides the base five, so
            // focus passes a check against this spec too.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("focus");
            methods.add("select");
            methods.add("setSelectionRange");
            methods.add("getSelectionRange");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "button");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("button", spec);
        }
        {
            // Base names only, with the standard "animate" module set.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "label");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("label", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            // "__FIELD__width" and "__FIELD__height" are found only in this spec, stored in
            // methods next to the call names with nothing else to mark them.
            methods.add("__FIELD__width");
            methods.add("__FIELD__height");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "canvas");
            spec.put("methods", methods);

            // Unlike every other spec, this moduleMethods map gets no "animate" key, so looking up
            // "animate" in it returns null even though methods lists animate.
            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            // Sixteen names start with "__FIELD____CACHE__"; the order of these add calls has no
            // effect, since HashSet keeps no order.
            moduleMethodNames.add("__FIELD____CACHE__fillStyle");
            moduleMethodNames.add("__FIELD____CACHE____CRun__font");
            moduleMethodNames.add("__FIELD____CACHE__globalCompositeOperation");
            moduleMethodNames.add("__FIELD____CACHE__globalAlpha");
            moduleMethodNames.add("__FIELD____CACHE__lineCap");
            moduleMethodNames.add("__FIELD____CACHE__lineJoin");
            moduleMethodNames.add("__FIELD____CACHE__lineWidth");
            moduleMethodNames.add("__FIELD____CACHE__lineDashOffset");
            moduleMethodNames.add("__FIELD____CACHE__miterLimit");
            moduleMethodNames.add("__FIELD____CACHE__shadowBlur");
            moduleMethodNames.add("__FIELD____CACHE__shadowColor");
            moduleMethodNames.add("__FIELD____CACHE__shadowOffsetY");
            moduleMethodNames.add("__FIELD____CACHE__shadowOffsetX");
            moduleMethodNames.add("__FIELD____CACHE__strokeStyle");
            moduleMethodNames.add("__FIELD____CACHE__textAlign");
            moduleMethodNames.add("__FIELD____CACHE__textBaseline");
            // From here the set holds call names, most with the "__CACHE__" prefix and a few, such
            // as measureText and getImageData, without one; each is tested as the exact string
            // added.
            moduleMethodNames.add("measureText");
            moduleMethodNames.add("createLinearGradient");
            moduleMethodNames.add("createRadialGradient");
            moduleMethodNames.add("__CACHE__transform");
            moduleMethodNames.add("__CACHE__setTransform");
            moduleMethodNames.add("__CACHE__strokeText");
            moduleMethodNames.add("createImageData");
            moduleMethodNames.add("getImageData");
            moduleMethodNames.add("__CACHE__putImageData");
            moduleMethodNames.add("__CACHE__arcTo");
            moduleMethodNames.add("createPattern");
            moduleMethodNames.add("__CACHE____CRun__setLineDash");
            moduleMethodNames.add("getLineDash");
            moduleMethodNames.add("__CACHE__rect");
            moduleMethodNames.add("__CACHE__fillRect");
            moduleMethodNames.add("__CACHE__strokeRect");
            moduleMethodNames.add("__CACHE__clearRect");
            moduleMethodNames.add("__CACHE__fill");
            moduleMethodNames.add("__CACHE__stroke");
            moduleMethodNames.add("__CACHE__beginPath");
            moduleMethodNames.add("__CACHE__closePath");
            moduleMethodNames.add("__CACHE__moveTo");
            moduleMethodNames.add("__CACHE__lineTo");
            moduleMethodNames.add("__CACHE__arc");
            moduleMethodNames.add("__CACHE__bezierCurveTo");
            moduleMethodNames.add("__CACHE__quadraticCurveTo");
            moduleMethodNames.add("__CACHE__scale");
            moduleMethodNames.add("__CACHE__rotate");
            moduleMethodNames.add("__CACHE__translate");
            moduleMethodNames.add("__CACHE__clip");
            moduleMethodNames.add("__CACHE__setFontSize");
            moduleMethodNames.add("__CACHE__fillText");
            moduleMethodNames.add("__CACHE__drawImage");
            moduleMethodNames.add("__CACHE__save");
            moduleMethodNames.add("__CACHE__restore");
            moduleMethodNames.add("execute");
            // getContext is added to methods after that set was already stored in spec; since spec
            // holds the same set object, the name is still visible through spec.get("methods").
            methods.add("getContext");
            // getContext becomes the sole key of this moduleMethods map and points to the name set
            // built above.
            moduleMethods.put("getContext", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("canvas", spec);
        }
        {
            // Base names only; the "text" tag's spec has no names beyond the standard five and the
            // "animate" set.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "text");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("text", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // start and stop are methods of this spec only among components; the same strings
            // under module keys live in moduleWhitelists and are unrelated.
            methods.add("start");
            methods.add("stop");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "marquee");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("marquee", spec);
        }
        {
            // Base names only, and unrelated to the "system.webview" module key.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "web");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("web", spec);
        }
        {
            // The "qacomponent" tag and the "qamodule" module key are separate entries in separate
            // maps; both carry only standard names.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "qacomponent");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("qacomponent", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // scrollTo and scrollIntoView are its extra methods; scrollIntoView appears in no
            // other spec.
            methods.add("scrollTo");
            methods.add("scrollIntoView");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "scroll-view");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("scroll-view", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // Twelve method names: four pull-refresh calls, the base names, and three refreshing
            // fields, so "__FIELD__pulldownrefreshing", "__FIELD__pulluprefreshing" and
            // "__FIELD__refreshing" pass only here.
            methods.add("startPullDownRefresh");
            methods.add("stopPullDownRefresh");
            methods.add("startPullUpRefresh");
            methods.add("stopPullUpRefresh");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__pulldownrefreshing");
            methods.add("__FIELD__pulluprefreshing");
            methods.add("__FIELD__refreshing");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "refresh2");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("refresh2", spec);
        }
        {
            // Base names only; refresh-header and refresh-footer have matching contents in
            // separate objects.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "refresh-header");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("refresh-header", spec);
        }
        {
            // Base names only, with the standard "animate" module set.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "refresh-footer");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("refresh-footer", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // play and pause are in this spec's methods and also in its "animate" module set; the
            // two sets are separate, so a name's presence in one says nothing about the other.
            methods.add("play");
            methods.add("reset");
            methods.add("pause");
            methods.add("resume");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "lottie");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("lottie", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // scrollTo and scrollBy are its extra methods; the same strings under "navigator" sit
            // in the other map and do not affect this spec.
            methods.add("scrollTo");
            methods.add("scrollBy");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "list");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("list", spec);
        }
        {
            // Base names only; "list-item" is a separate key from "list" and has none of its
            // scroll methods.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "list-item");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("list-item", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // swipeTo is this spec's only extra method and appears in no other spec.
            methods.add("swipeTo");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "swiper");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("swiper", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "a");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("a", spec);
        }
        {
            // Base names only, with the standard "animate" module set.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "div");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("div", spec);
        }
        {
            // Base names only; its sets are new objects, like those of every other block.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "span");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("span", spec);
        }
        {
            // Base names only; no game-specific calls are listed in methods.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "game-view");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("game-view", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // requestFullscreen and exitFullscreen are its extra methods; exitFullscreen also sits
            // under the "navigator" module key, in an unrelated set.
            methods.add("requestFullscreen");
            methods.add("exitFullscreen");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "stack");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("stack", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // open and close are its extra methods; the "navigator" module set holds the same two
            // strings, but in the other map.
            methods.add("open");
            methods.add("close");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "slide-view");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("slide-view", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // scrollTo and expand are its extra methods; expand appears in no other spec.
            methods.add("scrollTo");
            methods.add("expand");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "section-group");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("section-group", spec);
        }
        {
            // Base names only, unlike "section-group" and "section-list", which add scroll
            // methods.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "section-item");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("section-item", spec);
        }
        {
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            // scrollTo is the only extra method, one fewer than "section-group", which also has
            // expand.
            methods.add("scrollTo");
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "section-list");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("section-list", spec);
        }
        {
            // Base names only, and the last spec built; once this block ends, componentSpecs holds
            // every tag listed in this method.
            Map<String, Object> spec = new HashMap<>();
            Set methods = new HashSet<>();
            methods.add("toTempFilePath");
            methods.add("addEventListener");
            methods.add("getBoundingClientRect");
            methods.add("__FIELD__computedStyle");
            methods.add("animate");

            spec.put("type", "section-header");
            spec.put("methods", methods);

            Map moduleMethods = new HashMap<>();
            Set moduleMethodNames = new HashSet<>();
            moduleMethodNames.add("__FIELD__pending");
            moduleMethodNames.add("__FIELD__finished");
            moduleMethodNames.add("__FIELD__playState");
            moduleMethodNames.add("__FIELD__startTime");
            moduleMethodNames.add("__FIELD__oncancel");
            moduleMethodNames.add("__FIELD__onfinish");
            moduleMethodNames.add("play");
            moduleMethodNames.add("reverse");
            moduleMethodNames.add("finish");
            moduleMethodNames.add("pause");
            moduleMethodNames.add("cancel");
            moduleMethodNames.add("addEventListener");
            moduleMethodNames.add("removeAllEventListeners");
            moduleMethods.put("animate", moduleMethodNames);
            spec.put("moduleMethods", moduleMethods);
            componentSpecs.put("section-header", spec);
        }
    }

    static {
        // Runs once, as part of class initialization, before any outside code can read the static
        // fields; the JVM makes other threads that touch the class wait until initialization ends,
        // so both tables are fully loaded when first seen.
        initModuleWhitelists();
        // Called second; it reads nothing from moduleWhitelists, so swapping these two calls would
        // leave both tables with the same contents.
        initComponentSpecs();
    }
}
