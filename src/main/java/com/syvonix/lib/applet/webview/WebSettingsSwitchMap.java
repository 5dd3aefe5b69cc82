/*
 * Fixed tables that turn a WebSettings enum constant into a small case number, for both the
 * android.webkit and the com.tencent.smtt.sdk WebSettings enums. Each array is indexed by
 * ordinal() and sized by values().length, so every constant of its enum is a valid index, and a
 * constant given no entry reads 0. The numbers are 1-based and follow the assignment order within
 * each table, so the same constant name can get different numbers in the android and tencent
 * tables.
 */
package com.syvonix.lib.applet.webview;

import android.webkit.WebSettings;

/**
 * Ordinal lookup tables for the WebSettings enums of both the system web view and the Tencent web view.
 */
public final class WebSettingsSwitchMap {
    /**
     * Initialised at its declaration, which runs before the static block below, so the block can
     * fill it directly; FAR, MEDIUM and CLOSE read 1, 2 and 3.
     */
    public static final int[] $SwitchMap$android$webkit$WebSettings$ZoomDensity = new int[WebSettings.ZoomDensity.values().length];
    public static final int[] $SwitchMap$com$tencent$smtt$sdk$WebSettings$ZoomDensity;
    public static final int[] $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm;
    public static final int[] $SwitchMap$com$tencent$smtt$sdk$WebSettings$LayoutAlgorithm;
    public static final int[] $SwitchMap$android$webkit$WebSettings$PluginState;
    public static final int[] $SwitchMap$com$tencent$smtt$sdk$WebSettings$PluginState;
    public static final int[] $SwitchMap$android$webkit$WebSettings$RenderPriority;

    static {
        $SwitchMap$android$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.FAR.ordinal()] = 1;
        $SwitchMap$android$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.MEDIUM.ordinal()] = 2;
        $SwitchMap$android$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.CLOSE.ordinal()] = 3;
        // Built when the class initialises, so the com.tencent.smtt.sdk classes must be loadable
        // at that point, or initialising this class fails.
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$ZoomDensity = new int[com.tencent.smtt.sdk.WebSettings.ZoomDensity.values().length];
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$ZoomDensity[com.tencent.smtt.sdk.WebSettings.ZoomDensity.FAR.ordinal()] = 1;
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$ZoomDensity[com.tencent.smtt.sdk.WebSettings.ZoomDensity.MEDIUM.ordinal()] = 2;
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$ZoomDensity[com.tencent.smtt.sdk.WebSettings.ZoomDensity.CLOSE.ordinal()] = 3;
        $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm = new int[WebSettings.LayoutAlgorithm.values().length];
        $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.NORMAL.ordinal()] = 1;
        $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING.ordinal()] = 2;
        $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.NARROW_COLUMNS.ordinal()] = 3;
        $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.SINGLE_COLUMN.ordinal()] = 4;
        // Numbered without TEXT_AUTOSIZING, so NARROW_COLUMNS reads 2 and SINGLE_COLUMN reads 3
        // here, but 3 and 4 in the android table; a number from one table cannot stand in for the
        // other.
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$LayoutAlgorithm = new int[com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.values().length];
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$LayoutAlgorithm[com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NORMAL.ordinal()] = 1;
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$LayoutAlgorithm[com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS.ordinal()] = 2;
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$LayoutAlgorithm[com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN.ordinal()] = 3;
        // Both plugin tables share one numbering: ON 1, OFF 2, ON_DEMAND 3.
        $SwitchMap$android$webkit$WebSettings$PluginState = new int[WebSettings.PluginState.values().length];
        $SwitchMap$android$webkit$WebSettings$PluginState[WebSettings.PluginState.ON.ordinal()] = 1;
        $SwitchMap$android$webkit$WebSettings$PluginState[WebSettings.PluginState.OFF.ordinal()] = 2;
        $SwitchMap$android$webkit$WebSettings$PluginState[WebSettings.PluginState.ON_DEMAND.ordinal()] = 3;
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$PluginState = new int[com.tencent.smtt.sdk.WebSettings.PluginState.values().length];
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$PluginState[com.tencent.smtt.sdk.WebSettings.PluginState.ON.ordinal()] = 1;
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$PluginState[com.tencent.smtt.sdk.WebSettings.PluginState.OFF.ordinal()] = 2;
        $SwitchMap$com$tencent$smtt$sdk$WebSettings$PluginState[com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND.ordinal()] = 3;
        // Only the android RenderPriority enum gets a table; NORMAL, HIGH and LOW read 1, 2 and 3.
        $SwitchMap$android$webkit$WebSettings$RenderPriority = new int[WebSettings.RenderPriority.values().length];
        $SwitchMap$android$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.NORMAL.ordinal()] = 1;
        $SwitchMap$android$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.HIGH.ordinal()] = 2;
        $SwitchMap$android$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.LOW.ordinal()] = 3;
    }
}
