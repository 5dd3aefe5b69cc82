/*
 * Common contract for market rows: accept the host listener and render a payment channel entry.
 */
package com.baidu.poly.widget.hostmarket;

import com.baidu.poly.widget.PayChannelEntity;

public interface IMarketListener {

    void setListener(HostMarketView.HostMarketListener listener);

    void update(PayChannelEntity entity);
}
