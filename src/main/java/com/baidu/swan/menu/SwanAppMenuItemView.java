/*
 * Renders one menu entry as an icon, a title and optional badge views, and turns touches into
 * click or long-click callbacks on the bound SwanAppMenuItem. updateItemView is the entry point:
 * setItemView applies the enabled look, content description, title, icon and badge, and only then
 * is the item stored in the public item field that the touch code reads. DOWN on an item with a
 * long-click listener posts longPressRunnable after a delay; moving too far or a CANCEL removes
 * it. performClick checks isLongPressConsumed to decide whether the click listener still fires.
 * adjustLandscapeDevice casts layout params, so it needs a LinearLayout parent.
 */
package com.baidu.swan.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SwanAppMenuItemView extends RelativeLayout {

    /**
     * Delay in milliseconds given to postDelayed, so a finger must stay down three seconds before
     * longPressRunnable fires.
     */
    private static final int DEFAULT_LONG_PRESS_TIMEOUT = 3000;

    /**
     * Largest drift in pixels, on either axis from the DOWN position, that still leaves a pending
     * long press in place during MOVE.
     */
    private static final int DEFAULT_MAX_TOUCH = 10;

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mNewTipView;
    private ImageView mNewDotView;

    /**
     * Set only by updateItemView, after the UI has been applied, and read by the touch handling
     * and performClick; it stays null until the first non-null update.
     */
    public SwanAppMenuItem item;
    /**
     * DOWN coordinates in view pixels, recorded only when a long-click listener exists, and
     * compared against each MOVE position.
     */
    private int lastX;
    private int lastY;

    /**
     * The long-click listener's return value, stored by longPressRunnable. When true, the next
     * performClick skips the click listener. It is reset on DOWN, on CANCEL and after every click.
     */
    public boolean isLongPressConsumed = false;

    /**
     * Runs on the UI thread once the timeout passes; the listener is looked up again because the
     * bound item may have been replaced while the callback was pending.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (item != null && item.getItemLongClickListener() != null) {
                isLongPressConsumed = item.getItemLongClickListener().onLongClick(
                        item);
            }
        }
    };


    public SwanAppMenuItemView(Context context) {
        super(context);
        init();
    }

    public SwanAppMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwanAppMenuItemView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Caps the badge text at two digits: 7 gives "7", 99 gives "99", 100 gives "99+". Zero and
     * negative counts are printed unchanged.
     */
    private String getCountStr(long count) {
        String countStr;
        if (count <= 99) {
            countStr = String.valueOf(count);
        } else {
            countStr = "99+";
        }
        return countStr;
    }

    private Drawable getIcon(SwanAppMenuItem item) {
        return item.getIcon(getContext());
    }

    /**
     * Adds half of menuTotalCount to half of one dimension resource, subtracts a second dimension,
     * and casts to int, which truncates toward zero.
     */
    private int getNewTipViewLeftMarginWidthPx(int menuTotalCount) {
        Resources res = getResources();
        int marginWidthLeftPx =
                (int) (menuTotalCount * 0.5
                        + res.getDimension(1896284274) * 0.5
                        - res.getDimension(1896284275));
        return marginWidthLeftPx;
    }

    /**
     * Shared by all three constructors: inflates the item layout into this view and caches the
     * four child views the update methods use; background resource 0 removes any background.
     */
    private void init() {
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.aiapps_menu_item, this);
        mIconView = (ImageView) findViewById(R.id.swanapp_menu_item_icon);
        mTitleView = (TextView) findViewById(R.id.swanapp_menu_item_title);
        mNewTipView = (TextView) findViewById(R.id.swanapp_menu_newlabel);
        mNewDotView = (ImageView) findViewById(R.id.swanapp_menu_button_newtips);

        setBackgroundResource(0);
    }

    /**
     * Mirrors the pressed state onto the icon and title so their state-dependent drawables and
     * colors follow the whole item.
     */
    private void setAllPressed(boolean isPressed) {
        mIconView.setPressed(isPressed);
        mTitleView.setPressed(isPressed);
        setPressed(isPressed);
    }

    /**
     * Disabled items stay visible with the title at 0.3 alpha and a disabled icon; the icon is
     * always made visible. The content description is set before the title, icon and badge are
     * updated.
     */
    private void setItemView(SwanAppMenuItem item, int menuTotalCount) {
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        final float alpha;
        if (item.isEnable()) {
            alpha = 1.0f;
        } else {
            alpha = 0.3f;
        }
        mTitleView.setAlpha(alpha);
        mIconView.setEnabled(item.isEnable());
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIconView.setVisibility(View.VISIBLE);

        updateItemContentDescription(item);

        updateItemUI(item);
        updateItemNewFlag(item, menuTotalCount);
    }

    /**
     * Only item ids 45, 47 and 48 set a description; each picks a formatted string carrying the
     * tip count when it is positive, otherwise a plain string.
     */
    private void updateItemContentDescription(SwanAppMenuItem item) {
        long newTips = item.getNewTips();
        String text = "";
        switch (item.getItemId()) {
            case 45:
                if (newTips > 0) {
                    text = getContext().getString(1897006855, newTips);
                } else {
                    text = getResources().getString(1897006807);
                }
                break;
            case 47:
                if (newTips > 0) {
                    text = getContext().getString(1897006858, newTips);
                } else {
                    text = getResources().getString(1897006856);
                }
                break;
            case 48:
                if (newTips > 0) {
                    text = getContext().getString(1897006857, newTips);
                } else {
                    text = getContext().getString(1897006936);
                }
                break;
            default:
                // other items keep their current content description
                return;
        }
        setContentDescription(text);
    }

    /**
     * Badge mode comes from getNewsType: 0 hides both views, 1 shows the count text, 2 shows a red
     * dot, and any other value hides both.
     */
    private void updateItemNewFlag(SwanAppMenuItem item, int menuTotalCount) {
        if (item == null) {
            return;
        }

        switch (item.getNewsType()) {
            case 0:
                mNewTipView.setVisibility(View.GONE);
                mNewDotView.setVisibility(View.GONE);
                break;
            case 1:
                // With no positive total, mode 1 returns before touching either badge view, so
                // both keep whatever state they had.
                if (menuTotalCount <= 0) {
                    return;
                }
                mNewDotView.setVisibility(View.GONE);
                mNewTipView.setText(getCountStr(item.getNewTips()));
                mNewTipView.setTextColor(
                        getResources().getColor(R.color.aiapps_menu_unread_text_color));
                Drawable drawable = getResources().getDrawable(R.drawable.aiapps_menu_new_tip_bg);
                mNewTipView.setBackground(drawable);
                // The params are set back on the view so the changed left margin is applied on the
                // next layout.
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mNewTipView
                        .getLayoutParams();
                layoutParams.leftMargin = getNewTipViewLeftMarginWidthPx(menuTotalCount);
                mNewTipView.setLayoutParams(layoutParams);
                mNewTipView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mNewTipView.setVisibility(View.GONE);
                mNewDotView.setImageDrawable(
                        getResources().getDrawable(R.drawable.aiapps_menu_new_dot_red));
                mNewDotView.setVisibility(View.VISIBLE);
                break;
            default:
                mNewTipView.setVisibility(View.GONE);
                mNewDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the whole view to full opacity; the disabled look comes only from the title alpha set
     * in setItemView. When the item has no icon, the previous drawable stays.
     */
    private void updateItemUI(SwanAppMenuItem item) {
        if (item == null) {
            return;
        }
        setAlpha(1.0f);
        mTitleView.setText(item.getTitle(getContext()));
        Drawable drawable = getIcon(item);
        if (drawable != null) {
            mIconView.setImageDrawable(drawable);
            // The level picks a frame when the icon is a level-list drawable.
            mIconView.setImageLevel(item.getImgLevel());
        }
    }

    /**
     * adjust landscape device item view
     *
     * @param isSwanGameMenu whether is game menu
     */
    public void adjustLandscapeDevice(boolean isSwanGameMenu) {
        // Title and item layout params are cast to LinearLayout.LayoutParams, so both must already
        // sit in LinearLayout parents. The existing params objects are changed in place without
        // setLayoutParams, so the new sizes apply only when a layout pass next runs.
        Resources res = getResources();

        // 设置图标的宽高
        int iconWH = res.getDimensionPixelSize(R.dimen.aiapps_menu_landscape_item_here);
        ViewGroup.LayoutParams iconLayoutParams = mIconView.getLayoutParams();
        iconLayoutParams.width = iconWH;
        iconLayoutParams.height = iconWH;

        // 设置title的字号和topmargin
        int titleSize = res.getDimensionPixelSize(R.dimen.aiapps_menu_landscape_title_text_size);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) mTitleView
                .getLayoutParams();
        titleLayoutParams.topMargin =
                res.getDimensionPixelSize(R.dimen.aiapps_menu_landscape_title_margin_top);

        // 设置item的高度和marginTop,marginBottom
        LinearLayout.LayoutParams itemLayoutParams =
                (LinearLayout.LayoutParams) getLayoutParams();
        itemLayoutParams.height =
                res.getDimensionPixelSize(R.dimen.aiapps_menu_landscape_item_height);
        int itemMarginTop;
        // Game menus drop the bottom margin and use their own top margin; other menus keep the
        // existing bottom margin.
        if (isSwanGameMenu) {
            // 设置游戏菜单marginBottom为0
            itemLayoutParams.bottomMargin = 0;
            itemMarginTop =
                    res.getDimensionPixelSize(R.dimen.aiapps_menu_landscape_game_item_margin_top);
        } else {
            itemMarginTop =
                    res.getDimensionPixelSize(R.dimen.aiapps_menu_landscape_item_margin_top);
        }
        itemLayoutParams.topMargin = itemMarginTop;
    }

    /**
     * Only DOWN is taken over, and only when the item has a long-click listener; otherwise the
     * base RelativeLayout handles DOWN. UP is left to the base handler in every case.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        boolean result;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (item != null && item.getItemLongClickListener() != null) {
                    // Removing any earlier callback first keeps at most one long press pending,
                    // and the consumed flag starts false for each gesture.
                    removeCallbacks(longPressRunnable);
                    isLongPressConsumed = false;

                    lastX = x;
                    lastY = y;
                    postDelayed(longPressRunnable, DEFAULT_LONG_PRESS_TIMEOUT);
                    setAllPressed(true);
                    // Returning true keeps this view as the target for the rest of the gesture.
                    result = true;
                } else {
                    result = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // moving too far cancels the pending long press
                if (Math.abs(lastX - x) > DEFAULT_MAX_TOUCH
                        || Math.abs(lastY - y) > DEFAULT_MAX_TOUCH) {
                    // Example: DOWN at (20, 20) then MOVE to (31, 20) is an 11 pixel drift, above
                    // 10, so the runnable is removed while the pressed highlight stays.
                    removeCallbacks(longPressRunnable);
                }
                // MOVE is always consumed; the base handler clears the pressed state once the
                // finger leaves the view.
                super.onTouchEvent(event);
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // No click follows a CANCEL, so the pending long press, the consumed flag and the
                // highlight are all cleared here.
                removeCallbacks(longPressRunnable);
                isLongPressConsumed = false;

                setAllPressed(false);
                result = super.onTouchEvent(event);
                break;
            default:
                // Other actions, such as extra pointers going down or up, are consumed without any
                // effect.
                result = true;
        }

        return result;
    }

    /**
     * Base click handling runs first, then any long press still pending is removed so it cannot
     * fire after the click. A true return from the long-click listener skips the click listener;
     * either way the flag and highlight reset for the next gesture, and true is always returned.
     */
    @Override
    public boolean performClick() {
        super.performClick();

        removeCallbacks(longPressRunnable);
        if (!isLongPressConsumed) {
            if (item.getOnItemClickListener() != null) {
                item.getOnItemClickListener().onClick(this, item);
            }
        }

        isLongPressConsumed = false;
        setAllPressed(false);

        return true;
    }

    /**
     * A null item is ignored, so the view keeps its previous content and binding.
     */
    public void updateItemView(SwanAppMenuItem item, int totalCount) {
        if (item == null) {
            return;
        }
        setItemView(item, totalCount);
        this.item = item;
    }
}
