// Stand-in for the quick-card engine's template repository builder (com.huawei.fastengine): the initialized engine's
// card repository (FastSDKProxy.getCardRepository); none before FastSDKEngine.initialize succeeded.
package com.huawei.fastengine.fastview;

import com.huawei.fastsdk.ICardRepository;
import com.huawei.fastsdk.IFastSDKProxy;

public class CardRepositoryBuilder {
    public ICardRepository build() {
        IFastSDKProxy proxy = FastSDKEngine.getProxy();
        return proxy == null ? null : proxy.getCardRepository();
    }
}
