package com.huawei.appgallery.aguikit.widget.colorpicker.transfer;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.widget.colorpicker.Section;

/**
 * 配色
 *
 */
public interface ColorTransfer {
    /**
     * 根据色块Section和Lightness对像素点变换
     *
     * @param section 色块section
     * @param lightLevel Lightness options
     * @return 变换后的RGB Color
     */
    int transferStyleAndLight(@NonNull Section section, LightLevel lightLevel);
}
