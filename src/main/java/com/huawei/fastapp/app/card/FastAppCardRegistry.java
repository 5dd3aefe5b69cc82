/*
 * Declares the string names of card layouts and, in a static initializer that the JVM runs once
 * when it initializes this class, passes them to CardFactory with the classes behind them. A plain
 * card name goes to registerCard with a node class and to registerCardBean with a bean class. A
 * horizontal card name goes to registerHorizonCard with a node class and an item card class, and
 * to registerHorizonCardBean with two bean classes. Three names also get a CardTypeRegistry type.
 * CardNames declares more names than the block registers, and QuickDataProviderCreator compares
 * layout names against two of these strings.
 */
package com.huawei.fastapp.app.card;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.card.gamereserve.bean.OrderAppCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.fastapp.CardTypeRegistry;
import com.huawei.fastapp.app.appmarket.service.store.awk.bean.PlatformBean;
import com.huawei.fastapp.app.appmarket.service.store.awk.node.HorizontalBigImgCustomedItemCard;
import com.huawei.fastapp.app.appmarket.service.store.awk.node.HorizontalBigImgCustomedNode;
import com.huawei.fastapp.app.appmarket.service.store.awk.node.LargeAppListNode;
import com.huawei.fastapp.app.appmarket.service.store.awk.node.LargeImgListNode;
import com.huawei.fastapp.app.appmarket.service.store.awk.node.PlatformNode;
import com.huawei.fastapp.app.card.bean.BannerV10ListCardBean;
import com.huawei.fastapp.app.card.bean.BigBannerCardBean;
import com.huawei.fastapp.app.card.bean.HorizonCardBean;
import com.huawei.fastapp.app.card.bean.HorizonHomeDlCardBean;
import com.huawei.fastapp.app.card.bean.HorizonalBilobaCardBean;
import com.huawei.fastapp.app.card.bean.HorizonalBilobaItemBean;
import com.huawei.fastapp.app.card.bean.HorizonalHomeCardItemBean;
import com.huawei.fastapp.app.card.bean.HorizontalApplistCardBean;
import com.huawei.fastapp.app.card.bean.HorizontalBigImageItemBean;
import com.huawei.fastapp.app.card.bean.HorizontalSubstanceCardBean;
import com.huawei.fastapp.app.card.bean.NewEntranceCardBean;
import com.huawei.fastapp.app.card.bean.QuickSearchAppCombinedCardBean;
import com.huawei.fastapp.app.card.bean.QuickSearchTextCardBean;
import com.huawei.fastapp.app.card.bean.SafeAppCardBean;
import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
import com.huawei.fastapp.app.card.node.BannerV10Node;
import com.huawei.fastapp.app.card.node.BannerV11Node;
import com.huawei.fastapp.app.card.node.BigImageBannerNode;
import com.huawei.fastapp.app.card.node.BigImageSingleNode;
import com.huawei.fastapp.app.card.node.BilobaListNode;
import com.huawei.fastapp.app.card.node.HorizonHomeDlNode;
import com.huawei.fastapp.app.card.node.HorizontalApplistNode;
import com.huawei.fastapp.app.card.node.HorizontalBilobaNode;
import com.huawei.fastapp.app.card.node.HorizontalSubstanceNode;
import com.huawei.fastapp.app.card.node.NewEntraceNode;
import com.huawei.fastapp.app.card.node.NormalNode;
import com.huawei.fastapp.app.card.node.QuickSearchAppCombinedNode;
import com.huawei.fastapp.app.card.node.QuickSearchTextNode;
import com.huawei.fastapp.app.card.node.SafeAppNode;
import com.huawei.fastapp.app.card.node.SearchRecommendNode;
import com.huawei.fastapp.app.card.node.SubstanceListNode;
import com.huawei.fastapp.app.card.node.TitleNode;
import com.huawei.fastapp.app.card.widget.customwidget.base.CustomWidgetCardBean;
import com.huawei.fastapp.app.card.widget.customwidget.card.recommendcard.CustomWidgetRecommendNode;
import com.huawei.fastapp.app.card.widget.customwidget.card.samplecard.CustomWidgetSampleNode;
import com.huawei.fastapp.app.card.widget.customwidget.card.selectedcard.CustomWidgetSelectedNode;
import com.huawei.fastapp.app.card.widget.gridcard.GridCardNode;
import com.huawei.fastapp.app.card.widget.hotservicecard.HotServiceCardBean;
import com.huawei.fastapp.app.card.widget.hotservicecard.HotServicesNode;
import com.huawei.fastapp.app.card.widget.immersiveheadimgcard.ImmersiveHeadImgCardBean;
import com.huawei.fastapp.app.card.widget.immersiveheadimgcard.ImmersiveHeadImgNode;
import com.huawei.fastapp.app.card.widget.localrecordcard.LocalRecordCardNode;

/**
 * Final, and all of its work is in static members, so no instance is ever needed. Reading a
 * CardNames constant does not run the static block: the constants are inlined at compile time and
 * CardNames is its own type. Only initialize(), or another use of this class itself, triggers the
 * registrations.
 */
public final class FastAppCardRegistry {

    /**
     * Fields of an interface are implicitly public, static and final. Each value here is a
     * compile-time constant that the compiler copies into every class that reads it, so a changed
     * value reaches those classes only after they are recompiled. In most entries the value is the
     * constant's name in lowercase with the underscores dropped, for example GRID_CARD_V2 holds
     * "gridcardv2".
     */
    public interface CardNames{
        String MY_GAME_CARD = "mygamecard";
        String SAFE_APP_CARD = "safeappcard";// 安全app卡片
        String NAVI_BLANK_CARD = "naviblankcard";
        String PROMPT_CARD = "promptcard";
        String WISH4_NOT_FOUND_CARD = "wish4notfoundcard";
        String WISH4_EMPTY_CARD = "wish4emptycard";
        String CONTENT_NORMAL_CARD = "contentnormalcard";
        String CONTENT_SMALL_CARD = "contentsmallcard";
        String BANNER_V10_CARD = "bannerv10card";
        String BANNER_279_CARD = "banner279card";
        String TITLE_CARD = "titlecard";
        String TITLE_EXT_CARD = "titleextcard";
        String TITLE_WITH_BLANK_CARD = "titlewithblankcard";
        String POSTER_CARD = "postercard";
        String SMALL_CARD = "smallcard";
        String SCROLL_CARD = "scrollcard";
        /**
         * Gets GridCardNode as its node, but the bean section gives it the same NormalCardBean
         * that NORMAL_CARD uses.
         */
        String GRID_CARD_V2 = "gridcardv2";
        String NORMAL_CARD = "normalcard";
        String BIG_NORMAL_CARD = "bignormalcard";
        String IMMERSIVE_HEAD_IMG_CARD = "immersiveheadimgcard";
        String IMMERSIVE_HEAD_VIDEO_CARD = "immersiveheadvideocard";
        String IMMERSIVE_HEAD_AUDIO_CARD = "immersiveheadaudiocard";
        String IMMERSIVE_HEAD_THEME_CARD = "immersiveheadthemecard";
        String IMMERSIVE_HEAD_DL_CARD = "immersiveheaddlcard";// 沉浸式标头 + 下载
        String IMMERSIVE_BANNER_CARD = "immersivebannercard";
        String IMMERSIVE_HEAD_COMBINE_CARD = "immersiveheadcombinecard";
        String SMALL_POSTER_CARD = "smallpostercard";
        String COMBINE_SMALL_POSTER_CARD = "combinesmallpostercard";
        String POSTER_CARD_WITH_TITLE = "postercardwithtitle";
        String SMALL_CLOVER_CARD = "smallclovercard";
        String NEW_ENTRANCE_CARD = "newentrancecard";
        /**
         * QuickDataProviderCreator.onAnalyseLayoutDatasEnd compares layout names with this
         * constant using a case-sensitive equals. The static block passes LocalRecordCardNode for
         * this name but no bean class.
         */
        String RECENT_USER_CARD = "recentusercard";
        String SEARCH_NOTHING_CARD = "searchnothingcard";
        String WISH_BASE_INFO_CARD = "wishbaseinfocard";
        String WISH_APPS_CARD = "wishappscard";
        String WISH_NO_APP_CARD = "wishnoappcard";
        String CATEGORY_SMALL_CARD = "categorysmallcard";
        String HOT_SERVICE_CARD = "hotservicecard";
        String COMBINE_SMALL_CARD = "combinesmallcard";
        String SEARCH_POSTER_CARD = "searchpostercard";
        String TOP_AD_APP_CARD = "topadappcard";
        String APP_ZONE_TRACE_INFO_CARD = "appzonetraceinfocard";
        String ENTRY_CARD = "entrycard";
        String OFFSHELF_APP_CARD = "offshelfappcard";
        String SUBCAT_BANNER_CARD = "subcatbannercard";//子分类banner
        String SIMPLE_TITLE_CARD = "simpletitlecard";

        String HORIZONTAL_POI_CARD = "horizontalpoicard";
        String COMBINE_POI_CARD = "combinepoicard";
        String WAP_LINK_BACKGROUND_CARD = "waplinkbackgroundcard";
        /**
         * Passed to registerCardBean with HorizonCardBean, but to no node registration in this
         * block.
         */
        String HORIZON_HOME_CARD = "horizonhomecard";
        String BANNER_V9_CARD = "bannerv9card";

        String COMBINE_ORDER_GAME_CARD = "combineordergamecard";
        String ORDER_APP_CARD = "orderappcard";
        String ORDER_APP_BIG_IMG_CARD = "orderappbigimgcard";
        String HORIZONAL_VEDIO_CARD = "horizonalvediocard"; // 横向VedioStreamCard
        String HORIZONAL_VIDEO_STREAM_CARD = "horizonalvideostreamcard";
        String APP_ICON_LIST_CARD = "appiconlistcard";
        String SUBSTANCE_LIST_CARD = "substancelistcard";
        String SCREENSHOT_LIST_CARD = "screenshotlistcard";
        String VIDEO_STREAM_LIST_CARD = "videostreamlistcard";
        String BIG_VIDEO_LIST_CARD = "bigvideolistcard";//视频列表大卡片
        String BIG_VIDEO_LIST_CENTER_CARD = "bigvideolistcentercard";//视频居中卡片
        String SUBSTANCE_LIST_CENTER_CARD = "substancelistcentercard";
        String SUBSTANCE_VIDEO_CARD = "substancevideocard";//视频主体卡片
        String SUBSTANCE_GIF_CARD = "substancegifcard";
        String SUBSTANCE_IMG_CARD = "substanceimgcard";//图片主体卡片
        String SUBSTANCE_TEXT_CARD = "substancetextcard";//纯文本卡片
        String SUBSTANCE_TITLE_CARD = "substancetitlecard";//带标题卡片
        String SUBSTANCE_TEXT_WITH_TITLE_CARD = "substancetextwithtitlecard";//带标题加文字结构卡片

        String SUBSTANCE_APP_DL_CARD = "substanceappdlcard";
        String SUBSTANCE_APP_DL_HEAD_CARD = "substanceappdlheadcard";
        String SUBSTANCE_DEEPLINK_CARD = "substancedeeplinkcard";//内容Deeplink卡
        String SUBSTANCE_AUDIO_CARD = "substanceaudiocard";
        String BIG_BANNER_CARD = "bigbannercard";
        String BIG_IMAGE_SINGLE_CARD = "bigimagesinglecard";
        String HORIZONAL_BILOBA_WITH_TXT_CARD = "horizontalbilobawithtxtcard";
        String HORIZONTAL_APP_SCREENSHOT_CARD = "horizontalappscreenshotcard";
        String HORIZONTAL_BILOBA_CARD = "horizontalbilobacard";

        String BANNER_CARD = "bannercard";
        String CONTENT_MID_CARD = "contentmidcard";
        String CONTENT_MID_LIST_CARD = "contentmidlistcard";
        String CONTENT_LARGE_CARD = "contentlargecard";
        String CONTENT_LIST_CARD = "contentlistcard";
        String PREDOWNLOAD_TIP_CARD = "predownloadtipcard";

        String HORIZONTAL_BIG_IMG_WITH_TXT_CARD = "horizontalbigimgwithtxtcard";//大图列表带描述
        String HORIZONTAL_BIG_IMG_CARD = "horizontalbigimgcard";

        /**
         * Its V2 variant on the next line is declared but not registered in this block.
         */
        String HORIZON_HOME_DL_CARD = "horizonhomedlcard";//卡片，带下载按钮
        String HORIZON_HOME_DL_CARD_V2 = "horizonhomedlcardv2";//卡片，带下载按钮

        String HORIZON_APP_ICON_CARD = "horizonappiconcard";//横滑应用卡片
        String HORIZONTAL_LIST_CARD = "horizontallistcard";
        String SUBSTANCE_HORIZON_CARD = "substancehorizoncard";

        String HORIZON_SEARCH_DL_CARD = "horizonsearchdlcard";
        String HORIZON_SEARCH_DL_CARD_V2 = "horizonsearchdlcardv2";
        String HORIZON_SEARCH_CARD = "horizonsearchcard";
        String COMBINE_TAG_CARD = "combinetagcard";
        String HORIZONTAL_APP_LIST_CARD = "horizontalapplistcard";
        String APP_BANNER_CARD = "appbannercard";
        String SUBSTANCE_HORIZON_DL_CARD  = "substancehorizondlcard";//卡片，带下载按钮

        String BLANK_CARD = "blankcard";
        String APP_LIST_WITH_TITLE_CARD = "applistwithtitlecard";
        String APP_LIST_TITLE_CARD = "applisttitlecard";
        String LARGE_APP_LIST_CARD = "largeapplistcard";

        String BILOBA_LIST_CARD = "bilobalistcard";
        String WLAN_APP_CARD = "wlanappcard";
        String HIDDEN_APP_DL_CARD = "hiddenappdlcard";//隐藏应用列表
        String LARGE_IMG_LIST_CARD = "largeimglistcard";
        String HORIZONTAL_BIG_IMG_CUSTOMED_CARD = "horizontalbigimgcustomedcard";

        String PLATFORM_CARD = "platformcard";//平台卡
        String QUICK_CARD = "quickcard";
        String QUICK_SEARCH_TEXT_CARD = "quicksearchtextcard"; // 快应用搜索文字行卡片
        String QUICK_SEARCH_APP_COMBINED_CARD = "quicksearchappcombinedcard";
        String MULTIPLE_LINE_VERTICAL_CARD = "multiplelineverticalcard"; //竖向多行卡片
        /**
         * QuickDataProviderCreator.onCreateLayoutChunk tests layout names against the literal
         * "smalllanterncard" rather than this constant. A change to this value must be made there
         * too, or such layouts leave the quick-card path.
         */
        String SMALL_LANTERN_CARD = "smalllanterncard";
        String HORIZONTAL_SUBSTANCE_CARD = "horizontalsubstancecard";
    }

    static {
        //Normal Card
        CardFactory.registerCard(CardNames.RECENT_USER_CARD, LocalRecordCardNode.class);//最近使用卡
        // In this group, every name except RECENT_USER_CARD also gets a bean class further down
        // through registerCardBean.
        CardFactory.registerCard(CardNames.NORMAL_CARD, NormalNode.class);
        CardFactory.registerCard(CardNames.BANNER_V10_CARD, BannerV10Node.class);
        CardFactory.registerCard(CardNames.BANNER_279_CARD, BannerV11Node.class);
        CardFactory.registerCard(CardNames.TITLE_CARD, TitleNode.class);
        CardFactory.registerCard(CardNames.HOT_SERVICE_CARD, HotServicesNode.class);

        //Horizon Card
        CardFactory.registerHorizonCard(CardNames.HORIZON_HOME_DL_CARD, HorizonHomeDlNode.class,
                HorizonHomeDlItemCard.class);//有下载按钮的横向卡

        // The type is registered separately from the factory call above. Of the five horizontal
        // cards in this block, only this one and HORIZONTAL_SUBSTANCE_CARD get a CardTypeRegistry
        // entry.
        CardTypeRegistry.register(CardNames.HORIZON_HOME_DL_CARD, CardTypeRegistry.CardType.HORIZON_CARD);

        // Unlike HORIZON_HOME_DL_CARD, no CardTypeRegistry entry follows this horizontal
        // registration.
        CardFactory.registerHorizonCard(CardNames.HORIZONTAL_APP_LIST_CARD,
                HorizontalApplistNode.class, HorizontalApplistItemCard.class);

        //Horizon Complex Card
        CardFactory.registerHorizonCard(CardNames.HORIZONTAL_SUBSTANCE_CARD,
                HorizontalSubstanceNode.class, HorizonSubstanceItemCard.class);

        // Gets the same HORIZON_CARD type as HORIZON_HOME_DL_CARD.
        CardTypeRegistry.register(CardNames.HORIZONTAL_SUBSTANCE_CARD, CardTypeRegistry.CardType.HORIZON_CARD);

        CardFactory.registerHorizonCard(CardNames.HORIZONTAL_BILOBA_CARD,
                HorizontalBilobaNode.class, HorizonalBilobaItemCard.class);

        //Complex Card
        CardFactory.registerCard(CardNames.SUBSTANCE_LIST_CARD, SubstanceListNode.class);
        // The only name in this block given the LIST_CARD type rather than HORIZON_CARD.
        CardTypeRegistry.register(CardNames.SUBSTANCE_LIST_CARD, CardTypeRegistry.CardType.LIST_CARD);

        CardFactory.registerCard(CardNames.BILOBA_LIST_CARD, BilobaListNode.class);//通用双列大卡

        CardFactory.registerCard(CardNames.NEW_ENTRANCE_CARD, NewEntraceNode.class);
        // PlatformNode and, in the bean section, PlatformBean come from the appmarket store
        // packages, not from this package's node and bean packages.
        CardFactory.registerCard(CardNames.PLATFORM_CARD, PlatformNode.class);

        //沉浸式首卡
        CardFactory.registerCard(CardNames.IMMERSIVE_HEAD_IMG_CARD, ImmersiveHeadImgNode.class);
        // A horizontal registration placed among plain ones. It has no CardTypeRegistry entry, and
        // its bean pair appears at a registerHorizonCardBean call further down.
        CardFactory.registerHorizonCard(CardNames.HORIZONTAL_BIG_IMG_CUSTOMED_CARD,
                HorizontalBigImgCustomedNode.class, HorizontalBigImgCustomedItemCard.class);
        // Backed in the bean section by SingleAppListCardBean.
        CardFactory.registerCard(CardNames.LARGE_APP_LIST_CARD, LargeAppListNode.class);

        CardFactory.registerCard(CardNames.GRID_CARD_V2, GridCardNode.class);
        CardFactory.registerCard(CardNames.BIG_BANNER_CARD, BigImageBannerNode.class);
        CardFactory.registerCard(CardNames.LARGE_IMG_LIST_CARD, LargeImgListNode.class);
        // BIG_IMAGE_SINGLE_CARD is later given HorizontalBigImgCustomedCardBean as a plain card
        // bean. That is the same class passed first for the horizontal customed card.
        CardFactory.registerCard(CardNames.BIG_IMAGE_SINGLE_CARD, BigImageSingleNode.class);

        CardFactory.registerCard(CardNames.QUICK_SEARCH_APP_COMBINED_CARD, QuickSearchAppCombinedNode.class);
        CardFactory.registerCard(CardNames.SAFE_APP_CARD, SafeAppNode.class);
        CardFactory.registerCard(CardNames.QUICK_SEARCH_TEXT_CARD, QuickSearchTextNode.class);
        // MULTIPLE_LINE_VERTICAL_CARD is backed by SearchRecommendNode here and by
        // SearchRecommendCardBean in the bean section.
        CardFactory.registerCard(CardNames.MULTIPLE_LINE_VERTICAL_CARD, SearchRecommendNode.class);
        // The three custom-widget names from here down get different node classes: sample,
        // selected and recommend. In the bean section all three share CustomWidgetCardBean.
        CardFactory.registerCard(CardNames.SMALL_LANTERN_CARD, CustomWidgetSampleNode.class);
        CardFactory.registerCard(CardNames.APP_LIST_WITH_TITLE_CARD, CustomWidgetSelectedNode.class);
        CardFactory.registerCard(CardNames.APP_LIST_TITLE_CARD, CustomWidgetRecommendNode.class);
        // 卡片bean与卡片ID的对应关系
        CardFactory.registerCardBean(CardNames.TITLE_CARD, BaseDistCardBean.class);
        // Bean pairings are kept apart from node pairings. A name can therefore have a node
        // without a bean, as RECENT_USER_CARD does, or a bean without a node, as HORIZON_HOME_CARD
        // does.
        CardFactory.registerCardBean(CardNames.NORMAL_CARD, NormalCardBean.class);
        CardFactory.registerCardBean(CardNames.HOT_SERVICE_CARD, HotServiceCardBean.class);//热门服务
        CardFactory.registerCardBean(CardNames.IMMERSIVE_HEAD_IMG_CARD, ImmersiveHeadImgCardBean.class);

        CardFactory.registerCardBean(CardNames.BANNER_V10_CARD, BannerV10ListCardBean.class);
        // Same bean class as BANNER_V10_CARD on the line above, though its node is BannerV11Node
        // rather than BannerV10Node.
        CardFactory.registerCardBean(CardNames.BANNER_279_CARD, BannerV10ListCardBean.class);

        CardFactory.registerCardBean(CardNames.HORIZON_HOME_CARD, HorizonCardBean.class);
        // Every name passed to registerHorizonCard above also gets a registerHorizonCardBean call
        // in this section; there are five in all.
        CardFactory.registerHorizonCardBean(CardNames.HORIZON_HOME_DL_CARD,
                HorizonHomeDlCardBean.class, OrderAppCardBean.class);

        CardFactory.registerHorizonCardBean(CardNames.HORIZONTAL_APP_LIST_CARD,
                HorizontalApplistCardBean.class, HorizonalHomeCardItemBean.class);

        // SubstanceListCardBean is also registered a few lines down as the plain bean of
        // SUBSTANCE_LIST_CARD.
        CardFactory.registerHorizonCardBean(CardNames.HORIZONTAL_SUBSTANCE_CARD,
                HorizontalSubstanceCardBean.class, SubstanceListCardBean.class);

        CardFactory.registerHorizonCardBean(CardNames.HORIZONTAL_BILOBA_CARD,
                HorizonalBilobaCardBean.class, HorizonalBilobaItemBean.class);

        CardFactory.registerCardBean(CardNames.SUBSTANCE_LIST_CARD, SubstanceListCardBean.class);
        // BILOBA_LIST_CARD and NEW_ENTRANCE_CARD share NewEntranceCardBean while their nodes
        // differ: BilobaListNode and NewEntraceNode.
        CardFactory.registerCardBean(CardNames.BILOBA_LIST_CARD, NewEntranceCardBean.class);
        CardFactory.registerCardBean(CardNames.NEW_ENTRANCE_CARD, NewEntranceCardBean.class);
        CardFactory.registerCardBean(CardNames.PLATFORM_CARD, PlatformBean.class);
        CardFactory.registerHorizonCardBean(CardNames.HORIZONTAL_BIG_IMG_CUSTOMED_CARD,
                HorizontalBigImgCustomedCardBean.class, HorizontalBigImgCustomedItemBean.class);
        CardFactory.registerCardBean(CardNames.LARGE_APP_LIST_CARD, SingleAppListCardBean.class);
        CardFactory.registerCardBean(CardNames.GRID_CARD_V2, NormalCardBean.class);
        CardFactory.registerCardBean(CardNames.BIG_BANNER_CARD, BigBannerCardBean.class);
        CardFactory.registerCardBean(CardNames.LARGE_IMG_LIST_CARD, HorizontalBigImageItemBean.class);
        CardFactory.registerCardBean(CardNames.BIG_IMAGE_SINGLE_CARD, HorizontalBigImgCustomedCardBean.class);
        CardFactory.registerCardBean(CardNames.QUICK_SEARCH_APP_COMBINED_CARD, QuickSearchAppCombinedCardBean.class);
        CardFactory.registerCardBean(CardNames.SAFE_APP_CARD, SafeAppCardBean.class);
        CardFactory.registerCardBean(CardNames.QUICK_SEARCH_TEXT_CARD, QuickSearchTextCardBean.class);
        CardFactory.registerCardBean(CardNames.MULTIPLE_LINE_VERTICAL_CARD, SearchRecommendCardBean.class);
        CardFactory.registerCardBean(CardNames.SMALL_LANTERN_CARD, CustomWidgetCardBean.class);
        CardFactory.registerCardBean(CardNames.APP_LIST_WITH_TITLE_CARD, CustomWidgetCardBean.class);
        CardFactory.registerCardBean(CardNames.APP_LIST_TITLE_CARD, CustomWidgetCardBean.class);
    }

    // Calling this loads the class, which runs the registrations in the static block.
    public static void initialize() {
    }
}
