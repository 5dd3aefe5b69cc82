/*
 * Base for store responses whose payload arrives as a JSON string in body_. After the parent parse
 * fills the fields, that string is parsed again into the body bean the caller set beforehand.
 */
package com.huawei.appgallery.foundation.store.kit;

import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSecretResponse extends StoreResponseBean {
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String body_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private int key_;

    private JsonBean bodyBean;

    @Override
    public void fromJson(JSONObject it) throws IllegalArgumentException, IllegalAccessException, InstantiationException, ClassNotFoundException, JSONException {
        super.fromJson(it);
        JSONObject jsonObject;
        // With no body string there is nothing to parse, and the body bean stays untouched.
        if (getBody_() == null) {
            return;
        }
        // The body is parsed before the bean check, so malformed body text throws JSONException
        // even when no bean is set.
        jsonObject = new JSONObject(getBody_());
        if (bodyBean == null) {
            return;
        }
        getBodyBean().fromJson(jsonObject);
    }

    public String getBody_() {
        return body_;
    }

    public void setBody_(String body_) {
        this.body_ = body_;
    }

    public JsonBean getBodyBean() {
        return bodyBean;
    }

    public void setBodyBean(JsonBean bodyBean) {
        this.bodyBean = bodyBean;
    }

}
