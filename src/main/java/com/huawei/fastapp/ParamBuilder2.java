/*
 * Request parameter holder that adds value, key, extra and code fields to BaseRequest3. Each field
 * can be set with a plain setter or with a with* method that returns this, so calls can be chained
 * fluently.
 */
package com.huawei.fastapp;

public class ParamBuilder2 extends BaseRequest3 {
    public String value;
    public String key;
    public String extra;
    /**
     * Stays -1 until setCode or withCode assigns a code.
     */
    public int code = -1;

    public ParamBuilder2(String url) {
        this(url, null);
    }

    /**
     * The second argument is stored as extra, not as value; value and key stay null until they are
     * set.
     */
    public ParamBuilder2(String url, String value) {
        super(url);
        this.extra = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public int getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Overridden to narrow the return type, so a chain keeps its ParamBuilder2 type after the URL
     * is set.
     */
    @Override
    public ParamBuilder2 withUrl(String url){
        this.setUrl(url);
        return this;
    }

    public ParamBuilder2 withValue(String value) {
        this.setValue(value);
        return this;
    }

    public ParamBuilder2 withKey(String key) {
        this.setKey(key);
        return this;
    }
    public ParamBuilder2 withCode(int code) {
        this.setCode(code);
        return this;
    }
    public ParamBuilder2 withExtra(String extra) {
        this.setExtra(extra);
        return this;
    }
    @Override
    public ParamBuilder2 withItemIcon(ItemIcon header){
        this.setItemIcon(header);
        return this;
    }
}
