/*
 * Stores the bind-field alias keys and the card provider list passed to its setters, and returns
 * them from the getters.
 */
package com.huawei.flexiblelayout.common;

import com.huawei.flexiblelayout.FLConfig;
import com.huawei.flexiblelayout.parser.CardProvider;
import com.huawei.flexiblelayout.parser.DataKeys;

import java.util.List;

public class FLConfigImpl extends FLConfig {
    private DataKeys bindFieldAlias;

    /**
     * The caller's list reference is kept as passed, so later changes to that list show through
     * getCardProvider.
     */
    private List<CardProvider> cardProviders;

    @Override
    public DataKeys getBindFieldAlias() {
        return bindFieldAlias;
    }

    @Override
    public List<CardProvider> getCardProvider() {
        return cardProviders;
    }

    /**
     * Setters return this so calls can be chained; each getter returns null until its setter runs.
     */
    @Override
    public FLConfig setBindFieldAlias(DataKeys val) {
        bindFieldAlias = val;
        return this;
    }

    @Override
    public FLConfig setCardProvider(List<CardProvider> providerList) {
        cardProviders = providerList;
        return this;
    }
}
