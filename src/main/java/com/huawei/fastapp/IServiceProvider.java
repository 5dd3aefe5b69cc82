package com.huawei.fastapp;

/**
 * Hands out the provider's three services (one instance each) and its version; initialize prepares them.
 */
public interface IServiceProvider {
    PrimaryService getPrimaryService();

    SecondaryService getSecondaryService();

    TertiaryService getTertiaryService();

    String getVersion();

    void initialize();
}
