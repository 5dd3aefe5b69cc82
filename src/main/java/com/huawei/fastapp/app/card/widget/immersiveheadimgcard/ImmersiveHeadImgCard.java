/*
 * Fills a full-width banner card: it loads a banner image, shows a title and subtitle, and
 * overlays a color gradient on the image. bindCard must run before setData, because setData writes
 * only to views that bindCard has found and skips any that are missing. setData sizes the image to
 * the screen width at a fixed ratio and loads the banner URL with Glide. It then parses the bean's
 * picture color into renderColor and hands it to RenderImageView, which draws the gradient. The
 * card also acts as the image view's declaration filter.
 */
package com.huawei.fastapp.app.card.widget.immersiveheadimgcard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.css.CSSDeclaration;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SystemUtils2;

import java.util.Objects;

/**
 * custom atomic service card of immersive headimage.
 */
public class ImmersiveHeadImgCard extends BaseDistCard
    implements OnImageLoadedListener, RenderImageView.DeclarationFilter {

    public static final String TAG = "ImmersiveHeadImgCard";
    /**
     * height to width ratio of the banner picture.
     */
    public static final float ASPECT_RATIO = 56.25f / 100.0f;
    public ImmersiveHeadImgCardBean cardBean;
    public RenderImageView imageView;
    /**
     * Keeps the last color that parsed, because a failed or empty parse on a later setData does
     * not reset it.
     */
    public int renderColor = Color.WHITE;
    public TextView titleView;
    public TextView subTitleView;
    public String colorString;

    /**
     * ImmersiveHeadImgCard constructor.
     *
     * @param context Context
     */
    public ImmersiveHeadImgCard(Context context) {
        super(context);
    }

    @Override
    public boolean filterDeclaration(CSSDeclaration declaration) {
        // Returning false makes RenderImageView.onRenderReady return false for every declaration
        // that reaches this filter.
        return false;
    }

    @Override
    public BaseCard bindCard(View view) {
        ScreenUiHelper.setViewLayoutScreenMarginFindViewById(view, R.id.context_layout);
        imageView = (RenderImageView)view.findViewById(R.id.img);
        titleView = (TextView)view.findViewById(R.id.immersiveHeadImgCardTitle);
        subTitleView = (TextView)view.findViewById(R.id.immersiveHeadImgCardSubTitle);
        // The image view calls back into filterDeclaration during CSS rendering.
        imageView.setListener(this);
        setContainer(view);
        return this;
    }

    @Override
    public void onImageLoaded(Object obj) {
    }

    @Override
    public void setData(CardBean cardBean) {
        // With no context, nothing is stored and super.setData is not called.
        if (mContext == null) {
            return;
        }
        super.setData(cardBean);
        // Beans of any other type still go to super.setData but change nothing here.
        if (cardBean instanceof ImmersiveHeadImgCardBean) {
            this.cardBean = (ImmersiveHeadImgCardBean)cardBean;
            colorString = this.cardBean.getPicColor_();
            if (this.cardBean.getTitle_() != null && titleView != null) {
                titleView.setText(this.cardBean.getTitle_());
            }
            if (this.cardBean.getSubTitle_() != null && subTitleView != null) {
                subTitleView.setText(this.cardBean.getSubTitle_());
            }
            // Titles are already set at this point, but with no image view the sizing, the image
            // load and the color step are all skipped.
            if (imageView == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            Object object = mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // Throws NullPointerException if the window service is unavailable.
            Objects.requireNonNull(object);
            // Stays 0 when the service is not a WindowManager, which leaves the image 0 by 0.
            int width = 0;
            if (object instanceof WindowManager) {
                width = ((WindowManager)object).getDefaultDisplay().getWidth();
            }
            layoutParams.width = width;
            layoutParams.height = (int)((float)width * ASPECT_RATIO);
            imageView.setLayoutParams(layoutParams);

            Glide.with(mContext)
                .load(this.cardBean.getBannerUrl_())
                .placeholder(R.drawable.hiappbase_card_loading_bg)
                .into(imageView);
            // A null or empty color string leaves renderColor unchanged.
            if (!TextUtils.isEmpty(colorString)) {
                try {
                    renderColor = Color.parseColor(colorString);
                } catch (IllegalArgumentException e) {
                    // an invalid color keeps the current render color
                }
            }
            // The color is only pushed to the view when SystemUtils2.hasCustomColor() returns
            // false.
            if (!SystemUtils2.hasCustomColor()) {
                imageView.setRenderColor(renderColor);
            }
        }
    }
}
