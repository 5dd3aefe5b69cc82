/*
 * Picks the extraction strategy from one color resource: DarkPicSuckColor for any resolved value
 * other than opaque black, and LightPicSuckColor only when it equals Color.BLACK exactly.
 */
package com.huawei.appgallery.aguikit.widget.color;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.weex.R;

/**
 * 按黑白模式，根据主题色是否为黑色，生成不同的吸色工厂对象
 *
 */
public class PicSuckColorFactory {
    /**
     * 根据黑属模式，生成吸取颜色的工场对象
     *
     * @param context context
     * @return AbsPicSuckColor
     */
    public static AbsPicSuckColor createPicSuck(Context context) {
        if (context.getResources().getColor(R.color.appgallery_harmony_color_emui_interactive_ripple_translucent) != Color.BLACK) {
            return new DarkPicSuckColor();
        } else {
            return new LightPicSuckColor();
        }
    }
}
