/*
 * Exposes map operations to JavaScript as the system.map module. Each query or action method first
 * calls doFindMapComponent. That method checks that the argument is a JSON object carrying pageId
 * and componentId, looks the component up through HostComponent, and sends any failure to the
 * callback itself. The JS method then either returns early or forwards the same callback to the
 * MapComponent, which answers it. createMapContext instead returns its result directly. It hands
 * the page and component identifiers to a MainThreadResultWaiter, takes the map's component
 * reference from awaitResult, and returns it with the page id.
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.Logger3;
import com.huawei.fastapp.MainThreadResultWaiter;
import com.huawei.fastapp.MapComponent;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * system.map module
 */
@Module(name = "system.map", registerType = BatchMode.BATCH, globalRegistration = true)
public class MapModule extends QASDKEngine.DestroyableModule {
    /**
     * Used as the log tag and as the tag in BI exception reports.
     */
    private static final String TAG = MapModule.class.getSimpleName();

    /**
     * In lookups this key names the component to find. In createMapContext it is read as the map
     * id, and the returned object reuses it for the map's inner reference.
     */
    private static final String TAG_COMPONENT_ID = "componentId";
    /**
     * Read only by createMapContext as the component id, and passed to openPageWithParams under
     * the same key.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_PAGE = "pageId";
    private static final String TAG_NAME = "name";

    /**
     * Returns the map component, or null after the callback has already received a failure.
     * Callers therefore only need to return on null. Bad parameters fail with 202, and a missing
     * or non-map component fails with 200.
     */
    private MapComponent doFindMapComponent(Object object, JSCallback jsCallback){
        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        // Any non-JSONObject argument, such as a plain string, fails here before any lookup is
        // attempted.
        if (object == null || ! (object instanceof JSONObject)) {
            ParamUtils.callbackFail(202,
                    "invalid params", jsCallback, null);
            return null;
        }
        JSONObject jsonObject = (JSONObject)object;
        String pageId = jsonObject.getString(TAG_PAGE);
        String componentId = jsonObject.getString(TAG_COMPONENT_ID);
        // A missing or empty value for either id fails with 202. Both must be present for the
        // lookup.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(componentId)) {
            ParamUtils.callbackFail(202,
                    "invalid paraId and componentId", jsCallback, null);
            return null;
        }
        // find component by page id and component id
        BaseComponent baseComponent = HostComponent.getInstance().openPage(pageId, componentId);
        // A null result means no component matched the page and component ids.
        if (baseComponent == null) {
            Logger3.logDebug(TAG, "map commands error(-2)" );
            // BI reporting is skipped when the adapter or the SDK instance is null. The callback
            // failure is still sent either way.
            if (adapter != null && mQASDKInstance != null) {
                adapter.reportException(mQASDKInstance.getContext(),
                        BiReportUtils.resolvePackageName(mQASDKInstance),
                        BiReportUtils.getPagePath2(mQASDKInstance), TAG,
                        String.valueOf(200),
                        "map commands error(-2)");
            }
            ParamUtils.callbackFail(200,
                    "failed to find out component", jsCallback, null);
            return null;
        } else {
            // A component was found but it is not a map. That case gets its own report and message
            // below.
            if (baseComponent instanceof MapComponent) {
                return (MapComponent)baseComponent;
            }

            if (adapter != null && mQASDKInstance != null) {
                adapter.reportException(mQASDKInstance.getContext(),
                        BiReportUtils.resolvePackageName(mQASDKInstance),
                        BiReportUtils.getPagePath2(mQASDKInstance), TAG,
                        String.valueOf(200),
                        "component is not map");
            }
            ParamUtils.callbackFail(200, "component is not map",
                    jsCallback, null);
            return null;
        }
    }

    /**
     * Like the other map calls that reach into MapComponent, this is marked to run on the UI
     * thread.
     */
    @JSMethod(uiThread = true)
    public void getCenterLocation(Object object, final JSCallback jsCallback) {
        final MapComponent mapComponent = doFindMapComponent(object, jsCallback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getCenterLocation(jsCallback);
    }

    @JSMethod(uiThread = true)
    public void getRegion(Object object, final JSCallback jsCallback) {
        final MapComponent mapComponent = doFindMapComponent(object, jsCallback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapRegion(jsCallback);
    }

    @JSMethod(uiThread = true)
    public void getRotate(Object object, final JSCallback jsCallback) {
        final MapComponent mapComponent = doFindMapComponent(object, jsCallback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapRotate(jsCallback);
    }

    @JSMethod(uiThread = true)
    public void getScale(Object object, final JSCallback jsCallback) {
        final MapComponent mapComponent = doFindMapComponent(object, jsCallback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapScale(jsCallback);
    }

    @JSMethod(uiThread = true)
    public void getSkew(Object object, final JSCallback jsCallback) {
        final MapComponent mapComponent = doFindMapComponent(object, jsCallback);
        if (mapComponent == null) {
            return;
        }
        mapComponent.getMapSkew(jsCallback);
    }

    @JSMethod(uiThread = true)
    public void includePoints(Object object, final JSCallback jsCallback) {
        final MapComponent mapComponent = doFindMapComponent(object, jsCallback);
        if (mapComponent == null) {
            return;
        }
        // The cast cannot fail here, because doFindMapComponent returns non-null only for a
        // JSONObject argument.
        JSONObject jsonObject = (JSONObject)object;
        // The whole argument is serialized and passed on, including pageId and componentId
        // alongside the point data.
        mapComponent.includeMapPoints(jsonObject.toJSONString(), jsCallback);
    }

    @JSMethod(uiThread = true)
    public void moveToLocation(Object object, final JSCallback jsCallback) {
        final MapComponent mapComponent = doFindMapComponent(object, jsCallback);
        if (mapComponent == null) {
            return;
        }
        JSONObject jsonObject = (JSONObject)object;
        // Both keys are required to move. For example, an argument with latitude but no longitude
        // falls through to reset instead.
        if (jsonObject.containsKey("latitude") && jsonObject.containsKey("longitude")) {
            // The coordinates are read as strings, so a numeric 39.9 reaches moveToLocation as the
            // text "39.9".
            String latitude = jsonObject.getString("latitude");
            String longitude = jsonObject.getString("longitude");
            mapComponent.moveToLocation(latitude, longitude, jsCallback);
        } else {
            mapComponent.reset(jsCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void translateMarker(Object object, final JSCallback jsCallback) {
        final MapComponent mapComponent = doFindMapComponent(object, jsCallback);
        if (mapComponent == null) {
            return;
        }
        JSONObject jsonObject = (JSONObject)object;
        mapComponent.translateMarker(jsonObject.toJSONString(), jsCallback);
    }

    /**
     * Returns its result directly instead of through a callback. A null argument yields null with
     * no failure object. Note the key mapping: "id" supplies the component id and "componentId"
     * supplies the map id.
     */
    @JSMethod(uiThread = false)
    public JSONObject createMapContext(JSONObject object) {
        if (object == null) {
            return null;
        }
        final BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        final String pageId = object.getString(TAG_PAGE);
        final String componentId = object.getString(TAG_ID);
        final String mapId = object.getString(TAG_COMPONENT_ID);
        // The name is optional. A missing key becomes the empty string.
        final String mapName = object.containsKey(TAG_NAME)?
                object.getString(TAG_NAME) : "";
        // Only pageId and id are validated. The map id may still be null when it reaches the page
        // lookup.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(componentId)) {
            return ParamUtils.callbackFail(200,
                    "invalid paraId and componentId", null, new JSONObject());
        }
        // The values travel as the status object of the waiter. computeResult unpacks them by
        // position: 0 is the page, 1 the id, 2 the componentId and 3 the name.
        String[] params = new String[] {pageId, componentId, mapId, mapName};
        Object cacheRet = new MainThreadResultWaiter(params) {
            @Override
            public Object computeResult(Object statusObject) {
                // Any status object that is not a String[] produces a null result.
                if (statusObject instanceof String[]) {
                    String[] params = (String[])statusObject;
                    String pageId = params[0];
                    Map<String, String> data = new HashMap<>();
                    data.put(TAG_ID, params[1]);
                    data.put(TAG_COMPONENT_ID, params[2]);
                    data.put(TAG_NAME, params[3]);

                    BaseComponent baseComponent = HostComponent.getInstance().openPageWithParams(pageId, data);
                    // The reference stays null on both failure paths below, so a failed lookup
                    // ends as a null result.
                    String componentId = null;
                    if (baseComponent == null) {
                        // Unlike doFindMapComponent, these reports carry an empty code string. The
                        // -2 and -4 messages tell "nothing opened" apart from "not a map".
                        if (biNormAdapter != null && mQASDKInstance != null) {
                            biNormAdapter.reportException(mQASDKInstance.getContext(),
                                    BiReportUtils.resolvePackageName(mQASDKInstance),
                                    BiReportUtils.getPagePath2(mQASDKInstance), TAG,
                                    "", "create map context error(-2)");
                        }
                        Logger3.logDebug(TAG, "create map context error(-2)");
                    } else {
                        if (baseComponent instanceof MapComponent) {
                            componentId = ((MapComponent)baseComponent).getComponentRef();
                        } else {
                            if (biNormAdapter != null && mQASDKInstance != null) {
                                biNormAdapter.reportException(mQASDKInstance.getContext(),
                                        BiReportUtils.resolvePackageName(mQASDKInstance),
                                        BiReportUtils.getPagePath2(mQASDKInstance), TAG,
                                        "", "create map context error(-4)");
                            }
                            Logger3.logDebug(TAG, "create map context error(-4)");
                        }
                    }
                    return componentId;
                } else {
                    return null;
                }
            }
        }.awaitResult();

        String innerComponentId = ActivityUtils.castTo(cacheRet, String.class, true);
        // A null reference ends the call with null, not with a failure object as in the invalid-id
        // case above.
        if (innerComponentId == null) {
            return null;
        }
        // The success object echoes pageId. Its componentId holds the map's inner reference, not
        // the value the caller passed.
        JSONObject retObject = new JSONObject();
        retObject.put(TAG_PAGE, pageId);
        retObject.put(TAG_COMPONENT_ID, innerComponentId);
        return ParamUtils.callbackSuccess(retObject, null, retObject);
    }

    public HostComponent getAppInstance() {
        // Returns null when the SDK instance is not a HostComponent.
        return (mQASDKInstance instanceof HostComponent) ? ((HostComponent) mQASDKInstance) : null;
    }

    /**
     * Nothing is released on destroy. The module keeps no state of its own beyond constants.
     */
    @Override
    public void destroy() {
    }
}
