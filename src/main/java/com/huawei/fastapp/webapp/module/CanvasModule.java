/*
 * Routes canvas drawing commands from script code to CanvasComponent instances and creates canvas
 * contexts. Each command entry point resolves its target through doGetCanvasComponent by page id
 * and a second id, then hands the component an array of command strings. The two text variants
 * take a newline-separated string whose first two lines are those ids; the async variant reads ids
 * and a commands array from a JSON object. canvasContextCreate returns the componentId under which
 * a page's canvas can then be addressed, and failures come back as ParamUtils failure objects with
 * code 200 or 202, or as null.
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CanvasComponent;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.Logger3;
import com.huawei.fastapp.MainThreadResultWaiter;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.HashMap;
import java.util.Map;

public class CanvasModule extends QAModule {
    private static final String TAG = CanvasModule.class.getSimpleName();

    private static final String TAG_PAGE = "pageId";
    private static final String TAG_COMPONENT_ID = "componentId";
    private static final String TAG_ID = "canvasId";
    private static final String TAG_TYPE = "type";
    private static final String TAG_NAME = "name";

    /**
     * Looks the component up through HostComponent.openPage; the debug codes -2 and -3 tell a
     * missing component from one of the wrong type, and both cases return null.
     */
    private CanvasComponent doGetCanvasComponent(String paramPageId, String paramCanvasId) {
        BaseComponent component =
                HostComponent.getInstance().openPage(paramPageId, paramCanvasId);
        if (component == null) {
            Logger3.logDebug(TAG, "canvas commands error(-2)");
            return null;
        }
        if (!(component instanceof CanvasComponent)) {
            Logger3.logDebug(TAG, "canvas commands error(-3)");
            return null;
        }
        return (CanvasComponent) component;
    }

    /**
     * Example: "p1\nc1\nfillRect\nstroke" targets canvas c1 on page p1 with commands [fillRect,
     * stroke]. String.split drops trailing empty strings, so "p1\nc1\n" yields two parts and fails
     * with code 200. An empty string returns null rather than a failure object. handleCommands
     * gets a fresh JSONObject and no callback, and its return value is the response.
     */
    @JSMethod(uiThread = false, promise = false)
    public JSONObject canvasContextCommands(String para) {
        if (TextUtils.isEmpty(para)) {
            return null;
        }
        String[] paraList = para.split("\n");
        if (paraList.length < 3) {
            return ParamUtils.callbackFail(200, "invalid paraId and canvasId", null, new JSONObject());
        }
        CanvasComponent component = doGetCanvasComponent(paraList[0], paraList[1]);
        if (component == null) {
            return ParamUtils.callbackFail(200, "invalid canvas", null, new JSONObject());
        }
        // Lines after the first two are copied in order, with resultIndex running two behind
        // index.
        String[] commands = new String[paraList.length - 2];
        for (int index = 2, resultIndex = 0; index < paraList.length; index++, resultIndex++) {
            commands[resultIndex] = paraList[index];
        }
        return component.handleCommands(commands, new JSONObject(), null);
    }

    /**
     * Unlike the text variants, ids come from the pageId and componentId keys and commands from
     * the commands JSON array. Every outcome goes to cb: 202 for a param that is not a JSONObject,
     * 200 for an unknown canvas, otherwise handleCommands receives the callback and no result
     * object.
     */
    @JSMethod(uiThread = false, promise = false)
    public void canvasContextCommandsAsync(Object param, JSCallback cb) {
        if (param == null || !(param instanceof JSONObject)) {
            ParamUtils.callbackFail(202, "invalid param", cb, null);
            return;
        }
        JSONObject paraCommand = (JSONObject) param;
        CanvasComponent component = doGetCanvasComponent(
                paraCommand.getString(TAG_PAGE), paraCommand.getString(TAG_COMPONENT_ID));
        if (component == null) {
            ParamUtils.callbackFail(200, "invalid canvas", cb, null);
            return;
        }

        JSONArray jsonArray = paraCommand.getJSONArray("commands");
        String[] commands = new String[jsonArray.size()];
        for (int index = 0; index < jsonArray.size(); index++) {
            commands[index] = jsonArray.getString(index);
        }

        component.handleCommands(commands, null, cb);
    }

    /**
     * Same newline format as canvasContextCommands, read from the data key; a param that is not a
     * JSONObject, a missing data key or empty data returns null. handleCommands receives both a
     * fresh result object and paramCB.
     */
    @JSMethod(uiThread = false, promise = false)
    public JSONObject canvasContextCommandsWithCB(Object param, JSCallback paramCB) {
        if (!(param instanceof JSONObject)) {
            return null;
        }
        JSONObject paramObj = (JSONObject) param;
        if (!paramObj.containsKey("data")) {
            return null;
        }
        String commandPara = paramObj.getString("data");
        if (TextUtils.isEmpty(commandPara)) {
            return null;
        }
        String[] paraList = commandPara.split("\n");
        if (paraList.length < 3) {
            return ParamUtils.callbackFail(200, "invalid paraId and canvasId", null, new JSONObject());
        }
        CanvasComponent component = doGetCanvasComponent(paraList[0], paraList[1]);
        if (component == null) {
            return ParamUtils.callbackFail(200, "invalid canvas", null, new JSONObject());
        }
        String[] commands = new String[paraList.length - 2];
        for (int index = 2, resultIndex = 0; index < paraList.length; index++, resultIndex++) {
            commands[resultIndex] = paraList[index];
        }
        return component.handleCommands(commands, new JSONObject(), paramCB);
    }

    /**
     * Returns the bound instance only when it is a HostComponent, otherwise null.
     */
    public HostComponent getAppInstance() {
        if (!(mQASDKInstance instanceof HostComponent)) {
            return null;
        }
        return (HostComponent) mQASDKInstance;
    }

    /**
     * pageId and canvasId are required; type and componentId may be null, and name defaults to an
     * empty string. The five values go to the MainThreadResultWaiter as a String[] in a fixed
     * order that computeResult unpacks by index, so both sides must keep the same order. The
     * lookup succeeds only for a CanvasComponent whose canvasExists accepts the requested type,
     * and any failure there returns null rather than a failure object.
     */
    @JSMethod(uiThread = false)
    public JSONObject canvasContextCreate(JSONObject param) {
        if (param == null) {
            return null;
        }
        String pageId = param.getString(TAG_PAGE);
        String canvasId = param.getString(TAG_ID);
        String canvasType = param.getString(TAG_TYPE);
        String componentId = param.getString(TAG_COMPONENT_ID);
        String name = "";
        if (param.containsKey(TAG_NAME)) {
            name = param.getString(TAG_NAME);
        }
        String canvasName = name;
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(canvasId)) {
            return ParamUtils.callbackFail(200, "invalid paraId and canvasId", null, new JSONObject());
        }
        String[] paramObj = {pageId, canvasId, canvasType, componentId, canvasName};
        final String contextId =
                ActivityUtils.castTo(
                        new MainThreadResultWaiter(paramObj) {
                            @Override
                            public Object computeResult(Object options) {
                                if (options instanceof String[]) {
                                    String[] params = (String[]) options;
                                    String pageIdPa = params[0];
                                    String canvasIdPa = params[1];
                                    String canvasTypePa = params[2];
                                    String componentIdPa = params[3];
                                    String canvasNamePa = params[4];
                                    // This local map shadows the outer param and carries canvasId,
                                    // componentId and name to openPageWithParams.
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put(TAG_ID, canvasIdPa);
                                    param.put(TAG_COMPONENT_ID, componentIdPa);
                                    param.put(TAG_NAME, canvasNamePa);

                                    BaseComponent component =
                                            HostComponent.getInstance().openPageWithParams(pageIdPa, param);
                                    if (component == null) {
                                        Logger3.logDebug(TAG, "create canvas context error(-2)");
                                        return null;
                                    }
                                    if (component instanceof CanvasComponent) {
                                        CanvasComponent comp = (CanvasComponent) component;
                                        if (comp.canvasExists(canvasTypePa)) {
                                            return comp.getComponentId();
                                        } else {
                                            Logger3.logDebug(TAG, "create canvas context error(-3)");
                                        }
                                    } else {
                                        Logger3.logDebug(TAG, "create canvas context error(-4)");
                                    }
                                }
                                return null;
                            }
                        }.awaitResult(),
                        String.class,
                        true);
        if (contextId == null) {
            return null;
        }

        // The returned componentId is the id of the component that was found, not the componentId
        // the caller passed in.
        JSONObject result = new JSONObject();
        result.put(TAG_PAGE, pageId);
        result.put(TAG_COMPONENT_ID, contextId);
        return ParamUtils.callbackSuccess(result, null, result);
    }
}
