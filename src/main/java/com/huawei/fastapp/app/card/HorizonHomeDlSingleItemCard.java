/*
 * Shows one slot of the large-font dual card owned by HorizonHomeDlItemCard: an icon, a title and
 * a badge image. The parent binds it, hides it, and makes it visible through
 * setContainerVisibility after setData has been called with a bean. The icon and the container
 * each open the same context menu, and the shared contextMenuPending flag keeps a long press on
 * the icon from building the menu twice. Clicks on either view report event type 0 with this card.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonItemCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;

public class HorizonHomeDlSingleItemCard extends BaseHorizonItemCard {
    public static final String TAG = "HorizonHomeDlSingleItemCard";
    /**
     * Built in bindCard; both context-menu listeners registered in setOnClickListener use it, so
     * bindCard must run first.
     */
    public CardMenu contextMenuHelper;
    /**
     * Created on the first setIcon call and reused afterwards.
     */
    public CircleCropTransformation iconTransformation = null;
    // Set when the icon built the context menu, so the container skips the same long press
    public boolean contextMenuPending = false;

    public HorizonHomeDlSingleItemCard(Context context) {
        super(context);
    }

    /**
     * Lets the owning card reveal this slot once a bean has been assigned.
     */
    public void setContainerVisibility(int visibility) {
        getContainer().setVisibility(visibility);
    }


    /**
     * The badge view, which setData toggles from the bean's nonAdaptType.
     */
    public ImageView nonAdaptImage;
    @Override
    public BaseCard bindCard(View rootView) {
        // Unlike the parent's normal mode, no intro text view is bound here.
        setImage((ImageView) rootView.findViewById(R.id.app_icon_imgview));
        setTitle((TextView) rootView.findViewById(R.id.app_name_textview));
        nonAdaptImage = (ImageView) rootView.findViewById(R.id.card_vip_view_id);
        setContainer(rootView);
        // When the bean is not a BaseDistCardBean or conversion throws, this converter returns an
        // empty AppInfo2, not null as the parent's converter does.
        contextMenuHelper = new CardMenu(mContext, new ContextMenuConverter<AppInfo2>() {
            @Override
            public AppInfo2 getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                try {
                    if (bean instanceof BaseDistCardBean) {
                        BaseDistCardBean baseDistCardBean = (BaseDistCardBean) bean;
                        return contextMenuHelper.toCardData(baseDistCardBean);
                    }
                } catch (Exception ignore) {
                    // do nothing
                }
                return new AppInfo2();
            }
        });

        return this;
    }

    @Override
    public void setData(CardBean cardBean) {
        // super.setData runs first so that the bean field holds the new card bean before it is
        // inspected.
        super.setData(cardBean);
        if (bean instanceof BaseDistCardBean) {
            BaseDistCardBean baseDistCardBean = (BaseDistCardBean) bean;
            // A layout without the badge view skips badge handling.
            if (nonAdaptImage == null) {
                return;
            }
            int nonAdaptType = baseDistCardBean.getNonAdaptType_();
            // Only type 3 shows the badge; every other value hides it.
            if (nonAdaptType == 3) {
                nonAdaptImage.setVisibility(View.VISIBLE);
            } else {
                nonAdaptImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setIcon() {
        if (iconTransformation == null) {
            iconTransformation = new CircleCropTransformation();
        }

        // The icon loads asynchronously with a placeholder and a circle crop, and the app name is
        // set as its content description.
        ImageBuilder.Builder builder = new ImageBuilder.Builder();
        ImageBuilder imageBuilder = builder.setImageView(appicon)
                .setPlaceHolderResourceId(R.drawable.placeholder_base_app_icon)
                .setTransformation(iconTransformation).build();
        ImageUtils.asyncLoadImage(bean.getIcon_(), imageBuilder);
        appicon.setContentDescription(bean.getName_());
    }

    @Override
    public void setOnClickListener(final CardEventListener listener) {
        View view = getContainer();
        // Without a bound container, no listener is registered at all, neither on the container
        // nor on the icon.
        if (view == null) {
            return;
        }

        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.onClick(0, HorizonHomeDlSingleItemCard.this);
            }
        };
        getImage().setOnClickListener(clickListener);
        getImage().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The flag is set before the menu is built, so that the container's listener,
                // which runs for the same long press, can see it and skip.
                contextMenuPending = true;
                contextMenuHelper.createMenu(menu, v, menuInfo);
            }
        });
        view.setOnClickListener(clickListener);
        view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The flag is consumed here and cleared, so a later long press directly on the
                // container finds it false and builds the menu normally.
                if (contextMenuPending) {
                    contextMenuPending = false;
                    return;
                }
                contextMenuHelper.createMenu(menu, v, menuInfo);
            }
        });
    }
}
