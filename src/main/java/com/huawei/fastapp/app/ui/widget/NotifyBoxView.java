package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.R;

/**
 * box view
 */
public class NotifyBoxView extends FrameLayout {
    private static final String TAG = "NotifyBoxView";
    public static final String SERVICE_DETAIL_URL = "com.example.assistant://"
            + "service.example/service_detail?abilityId=YOUR_ABILITY_ID";

    private static final int MAX_WIDTH_OFFSET = 64;

    private RelativeLayout container;
    private TextView bubbleText;
    private LinearLayout bubbleView;
    private Button goOpenButton;
    private Button laterButton;
    private OnBoxButtonClickListener clickListener;

    public NotifyBoxView(@NonNull Context context) {
        this(context, null);
    }

    public NotifyBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The views must be inflated before the button listeners are set, because setupButtonListeners
     * reads the button fields that initViews fills.
     */
    public NotifyBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setupButtonListeners();
    }

    /**
     * setupButtonListeners
     *
     * @brief set click listeners for the buttons
     *
     */
    private void setupButtonListeners() {
        // Requires setOnBoxButtonClickListener to have been called before either button is
        // clicked. The go-open button reports true and the later button reports false.
        goOpenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onButtonClick(true);
            }
        });

        laterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onButtonClick(false);
            }
        });


    }

    /**
     * initViews
     *
     * @brief initialize the views in the layout
     * @param context The Context this view is running in, through which it can access the current theme, resources,
     *                etc.
     */
    private void initViews(Context context) {
        // Inflates the layout into this view, so the findViewById calls below only resolve after
        // this line.
        inflate(context, R.layout.view_notify_box, this);

        container = (RelativeLayout) findViewById(R.id.vTarget);
        bubbleText = (TextView) findViewById(R.id.tvBubbleText);
        bubbleView = (LinearLayout) findViewById(R.id.tvBubbleView);
        goOpenButton = (Button)findViewById(R.id.btn_go_open);
        laterButton = (Button)findViewById(R.id.btn_later);

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The bubble background is looked up by resource name in the application's own package at
        // run time, not through R.
        int drawableId = getResources().getIdentifier("add_to_negative_screen_tip_bg", "drawable",
                applicationInfo.packageName);
        Drawable drawable = context.getResources().getDrawable(drawableId);
        bubbleView.setBackground(drawable);
    }

    /**
     * getScreenWidth
     *
     * @brief get screen width
     * @return screen width
     */
    private int getScreenWidth() {
        // Returns 0 when there is no context or the window service is not a WindowManager.
        WindowManager manager = null;

        if (getContext() != null) {
            Object service = getContext().getSystemService(Context.WINDOW_SERVICE);

            if (service instanceof WindowManager) {
                manager = (WindowManager) service;
            }
        }

        if (manager == null) {
            return 0;
        }

        final Display display = manager.getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * setMargin
     *
     * @brief set margin
     * @param scrollOffset scroll offset
     * @return void
     */
    public void setMargin(int scrollOffset) {
        // Shifts the container by scrollOffset pixels and leaves it hidden until
        // setNotifyBoxVisibility shows it again.
        container.setTranslationX(scrollOffset);
        container.setVisibility(View.GONE);
        int screenWidth = getScreenWidth();
        // Caps the bubble text at the screen width minus 64 px. For example, a 1080 px screen
        // gives 1016.
        bubbleText.setMaxWidth(screenWidth - MAX_WIDTH_OFFSET);

    }

    /**
     * setNotifyBoxVisibility
     *
     * @brief set box visibility
     * @param visibility the visibility value, must be in {@link View#VISIBLE},
     * {@link View#INVISIBLE}, {@link View#GONE}
     * @return void
     */
    public void setNotifyBoxVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    /**
     * setOnBoxButtonClickListener
     *
     * @brief register event listeners
     * @param listener listener
     * @return void
     */
    public void setOnBoxButtonClickListener(OnBoxButtonClickListener listener) {
        clickListener = listener;
    }

    /**
     * OnBoxButtonClickListener
     *
     * @brief OnBoxButtonClickListener
     */
    public interface OnBoxButtonClickListener {
        /**
         * onButtonClick
         *
         * @brief a callback function that responds to button clicks
         * @param isConfirm button for focus
         * @return void
         */
        void onButtonClick(boolean isConfirm);
    }
}
