// Stand-in for the quick-card engine's template repository builder (com.huawei.fastengine): without the engine
// there is no card repository, so build gives none (QCardManager then skips the preload).
package com.huawei.fastengine.fastview;

import com.huawei.fastsdk.ICardRepository;

public class CardRepositoryBuilder {
    public ICardRepository build() {
        return null;
    }
}
