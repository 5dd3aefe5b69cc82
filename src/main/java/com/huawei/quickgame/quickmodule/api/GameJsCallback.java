/*
 * Base for Java callbacks passed to the JS bridge: invoke and invokeAndKeepAlive both unpack an
 * ICallbackObject into a method name and arguments and hand them to the subclass's invokeMethod,
 * dropping any other object. The static result and fail helpers build callback strings that
 * JNI.reportEngineInterface later parses, with the method under "_cbMethod" and the arguments
 * under "_cbArgs".
 */
package com.huawei.quickgame.quickmodule.api;

import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.ICallbackObject;

public abstract class GameJsCallback implements JSCallback {
    public static final int EXEPTION_CODE = -2;

    protected static final int LOGIN_SUCCESS = 0;

    private static final String TAG = "GameJsCallback";

    private static final String CB_KEY_METHOD = "_cbMethod";

    private static final String CB_KEY_ARGS = "_cbArgs";

    /**
     * Empty until a subclass or caller assigns it.
     */
    public String adUnitId = "";

    @Override
    public String getCallbackId() {
        return null;
    }

    /**
     * Produces {"_cbMethod":"fail","_cbArgs":[paramActions,code]}; JNI.reportEngineInterface takes
     * the second array element as the error code, so fail(x, -2) is reported with error "-2".
     */
    public static String fail(String paramActions, int code) {
        return GameJsCallback.result("fail", new Object[]{paramActions, Integer.valueOf(code)});
    }

    /**
     * Renders one value as an array element by its QAJSObject type: type 2 data is wrapped in
     * double quotes, type 3 data is inserted verbatim and must already be a String, and anything
     * else goes through String.valueOf.
     */
    private static String toArg(Object value) {
        QAJSObject object = new QAJSObject(value);
        if (object.type == 2) {
            return "\"" + object.data + "\"";
        } else if (object.type == 3) {
            return ((String) object.data);
        } else {
            return String.valueOf(object.data);
        }
    }

    public static String result(String method, Object[] args) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('{');
        stringBuilder.append('"');
        stringBuilder.append("_cbMethod");
        stringBuilder.append('"');
        stringBuilder.append(':');
        stringBuilder.append('"');
        stringBuilder.append(method);
        stringBuilder.append('"');
        // With null or empty args the "_cbArgs" key is left out entirely, so result("success",
        // null) gives {"_cbMethod":"success"}.
        if (args != null && args.length > 0) {
            stringBuilder.append(',');
            stringBuilder.append('"');
            stringBuilder.append("_cbArgs");
            stringBuilder.append('"');
            stringBuilder.append(':');
            stringBuilder.append('[');
            int length = args.length;
            int index = 0;
            while (true) {
                if (index < length) {
                    Object object = args[index];
                    stringBuilder.append(toArg(object));
                    stringBuilder.append(',');
                    index++;
                    continue;
                }
                break;
            }
            // Runs only when at least one element was written, so there is always a trailing comma
            // to drop: two args yield [a,b] rather than [a,b,].
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(']');
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Bare-array form of the method above: returns [a,b,...] for non-empty args, and an empty
     * string rather than "[]" for null or empty args.
     */
    public static String result(Object[] args) {
        StringBuilder stringBuilder = new StringBuilder();
        if (args != null && args.length > 0) {
            stringBuilder.append('[');
            int length = args.length;
            int index = 0;
            while (true) {
                if (index < length) {
                    Object object = args[index];
                    stringBuilder.append(toArg(object));
                    stringBuilder.append(',');
                    index++;
                    continue;
                }
                break;
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(']');
        }
        return stringBuilder.toString();
    }

    @Override
    public void invoke(Object object) {
        // Only ICallbackObject payloads reach invokeMethod; anything else returns without a call.
        if (object instanceof ICallbackObject) {
            ICallbackObject iCallbackObject =
                (ICallbackObject) object;
            invokeMethod(iCallbackObject.getMethod(), iCallbackObject.getArguments());
        } else {
            new StringBuilder().append("invalid invoke object:").append(object);
        }
    }

    @Override
    public void invokeAndKeepAlive(Object object) {
        // Behaves exactly like invoke; no keep-alive state is tracked here.
        if (object instanceof ICallbackObject) {
            ICallbackObject iCallbackObject = (ICallbackObject) object;
            invokeMethod(iCallbackObject.getMethod(), iCallbackObject.getArguments());
        } else {
            new StringBuilder().append("invalid invoke keep alive object:").append(object);
        }
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    public abstract void invokeMethod(String methodName, Object[] arguments);

}
