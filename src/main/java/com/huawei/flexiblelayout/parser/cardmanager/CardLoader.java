package com.huawei.flexiblelayout.parser.cardmanager;

import androidx.annotation.NonNull;

/** Loads the {@link CardInfo} of a card. */
public interface CardLoader {
    /**
     * Both name and template id are required, non-null keys for the lookup.
     */
    CardInfo loadCard(@NonNull String cardName, @NonNull String templateId);
}
