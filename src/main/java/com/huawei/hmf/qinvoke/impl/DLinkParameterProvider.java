/*
 * Adapts a DLink's DParameter to the TBParameterProvider that TBMethodInvoker reads, passing the
 * count and both kinds of lookup straight through.
 */
package com.huawei.hmf.qinvoke.impl;

import com.huawei.hmf.orb.tbis.TBParameterProvider;

/**
 * The query parameters of a DLink as call parameters. A link without parameters has none.
 */
public class DLinkParameterProvider implements TBParameterProvider {
    private final DParameter mParameter;

    public DLinkParameterProvider(DLink dLink) {
        // A null link and a link without parameters both leave mParameter null. Every method then
        // answers 0 or null, so each method parameter gets its default value.
        mParameter = dLink == null ? null : dLink.getParameter();
    }

    @Override
    public int getParameterCount() {
        return mParameter == null ? 0 : mParameter.getCount();
    }

    @Override
    public String getValueByIndex(int index) {
        return mParameter == null ? null : mParameter.getValueByIndex(index);
    }

    @Override
    public String getValueByName(String name) {
        return mParameter == null ? null : mParameter.getValueByName(name);
    }
}
