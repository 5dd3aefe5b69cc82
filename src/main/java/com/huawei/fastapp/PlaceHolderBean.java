package com.huawei.fastapp;

/**
 * An empty cell of the history widget's grid: the data repository pads the grid with it, and the
 * widget shows it as a placeholder icon with no title.
 */
public class PlaceHolderBean {
}
