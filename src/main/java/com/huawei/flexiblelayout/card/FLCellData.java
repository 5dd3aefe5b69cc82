package com.huawei.flexiblelayout.card;

/**
 * The data a cell is bound to; FLCardData is the data of one card.
 */
public interface FLCellData {
}
