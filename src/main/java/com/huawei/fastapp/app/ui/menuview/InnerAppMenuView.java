/*
 * A rounded capsule with a "more" button and an exit button, which recolours itself to match the
 * page it sits on. The constructors inflate the capsule layout, keep references to the two icons
 * and the divider, and add it with a fixed size and margins. Callers then pass a PageConfig to
 * setDisplayInfo, which picks light or dark drawables from the page background colour or the
 * system dark mode. They also hand click listeners to the two buttons through the AppMenuActions
 * methods.
 */
package com.huawei.fastapp.app.ui.menuview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.AppMenuActions;
import com.huawei.fastapp.CardNodeLocator;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.ThemeColorUtils;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

public class InnerAppMenuView extends LinearLayout implements AppMenuActions {
    public static final String TAG = "InnerAppMenuView";
    public Context context;
    public ImageView exitImage;
    public ImageView moreImage;
    public View rootView;
    public View dividerView;

    /**
     * The context field is assigned by every constructor, and setDisplayInfo passes it to
     * CardNodeLocator.isDarkMode.
     */
    public InnerAppMenuView(Context context) {
        this(context, null);
        this.context = context;
    }

    public InnerAppMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerAppMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent drops any layout parameters from the XML root, so explicit
        // LayoutParams are built and applied below before the capsule is added.
        rootView = LinearLayout.inflate(context, R.layout.appbar_menu_layout, null);
        rootView.setBackground(getResources().getDrawable(R.drawable.appbar_menu_merge_bg));
        moreImage = rootView.findViewById(R.id.menu_more);
        exitImage = rootView.findViewById(R.id.menu_exit);
        dividerView = rootView.findViewById(R.id.divider);
        // The width is 96 dp converted to pixels plus two extra pixels, and the height is 32 dp,
        // so the capsule keeps a fixed size whatever the inflated layout declares.
        int linearLayoutWidth = UiMetricsHelper.dpToPx(context, 96) + 2;
        int linearLayoutHeight = UiMetricsHelper.dpToPx(context, 32);
        LayoutParams linearParams = new LayoutParams(linearLayoutWidth, linearLayoutHeight);
        linearParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_m);
        linearParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_l);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        rootView.setLayoutParams(linearParams);
        addView(rootView);
    }

    public void setDisplayInfo(PageConfig displayInfo) {
        // Despite its name, this flag is true when the surface behind the menu counts as light, so
        // the default light drawables stay; it keeps true when no PageConfig is given.
        boolean darkMode = true;
        if (displayInfo != null) {
            Integer backgroundColor = QAResourceUtils.getColorInteger(displayInfo.getBackgroundColor());
            if (backgroundColor != null) {
                darkMode = ThemeColorUtils.isLightColor(backgroundColor);
            } else {
                // When the page colour cannot be parsed, the flag falls back to the opposite of
                // the system dark mode: with the system in dark mode it becomes false.
                darkMode = !CardNodeLocator.isDarkMode(context);
            }
        }
        // Switch to the white icons and dark background on dark surfaces
        if (CardNodeLocator.isDarkMode(context) && getContext() instanceof AboutRpkActivity
                || !darkMode && !(getContext() instanceof AboutRpkActivity)) {
            dividerView.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
            moreImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_appbar_more_white));
            exitImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_appbar_close_white));
            rootView.setBackground(getResources().getDrawable(R.drawable.appbar_menu_merge_bg_dark));
        }

    }

    @Override
    public void setExitClickListener(View.OnClickListener listener) {
        exitImage.setOnClickListener(listener);
    }

    @Override
    public void setMoreClickListener(View.OnClickListener listener) {
        moreImage.setOnClickListener(listener);
    }
}
