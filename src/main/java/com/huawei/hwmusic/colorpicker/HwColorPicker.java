package com.huawei.hwmusic.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.huawei.appgallery.aguikit.widget.colorpicker.client.AccentColorClient;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picks a picture's colours off the calling thread: its dominant and second colours (the app's accent colour
 * client), darker and lighter shades of them, a control colour, a shadow colour and the mean colour of all
 * pixels. The listener gets the whole selection once.
 */
public final class HwColorPicker {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final int SAMPLE_STEP = 4;

    /**
     * DEFAULT works out every colour of the selection; EXTEND only the merged (mean) colour.
     */
    public enum PickMode {
        DEFAULT, EXTEND
    }

    /**
     * The colours of a selection.
     */
    public enum ColorRole {
        DOMAIN, DOMAIN_DARK, DOMAIN_DARK_B, DOMAIN_DARK_C, DOMAIN_LIGHT, DOMAIN_LIGHT_B, DOMAIN_LIGHT_C,
        SECOND, SECOND_DARK, SECOND_LIGHT, WIDGET, SHADOW, MERGED_RGB_ONE
    }

    /**
     * The picked colours, each an opaque ARGB value; a colour that was not worked out is 0.
     */
    public static final class ColorSelection {
        private final Map<ColorRole, Integer> colors = new EnumMap<>(ColorRole.class);

        public int getColor(ColorRole role) {
            Integer color = colors.get(role);
            return color == null ? 0 : color;
        }
    }

    private HwColorPicker() {
    }

    public static void pick(final Bitmap bitmap, final PickMode mode, final ColorPickerListener listener) {
        EXECUTOR.execute(() -> listener.onColorSelected(select(bitmap, mode)));
    }

    static ColorSelection select(Bitmap bitmap, PickMode mode) {
        ColorSelection selection = new ColorSelection();
        selection.colors.put(ColorRole.MERGED_RGB_ONE, meanColor(bitmap));
        if (mode == PickMode.EXTEND) {
            return selection;
        }
        int domain = selection.colors.get(ColorRole.MERGED_RGB_ONE);
        int second = domain;
        try {
            AccentColorClient client = new AccentColorClient(bitmap);
            domain = opaque(client.getMainColor());
            second = domain;
            client.setColorNumNeed(2);
            List<Integer> mainColors = client.getMainColors();
            if (mainColors.size() > 1) {
                second = opaque(mainColors.get(1));
            }
        } catch (RuntimeException e) {
            // a picture the accent client cannot split (one colour section, too few pixels) keeps what was found:
            // the dominant colour for the second, the mean colour when there is no dominant one
            second = domain;
        }
        Map<ColorRole, Integer> colors = selection.colors;
        colors.put(ColorRole.DOMAIN, domain);
        colors.put(ColorRole.DOMAIN_DARK, withLightness(domain, 0.35f));
        colors.put(ColorRole.DOMAIN_DARK_B, withLightness(domain, 0.25f));
        colors.put(ColorRole.DOMAIN_DARK_C, withLightness(domain, 0.15f));
        colors.put(ColorRole.DOMAIN_LIGHT, withLightness(domain, 0.65f));
        colors.put(ColorRole.DOMAIN_LIGHT_B, withLightness(domain, 0.75f));
        colors.put(ColorRole.DOMAIN_LIGHT_C, withLightness(domain, 0.85f));
        colors.put(ColorRole.SECOND, second);
        colors.put(ColorRole.SECOND_DARK, withLightness(second, 0.3f));
        colors.put(ColorRole.SECOND_LIGHT, withLightness(second, 0.7f));
        colors.put(ColorRole.WIDGET, withLightness(domain, 0.5f));
        colors.put(ColorRole.SHADOW, withLightness(domain, 0.1f));
        return selection;
    }

    private static int withLightness(int color, float lightness) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = lightness;
        return opaque(ColorUtils.HSLToColor(hsl));
    }

    private static int opaque(int color) {
        return color | 0xFF000000;
    }

    private static int meanColor(Bitmap bitmap) {
        long red = 0;
        long green = 0;
        long blue = 0;
        long count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += SAMPLE_STEP) {
            for (int x = 0; x < bitmap.getWidth(); x += SAMPLE_STEP) {
                int pixel = bitmap.getPixel(x, y);
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        if (count == 0) {
            return Color.BLACK;
        }
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }
}
