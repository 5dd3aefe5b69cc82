/*
 * Hosts one themed list card that can render in five styles, each with its own ViewStub and item
 * card. bindCard registers the stub and the item card for every style constant without inflating
 * anything. setData then shows only the item card whose style matches the bean, inflating its stub
 * on first use, and hides all the others. bindCard must run before setData, which reads both maps.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonItemCard;

import java.util.HashMap;
import java.util.Map;

/**
 * 专题卡片
 * <p>
 */

public class SubstanceListCard extends BaseHorizonItemCard {

    /**
     * Style codes are matched against the bean's style type. Styles 5 and 8 both use
     * SubstanceListCardImmersiveItem, but with separate instances and separate stubs.
     */
    public static final int STYLE_VIDEO = 3;
    public static final int STYLE_DL = 4;
    public static final int STYLE_IMMERSIVE = 5;
    public static final int STYLE_AUDIO = 7;
    public static final int STYLE_IMMERSIVE_ALT = 8;

    /**
     * Keyed by style code and filled in bindCard with the same keys as viewStubs; setData relies
     * on that when it looks up the stub for an item card.
     */
    public Map<Integer, AbstractSubstanceListItemCard> itemCards
            = new HashMap<>();

    public Map<Integer, ViewStub> viewStubs = new HashMap<>();


    /**
     * 构造方法
     *
     * @param context 上下文参数
     */
    public SubstanceListCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        ViewStub videoStub = (ViewStub) view.findViewById(R.id.video_view_stub);
        ViewStub immersiveStub = (ViewStub) view.findViewById(R.id.immersive_view_stub);
        ViewStub dlStub = (ViewStub) view.findViewById(R.id.dl_view_stub);
        ViewStub audioStub = (ViewStub) view.findViewById(R.id.audio_view_stub);
        ViewStub immersiveAltStub = (ViewStub) view.findViewById(R.id.immersive_alt_view_stub);
        viewStubs.put(STYLE_VIDEO, videoStub);
        viewStubs.put(STYLE_DL, dlStub);
        viewStubs.put(STYLE_IMMERSIVE, immersiveStub);
        viewStubs.put(STYLE_AUDIO,audioStub);
        viewStubs.put(STYLE_IMMERSIVE_ALT, immersiveAltStub);
        SubstanceListCardVideoItem videoItem = new SubstanceListCardVideoItem(view.getContext());
        SubstanceListCardImmersiveItem immersiveItem = new SubstanceListCardImmersiveItem(view.getContext());
        SubstanceListCardDlItem dlItem = new SubstanceListCardDlItem(view.getContext());
        SubstanceListCardAudioItem audioItem = new SubstanceListCardAudioItem(view.getContext());
        SubstanceListCardImmersiveItem immersiveAltItem = new SubstanceListCardImmersiveItem(view.getContext());
        itemCards.put(STYLE_VIDEO, videoItem);
        itemCards.put(STYLE_DL, dlItem);
        itemCards.put(STYLE_IMMERSIVE,immersiveItem);
        itemCards.put(STYLE_AUDIO,audioItem);
        itemCards.put(STYLE_IMMERSIVE_ALT,immersiveAltItem);

        setContainer(view);
        return this;
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean instanceof SubstanceListCardBean) {
            SubstanceListCardBean bean = (SubstanceListCardBean) cardBean;
            for (Map.Entry<Integer, AbstractSubstanceListItemCard> entry : itemCards.entrySet()) {
                Integer styleType = entry.getKey();
                AbstractSubstanceListItemCard itemCard = entry.getValue();
                // Only the matching style is bound. For example, style 7 inflates audio_view_stub
                // the first time and reuses that view afterwards, while the other four items are
                // set to GONE. A style code not in the map hides all five.
                if (styleType == bean.getStyleType()) {
                    // A ViewStub can be inflated only once, so the inflated view is kept on the
                    // item card and the stub is used only while no view is set.
                    if (itemCard.getItemView() == null) {
                        View itemView = viewStubs.get(styleType).inflate();
                        itemCard.setItemView(itemView);
                        itemCard.bindCard(itemView);
                    }
                    itemCard.setItemVisibility(View.VISIBLE);
                    itemCard.setData(bean);
                } else {
                    itemCard.setItemVisibility(View.GONE);
                }
            }
        }
    }
}
