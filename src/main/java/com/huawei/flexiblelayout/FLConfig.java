/*
 * Abstract layout configuration holding the bind-field DataKeys aliases and a list of card
 * providers. newConfig returns an FLConfigImpl. The setters are declared to return FLConfig, which
 * allows chained calls.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.common.FLConfigImpl;
import com.huawei.flexiblelayout.parser.CardProvider;
import com.huawei.flexiblelayout.parser.DataKeys;

import java.util.List;

public abstract class FLConfig {
    public static FLConfig newConfig() {
        return new FLConfigImpl();
    }

    public abstract DataKeys getBindFieldAlias();

    public abstract List<CardProvider> getCardProvider();

    public abstract FLConfig setBindFieldAlias(DataKeys dataKeys);

    public abstract FLConfig setCardProvider(List<CardProvider> list);
}
