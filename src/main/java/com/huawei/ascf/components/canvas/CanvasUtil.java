package com.huawei.ascf.components.canvas;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.constant.ErrorCode;

import java.util.Map;

import org.json.JSONObject;

/**
 * Checks and converts loosely typed argument values from JSON.
 */
public class CanvasUtil {
    public enum ParamType {
        NUMBER, STRING
    }

    /**
     * Change Object to Boolean
     */
    public static Boolean toBoolean(Object object) {
        // Any String, even "" or "false", counts as true. Numbers are true when nonzero, and NaN
        // counts as true. null and other types give false.
        if (object instanceof Boolean) {
            return (Boolean) object;
        } else if (object instanceof String) {
            return true;
        } else if (object instanceof Number) {
            return ((Number) object).doubleValue() != 0;
        }
        return false;
    }

    /**
     *
     * @param number
     *            : number
     * @return true if the object is a non-negative number
     */
    public static @Nullable
    boolean isNonNegativeNumber(Object number) {
        // Gives false for null, for a non-Number and for NaN, since NaN fails >= 0.
        if (number instanceof Number && ((Number) number).doubleValue() >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @param param : the args from front
     *  and <param, int> represent the param name and type of param
     * @return String
     */
    public static String validateParams(JSONObject param, Map<String, ParamType> map) {
        for (Map.Entry<String, ParamType> entry: map.entrySet()) {
            String key = entry.getKey();
            ParamType type = entry.getValue();
            if (param.has(key)) {
                Object value = param.opt(key);
                switch (type) {
                    case STRING:
                        if (!(value instanceof String)) {
                            return String.format("%s is not type string. value = %s", key, value);
                        }
                        break;
                    case NUMBER:
                        if (!(value instanceof Number)) {
                            return String.format("%s is not type number. value = %s", key, value);
                        }

                        // optInt truncates toward zero, so -0.5 becomes 0 and passes; only values
                        // of -1 or less are rejected.
                        int maxValue = param.optInt(key);
                        if (maxValue < 0) {
                            return String.format("Fail to init save canvas infos, params error.");
                        }
                        break;
                }
            }
        }
        return null;
    }

    /**
     * change Object to Float
     * Supports Number, String and Boolean types
     *
     * @param value The object needs to be converted to type float
     * @param valueName To set parameter values for error messaging
     * @return float
     */
    public static Float toFloat(Object value, String valueName) {
        // null and unknown types give 0f. Strings go through Float.parseFloat, so "1e2" gives 100.
        // An unparseable string throws PARAMETER_ERROR naming valueName.
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                throw ErrorCode.PARAMETER_ERROR.createException(valueName + " -> Conversion failed");
            }
        } else if (value instanceof Boolean) {
            return (float) (((Boolean) value) ? 1 : 0);
        }
        return 0.0f;
    }
}
