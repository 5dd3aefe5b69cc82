package com.huawei.fastsdk;

import java.util.Map;

/**
 * What the host lays a quick card out by (safe insets, spacing ...), merged into the card's
 * configuration.
 */
public interface IUiConfiguration {
    Map<String, Object> getConfig();
}
