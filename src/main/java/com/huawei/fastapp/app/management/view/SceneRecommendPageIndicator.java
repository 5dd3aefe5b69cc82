/*
 * Draws a row of small round logo buttons, one per recommended scene, plus two dividers whose
 * visibility callers set. updateIndicators rebuilds the row from a scene list and enlarges the
 * first button, and updateIndicatorSize later enlarges the button at the current index and returns
 * the others to normal size. A tap on a button reports its list position through the
 * ItemClickListener.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.ArrayList;
import java.util.List;

public class SceneRecommendPageIndicator extends LinearLayout {

    /**
     * Buttons in list order, so entry i belongs to the i-th scene and carries i as its tag.
     */
    private List<View> indicatorViews;

    private View dividerLarge;

    private View dividerThin;

    private LinearLayout pageContainer;

    private ItemClickListener itemClickListener;

    public SceneRecommendPageIndicator(Context context) {
        this(context, null);
    }

    public SceneRecommendPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneRecommendPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
        // Runs after initView, because llContainer only exists once the layout is inflated.
        initLayoutPadding();
    }

    private void initLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llContainer));
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_scene_recommend_page_indicator, this);
        dividerLarge = this.findViewById(R.id.vDividerLarge);
        dividerThin = this.findViewById(R.id.vDividerThin);
        pageContainer = this.findViewById(R.id.llPageIndicatorContainer);
        // Starts the row empty whatever the layout declares, so only generated buttons appear.
        pageContainer.removeAllViews();
    }

    /**
     * Takes View visibility constants, does nothing while the indicator itself is not VISIBLE, and
     * sets only the values that differ.
     */
    public void setDividerVisibility(int largeDividerVisibility, int thinDividerVisibility) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (dividerLarge.getVisibility() != largeDividerVisibility) {
            dividerLarge.setVisibility(largeDividerVisibility);
        }
        if (dividerThin.getVisibility() != thinDividerVisibility) {
            dividerThin.setVisibility(thinDividerVisibility);
        }
    }

    public void updateIndicatorSize(int index, SceneInfo sceneInfo) {
        // Ignores a row that was never built, an index past the end and a null scene.
        if (indicatorViews == null || index >= indicatorViews.size() || sceneInfo == null) {
            return;
        }
        int size = DensityUtils.dip2px(getContext(), 14.0f);
        // For example, if size comes to 42 px, bigSize is (int) 67.2, which is 67 px.
        int bigSize = (int) (size * 1.6);
        for (int i = 0; i < indicatorViews.size(); i++) {
            View view = indicatorViews.get(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (index == i) {
                // A button without layout params keeps its current size.
                if (layoutParams == null) {
                    continue;
                }
                layoutParams.width = bigSize;
                layoutParams.height = bigSize;
            } else {
                if (layoutParams == null) {
                    continue;
                }
                layoutParams.width = size;
                layoutParams.height = size;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rebuilds from scratch each call; a null or empty list leaves both the row and indicatorViews
     * empty.
     */
    public void updateIndicators(List<SceneInfo> sceneInfoList) {
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<>();
        }
        indicatorViews.clear();
        pageContainer.removeAllViews();
        if (sceneInfoList == null || sceneInfoList.size() <= 0) {
            return;
        }
        for (int i = 0; i < sceneInfoList.size(); i++) {
            View inflate = createIndicatorView(sceneInfoList.get(i).getDpSceneLogo(), i == 0);
            // The click handler reads this tag back to report the button's position.
            inflate.setTag(i);
            inflate.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() instanceof Integer) {
                                int index = (Integer) view.getTag();
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(index);
                                }
                            }
                        }
                    });
            pageContainer.addView(inflate);
            indicatorViews.add(inflate);
        }
        // Enlarges the first button to match the pager's starting page.
        updateIndicatorSize(0, sceneInfoList.get(0));
    }

    @NonNull
    private View createIndicatorView(String sceneInfoList, boolean isFocus) {
        LinearLayout view = new LinearLayout(getContext());
        int size = DensityUtils.dip2px(getContext(), 14.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMarginEnd(DensityUtils.dip2px(getContext(), 8.0f));
        view.setLayoutParams(layoutParams);
        GradientDrawable drawable = new GradientDrawable();
        // A radius far larger than half the button's side makes the background draw as a circle.
        drawable.setCornerRadius(1000);
        drawable.setStroke(1, getResources().getColor(R.color.emui_color_gray_4));
        view.setBackground(drawable);
        ImageView imageView = new ImageView(getContext());
        LayoutParams imageLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageLayoutParams);
        // With an empty logo address no image is loaded, so only the stroked circle shows.
        if (!TextUtils.isEmpty(sceneInfoList)) {
            Glide.with(getContext())
                    .load(sceneInfoList)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
        view.addView(imageView);
        return view;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
