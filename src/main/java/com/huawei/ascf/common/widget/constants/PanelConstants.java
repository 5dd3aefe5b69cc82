/*
 * Declares no constants, fields or methods; the class body is empty.
 */
package com.huawei.ascf.common.widget.constants;

public class PanelConstants {
}
