/*
 * Maps menu card names to numeric ids, and ids to card classes. The static block registers eight
 * names when the class loads. registerCard hands out ids by pre-incrementing a shared counter, so
 * ids run from 1 in registration order. getCardId turns a name into an id, and getCardClass turns
 * an id back into a class.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.ui.menuview.banner.MenuBanner279Card;
import com.huawei.fastapp.app.ui.menuview.card.MenuAppListHorizonCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuBaseCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuBaseServiceCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuHorizonCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuHotServiceCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuRankCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuRecentServiceCard;
import com.huawei.fastapp.app.ui.menuview.card.MenuRecentUseCard;

import java.util.HashMap;
import java.util.Map;

public class MenuCardRegistry {
    public static final String CARD_BASE_SERVICE = "menubaseservicecard";
    public static final String CARD_RECENT_SERVICE = "menurecentservicecard";
    public static final String CARD_SMALL_LANTERN = "smalllanterncard";
    public static final String CARD_RECENT_USE = "recentusercard";
    public static final String CARD_HORIZON_HOME_DL = "horizonhomedlcard";
    public static final String CARD_BANNER_279 = "banner279card";
    public static final String CARD_HORIZONTAL_APP_LIST = "horizontalapplistcard";
    public static final String CARD_PLATFORM = "platformcard";
    public static final String UNION_MENU_APP_DETAIL = "union.menu.app.detail";
    public static final String QUICK_APP_UNION_MENU_TAB = "quickAppUnionMenuTab";
    public static final String QUICK_GAME_UNION_MENU_TAB = "quickGameUnionMenuTab";
    public static final int UNION_MENU_REQUEST_CODE = 0x00015F91;
    public static final int MENU_RESULT_CODE = 0x000003E9;
    public static final int TYPE_UNKNOWN = 0;

    public static Map<Integer, Class<? extends MenuBaseCard>> cardClassesById = new HashMap<Integer, Class<? extends MenuBaseCard>>();
    public static Map<String, Integer> cardIdsByName = new HashMap<String, Integer>();

    /**
     * Holds the last id handed out. Starting at TYPE_UNKNOWN (0) keeps 0 free as the not-found
     * result of getCardId.
     */
    public static int nextCardId = TYPE_UNKNOWN;

    static {
        // Registration order fixes the ids: smalllanterncard gets 1, menubaseservicecard gets 2,
        // and so on up to platformcard with 8.
        registerCard(CARD_SMALL_LANTERN, MenuHotServiceCard.class);
        registerCard(CARD_BASE_SERVICE, MenuBaseServiceCard.class);
        registerCard(CARD_RECENT_SERVICE, MenuRecentServiceCard.class);

        registerCard(CARD_RECENT_USE, MenuRecentUseCard.class);
        registerCard(CARD_HORIZON_HOME_DL, MenuHorizonCard.class);
        registerCard(CARD_HORIZONTAL_APP_LIST, MenuAppListHorizonCard.class);
        registerCard(CARD_BANNER_279, MenuBanner279Card.class);
        registerCard(CARD_PLATFORM, MenuRankCard.class);

    }

    public static Class<? extends MenuBaseCard> getCardClass(int cardId) {
        // Returns null for 0 or for any id that was never registered.
        return cardClassesById.get(cardId);
    }

    public static int getCardId(String cardName) {
        Integer id = cardIdsByName.get(cardName);
        if (id == null) {
            // Unknown or null names map to 0, which no registered card receives.
            return TYPE_UNKNOWN;
        }
        return id;
    }

    /**
     * Calling this empty method forces class initialization, which runs the static registrations.
     */
    public static void ensureLoaded() {
    }

    public static void registerCard(String cardName, Class<? extends MenuBaseCard> cardView) {
        // Registering a name twice gives it a fresh id and points the name there, while the old id
        // still maps to the earlier class.
        nextCardId++;
        cardClassesById.put(nextCardId, cardView);
        cardIdsByName.put(cardName, nextCardId);
    }

}
