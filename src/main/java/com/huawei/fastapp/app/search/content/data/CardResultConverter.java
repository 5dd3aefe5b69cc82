/*
 * Turns one search result into a list of CardItem rows, choosing the branch by the runtime class
 * of the input. A SearchItem of card type becomes at most one item, and its content is a JSON
 * wrapper holding the merged params and the whole item. A CardData becomes one item per entry of
 * its car or hotel array, with each entry given the ability fields. A wrong type, an unsupported
 * result type or an error code gives an empty list, and any other input class throws
 * IllegalArgumentException.
 */
package com.huawei.fastapp.app.search.content.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.search.content.common.Converter;
import com.huawei.fastapp.app.search.content.data.model.ResultType;
import com.huawei.fastapp.app.search.content.data.model.SearchResponse.CardData;
import com.huawei.fastapp.app.search.content.data.model.SearchResponse.SearchItem;
import com.huawei.fastapp.app.search.content.data.model.SearchType;
import com.huawei.fastapp.app.search.content.ui.CardItem;
import com.huawei.fastapp.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * T is left open so one converter can take both SearchItem and CardData; the branch is picked by
 * instanceof checks, not by T.
 */
public class CardResultConverter<T> implements Converter<T, CardItem, List<CardItem>> {
    private static final String TAG = "b";

    /**
     * Every item built from CardData uses this fixed template, so car and hotel entries never take
     * a template from the data.
     */
    private static final String CARD_TEMPLATE_PACKAGE = "com.huawei.fastapp.cardtemplate";

    private static final String HAG_SEARCH_PARAM_KEY = "hag_searchParam";

    private static final String ERR_CODE_KEY = "err_code";

    private static final String ERR_MSG_KEY = "err_msg";

    private static final String ABILITY_NAME_KEY = "ability_name";

    private static final String ABILITY_ICON_KEY = "ability_icon";

    private static final String APP_NAME_KEY = "app_name";

    private static final String APP_ICON_KEY = "app_icon";

    private static final String IS_DISPLAY_TITLE_KEY = "is_display_title";

    private static final String PARAMS_KEY = "params";

    private static final String FULL_PARAMS_KEY = "full_params";


    @NonNull
    @Override
    public List<CardItem> convert(@NonNull T result) {
        if (result instanceof SearchItem) {
            SearchItem searchItem = (SearchItem) result;
            if (!searchItem.getType().equals(SearchType.SEARCH_TYPE_CARD.getValue())) {
                return new LinkedList<>();
            }
            final JSONObject params;

            // A null or empty params string starts a fresh object; otherwise the server's params
            // are parsed and the keys below are added on top of them.
            if (TextUtils.isEmpty(searchItem.getParams())) {
                params = new JSONObject();
            } else {
                params = JSON.parseObject(searchItem.getParams());
            }

            // These five keys are written after parsing, so they replace any same-named keys the
            // server put in params.
            params.put(HAG_SEARCH_PARAM_KEY, searchItem.getSearchParam());
            params.put(ABILITY_NAME_KEY, searchItem.getAbilityName());
            params.put(ABILITY_ICON_KEY, searchItem.getAbilityIcon());
            params.put(APP_NAME_KEY, searchItem.getAppName());
            params.put(APP_ICON_KEY, searchItem.getAppIcon());

            // The content string carries the merged params under params and the full SearchItem,
            // serialised as a nested object, under full_params.
            final JSONObject wrapper = new JSONObject();
            wrapper.put(PARAMS_KEY, params);
            wrapper.put(FULL_PARAMS_KEY, searchItem);

            // The result type only picks the CardItem type (CARD gives HAG, CONTENT gives
            // CONTENT); both builders otherwise take the same fields, with the app name as the
            // title.
            if (searchItem.getResultType().equals(ResultType.CARD.getValue())) {
                //处理卡片数据
                return new LinkedList<CardItem>() {{
                    add(CardItem.builder()
                            .setTitle(searchItem.getAppName())
                            .setTemplate(searchItem.getTemplate())
                            .setDeepLink(searchItem.getDeepLink())
                            .setLink(searchItem.getLink())
                            .setContent(wrapper.toJSONString())
                            .setType(CardItem.CardItemType.HAG.getValue())
                            .build());
                }};
            } else if (searchItem.getResultType().equals(ResultType.CONTENT.getValue())) {
                //处理直接结果数据
                return new LinkedList<CardItem>() {{
                    add(CardItem.builder()
                            .setTitle(searchItem.getAppName())
                            .setTemplate(searchItem.getTemplate())
                            .setDeepLink(searchItem.getDeepLink())
                            .setLink(searchItem.getLink())
                            .setContent(wrapper.toJSONString())
                            .setType(CardItem.CardItemType.CONTENT.getValue())
                            .build());
                }};
            } else {
                // Any other result type is logged with the whole item and gives an empty list
                // rather than an exception.
                Logger.error(TAG, "Unsupported data type, result: " + searchItem);
                return new LinkedList<>();
            }
        } else if (result instanceof CardData) {
            //处理车型/酒店数据
            CardData cardData = (CardData) result;
            List<CardItem> cardItemList = new LinkedList<>();
            // The data object arrives as a JSON string, and items are built only when err_code is
            // 0; for example, err_code 3 logs the code, the message and the raw text, then returns
            // the empty list.
            JSONObject dataObj = JSON.parseObject(cardData.getDataObject());
            if (dataObj.getInteger(ERR_CODE_KEY) != 0) {
                //有错
                Logger.error(TAG, String.format(Locale.ROOT,
                        "content dataObject error, code: %s msg: %s value: %s",
                        dataObj.getInteger(ERR_CODE_KEY),
                        dataObj.getString(ERR_MSG_KEY),
                        cardData.getDataObject()));
                return cardItemList;
            } else {
                // brand_data is tried first and hotel_list is read only when it is absent, so an
                // object holding both gives only car items; if neither key exists the list stays
                // empty.
                JSONArray carArray = dataObj.getJSONArray(CardType.CAR.getValue());
                if (carArray == null) {
                    carArray = dataObj.getJSONArray(CardType.HOTEL.getValue());
                }
                if (carArray != null) {
                    for (int i = 0, len = carArray.size(); i < len; i++) {
                        // Each array entry is changed in place and then serialised as that item's
                        // content.
                        final JSONObject object = carArray.getJSONObject(i);

                        object.put(ABILITY_NAME_KEY, cardData.getAbilityName());
                        object.put(ABILITY_ICON_KEY, cardData.getAbilityIcon());

                        // 只有第一项显示标题
                        if (i == 0) {
                            // Only index 0 gets the flag; later entries lack the key rather than
                            // holding false.
                            object.put(IS_DISPLAY_TITLE_KEY, true);
                        }

                        // Each entry becomes its own CardItem, titled with the ability name and
                        // given the CardData title as its deep link; for example, a hotel_list of
                        // three entries gives three items, and only the first is flagged to show
                        // the title.
                        cardItemList.add(CardItem.builder()
                                        .setTitle(cardData.getAbilityName())
                                        .setTemplate(CARD_TEMPLATE_PACKAGE)
                                        .setDeepLink(cardData.getTitle())
                                        .setLink(cardData.getLink())
                                        .setContent(object.toJSONString())
                                        .setType(CardItem.CardItemType.CONTENT.getValue())
                                        .build());
                    }
                }
                return cardItemList;
            }
        }
        // Reached for any input that is neither a SearchItem nor a CardData.
        throw new IllegalArgumentException("Unknown card data class");
    }

    /**
     * Maps each supported CardData category to the key of the JSON array it is read from.
     */
    public enum CardType {
        /**
         * 车型类型
         */
        CAR("brand_data"),

        /**
         * 酒店类型
         */
        HOTEL("hotel_list");

        private String value;

        CardType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
