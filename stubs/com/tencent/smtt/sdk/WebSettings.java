// Stand-in for the Tencent X5 (TBS) web view SDK's WebSettings (outside SDK, not served by a registry): its setting enums.
package com.tencent.smtt.sdk;

/** The X5 web view's settings; only its enums, as the applet's switch maps read them. */
public abstract class WebSettings {

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    public enum LayoutAlgorithm { NORMAL, NARROW_COLUMNS, SINGLE_COLUMN }

    public enum PluginState { ON, ON_DEMAND, OFF }
}
