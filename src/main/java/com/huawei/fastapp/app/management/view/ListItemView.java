/*
 * Settings-style list row that inflates one of two layouts into itself, picked by row type and
 * font scale, and then keeps references to its child views. The type comes from attribute index 0
 * or from the int constructor. The setters toggle the progress bar, red dot and right text, set
 * the title, attach a click listener, and style the row as the first, middle, last or only item of
 * a group.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.LargeFontsUtils;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

public class ListItemView extends LinearLayout {

    /**
     * Log TAG
     */
    public static final String TAG = "ListItemView";

    /**
     * type of ListItem
     */
    public static final int TYPE_TEXT = 0;

    /**
     * The only type that has an alternate large-font layout.
     */
    public static final int TYPE_PROGRESS = 1;

    /**
     * Uses the default layout; init shows the switch and hides the arrow image.
     */
    public static final int TYPE_SWITCH = 2;

    /**
     * position status of ListItem
     */
    public static final int STATUS_SINGLE = 0;

    /**
     * Status codes understood by setPositionStatus.
     */
    public static final int STATUS_FIRST = 1;

    public static final int STATUS_LAST = 2;

    public static final int STATUS_MIDDLE = 3;

    public TextView titleView;

    public LinearLayout container;

    public TextView rightTextView;

    public ImageView arrowImage;

    public View redDotView;

    public ImageView arrowIcon;

    public HwProgressBar progressBar;

    public HwSwitch switchView;

    public Context context;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the row with an explicit type, reading no attributes.
     */
    public ListItemView(Context context, int type) {
        super(context, null, 0);
        init(context, type);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The type is taken from styleable index 0, defaulting to TYPE_TEXT, and the array is
        // recycled before init runs.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);
        int type = ta.getInt(0, TYPE_TEXT);
        ta.recycle();

        init(context, type);
    }

    /**
     * The large layout is used only when all of these hold: the type is TYPE_PROGRESS, the font
     * scale is large, the orientation is portrait, and the screen height and width from the
     * context equal those from the no-argument calls. Every other case, including TYPE_SWITCH,
     * gets the default layout.
     */
    public final int getLayoutId(Context context, int type, boolean isFontScaleLarge) {
        int layoutId;
        switch(type) {
            case TYPE_PROGRESS:
                if (!isFontScaleLarge) {
                    return R.layout.list_item_view_layout;
                }
                // Check orientation and screen size
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                    || QAViewUtils.getScreenHeight(context) != QAViewUtils.getScreenHeight()
                    || QAViewUtils.getScreenWidth(context) != QAViewUtils.getScreenWidth()) {
                    return R.layout.list_item_view_layout;
                }
                layoutId = R.layout.list_item_view_layout_1_1;
                break;
            case TYPE_TEXT:
            default:
                layoutId = R.layout.list_item_view_layout;
                break;
        }
        return layoutId;
    }

    public final void init(Context context, int type) {
        this.context = context;
        boolean isFontScaleLarge = TextSizeUtils.isFontScaleLarge(context);
        int rootLayoutId = getLayoutId(context, type, isFontScaleLarge);
        // Inflates with this view as the parent, so the layout's views become its children and can
        // then be found by id.
        View.inflate(context, rootLayoutId, ListItemView.this);

        container = findViewById(R.id.container);
        titleView = findViewById(R.id.item_title_text);
        rightTextView = findViewById(R.id.item_right_text);
        arrowIcon = findViewById(R.id.arrow_icon);
        redDotView = findViewById(R.id.red_dot_view);
        arrowImage = findViewById(R.id.item_arrow_image);
        progressBar = findViewById(R.id.item_progress_bar);
        switchView = findViewById(R.id.item_switch_view);

        // Only TYPE_SWITCH changes visibility here; other types keep the layout's defaults.
        if (type == TYPE_SWITCH) {
            switchView.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
        }
        // With a large font, padding on the text detail area is adjusted by the current font
        // scale.
        if (isFontScaleLarge) {
            float fontRatio= this.getResources().getConfiguration().fontScale;
            LargeFontsUtils.applyFontScalePadding(context, findViewById(R.id.item_text_detail), fontRatio);
        }
    }

    /**
     * The progress bar and the arrow image are shown one at a time.
     */
    public void setShowProgress(boolean isShowProgress) {
        if (isShowProgress) {
            progressBar.setVisibility(VISIBLE);
            arrowImage.setVisibility(GONE);
        } else {
            progressBar.setVisibility(GONE);
            arrowImage.setVisibility(VISIBLE);
        }
    }

    public void setShowRedDot(boolean isShowRedDot) {
        if (isShowRedDot) {
            redDotView.setVisibility(VISIBLE);
        } else {
            redDotView.setVisibility(GONE);
        }
    }

    public HwSwitch getListSwitch() {
        return switchView;
    }

    /**
     * The listener is attached to the inner container, not to this view itself.
     */
    public void setClickListener(DebouncedClickListener clickListener) {
        container.setOnClickListener(clickListener);
    }

    /**
     * Start and end padding are kept and only the vertical padding changes, using 12dp: the first
     * row gets top padding, the middle bottom padding, the last none, and a single row both. The
     * arrow icon is hidden for first and single rows. Unknown codes are logged and leave the row
     * unchanged.
     */
    public void setPositionStatus(int statusCode) {
        int dimen =
            (int) context.getResources().getDimension(R.dimen.fast_dp_12);
        switch (statusCode) {
            case STATUS_FIRST:
                container.setBackgroundResource(R.drawable.mine_item_top_background);
                container.setPadding(container.getPaddingStart(), dimen, container.getPaddingEnd(), 0);
                arrowIcon.setVisibility(GONE);
                break;
            case STATUS_LAST:
                container.setBackgroundResource(R.drawable.mine_item_bottom_background);
                container.setPadding(container.getPaddingStart(), 0, container.getPaddingEnd(), 0);
                arrowIcon.setVisibility(VISIBLE);
                break;
            case STATUS_MIDDLE:
                container.setBackgroundResource(R.drawable.mine_item_middle_background);
                container.setPadding(container.getPaddingStart(), 0, container.getPaddingEnd(), dimen);
                arrowIcon.setVisibility(VISIBLE);
                break;
            case STATUS_SINGLE:
                container.setBackgroundResource(R.drawable.mine_item_all_background);
                container.setPadding(container.getPaddingStart(), dimen, container.getPaddingEnd(), dimen);
                arrowIcon.setVisibility(GONE);
                break;
            default:
                FastLogUtils.eF(TAG, "setPositionStatus invalid status");
                break;
        }
    }

    /**
     * Null or empty text hides the right-hand label instead of showing it blank.
     */
    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            rightTextView.setVisibility(GONE);
        } else {
            rightTextView.setText(text);
            rightTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * A resource id of 0 is ignored, so the previous title stays.
     */
    public void setText(int textRes) {
        if (textRes != 0) {
            titleView.setText(textRes);
        }
    }

}
