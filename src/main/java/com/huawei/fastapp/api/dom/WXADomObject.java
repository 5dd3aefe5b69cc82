/*
 * Models a link node in the text DOM. It styles its own text, or the text of its span children,
 * into a Spannable, and adds a clickable span when an href is present. When it sits inside a text
 * node, it skips its own measuring and after-layout step. Instead it rereads its style and text
 * and marks itself and that text parent dirty. Clicks go through the bridge: hrefs beginning with
 * "http" go to the "system.webview" module, and any other href is passed through c.a and pushed to
 * "system.router".
 */
package com.huawei.fastapp.api.dom;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.d.c;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.utils.WXViewUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WXADomObject extends WXTextDomObject {
    public static final String tag = "WXADomObject";
    /**
     * Read at click time by HrefClickSpan, so a later attribute update changes where an existing
     * span navigates; null means no clickable span is added.
     */
    private String mHref = null;

    public WXADomObject() {
        super();
        makeClickEnableOnActive();
    }

    /**
     * Marks the enclosing text node dirty so the combined text is laid out again after this link
     * changes; a parent of any other type is left alone.
     */
    private void dirtyParent() {
        if (parent instanceof WXTextDomObject) {
            ((WXTextDomObject) parent).dirty();
        }
    }

    @NonNull
    @Override
    public Spanned createSpanned(String fragment, int end) {
        Spannable wrapTextSpan;
        // With its own text the styling stops at end; without it the whole fragment length is
        // offered, and updateSpannable then limits the click span to the children's text.
        if (!TextUtils.isEmpty(this.getmText())) {
            wrapTextSpan = new SpannableString(fragment);
            updateSpannable(wrapTextSpan, Spannable.SPAN_INCLUSIVE_EXCLUSIVE, 0, end);
        } else {
            wrapTextSpan = new SpannableString(fragment);
            updateSpannable(wrapTextSpan, Spannable.SPAN_INCLUSIVE_EXCLUSIVE, 0, fragment.length());
        }

        return wrapTextSpan;
    }

    @Override
    public void layoutAfter() {
        // A link nested in a text node is laid out as part of that node's text, so its own
        // after-layout step is skipped.
        final boolean isChile = parent != null && parent instanceof WXTextDomObject;

        if (!isChile) {
            super.layoutAfter();
        }
    }

    @Override
    public void layoutBefore() {
        final boolean isChile = parent != null && parent instanceof WXTextDomObject;

        if (isChile) {
            // Clearing the measure function keeps this node from measuring itself while it is
            // nested.
            setMeasureFunction((CSSNode.MeasureFunction) null);
            updateStyleAndText();
            // super.dirty() marks this node for relayout; the dirtyParent call inside
            // updateStyleAndText covers the text parent.
            super.dirty();
        } else {
            super.layoutBefore();
        }
    }

    @Override
    public void updateAttr(Map<String, Object> attrs) {
        super.updateAttr(attrs);
        // href is replaced only when the update carries it, so an update of other attributes keeps
        // the current link.
        if (attrs.containsKey("href")) {
            this.mHref = WXAttr.getHref(attrs);
        }
        // Runs even without href so that any attribute change reaches the text parent.
        dirtyParent();
    }

    /**
     * Applies this link's spans from start and returns the offset where the next sibling should
     * begin; end is the exclusive limit set by the caller.
     */
    public int updateSpannable(Spannable wrapTextSpan, int flags, int start, int end) {
        // Without its own text the link acts as a container: the click span is sized to the summed
        // text of its span children, and each child then styles its own slice in order.
        if (getmText() == null) {
            // the link span covers the text of all span children
            if (mHref != null) {
                int childsLength = 0;
                int childCount = childCount();
                for (int i = 0; i < childCount; i++) {
                    WXDomObject child = getChild(i);
                    if (child instanceof WXSpanDomObject) {
                        String childText = ((WXSpanDomObject) child).getmText();
                        if (childText != null) {
                            childsLength += childText.length();
                        }
                    }
                }
                int spanEnd = start + childsLength;
                // Example: children "ab" and "cde" give 5; with start 0 and end 3 the click span
                // is cut to 0..3.
                if (spanEnd >= end) {
                    spanEnd = end;
                }
                wrapTextSpan.setSpan(new HrefClickSpan(), start, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Each span child returns where its text ended, and that becomes the next child's
            // start; other children are skipped but still reach the end check.
            int childCount = childCount();
            for (int i = 0; i < childCount; i++) {
                WXDomObject child = getChild(i);
                if (child instanceof WXSpanDomObject) {
                    start = ((WXSpanDomObject) child).updateSpannable(wrapTextSpan,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE, start, end);
                }
                if (start >= end) {
                    break;
                }
            }
            return start;
        }

        // Example: start 4, text "link", end 20 gives spanEnd 8, so end becomes 8 and 8 is
        // returned.
        int spanEnd = start + getmText().length();
        if (spanEnd < end) {
            end = spanEnd;
        }

        if (mHref != null) {
            wrapTextSpan.setSpan(new HrefClickSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        List<TextSpanOperation> spanOperations = createSetSpanOperation(
                start, end, flags);

        // -1 means no font size was resolved, so a size of 30 scaled to the viewport width is
        // applied.
        if (getmFontSize() == -1) {
            int realSize = (int) WXViewUtils.getRealPxByWidth(30, getViewPortWidth());
            spanOperations.add(
                    new TextSpanOperation(start, end, new AbsoluteSizeSpan(realSize), flags));
        }

        // reverse spans to make last spans higher priority
        Collections.reverse(spanOperations);

        for (TextSpanOperation operation : spanOperations) {
            operation.applySpan(wrapTextSpan);
        }

        return end;
    }

    @Override
    public void updateStyleAndText() {
        this.mHref = WXAttr.getHref(getAttrs());
        super.updateStyleAndText();
        dirtyParent();
    }

    private class HrefClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // An empty or missing href makes the click a no-op.
            if (mHref == null || mHref.isEmpty()) {
                return;
            }
            // Any href beginning with "http" takes this branch; it is wrapped as a {url} object
            // and sent to loadUrl of the webview module for this instance.
            if (mHref.startsWith("http") || mHref.startsWith("https")) {
                JSONObject options = new JSONObject();
                options.put("url", mHref);
                JSONArray args = new JSONArray();
                args.add(options);
                WXSDKManager.getInstance().getWXBridgeManager().
                        callModuleMethod(getDomContext().getInstanceId(),
                                "system.webview", "loadUrl", args);
            } else {
                // Other hrefs are handed to c.a, and the result is pushed as a plain string
                // argument to the router module.
                String newHref = c.a(mHref);
                JSONArray args = new JSONArray();
                args.add(newHref);
                WXSDKManager.getInstance().getWXBridgeManager().
                        callModuleMethod(getDomContext().getInstanceId(),
                                "system.router", "push", args);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // No super call, so ClickableSpan's default link color and underline are not applied;
            // the text keeps the colors set by the other spans.
            ds.setUnderlineText(false);
        }
    }
}
