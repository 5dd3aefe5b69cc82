package com.huawei.fastapp;

/**
 * How an engine method is exposed: a plain @JSMethod, or a component property setter (@QAComponentProp).
 */
public enum ComponentPropType {
    JSMETHOD,
    QACOMPONENTPROP
}
