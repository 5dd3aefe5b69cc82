/*
 * Feeds a ViewPager with looping pages, either banner cards or, when the adapter holds no banners,
 * one menu app image per page. Each pager position is mapped to an entry by modulo.
 * instantiateItem inflates a banner page or reuses the single recycled one, tags it with its
 * position and bean, and binds images, texts, touch listeners and an accessibility delegate.
 * Clicks and accessibility clicks reach the weakly held ActionCallbacks. destroyItem strips images
 * and listeners before keeping a view for reuse. updateBanners and updateData redraw only on
 * changed data, and getItemPosition makes every page be rebuilt then.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.bean.BannerV10CardBean;
import com.huawei.fastapp.app.card.widget.topbanner.NewTopBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BannerPagerAdapter extends PagerAdapter {
    public static final String TAG = "NewBannerPagerAdapter";
    /**
     * Held weakly, so the adapter does not keep the callbacks alive; it is resolved only when a
     * click arrives and may then yield null. The menu constructor sets it to null.
     */
    public final WeakReference<ActionCallbacks> clickListenerRef;
    public Context context;
    public boolean isCompact = false;
    /**
     * Stays 0 until setBannerWidth is called; while it is 0 or less, getBannerWidth returns 0 and
     * new pages get no shadow height.
     */
    public int bannerWidth;
    public LayoutInflater inflater;
    public List<BannerV10CardBean> banners = new ArrayList<>();
    public ApiLevel layoutType = ApiLevel.V10;
    /**
     * The list last accepted by setBanners, kept by reference; an equal list passed later is
     * ignored.
     */
    public List<BannerV10CardBean> previousBanners = null;
    public final RoundedCorners roundedCorners = new RoundedCorners(
            ApplicationWrapper.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.banner_corner_radius));
    /**
     * Holds at most one view, because destroyItem adds a view only when the list is empty.
     */
    public LinkedList<View> recycledViews = null;

    /**
     * The menu banner's entries (MenuBanner279Card): one app per page, looping like the banners.
     */
    public List<AppInfoBean3> items = new ArrayList<>();
    public String cardId;
    public String layoutId;
    public boolean fromFirstPosition;
    /**
     * Raw pager position, not wrapped into the entries.
     */
    public int currentPosition;

    /**
     * context is assigned before setBanners because setBanners reads it for the tablet check.
     * previousBanners is still null here, so the first list is always copied in.
     */
    public BannerPagerAdapter(ApiLevel apiLevel, Context context, @NonNull List<BannerV10CardBean> list,
                              WeakReference<ActionCallbacks> clickListenerRef) {
        this.layoutType = apiLevel;
        this.context = context;
        setBanners(list);
        this.recycledViews = new LinkedList<>();
        this.clickListenerRef = clickListenerRef;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Leaves banners empty, which is what sends instantiateItem to instantiateMenuItem. There are
     * no click callbacks in this mode.
     */
    public BannerPagerAdapter(Context context, List<AppInfoBean3> items) {
        this.context = context;
        this.items.addAll(items);
        this.recycledViews = new LinkedList<>();
        this.clickListenerRef = null;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Wraps the pager position into the list, for example position 7 with 3 banners gives index 1.
     * It returns null for a negative position or an empty list.
     */
    public BannerV10CardBean getBanner(int position) {
        if (position < 0 || this.banners.size() <= 0) {
            return null;
        }
        return this.banners.get(position % this.banners.size());
    }

    @Override
    public int getCount() {
        // The pager always reports 1000 pages and each one maps to an entry by modulo. With 3
        // banners, positions 0, 3, 6 and so on all show the first banner.
        return 1000;
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and re-instantiates all
        // attached pages instead of keeping stale bindings.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup viewGroup, int position, @NotNull Object object) {
        // Before a view is recycled, its images, touch listeners and accessibility delegate are
        // cleared so it keeps no old bitmaps or callbacks. The model tag is cleared under the same
        // key that setViewTags chose for this layoutType.
        if (object instanceof View) {
            View view = (View) object;
            viewGroup.removeView(view);
            Object tag = view.getTag();
            if (tag instanceof BannerViewHolder) {
                NewTopBanner newTopBanner = ((BannerViewHolder) tag).banner;
                if (newTopBanner != null) {
                    newTopBanner.getBackPicture().setImageDrawable(null);
                    if (newTopBanner.getBackPictureShadow() != null) {
                        newTopBanner.getBackPictureShadow().setImageDrawable(null);
                    }
                    newTopBanner.getMainPictureImg().setImageDrawable(null);
                    newTopBanner.getCommodity().setImageDrawable(null);
                    newTopBanner.getMainPictureImg().setOnTouchListener(null);
                    newTopBanner.getBackPicture().setOnTouchListener(null);
                    newTopBanner.setAccessibilityDelegate(null);
                    view.setTag(this.layoutType == ApiLevel.V11 ? R.id.new_banner_model_v10 : R.id.new_banner_model,
                            null);
                }
            }
            // Only one view is kept for reuse.
            if (this.recycledViews.isEmpty()) {
                this.recycledViews.add(view);
            } else {
                // A view that is not kept also loses its holder tag.
                view.setTag(null);
            }
        }
    }

    @Override
    @NotNull
    public Object instantiateItem(@NotNull ViewGroup viewGroup, int position) {
        // Menu mode is chosen only when there are no banners and there are menu items.
        if (this.banners.isEmpty() && !this.items.isEmpty()) {
            return instantiateMenuItem(viewGroup, position);
        }
        List<BannerV10CardBean> list = this.banners;
        // Requires a non-empty banner list; position % 0 would throw ArithmeticException.
        BannerV10CardBean bannerV10CardBean = list.get(position % list.size());
        View view;
        BannerViewHolder bannerViewHolder;
        // A view is inflated fresh only when none is waiting for reuse. The padding and shadow
        // setup below therefore runs once per inflated view, not on every bind.
        if (this.recycledViews.size() == 0) {
            view = this.inflater.inflate(getItemLayoutId(), null);
            NewTopBanner newTopBanner = (NewTopBanner) view.findViewById(R.id.quickcard_top_banner);
            int[] screenPadding = getScreenPadding();
            newTopBanner.setPadding(screenPadding[0], 0, screenPadding[1], 0);
            // A positive value is the banner width less the shadow offset and margin, used as the
            // shadow image height. The shadow layout is enabled but left GONE.
            int shadowHeight = getBannerWidth(newTopBanner);
            if (newTopBanner.getBackPictureShadowLayout() != null && newTopBanner.getBackPictureShadow() != null
                    && shadowHeight > 0) {
                newTopBanner.getBackPictureShadow().getLayoutParams().height = shadowHeight;
                newTopBanner.getBackPictureShadowLayout().setShadowEnable(true);
                newTopBanner.getBackPictureShadowLayout().setVisibility(View.GONE);
            }
            bannerViewHolder = new BannerViewHolder();
            bannerViewHolder.banner = newTopBanner;
            view.setTag(bannerViewHolder);
        } else {
            // A reused view keeps its BannerViewHolder from inflation, so only its tags and bound
            // content change.
            view = this.recycledViews.removeFirst();
            if (!(view.getTag() instanceof BannerViewHolder)) {
                return view;
            }
            bannerViewHolder = (BannerViewHolder) view.getTag();
        }
        // Tags are set before binding, and the view is added to the container last.
        setViewTags(position, bannerV10CardBean, view);
        bindBanner(bannerV10CardBean, bannerViewHolder.banner);
        viewGroup.addView(view);
        return view;
    }

    /**
     * A menu banner page: the app's image with rounded corners, its name as the description.
     */
    public final View instantiateMenuItem(ViewGroup viewGroup, int position) {
        // Creates a new ImageView for every page. The icon is loaded through Glide with the shared
        // rounded corners and a placeholder, and the app name becomes the content description.
        AppInfoBean3 item = this.items.get(position % this.items.size());
        ImageView imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(item.getName());
        Glide.with(this.context).load(item.getIconUrl()).transform(this.roundedCorners)
                .placeholder(R.drawable.placeholder_bg_middle_bk).into(imageView);
        viewGroup.addView(imageView);
        return imageView;
    }

    public List<AppInfoBean3> getItems() {
        return this.items;
    }

    /**
     * The pager position of the page shown now (onPageSelected); callers wrap it into the items.
     */
    public int getRealPosition() {
        return this.currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getLayoutId() {
        return this.layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setFromFirstPosition(boolean fromFirstPosition) {
        this.fromFirstPosition = fromFirstPosition;
    }

    /**
     * Replaces the menu entries; true when they changed (the pager is then redrawn).
     */
    public boolean updateData(List<AppInfoBean3> list) {
        // List equality is element by element, so an unchanged list returns false with no redraw.
        if (this.items.equals(list)) {
            return false;
        }
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
        return true;
    }

    public List<BannerV10CardBean> getBanners() {
        return this.banners;
    }

    /**
     * Redraws only when setBanners accepted the list.
     */
    public boolean updateBanners(List<BannerV10CardBean> list) {
        boolean changed = setBanners(list);
        if (changed) {
            notifyDataSetChanged();
        }
        return changed;
    }

    public int getItemLayoutId() {
        return R.layout.quickcard_banner_top_item_pager;
    }

    /**
     * Index 0 is the start padding and index 1 the end padding, each a fraction of the screen
     * padding. If the screen start padding is 24 px, compact mode gives 6 and normal mode gives
     * 12, using integer division.
     */
    public int[] getScreenPadding() {
        int[] padding = new int[2];
        if (this.isCompact) {
            padding[0] = ScreenUiHelper.getScreenPaddingStart(this.context) / 4;
            padding[1] = ScreenUiHelper.getScreenPaddingEnd(this.context) / 4;
        } else {
            padding[0] = ScreenUiHelper.getScreenPaddingStart(this.context) / 2;
            padding[1] = ScreenUiHelper.getScreenPaddingEnd(this.context) / 2;
        }
        return padding;
    }

    /**
     * The back picture is loaded as a bitmap through Glide, and the shadow, when present, loads
     * the same icon through ImageUtils. The main picture follows bloodIcon and is hidden when that
     * is empty, while the commodity image is always hidden because it gets null. The ad tag text
     * view is shown only for a non-blank tag. The title and subtitle are set only when non-blank,
     * so a blank value leaves whatever text the view already had.
     */
    public final void bindBanner(BannerV10CardBean bannerV10CardBean, NewTopBanner newTopBanner) {
        Glide.with(this.context).asBitmap().load(bannerV10CardBean.getIcon_())
                .transform(this.roundedCorners).placeholder(R.drawable.placeholder_bg_middle_bk)
                .into(newTopBanner.getBackPicture());
        newTopBanner.getBackPicture().setContentDescription(bannerV10CardBean.getExtIntro_());
        if (newTopBanner.getBackPictureShadow() != null) {
            ImageBuilder shadowBuilder = new ImageBuilder.Builder().setImageView(newTopBanner.getBackPictureShadow())
                    .setTransformation(this.roundedCorners)
                    .setPlaceHolderResourceId(R.drawable.placeholder_bg_middle_shadow_img).build();
            ImageUtils.asyncLoadImage(bannerV10CardBean.getIcon_(), shadowBuilder);
        }
        loadImageOrHide(newTopBanner.getMainPictureImg(), bannerV10CardBean.getBloodIcon_());
        loadImageOrHide(newTopBanner.getCommodity(), null);
        setTouchListeners(newTopBanner);
        TextView textView = newTopBanner.getTextView();
        String adTagInfo_ = bannerV10CardBean.getAdTagInfo_();
        if (textView != null) {
            if (!StringUtils2.isBlank(adTagInfo_)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(adTagInfo_);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        if (!StringUtils2.isBlank(bannerV10CardBean.getEntranceSubTitle_())) {
            newTopBanner.setSubTitleText(bannerV10CardBean.getEntranceSubTitle_());
        }
        if (!StringUtils2.isBlank(bannerV10CardBean.getEntranceTitle_())) {
            newTopBanner.setTitleText(bannerV10CardBean.getEntranceTitle_());
        }
    }

    /**
     * Returns 6 dp converted to pixels, or 0 for a null banner.
     */
    public final int getDpMargin(NewTopBanner newTopBanner) {
        if (newTopBanner != null) {
            return UiHelper.dpToPx(this.context, 6);
        }
        return 0;
    }

    /**
     * For example, bannerWidth 1000, a shadow offset of 20 px and a 6 dp margin of 18 px at
     * density 3 give 1000 - 20 - 18 = 962. It returns 0 when the width is unset or the banner is
     * null.
     */
    public final int getBannerWidth(NewTopBanner newTopBanner) {
        if (newTopBanner == null || this.bannerWidth <= 0) {
            return 0;
        }
        return (this.bannerWidth - this.context.getResources().getDimensionPixelSize(R.dimen.top_banner_shadow_offset))
                - getDpMargin(newTopBanner);
    }

    public void setBannerWidth(int width) {
        this.bannerWidth = width;
    }

    /**
     * Returns false and changes nothing when the list equals the last accepted one. Otherwise it
     * clears the current banners, and on a tablet it reverses the given list itself before storing
     * that list as previousBanners and copying it in.
     */
    public final boolean setBanners(List<BannerV10CardBean> list) {
        List<BannerV10CardBean> previous = this.previousBanners;
        if (previous != null && previous.equals(list)) {
            return false;
        }
        this.banners.clear();
        if (FormatUtils.isTablet(this.context)) {
            Collections.reverse(list);
        }
        this.previousBanners = list;
        this.banners.addAll(list);
        return true;
    }

    public void setCompact(boolean compact) {
        this.isCompact = compact;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setTouchListeners(@NonNull NewTopBanner newTopBanner) {
        Context currentContext = this.context;
        if (currentContext != null) {
            int scaledTouchSlop = ViewConfiguration.get(currentContext).getScaledTouchSlop();
            BannerTouchListener bannerTouchListener = new BannerTouchListener(this.clickListenerRef,
                    scaledTouchSlop);
            newTopBanner.getBackPicture().setOnTouchListener(bannerTouchListener);
            newTopBanner.getMainPictureImg().setOnTouchListener(bannerTouchListener);
            newTopBanner.setAccessibilityDelegate(new BannerAccessibilityDelegate());
        }
    }

    /**
     * A null or empty URL hides the view and loads nothing. Visibility is set back to VISIBLE
     * first because a reused view may have been hidden by an earlier bind.
     */
    public final void loadImageOrHide(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageUtils.asyncLoadImage(url, new ImageBuilder.Builder().setImageView(imageView)
                .setTransformation(this.roundedCorners).setPlaceHolderResourceId(R.drawable.placeholder_bg_middle_bk).build());
    }

    public class BannerAccessibilityDelegate extends View.AccessibilityDelegate {
        public BannerAccessibilityDelegate() {
        }

        /**
         * On a click action, this resolves the callbacks from clickListenerRef and calls onClick
         * if they are still alive. It then still runs the default handling and returns that
         * result.
         */
        @Override
        public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
            // 16 is the click action.
            if (AccessibilityNodeInfo.ACTION_CLICK == action) {
                ActionCallbacks actionCallbacks = (ActionCallbacks) BooleanParser.getReferent(
                        BannerPagerAdapter.this.clickListenerRef);
                if (actionCallbacks != null) {
                    actionCallbacks.onClick();
                }
            }
            return super.performAccessibilityAction(view, action, bundle);
        }
    }

    /**
     * Stored as the root view's tag; instantiateItem treats a recycled view without it as not
     * reusable for binding.
     */
    public static class BannerViewHolder {
        public NewTopBanner banner;
    }

    /**
     * V11 pages use the _v10 tag keys and every other layout type uses the plain keys. The
     * position is stored unwrapped.
     */
    public final void setViewTags(int position, BannerV10CardBean bannerV10CardBean, View view) {
        if (this.layoutType == ApiLevel.V11) {
            view.setTag(R.id.new_banner_model_position_v10, Integer.valueOf(position));
            view.setTag(R.id.new_banner_model_v10, bannerV10CardBean);
            return;
        }
        view.setTag(R.id.new_banner_model_position, Integer.valueOf(position));
        view.setTag(R.id.new_banner_model, bannerV10CardBean);
    }
}
