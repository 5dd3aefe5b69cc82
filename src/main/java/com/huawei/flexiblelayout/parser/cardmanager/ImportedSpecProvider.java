/*
 * Keeps a table of combo cards imported under an alias and turns them into layout specs on demand.
 * importCard must succeed for a name before getImportedSpec can return anything for it. importCard
 * checks the alias against the card name in the uri, loads the card through the CardLoader and
 * stores it. getImportedSpec later parses the stored card's JSON content with a CardLayoutParser
 * built on the same loader.
 */
package com.huawei.flexiblelayout.parser.cardmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ImportedSpecProvider {
    private static final String TAG = "ImportedSpecProvider";

    @NonNull
    private final CardLoader loader;

    /**
     * Maps an alias to its loaded card; a repeated import under the same alias replaces the
     * earlier entry.
     */
    private final Map<String, CardInfo> importedCards = new HashMap<>();

    public ImportedSpecProvider(@NonNull CardLoader loader) {
        this.loader = loader;
    }

    public boolean importCard(@NonNull String name, @NonNull String uri) {
        if (isValidImport(name, uri)) {
            CardInfo cardInfo = loader.loadCard(name, uri);
            if (cardInfo != null) {
                importedCards.put(name, cardInfo);
                return true;
            }
            Log.e(TAG, "importCard, loadCard failed, name = " + name + ", uri = " + uri);
            return false;
        }
        Log.e(TAG, "importCard, invalid import, name = " + name + ", uri = " + uri);
        return false;
    }

    /**
     * An import is valid only when both strings are non-empty and the name parsed from the uri
     * equals the alias exactly, so an alias cannot point to a card with a different name.
     */
    public boolean isValidImport(String alias, String uri) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(uri)) {
            return false;
        }
        CardInfo cardInfo = CardInfo.Builder.fromUri(uri).build();
        return TextUtils.equals(cardInfo.getName(), alias);
    }

    @Nullable
    public FLayoutSpec.Spec getImportedSpec(@NonNull String name) {
        CardInfo cardInfo = importedCards.get(name);
        if (cardInfo == null) {
            return null;
        }
        FLEngine engine = FLEngine.getInstance(null);
        CardLayoutParser parser = new CardLayoutParser(engine, loader);
        // Only combo cards are parsed; any other type yields null after a warning.
        if (!cardInfo.isCombo()) {
            Log.w(TAG, "getImportedSpec failed, not combo, name = " + cardInfo.getQualifiedName());
            return null;
        }
        final String content = cardInfo.getContent();
        if (content == null) {
            Log.e(TAG, "getImportedSpec failed, missing content, name = " + cardInfo.getQualifiedName());
            return null;
        }
        final JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            Log.e(TAG, "getImportedSpec failed, json exception, name = " + cardInfo.getQualifiedName()
                    + ", msg = " + e.getMessage());
            return null;
        }
        // Every failure before this point returns null rather than throwing, so callers must
        // handle a missing spec.
        return parser.parseObject(cardInfo.getUri(), json);
    }
}
