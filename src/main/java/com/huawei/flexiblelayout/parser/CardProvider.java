package com.huawei.flexiblelayout.parser;

import androidx.annotation.NonNull;

/**
 * A source of card layouts that the engine is configured with; it serves the card uris of the
 * schemes it names.
 */
public interface CardProvider {
    @NonNull
    String[] schemes();
}
