/*
 * Builds a dialog pinned to the bottom of the window and filled with one text row per visible menu
 * item. The Builder collects the items, an optional listener, an object passed back to the
 * listener, and a dark-colour flag, and create() hands itself to the private constructor. The
 * constructor builds every row at once and wires the show and dismiss callbacks. Row clicks and
 * the dismiss callback share the dismissEvent field: a click sets it before closing the sheet, and
 * the dismiss callback reports it and then resets it.
 */
package com.syvonix.lib.applet.externallib.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of menu items that slides up from the bottom of the screen; choosing one tells the
 * listener and closes the sheet.
 */
public class BottomSheet extends Dialog {

    /** The sheet was swiped, cancelled or dismissed without a choice. */
    public static final int DISMISS_EVENT_MANUAL = 0;
    /** The sheet closed because an item was chosen. */
    public static final int DISMISS_EVENT_ITEM_SELECTED = 1;

    private final List<MenuItem> menuItems;
    private final BottomSheetListener listener;
    private final Object object;
    private final boolean dark;
    /**
     * Starts as MANUAL. A row click sets it to ITEM_SELECTED just before dismiss(), and the
     * dismiss callback resets it after reporting, so a later swipe or outside tap reports MANUAL
     * again.
     */
    private int dismissEvent = DISMISS_EVENT_MANUAL;

    private BottomSheet(Builder builder) {
        // Builder(Context) passes a style of 0, which leaves the theme to the platform's default
        // for Dialog.
        super(builder.context, builder.style);
        // This is the builder's own list, not a copy: later builder changes show up in
        // getMenuItems(), but the rows are already built and do not change.
        this.menuItems = builder.menuItems;
        this.listener = builder.listener;
        this.object = builder.object;
        this.dark = builder.dark;
        setCanceledOnTouchOutside(true);
        setContentView(buildContent(builder.context));
        // The window may be null; when it isn't, the sheet is placed at the bottom, spans the full
        // width and is only as tall as its rows.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnShowListener(dialog -> {
            if (listener != null) {
                listener.onSheetShown(this, object);
            }
        });
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onSheetDismissed(this, object, dismissEvent);
            }
            // The reset has to come after the listener call, or the listener would always see
            // MANUAL.
            dismissEvent = DISMISS_EVENT_MANUAL;
        });
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(dark ? Color.rgb(0x2C, 0x2C, 0x2C) : Color.WHITE);
        // 16 dp is converted to pixels once and used as padding on every side of each row; at a
        // density of 2.0 that gives 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        for (MenuItem item : menuItems) {
            // An invisible item gets no row, but it stays in menuItems.
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(dark ? Color.WHITE : Color.BLACK);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            // A disabled item still gets a row, but a disabled view does not run its click
            // listener, so the item can't be chosen.
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(v -> {
                // This is set before the listener is told and before dismiss(), so the dismiss
                // callback that runs next reports ITEM_SELECTED.
                dismissEvent = DISMISS_EVENT_ITEM_SELECTED;
                if (listener != null) {
                    listener.onSheetItemSelected(this, item, object);
                }
                dismiss();
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }

    /**
     * Returns every item, hidden ones included, in the order they were added.
     */
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public static class Builder {
        private final Context context;
        private final int style;
        private final List<MenuItem> menuItems = new ArrayList<>();
        private BottomSheetListener listener;
        private Object object;
        private boolean dark;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        /**
         * Replaces any items added before; addMenuItem appends to the end instead.
         */
        public Builder setMenuItems(List<? extends MenuItem> items) {
            menuItems.clear();
            menuItems.addAll(items);
            return this;
        }

        public Builder addMenuItem(MenuItem item) {
            menuItems.add(item);
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /** Handed back to the listener with every call. */
        public Builder setObject(Object object) {
            this.object = object;
            return this;
        }

        /** Dark colours while the system is in night mode. */
        public Builder autoAdaptDarkMode() {
            // Only the night bits of uiMode are kept. Any value other than NIGHT_YES, such as
            // undefined, leaves the colours light.
            int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            dark = mode == Configuration.UI_MODE_NIGHT_YES;
            return this;
        }

        public BottomSheet create() {
            return new BottomSheet(this);
        }

        /**
         * Each call builds and shows a new sheet, so calling it twice opens two dialogs.
         */
        public BottomSheet show() {
            BottomSheet sheet = create();
            sheet.show();
            return sheet;
        }
    }
}
