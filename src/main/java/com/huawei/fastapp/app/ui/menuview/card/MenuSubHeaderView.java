/*
 * Header row for menu cards with a title and a "more" area that holds a description text and an
 * arrow. The view inflates its layout into itself and looks up its children while it is
 * constructed, so the fields are set before any setter runs. applyTheme, setTitle, setIsShowMore
 * and setMoreClickListener then act only on those child views.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuSubHeaderView extends FrameLayout {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView arrowView;
    public LinearLayout moreContainer;

    public MenuSubHeaderView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs however the
        // view is created.
        this(context, null);
    }

    public MenuSubHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSubHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Passing this as the root attaches the inflated layout as children of this FrameLayout.
        inflate(context, R.layout.quickapp_menu_page_sub_header, this);
        titleView = (TextView) findViewById(R.id.page_sub_header_label);
        subtitleView = (TextView) findViewById(R.id.more_des);
        moreContainer = (LinearLayout) findViewById(R.id.menu_page_sub_header);
        arrowView = (ImageView) findViewById(R.id.more_arrow);
    }

    public void applyTheme(Context context, boolean darkMode) {
        if (darkMode) {
            titleView.setTextColor(context.getResources().getColor(R.color.quickapp_home_text_color_dark));
            subtitleView.setTextColor(context.getResources().getColor(R.color.quickapp_home_secondary_color_dark));
            // The arrow icon is set as the view's background, not its image source.
            arrowView.setBackgroundResource(R.drawable.icon_common_more_dark);
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.quickapp_home_text_color_light));
            subtitleView.setTextColor(context.getResources().getColor(R.color.quickapp_home_secondary_color_light));
            arrowView.setBackgroundResource(R.drawable.icon_common_more);
        }
    }

    public void setIsShowMore(boolean isShow) {
        // GONE rather than INVISIBLE, so the more area gives up its space when hidden.
        if (isShow) {
            moreContainer.setVisibility(VISIBLE);
        } else {
            moreContainer.setVisibility(GONE);
        }
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        // The listener is attached to the more container, so it only receives taps while
        // setIsShowMore(true) keeps that container visible.
        moreContainer.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
