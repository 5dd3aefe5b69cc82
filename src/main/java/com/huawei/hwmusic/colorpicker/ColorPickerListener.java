/*
 * Callback interface with one method taking an HwColorPicker.ColorSelection.
 */
package com.huawei.hwmusic.colorpicker;

public interface ColorPickerListener {
    void onColorSelected(HwColorPicker.ColorSelection colorSelection);
}
