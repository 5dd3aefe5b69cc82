package com.huawei.fastapp;

import android.view.View;

/**
 * 换肤Attr
 */
public abstract class ViewAttributeHandler {

    /** attr id */
    public int attrId;

    /** attr name */
    public String attrName;

    /** attr value */
    public String attrValue;

    /** attribute resource id. */
    public int attrValueRefId;

    /** attribute resource name. */
    public String attrValueRefName;

    /** attribute value type name. */
    public String attrValueTypeName;

    /** true if enabled */
    public volatile boolean enabled = false;

    /**
     * 获取attr name
     * @return attr name
     */
    public String getAttrName() {
        return attrName;
    }

    /**
     * get attr value ref resource id
     * @return resource id
     */
    public int getAttrValueRefId() {
        return attrValueRefId;
    }

    /**
     * get attr value ref resource name
     * @return resource name
     */
    public String getAttrValueRefName() {
        return attrValueRefName;
    }

    /**
     * get attr value type name
     * @return type name
     */
    public String getAttrValueTypeName() {
        return attrValueTypeName;
    }

    /**
     * 按attr name比较
     *
     * @param object Object
     * @return true when object is equal to the current object
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof ViewAttributeHandler) {
            // Equality depends only on attrName, ignoring id, value, resource and enabled state.
            // The compared object's attrName must be non-null.
            return ((ViewAttributeHandler) object).attrName.equals(attrName);
        }

        return false;
    }

    /**
     * 获取attr id
     * @return attr id
     */
    public int getAttrId() {
        return attrId;
    }

    /**
     * 获取attr value
     * @return attr value
     */
    public String getAttrValue() {
        return attrValue;
    }

    /**
     * 将属性应用到view
     * @param view view
     * @param isFirst 是否首次
     */
    public abstract void applySkin(View view, boolean isFirst);

    /**
     * check whether the attribute is available.
     * @return true,the attribute is available.
     */
    public boolean isEnabled() {
        // enabled is volatile, so a change made by setEnabled on one thread is seen by isEnabled
        // on another. It starts as false.
        return enabled;
    }

    /**
     * get the hash code of the calling object.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        return attrName == null ? 0 : attrName.hashCode();
    }

    /**
     * 设置attr Name
     * @param attrName attr Name
     */
    public void setAttrName(String attrName) {
        // Changing the name changes which handlers compare equal.
        this.attrName = attrName;
    }

    /**
     * 设置attr value ref resource id.
     * @param attrValueRefId resource id.
     */
    public void setAttrValueRefId(int attrValueRefId) {
        this.attrValueRefId = attrValueRefId;
    }

    /**
     * 设置attr value ref resource name.
     * @param attrValueRefName resource name.
     */
    public void setAttrValueRefName(String attrValueRefName) {
        this.attrValueRefName = attrValueRefName;
    }

    /**
     * 设置attr value type name.
     * @param attrValueTypeName type name.
     */
    public void setAttrValueTypeName(String attrValueTypeName) {
        this.attrValueTypeName = attrValueTypeName;
    }

    /**
     * 设置skin attribute是否有效。
     * @param enabled true,有效，否则无效。
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置attr id
     * @param attrId attr id
     */
    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    /**
     * 设置attr value
     * @param attrValue attr value
     */
    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    /**
     * 返回换肤属性详细描述。
     *
     * @return A string representation of this class object.
     */
    @Override
    public String toString() {
        // attrId, attrValue and enabled are not included in this text.
        return new StringBuilder("SkinAttr [attrName=").append(attrName).append(",").append("attrValueRefId=")
            .append(attrValueRefId).append(", attrValueRefName=").append(attrValueRefName)
            .append(", attrValueTypeName=").append(attrValueTypeName).append("]").toString();
    }
}
