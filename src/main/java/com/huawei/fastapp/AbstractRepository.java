/*
 * Loads a card template through the subclass's queryEntity and parses its JSON text into cardJson
 * at most once. It also decides whether a stored template still fits a requested card by checking
 * content, card id, hash and minimum platform version.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public abstract class AbstractRepository implements TemplateRepository {
    public static final String TAG = "AbstractRepo";

    @NonNull
    public abstract CardTemplate queryEntity(@NonNull CardInfo cardInfo);

    @Override
    public boolean matches(@NonNull CardInfo cardInfo, @NonNull CardTemplate entity) {
        return !TextUtils.isEmpty(entity.content) &&
                TextUtils.equals(cardInfo.getCardId(), entity.cardId) &&
                matchesName(cardInfo, entity) && (cardInfo.getMinPlatformVersion() == entity.minPlatformVersion);
    }

    @Override
    @NonNull
    public CardTemplate loadEntity(@NonNull CardInfo cardInfo) {
        CardTemplate entity = queryEntity(cardInfo);
        // Parses only when there is text and no cached object yet; a JSONException is swallowed,
        // which leaves cardJson null while content stays set.
        if (!TextUtils.isEmpty(entity.content) && entity.cardJson == null) {
            try {
                entity.cardJson = JSON.parseObject(entity.content);
            } catch (JSONException ignore) {
            }
        }
        return entity;
    }

    public final boolean matchesName(@NonNull CardInfo cardInfo, @NonNull CardTemplate entity) {
        // A null request hash or a null template hash makes the match fail.
        return cardInfo.getHash() != null &&
                cardInfo.getHash().equalsIgnoreCase(entity.hash);
    }
}
