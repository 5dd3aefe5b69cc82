/*
 * Process-wide singleton that answers lookups for locally defined cards, backed by the engine's
 * ComboCardRegistry. Cards enter the registry through addCard or the deprecated add methods.
 * loadCard resolves a name from a uri, from a node spec in FLResolverRegistry, or from the
 * registry itself. A card resolved through a uri is registered on the spot, with this provider's
 * loadCard as its loader.
 */
package com.huawei.flexiblelayout.parser.cardmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.creator.FLResolverRegistry;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.parser.CardProvider;
import com.huawei.flexiblelayout.parser.ParseException;
import com.huawei.flexiblelayout.version.Version;

/**
 * LocalCardProvider is a class to load local card.
 */
public final class LocalCardProvider implements CardProvider.ILocalCardProvider {
    /**
     * add(cardName, flags) passes this value as its last argument, while the one-argument add
     * passes 0 for both flag arguments.
     */
    private static final int DEFAULT_FLAGS;

    static {
        new Version();
        DEFAULT_FLAGS = 1;
    }

    private static volatile LocalCardProvider INSTANCE;

    private final ComboCardRegistry registry;

    private LocalCardProvider(@NonNull FLEngine engine) {
        registry = ComboCardRegistry.getInstance(engine);
    }

    /**
     * Uses double-checked locking on the volatile INSTANCE. Only the call that creates the
     * instance uses its engine argument; later calls return that instance whatever engine they
     * pass.
     */
    public static LocalCardProvider getInstance(FLEngine engine) {
        if (INSTANCE == null) {
            synchronized (LocalCardProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalCardProvider(engine);
                }
            }
        }
        return INSTANCE;
    }

    @Deprecated
    public LocalCardProvider add(@NonNull String cardName) throws ParseException {
        registry.add(cardName, 0, 0);
        return this;
    }

    @Deprecated
    public LocalCardProvider add(@NonNull String cardName, int flags) throws ParseException {
        registry.add(cardName, flags, DEFAULT_FLAGS);
        return this;
    }

    /**
     * Add a card's info to local card list.
     *
     * @param cardInfo  Card's basic info
     * @param cardSpec  Loader of the card, may be null
     * @throws ParseException exception when parse spec.
     */
    public void addCard(@NonNull CardInfo cardInfo, @Nullable CardLoader cardSpec) throws ParseException {
        registry.register(cardInfo, cardSpec);
    }

    @Override
    public @NonNull
    String[] schemes() {
        return new String[0];
    }

    @Override
    public CardInfo loadCard(@NonNull String name, String uri) {
        // With a uri, the name, version and minimum SDK version parsed from it form a combo uri,
        // which is qualified by the requested name. Only a non-null node spec defined under that
        // qualified name produces a card; otherwise the result is null, even if the registry knows
        // the name.
        if (!TextUtils.isEmpty(uri)) {
            CardInfo cardInfo = CardInfo.Builder.fromUri(uri).build();
            String qn = ComboNames.qualifyName(name,
                    ComboCardRegistry.comboUri(cardInfo.getName(), cardInfo.getVer(), cardInfo.getMinSdkVer()));
            if (FLResolverRegistry.isDefinedNodeSpec(qn)) {
                FLayoutSpec.FNodeSpec nodeSpec = FLResolverRegistry.getNodeSpec(qn);
                if (nodeSpec != null) {
                    CardInfo card = CardInfo.Builder.fromUri(uri).setName(name).setNodeSpec(nodeSpec).build();
                    registry.register(card, this::loadCard);
                    return card;
                }
            }
            return null;
        }
        // Without a uri, a node spec defined under the bare name becomes a minimal combo CardInfo
        // holding just the name and type; only after that does the lookup fall back to the
        // registry.
        if (FLResolverRegistry.isDefinedNodeSpec(name)) {
            return new CardInfo.Builder()
                    .setName(name).setType("combo").build();
        }
        return registry.findCard(name);
    }
}
