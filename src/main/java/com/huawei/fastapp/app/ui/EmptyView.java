/*
 * Shows an empty-state panel with an icon, a tip text and an action button, inflated from a layout
 * into this frame. Callers fill the icon and text with setEmptyInfo, reveal and label the button
 * with setEmptyButton, and register an EmptyClickListener that receives button clicks through
 * handleClick.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

/**
 * view to show empty
 */
public class EmptyView extends FrameLayout {
    public ImageView icon;
    public TextView title;

    public EmptyClickListener emptyListener;

    public Button button;

    /**
     * listener when button clicked
     *
     */
    public interface EmptyClickListener {
        void onClick();
    }

    public EmptyView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation has to come first, because applyPadding looks up empty_content among the
        // inflated children and would find nothing before it.
        initView(context, attrs, defStyleAttr);

        applyPadding();
    }

    public final void applyPadding() {
        View leftContent = findViewById(R.id.empty_content);
        ScreenUiHelper.setViewLayoutPadding(leftContent);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View rootView = View.inflate(context, R.layout.app_view_empty, null);
        addView(rootView);

        icon = findViewById(R.id.empty_icon);
        title = findViewById(R.id.empty_tip);

        button = findViewById(R.id.empty_action);
        // Clicks are routed through handleClick, so the listener can be set or replaced at any
        // time after construction.
        button.setOnClickListener(this::handleClick);
    }

    public final void handleClick(View view) {
        EmptyClickListener listener = this.emptyListener;
        // With no listener registered, the click is simply dropped.
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * set info to empty view
     *
     * @param iconRes icon resource
     * @param text info text
     */
    public void setEmptyInfo(int iconRes, String text) {
        icon.setImageResource(iconRes);
        title.setText(text);
    }

    /**
     * set button text..
     *
     * @param retCode code
     * @param text text
     */
    public void setEmptyButton(int retCode, String text) {
        // The button is made visible each time it is labelled, so a caller that never calls this
        // keeps the layout's own button visibility.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
    }

    /**
     * set listener for empty operation.
     *
     * @param emptyClickListener click listener..
     */
    public void setEmptySetListener(EmptyClickListener emptyClickListener) {
        this.emptyListener = emptyClickListener;
    }
}
