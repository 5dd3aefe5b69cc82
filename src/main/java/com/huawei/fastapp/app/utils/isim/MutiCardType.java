/*
 * Names two multi-card kinds as enum constants for callers to compare.
 */
package com.huawei.fastapp.app.utils.isim;

public enum MutiCardType {
    MutiCardHw, MutiCardMTK,
}
