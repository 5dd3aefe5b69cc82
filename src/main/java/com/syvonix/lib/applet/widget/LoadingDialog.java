/*
 * Builds its whole view in the constructor: a horizontal row of an indeterminate spinner followed
 * by the text. Because of setCancelable(false), neither back nor an outside touch closes it, and
 * the caller must dismiss it.
 */
package com.syvonix.lib.applet.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal dialog with a spinner and a line of text, shown while a request runs. */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context, CharSequence text) {
        super(context);
        setCancelable(false);
        // 16 dp in pixels for the current screen, used around the row and between the spinner and
        // the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        textView.setText(text);
        content.addView(textView);
        setContentView(content);
    }

    /**
     * Returns this so calls can be chained; textRes must be a string resource id.
     */
    public LoadingDialog setLoadingText(int textRes) {
        textView.setText(textRes);
        return this;
    }
}
