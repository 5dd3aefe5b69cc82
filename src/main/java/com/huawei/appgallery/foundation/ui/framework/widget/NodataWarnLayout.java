/*
 * Builds its children in code, all centred in a vertical layout and stacked in the order they are
 * added: image, first text, second text, title, three description lines, button. The image and the
 * first text are kept in their own fields, so setViewVisible can't reach them. The other six parts
 * sit in an EnumMap keyed by ViewType, which the text setters and setViewVisible look up.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * The page shown when a list has no data: an image, a first and second warning text, a title
 * with up to three lines of description, and a button. Pages pick the image and texts and hide
 * the parts they do not use.
 */
public class NodataWarnLayout extends LinearLayout {
    /**
     * The parts a page can show or hide.
     */
    public enum ViewType {
        WARN_TEXTTWO, WARN_BTN, TITLE_DESC, CONTENT_DESCONE, CONTENT_DESCTWO, CONTENT_DESCTHREE
    }

    private final ImageView warnImage;

    private final TextView warnTextOne;

    /**
     * Button extends TextView, so the WARN_BTN button fits in this map beside the text parts.
     */
    private final Map<ViewType, TextView> parts = new EnumMap<>(ViewType.class);

    public NodataWarnLayout(Context context) {
        this(context, null);
    }

    public NodataWarnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        warnImage = new ImageView(context);
        addView(warnImage);
        // Each addText appends its view, so the order of these calls is the order on screen.
        warnTextOne = addText(context);
        parts.put(ViewType.WARN_TEXTTWO, addText(context));
        parts.put(ViewType.TITLE_DESC, addText(context));
        parts.put(ViewType.CONTENT_DESCONE, addText(context));
        parts.put(ViewType.CONTENT_DESCTWO, addText(context));
        parts.put(ViewType.CONTENT_DESCTHREE, addText(context));
        Button button = new Button(context);
        addView(button);
        parts.put(ViewType.WARN_BTN, button);
    }

    private TextView addText(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        return textView;
    }

    public void setWarnImage(int resId) {
        warnImage.setImageResource(resId);
    }

    public void setWarnTextOne(int resId) {
        warnTextOne.setText(resId);
    }

    public void setWarnTextOne(String text) {
        warnTextOne.setText(text);
    }

    /**
     * The constructor puts every ViewType into the map, so this lookup and the other setters'
     * lookups never get null.
     */
    public void setTitleDesc(String text) {
        parts.get(ViewType.TITLE_DESC).setText(text);
    }

    public void setContentDescOne(String text) {
        parts.get(ViewType.CONTENT_DESCONE).setText(text);
    }

    public void setContentDescTwo(String text) {
        parts.get(ViewType.CONTENT_DESCTWO).setText(text);
    }

    public void setContentDescThree(String text) {
        parts.get(ViewType.CONTENT_DESCTHREE).setText(text);
    }

    /**
     * A null type finds nothing in the EnumMap and is ignored; visibility takes View.VISIBLE,
     * INVISIBLE or GONE.
     */
    public void setViewVisible(ViewType type, int visibility) {
        View view = parts.get(type);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
