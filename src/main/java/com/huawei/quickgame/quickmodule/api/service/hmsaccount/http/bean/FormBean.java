/*
 * Builds a form-urlencoded POST body by reflection over the concrete subclass's fields marked with
 * RequestField. genBody walks those fields and setField appends one name=value pair each, joining
 * pairs with "&" and skipping null values.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean;

import android.text.TextUtils;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.annotation.RequestField;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * The type Form bean.
 *
 */
public abstract class FormBean<T extends ResponseBean> extends RequestBean<T> {

    private void setField(Field field, StringBuffer sb) throws IllegalAccessException, UnsupportedEncodingException {
        RequestField fa = field.getAnnotation(RequestField.class);
        // An empty annotation value falls back to the Java field name; the name itself is not
        // URL-encoded.
        String cname = fa.value();
        if (TextUtils.isEmpty(cname)) {
            cname = field.getName();
        }
        boolean oldFlag = field.isAccessible();
        field.setAccessible(true);
        Object value = field.get(this);
        if (value != null) {
            String entry = cname + "=" + URLEncoder.encode(value.toString(), "UTF-8");
            // "&" goes only before later entries, e.g. a=1 then b="x y" gives "a=1&b=x+y".
            sb.append(sb.length() == 0 ? entry : "&" + entry);
        }
        field.setAccessible(oldFlag);
    }

    @Override
    public String genBody() {
        StringBuffer sb = new StringBuffer();
        // getDeclaredFields returns only fields declared on the runtime subclass, not inherited
        // ones.
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(RequestField.class)) {
                try {
                    // A field that throws here is left out of the body.
                    setField(field, sb);
                } catch (IllegalAccessException ignored) {
                } catch (UnsupportedEncodingException ignored) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Gen content type string.
     *
     * @return the string
     */
    @Override
    public String genContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
