package com.huawei.fastsdk;

/**
 * The fastsdk name of com.huawei.quickcard.cardmanager.CardServerConfig (the card server's url and mode).
 */
public class CardServerConfig extends com.huawei.quickcard.cardmanager.CardServerConfig {
}
