/*
 * Checks a JSONObject against an array of Rule entries and throws a PARAMETER_ERROR AscfException
 * at the first rule that fails. validate checks presence first. It then passes single-type rules
 * to checkType in throwing mode and multi-type rules to validateType, which tries checkType in
 * non-throwing mode for each type until one matches. ParamType supplies the type names used in
 * messages.
 */
package com.huawei.ascf.api.network;

import android.text.TextUtils;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.constant.ErrorCode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数验证
 *
 */
public class ParameterValidator {
    /**
     * 校验参数
     * <p>
     * 通过规则数组校验参数值，验证规则包括：必填属性和类型
     *
     * @param rules 规则数组，规则集合
     * @param value 需要校验的参数
     * @throws AscfException 校验不通过时抛出异常
     */
    public static void validate(Rule[] rules, JSONObject value) throws AscfException {
        if (rules == null || value == null) {
            throw ErrorCode.PARAMETER_ERROR.createException("Rules and value cannot be null");
        }

        for (Rule rule : rules) {
            String name = rule.getName();

            boolean isExist = value.has(name);
            // A required field fails if it is absent, JSON null or an empty string. A non-string
            // value such as 0 or false passes this step.
            if (rule.isRequired() && (value.isNull(name)
                    || ((value.opt(name) instanceof String) && TextUtils.isEmpty(value.optString(name))))) {
                throw ErrorCode.PARAMETER_ERROR.createException(name + " is required");
            }
            // Absent or null optional fields are skipped, so their types are never checked.
            if (value.isNull(name) || !isExist) {
                continue;
            }
            Object fieldValue;
            try {
                fieldValue = value.get(name);
            } catch (JSONException e) {
                throw ErrorCode.PARAMETER_ERROR.createException("request fail when check parameters");
            }

            // 如果只有一个类型，执行类型验证
            if (rule.getTypes().length == 1) {
                // 对于单一类型的情况，校验失败时直接抛出异常
                checkType(name, fieldValue, rule.getTypes()[0], rule.pattern, false);
            } else {
                // 多类型情况进行类型验证
                validateType(name, fieldValue, rule.getTypes());
            }
        }
    }

    /**
     * 验证值的类型是否匹配规则数组中的任意一个类型
     *
     * @param name  属性名称
     * @param value 属性值
     * @param types 类型数组
     */
    private static void validateType(String name, Object value, ParamType[] types) {
        // Types are tried in array order and the first match ends the check. The error joins all
        // names with "|", for example "data is not type string|arraybuffer".
        for (ParamType type : types) {
            // 逐个类型检查，不匹配时不抛异常
            if (checkType(name, value, type, null, true)) {
                return; // 如果匹配某个类型，直接返回成功
            }
        }
        // 如果没有匹配上，则抛出异常
        throw ErrorCode.PARAMETER_ERROR.createException(name + " is not type " + Arrays.stream(types)
                .map(ParamType::getValue).collect(Collectors.joining("|")) + describeValue(value));
    }

    /**
     * 检查值是否为指定类型
     *
     * @param name    属性名称
     * @param value   属性值
     * @param type    类型
     * @param pattern 字符串需匹配的正则表达式
     * @param isMulti 是否为多类型校验，为 true 时不匹配也不抛异常
     * @return 是否匹配
     */
    private static Boolean checkType(String name, Object value, ParamType type, String pattern, Boolean isMulti) {
        // Each case builds an error text instead of throwing, so one path serves both modes. When
        // isMulti is false a non-empty text is thrown, and when it is true the text only turns
        // into a false return. An empty text means the value matched.
        String errorMsg = "";
        switch (type) {
            case STRING:
                if (!(value instanceof String)) {
                    errorMsg = name + " is not type " + ParamType.STRING.getValue() + describeValue(value);
                } else if (!TextUtils.isEmpty(pattern) && !((String) value).matches(pattern)) {
                    // 校验正则表达式
                    errorMsg = name + " format is invalid " + describeValue(value);
                }
                break;
            case NUMBER:
                // Any Number subclass passes, so both 3 and 3.5 match NUMBER.
                if (!(value instanceof Number)) {
                    errorMsg = name + " is not type " + ParamType.NUMBER.getValue() + describeValue(value);
                }
                break;
            case BOOLEAN:
                if (!(value instanceof Boolean)) {
                    errorMsg = name + " is not type " + ParamType.BOOLEAN.getValue() + describeValue(value);
                }
                break;
            case OBJECT:
                // A JSONArray is accepted as OBJECT. It is also accepted as ARRAY.
                if (!(value instanceof Map) && !(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                    errorMsg = name + " is not type " + ParamType.OBJECT.getValue() + describeValue(value);
                }
                break;
            case ARRAY:
                // 检查是否为 List、JSONArray 或 Java 数组
                if (!(value instanceof List) && !(value instanceof JSONArray) && !(value.getClass().isArray())) {
                    errorMsg = name + " is not type " + ParamType.ARRAY.getValue() + describeValue(value);
                }
                break;
            case ARRAY_BUFFER:
                // Only a Java byte[] matches, so a JSONArray of numbers is not an ARRAY_BUFFER.
                if (!(value instanceof byte[])) {
                    errorMsg = name + " is not type " + ParamType.ARRAY_BUFFER.getValue() + describeValue(value);
                }
                break;
            // Each of the six ParamType constants has its own case above, so none of them reaches
            // this branch.
            default:
                errorMsg = "Unsupported type validation for field '" + name + "'";
        }
        if (!isMulti && !TextUtils.isEmpty(errorMsg)) {
            throw ErrorCode.PARAMETER_ERROR.createException(errorMsg);
        }
        return TextUtils.isEmpty(errorMsg);
    }

    private static String describeValue(Object value) {
        // For the value 5 this yields ". value = 5, 5".
        return ". value = " + value + ", " + value.toString();
    }

    /**
     * 校验参数规则
     *
     */
    public static class Rule {
        private final String name;
        private final ParamType[] types;
        private final boolean required;
        private String pattern;

        /**
         * 构造函数
         *
         * @param name     属性名称
         * @param type     属性类型
         * @param required 是否必填
         */
        public Rule(String name, ParamType type, boolean required) {
            // The single type is wrapped in a one-element array. That length of one is what makes
            // validate use the throwing checkType path.
            this(name, new ParamType[]{type}, required);
        }

        public ParamType[] getTypes() {
            return types;
        }

        public boolean isRequired() {
            return required;
        }

        /**
         * 构造函数
         *
         * @param name     属性名称
         * @param types    允许的属性类型
         * @param required 是否必填
         */
        public Rule(String name, ParamType[] types, boolean required) {
            // An empty types array is rejected at construction, so each Rule starts with at least
            // one type for validate to check.
            if (types == null || types.length == 0) {
                throw ErrorCode.PARAMETER_ERROR.createException("Types array cannot be null or empty");
            }
            this.name = name;
            this.types = types;
            this.required = required;
            this.pattern = null;
        }

        public String getName() {
            return name;
        }
    }

    public enum ParamType {
        STRING("string"),
        OBJECT("object"),
        ARRAY_BUFFER("arraybuffer"),
        NUMBER("number"),
        BOOLEAN("boolean"),
        ARRAY("array");

        private final String value;

        ParamType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
