package com.huawei.fastsdk;

import java.util.Map;

/**
 * An element of a rendered card or page (a component) that host actions work on: they evaluate the
 * card's expressions on it, hand it their results and tell it of data changes.
 */
public interface IElement {
    Object execExpression(String expression);

    void actionResult(Map<String, Object> result, Map<Object, Object> params, String scopeKey);

    void notifyDataChange();

    void notifyItemChanged(int index);

    void vmDataChanged();

    void applyAttrs(Map<String, Object> attrs, boolean isReBind);

    void applyStyles(Map<String, Map<String, Object>> styles, boolean isReBind);

    void updateMissFile(Boolean result);
}
