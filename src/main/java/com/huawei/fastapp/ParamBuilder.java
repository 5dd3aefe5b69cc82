/*
 * Concrete builder over AbstractParamBuilder whose setters return ParamBuilder, so calls can be
 * chained.
 */
package com.huawei.fastapp;

public class ParamBuilder extends AbstractParamBuilder {
    public ParamBuilder(String title, String subtitle) {
        super(title, subtitle);
    }

    @Override
    public ParamBuilder setTitle(String title) {
        // The base class's internal setter does the actual storing; this override only narrows the
        // return type to ParamBuilder.
        setTitleInternal(title);
        return this;
    }

    @Override
    public ParamBuilder setSubtitle(String subtitle) {
        setSubtitleInternal(subtitle);
        return this;
    }

    @Override
    public ParamBuilder setIcon(AppIdentity2 icon) {
        setIconInternal(icon);
        return this;
    }
}
