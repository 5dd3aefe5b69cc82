/*
 * Shows the content string in a TextView, parsing it as HTML when the type is "html" (the default)
 * and as plain text otherwise. Changes to type or content and attaching a host view all go through
 * applyContent. That method does nothing until the host exists, so attributes set before the view
 * is created take effect in setHostView.
 */
package com.huawei.fastapp.api.component;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.huawei.fastapp.BatchMode;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * The rich text component: its content is shown as HTML when its type is "html" and as plain text otherwise.
 */
@Component(name = "richtext", isLazy = false, registerType = BatchMode.BATCH)
public class RichText extends QAComponent<TextView> {
    private static final String TYPE_HTML = "html";

    /**
     * Starts as html, and Attributes.getString falls back to html for a value it cannot read, so
     * content is parsed as HTML unless another type is given.
     */
    private String mType = TYPE_HTML;
    private String mContent = "";

    public RichText(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public TextView createViewImpl() {
        TextView view = new TextView(mContext);
        // LinkMovementMethod makes the URL spans that fromHtml produces respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty key is reported as handled and changes nothing.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case "type":
                mType = Attributes.getString(value, TYPE_HTML);
                applyContent();
                return true;
            // "value" and "content" are aliases that write the same field.
            case "value":
            case "content":
                mContent = Attributes.getString(value, "");
                applyContent();
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    @Override
    public void setHostView(android.view.View view) {
        super.setHostView(view);
        applyContent();
    }

    private void applyContent() {
        if (mHost == null) {
            return;
        }
        if (TYPE_HTML.equals(mType)) {
            // FROM_HTML_MODE_LEGACY separates block elements with two newlines; this overload
            // needs API level 24 or higher.
            mHost.setText(Html.fromHtml(mContent, Html.FROM_HTML_MODE_LEGACY));
        } else {
            // With a non-html type, markup such as "<b>x</b>" is shown literally.
            mHost.setText(mContent);
        }
    }
}
