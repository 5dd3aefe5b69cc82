/*
 * A LinearLayout that inflates a banner layout into itself and keeps references to its moving
 * layer, static layer, main picture, background picture with shadow, commodity image and title.
 * Callers pass a page offset to setLeftView* and setRightView*, which shift the moving layer and
 * main picture horizontally by fractions of the screen width recorded at inflation. The static
 * layer always stays at 0, and resetLayoutPositions returns everything to 0. On pad devices the
 * commodity image is sized as a square from that width and the orientation.
 */
package com.huawei.fastapp.app.card.widget.topbanner;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.aguikit.widget.hwshadowlayout.AppGalleryHwShadowLargeLayout;
import com.huawei.fastapp.ApiLevel;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.UiMetricsHelper;

/**
 * Can do top banner animation
 *
 */
public class TopBanner extends LinearLayout {
    public Context context;
    public RelativeLayout movingLayout;
    public RelativeLayout staticLayout;
    public ImageView mainPictureImg;
    public TextView textView;
    public ImageView backPicture;
    public int screenWidth;
    public ImageView backPictureShadow;
    public AppGalleryHwShadowLargeLayout backPictureShadowLayout;
    public ImageView commodity;
    /**
     * Assigned before initViews because initViews ends with adjustCommodityScale, which reads it.
     */
    public boolean useCommodityLayout = false;

    public TopBanner(Context context) {
        this(context, null);
    }

    public TopBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        useCommodityLayout = DeviceSession.getInstance().isPadDevice();
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // The layout comes from an overridable method and is attached directly to this view.
        LayoutInflater.from(context).inflate(getBannerLayoutId(), this, true);
        // moving layout
        movingLayout = (RelativeLayout) findViewById(R.id.moving_layout);
        // static layout
        staticLayout = (RelativeLayout) findViewById(R.id.static_layout);

        // screenwidth
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Captured once at inflation; every later shift calculation uses this width, even after a
        // size change.
        screenWidth = dm.widthPixels;
        backPicture = (ImageView) findViewById(R.id.back_picture);
        backPictureShadow = findViewById(R.id.back_picture_shadow);
        backPictureShadowLayout = findViewById(R.id.back_picture_shadow_layout);
        // mainPicture

        mainPictureImg = (ImageView) findViewById(R.id.main_picture_img);
        // Commodity
        commodity = (ImageView) findViewById(R.id.commodity_img);
        // titleTV
        textView = (TextView) findViewById(R.id.title_text_view);
        adjustCommodityScale();
    }

    /**
     * 按横竖屏调整商品图尺寸
     */
    public final void adjustCommodityScale() {
        // Landscape uses scale 0.4 and every other orientation 0.7; non-pad devices keep the size
        // set in the layout.
        if (useCommodityLayout) {
            if (ScreenUiHelper.isScreenLandscape(context)) {
                updateCommodityScale(0.4f, this.screenWidth);
            } else {
                updateCommodityScale(0.7f, this.screenWidth);
            }
        }
    }

    /**
     * set view bottom margin
     *
     * @param view view
     * @param bottomMargin bottomMargin
     */
    public final void setViewBottomMargin(View view, int bottomMargin) {
        // Views whose params have no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.bottomMargin = bottomMargin;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * get v10 bottom margin
     *
     * @return margin
     */
    public int getV10BottomMargin() {
        return context.getResources().getDimensionPixelSize(R.dimen.fastapp_top_view_bottom_margin_v10);
    }

    /**
     * get bottom margin
     *
     * @return margin
     */
    public int getBottomMargin() {
        return context.getResources().getDimensionPixelSize(R.dimen.fastapp_top_view_bottom_margin);
    }

    /**
     * set bottom margin of back picture and main picture
     *
     * @param apiLevel apiLevel
     */
    public void setBottom(ApiLevel apiLevel) {
        // The V10 level uses its own dimension; every other level uses the default margin, applied
        // to both pictures.
        if (ApiLevel.V10 == apiLevel) {
            setViewBottomMargin(backPicture, getV10BottomMargin());
            setViewBottomMargin(mainPictureImg, getV10BottomMargin());
        } else {
            setViewBottomMargin(backPicture, getBottomMargin());
            setViewBottomMargin(mainPictureImg, getBottomMargin());
        }
    }

    /**
     * get banner layout Id
     *
     * @return resource layout id
     */
    public int getBannerLayoutId() {
        // Subclasses can return another layout, as long as it contains the ids looked up in
        // initViews.
        return R.layout.fastapp_top_banner;
    }

    public ImageView getMainPictureImg() {
        return mainPictureImg;
    }

    /**
     * @return the backPicture
     */
    public ImageView getBackPicture() {
        return backPicture;
    }

    public ImageView getBackPictureShadow() {
        return backPictureShadow;
    }

    public AppGalleryHwShadowLargeLayout getBackPictureShadowLayout() {
        return backPictureShadowLayout;
    }

    /**
     * @return the text view
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * @return the Commodity
     */
    public ImageView getCommodity() {
        return commodity;
    }

    /**
     * shift the layout
     *
     * @param productdetailoffset productdetailoffset
     */
    public void setLeftView1(float productdetailoffset) {
        // Moves both layers left in proportion to the offset; for example, width 1080 and offset
        // 0.5 give -324 for the moving layer and -54 for the main picture.
        this.movingLayout.setX((float) (screenWidth * (-productdetailoffset) * 0.6));
        this.staticLayout.setX(0);
        mainPictureImg.setX((float) (screenWidth * (-productdetailoffset) * 0.1));
    }

    /**
     * shift the layout
     *
     * @param productdetailoffset productdetailoffset
     */
    public void setLeftView2(float productdetailoffset) {
        // Outside phone portrait the shift rises until offset 0.25, then falls to 0 at offset 1.
        // The two branches meet there: at width 1080, both give 54 for the moving layer and 135
        // for the main picture.
        if (!UiMetricsHelper.isPhonePortrait(context)) {
            if (productdetailoffset < 0.25) {
                this.movingLayout.setX((float) (screenWidth * productdetailoffset * 0.2));
                this.staticLayout.setX(0);
                mainPictureImg.setX((float) (screenWidth * productdetailoffset * 0.5));
            } else {
                this.movingLayout.setX((float) (screenWidth * (1 - productdetailoffset) * 1 / 15.0));
                this.staticLayout.setX(0);
                mainPictureImg.setX((float) (screenWidth * (1 - productdetailoffset) * 1 / 6.0));
            }
        } else {
            applyLayoutShiftPositive(productdetailoffset);
        }
    }

    /**
     * shift the layout
     *
     * @param productdetailoffset productdetailoffset
     */
    public void setRightView1(float productdetailoffset) {
        // Mirrors setLeftView2 with negative positions; the branches again meet at offset 0.25,
        // for example at -54 and -135 for width 1080.
        if (!UiMetricsHelper.isPhonePortrait(context)) {
            if (productdetailoffset < 0.25) {
                this.movingLayout.setX((float) (screenWidth * (-productdetailoffset) * 0.2));
                this.staticLayout.setX(0);
                mainPictureImg.setX((float) (screenWidth * (-productdetailoffset) * 0.5));
            } else {
                this.movingLayout.setX((float) (screenWidth * (productdetailoffset - 1) * 1 / 15.0));
                this.staticLayout.setX(0);
                mainPictureImg.setX((float) (screenWidth * (productdetailoffset - 1) * 1 / 6.0));
            }
        } else {
            applyLayoutShiftNegative(productdetailoffset);
        }
    }

    /**
     * shift the layout
     *
     * @param productdetailoffset productdetailoffset
     */
    public void setRightView2(float productdetailoffset) {
        // Positions shrink to 0 as the offset nears 1; at offset 0 and width 1080, the moving
        // layer sits at 648 and the main picture at 432.
        this.movingLayout.setX((float) (screenWidth * (1 - productdetailoffset) * 0.6));
        this.staticLayout.setX(0);
        mainPictureImg.setX((float) (screenWidth * (1 - productdetailoffset) * 0.4));
    }

    /**
     * Update the value of Promotion Sign
     *
     * @param distance the value of distance
     */
    public void setPromotionSignView(int distance) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (params != null) {
            // The margin is reduced relative to its current value, so repeated calls add up; for
            // example, 20 with distance 8 becomes 12, then 4.
            params.bottomMargin -= distance;
            textView.setLayoutParams(params);
        }
    }

    /**
     * shift the layout
     *
     * @param productdetailoffset productdetailoffset
     */
    public void applyLayoutShiftPositive(float productdetailoffset) {
        // Phone-portrait shift for setLeftView2; at offset 0 the moving layer sits at 0.06 and the
        // main picture at 0.9 of the screen width.
        this.movingLayout.setX((float) (screenWidth * (1 - productdetailoffset) * 0.06));
        this.staticLayout.setX(0);
        mainPictureImg.setX((float) (screenWidth * (1 - productdetailoffset) * 0.9));
    }

    /**
     * shift the layout
     *
     * @param productdetailoffset productdetailoffset
     */
    public void applyLayoutShiftNegative(float productdetailoffset) {
        // Phone-portrait shift for setRightView1; both layers move left, the moving layer at half
        // the offset times the width.
        this.movingLayout.setX((float) (screenWidth * (-productdetailoffset) * 0.5));
        this.staticLayout.setX(0);
        mainPictureImg.setX((float) (screenWidth * (-productdetailoffset) * 0.2));
    }

    /**
     * reset Layout Positions
     */
    public void resetLayoutPositions() {
        movingLayout.setX(0f);
        staticLayout.setX(0f);
        mainPictureImg.setX(0f);
    }

    /**
     * update commodity scale
     *
     * @param scaleFactor scale
     * @param width width
     */
    public void updateCommodityScale(float scaleFactor, int width) {
        if (commodity != null) {
            if (!(commodity.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                return;
            }
            RelativeLayout.LayoutParams view01Layout = (RelativeLayout.LayoutParams) commodity.getLayoutParams();
            if (width != 0) {
                // The side length truncates to an int; for example, width 1080 and scale 0.7 give
                // 1080 * 0.7 * 52 / 328 ≈ 119.85, so 119 px. A width of 0 leaves the params
                // untouched.
                int side = (int) (width * scaleFactor * 52.0F / 328.0F);
                view01Layout.width = side;
                view01Layout.height = side;
                commodity.setLayoutParams(view01Layout);
            }
        }
    }
}
