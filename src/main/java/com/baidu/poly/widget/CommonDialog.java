/*
 * Builds a dialog entirely in code. Builder collects a title, a message and buttons, and build
 * stacks them vertically in one padded root, with the buttons in a horizontal row. An empty title
 * or message is left out of the layout. Each button looks up its listener at click time and hands
 * it the dialog, so closing the dialog is up to that listener.
 */
package com.baidu.poly.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The cashier's plain dialog: a title, a message and a row of buttons, each of which hands the dialog to its
 * listener.
 */
public class CommonDialog extends Dialog {
    public interface OnButtonClinckListener {
        void onClick(Dialog dialog);
    }

    public interface ButtonViewEntity {
        String getButtonText();

        OnButtonClinckListener getClickListener();
    }

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private String mTitleText;
        private String mContentText;
        /**
         * Starts empty so that build works when no buttons were set.
         */
        private ButtonViewEntity[] mButtons = new ButtonViewEntity[0];

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        public Builder setContentText(String contentText) {
            mContentText = contentText;
            return this;
        }

        public Builder setButtonEntity(ButtonViewEntity... buttons) {
            // Stores the caller's array itself rather than a copy, so changes to it show in a
            // dialog built later; null means no buttons.
            mButtons = buttons == null ? new ButtonViewEntity[0] : buttons;
            return this;
        }

        public CommonDialog build(Context context) {
            final CommonDialog dialog = new CommonDialog(context);
            // 16 dp in pixels; e.g. density 2.0 gives 32 px, and half of that, 16 px, goes above
            // and below the message and each button.
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            if (!TextUtils.isEmpty(mTitleText)) {
                TextView title = new TextView(context);
                title.setText(mTitleText);
                title.setTextSize(17);
                title.setGravity(Gravity.CENTER);
                root.addView(title);
            }
            if (!TextUtils.isEmpty(mContentText)) {
                TextView content = new TextView(context);
                content.setText(mContentText);
                content.setGravity(Gravity.CENTER);
                content.setPadding(0, padding / 2, 0, padding / 2);
                root.addView(content);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            for (final ButtonViewEntity entity : mButtons) {
                // Null entries are skipped and leave no gap in the row.
                if (entity == null) {
                    continue;
                }
                TextView button = new TextView(context);
                button.setText(entity.getButtonText());
                button.setGravity(Gravity.CENTER);
                button.setPadding(0, padding / 2, 0, padding / 2);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read on every click rather than at build time, so the entity's current
                        // listener is used; with no listener the button does nothing.
                        OnButtonClinckListener listener = entity.getClickListener();
                        if (listener != null) {
                            listener.onClick(dialog);
                        }
                    }
                });
                // Zero width with weight 1 shares the row evenly; e.g. three buttons each take a
                // third.
                buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
