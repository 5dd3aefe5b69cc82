package com.huawei.hmf.qinvoke.impl;

import com.alibaba.fastjson.JSON;
import com.huawei.hmf.orb.tbis.TextCodec;

/**
 * The JSON text codec of DInvoke, on fastjson (which also reads the unquoted-name form
 * DParameter writes).
 */
public class FastjsonCodec implements TextCodec {
    @Override
    public <T> T toObject(String text, Class<T> type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return JSON.parseObject(text, type);
    }

    @Override
    public String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value.toString();
        }
        return JSON.toJSONString(value);
    }
}
