/*
 * Overrides withData and withIdentity to store each value through the base setter and return this
 * as a TextBuilder, so chained calls keep this type.
 */
package com.huawei.fastapp;

/**
 * Request builder whose chained setters return this type.
 */
public class TextBuilder extends BaseRequest3 {

    public TextBuilder(String url) {
        super(url);
    }

    @Override
    public TextBuilder withData(String data) {
        super.setData(data);
        return this;
    }

    @Override
    public TextBuilder withIdentity(AppIdentity2 identity) {
        super.setIdentity(identity);
        return this;
    }
}
