/*
 * Static rule tables for ParameterValidator.validate, one per network API. Each rule names a
 * request field, the type or types it may have, and whether it must be present.
 */
package com.huawei.ascf.api.network;

/**
 * 网络请求参数规则
 *
 */
public class ParameterRule {

    /**
     * Only url is required. data may be a string, an object or a byte array, and any other type
     * fails with a message listing string|object|arraybuffer.
     */
    public static final ParameterValidator.Rule[] requestRules = new ParameterValidator.Rule[]{
        new ParameterValidator.Rule("url", ParameterValidator.ParamType.STRING, true),
        new ParameterValidator.Rule("data",
                new ParameterValidator.ParamType[]{ParameterValidator.ParamType.STRING,
                        ParameterValidator.ParamType.OBJECT,
                        ParameterValidator.ParamType.ARRAY_BUFFER}, false),
        new ParameterValidator.Rule("header", ParameterValidator.ParamType.OBJECT, false),
        new ParameterValidator.Rule("timeout", ParameterValidator.ParamType.NUMBER, false),
        new ParameterValidator.Rule("method", ParameterValidator.ParamType.STRING, false),
        new ParameterValidator.Rule("dataType", ParameterValidator.ParamType.STRING, false),
        new ParameterValidator.Rule("responseType", ParameterValidator.ParamType.STRING, false),
        new ParameterValidator.Rule("enableHttp2", ParameterValidator.ParamType.BOOLEAN, false),
        new ParameterValidator.Rule("enableProfile", ParameterValidator.ParamType.BOOLEAN, false),
        new ParameterValidator.Rule("enableCache", ParameterValidator.ParamType.BOOLEAN, false)
    };

    /**
     * DownloadModule validates with this table after its own URL and path checks. url must be a
     * non-empty string, while header and filePath are checked only when present and not null.
     */
    public static final ParameterValidator.Rule[] downloadFileRules = new ParameterValidator.Rule[]{
        new ParameterValidator.Rule("url", ParameterValidator.ParamType.STRING, true),
        new ParameterValidator.Rule("header", ParameterValidator.ParamType.OBJECT, false),
        new ParameterValidator.Rule("filePath", ParameterValidator.ParamType.STRING, false)
    };
    
    /**
     * url, filePath and name are all required, and an empty string counts as missing for each.
     */
    public static final ParameterValidator.Rule[] uploadFileRules = new ParameterValidator.Rule[]{
        new ParameterValidator.Rule("url", ParameterValidator.ParamType.STRING, true),
        new ParameterValidator.Rule("filePath", ParameterValidator.ParamType.STRING, true),
        new ParameterValidator.Rule("name", ParameterValidator.ParamType.STRING, true),
        new ParameterValidator.Rule("header", ParameterValidator.ParamType.OBJECT, false),
        new ParameterValidator.Rule("formData", ParameterValidator.ParamType.OBJECT, false)
    };
    
    /**
     * code is optional and, when present, must be a Number.
     */
    public static final ParameterValidator.Rule[] responseCodeRules = new ParameterValidator.Rule[]{
        new ParameterValidator.Rule("code", ParameterValidator.ParamType.NUMBER, false)
    };
    
    /**
     * data is required and must be a string or a byte array. An empty string fails as missing.
     */
    public static final ParameterValidator.Rule[] dataRules = new ParameterValidator.Rule[]{
        new ParameterValidator.Rule("data", new ParameterValidator.ParamType[]{ParameterValidator.ParamType.STRING,
                ParameterValidator.ParamType.ARRAY_BUFFER}, true)
    };
}
