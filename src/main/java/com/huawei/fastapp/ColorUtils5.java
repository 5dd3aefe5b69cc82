/*
 * Builds ColorStateList objects, rewrites tint colours in existing ones, blurs bitmaps and sets a
 * colour's alpha. The two tint methods read a list's hidden colour and state arrays through
 * reflection. They replace entries whose RGB matches while keeping each entry's alpha, then build
 * a new list from the copied colours and the original states. Both share two static Field caches,
 * which are filled on first use and reused on later calls. A null input list, a missing field, an
 * unreadable value or no match at all ends in null rather than a new list.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.StateSet;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import java.lang.reflect.Field;

/**
 * Color Utility
 *
 */
public class ColorUtils5 {
    /**
     * Cached handle to the mColors field, shared by both tint methods; while it is null, each call
     * looks it up again.
     */
    public static Field colorsField = null;
    /**
     * Cached handle to the mStateSpecs field; it is looked up only after a colour has actually
     * changed.
     */
    public static Field stateSpecsField = null;

    /**
     * 状態ごとの色からColorStateListを作成する
     *
     * @param colorRedChecked 無効・選択済の色
     * @param colorGrayUnchecked 無効・未選択の色
     * @param colorLightBlue 有効・選択済の色
     * @param colorDarkBlue その他の状態の色
     * @return 色
     */
    public static ColorStateList createColorStateList(
        int colorRedChecked,
        int colorGrayUnchecked,
        int colorLightBlue,
        int colorDarkBlue) {
        // ColorStateList takes the first row that matches, so the order matters. A disabled,
        // checked view hits row 0, while an enabled, unchecked view falls through to the wildcard
        // row and gets colorDarkBlue.
        int[][] states = new int[4][1];
        // A negated attribute id means that state must be absent.
        states[0] = new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked};
        // 選択されていない
        states[1] = new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked};
        // 有効かつ選択済
        states[2] = new int[] {android.R.attr.state_enabled, android.R.attr.state_checked};
        states[3] = StateSet.WILD_CARD;
        // Colours pair with state rows by index, so their order must follow the rows above.
        int[] colors = new int[] {colorRedChecked, colorGrayUnchecked, colorLightBlue, colorDarkBlue};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    /**
     * 色を置き換える
     *
     * @param baseColorList このセットから色を取得します
     * @param color 置き換える色
     * @param tintColor 置き換え後の色
     * @return 置き換え後の色、置き換えがない場合はnull
     */
    public static ColorStateList replaceTintColor(ColorStateList baseColorList, @ColorInt int color,
        @ColorInt int tintColor) {
        if (baseColorList == null) {
            return null;
        }
        if (colorsField == null) {
            colorsField = ReflectUtil.findDeclaredField(ColorStateList.class, "mColors");
            if (colorsField == null) {
                return null;
            }
        }
        // 反射にアクセスできるようにする
        ReflectUtil.setAccessible(colorsField, true);

        // Stays null when the read fails, and the check below then returns null.
        int[] colors = null;
        try {
            colors = (int[]) colorsField.get(baseColorList);
        } catch (IllegalAccessException e) {
            SkinLog.error("ColorUtils.getTintList() IllegalAccessException1: " + e.getMessage());
        }

        if (colors == null) {
            SkinLog.debug("getTintList currentColors is null");
            return null;
        }

        boolean isListChaged = false;
        int[] newColors = new int[colors.length];
        // Only the low 24 RGB bits are compared, so alpha is ignored when matching. For example,
        // entry 0x80FF0000 with color 0xFFFF0000 and tintColor 0xFF00FF00 becomes 0x8000FF00.
        for (int i = 0; i < colors.length; i++) {
            newColors[i] = colors[i];

            // 透明度を取得する
            int alpha = colors[i] & 0xff000000;

            // 透明度を差し引いた
            int originColorForJudge = colors[i] & 0x00ffffff;

            // 比較
            if (originColorForJudge == (color & 0x00ffffff)) {
                // 透明度を保ったまま色を置き換える
                newColors[i] = alpha | (tintColor & 0x00ffffff);
                isListChaged = true;
            }
        }

        // Null here signals that no entry matched, so the state array is never read in that case.
        if (isListChaged == false) {
            return null;
        }

        // baseColorListからstatesを取得する
        if (stateSpecsField == null) {
            stateSpecsField = ReflectUtil.findDeclaredField(ColorStateList.class, "mStateSpecs");
            if (stateSpecsField == null) {
                SkinLog.debug("ColorUtils.getTintList() STATES is null");
                return null;
            }
        }
        // 反射にアクセスできるようにする
        ReflectUtil.setAccessible(stateSpecsField, true);
        int[][] stateSpecs = null;
        try {
            stateSpecs = (int[][]) stateSpecsField.get(baseColorList);
        } catch (IllegalAccessException e) {
            SkinLog.error("ColorUtils.getTintList() IllegalAccessException2: " + e.getMessage());
            return null;
        }

        if (stateSpecs == null) {
            return null;
        }

        // newColors is a separate array, so the colours of baseColorList are left as they were
        // read.
        ColorStateList newColorStateList = new ColorStateList(stateSpecs, newColors);
        return newColorStateList;
    }

    /**
     * 複数の色をまとめて置き換える
     *
     * @param baseColorList このセットから色を取得します
     * @param colorRemapList 置き換える色と置き換え後の色の組
     * @return 置き換え後の色、置き換えがない場合はnull
     */
    public static ColorStateList remapTintColors(ColorStateList baseColorList,
        PairHolder<Integer, Integer>[] colorRemapList) {
        if (baseColorList == null) {
            return null;
        }
        if (colorsField == null) {
            colorsField = ReflectUtil.findDeclaredField(ColorStateList.class, "mColors");
            if (colorsField == null) {
                return null;
            }
        }
        // 反射にアクセスできるようにする
        ReflectUtil.setAccessible(colorsField, true);

        int[] colors = null;
        try {
            colors = (int[]) colorsField.get(baseColorList);
        } catch (IllegalAccessException e) {
            SkinLog.error("ColorUtils.getTintList() IllegalAccessException1: " + e.getMessage());
        }

        if (colors == null) {
            SkinLog.debug("getTintList curColors is null");
            return null;
        }

        boolean isListChaged = false;
        int[] newColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            newColors[i] = colors[i];

            // 透明度を取得する
            int alpha = newColors[i] & 0xff000000;
            // Pairs are tried in order, null pairs are skipped, and the first pair whose RGB
            // matches wins. The test runs before the entry is rewritten and the loop breaks after
            // one replacement, so results do not chain: with pairs A→B then B→C, an entry of A
            // ends as B, not C.
            for (int j = 0; j < colorRemapList.length; j++) {
                PairHolder<Integer, Integer> pair = colorRemapList[j];
                if (pair == null) {
                    continue;
                }
                // 比較
                if ((newColors[i] & 0x00ffffff) == (pair.first & 0x00ffffff)) {
                    // 透明度を保ったまま色を置き換える
                    newColors[i] = alpha | (pair.second & 0x00ffffff);
                    isListChaged = true;
                    break;
                }
            }
        }

        // As in replaceTintColor, null means that no entry matched.
        if (isListChaged == false) {
            SkinLog.debug("getTintList is not updated");
            return null;
        }

        // baseColorListからstatesを取得する
        if (stateSpecsField == null) {
            stateSpecsField = ReflectUtil.findDeclaredField(ColorStateList.class, "mStateSpecs");
            if (stateSpecsField == null) {
                return null;
            }
        }

        // 反射にアクセスできるようにする
        ReflectUtil.setAccessible(stateSpecsField, true);
        int[][] stateSpecs = null;
        try {
            stateSpecs = (int[][]) stateSpecsField.get(baseColorList);
        } catch (IllegalAccessException e) {
            SkinLog.error("ColorUtils.getTintList() IllegalAccessException2: " + e.getMessage());
            return null;
        }

        if (stateSpecs == null) {
            SkinLog.debug("getTintList states is null");
            return null;
        }

        ColorStateList newColorStateList = new ColorStateList(stateSpecs, newColors);
        return newColorStateList;
    }

    /**
     * Bitmapにぼかす
     *
     * @param context コンテキスト
     * @param source 入力bitmap
     * @param radius ぼかしの半径ピクセル。25を超える値は25として扱う
     * @return 得られたbitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, float radius) {
        // A zero radius returns the source object itself, not a copy, and never creates a
        // RenderScript context.
        if (radius == 0) {
            return source;
        }
        // The output has the source's size and is always ARGB_8888; the blur writes into it
        // through the output allocation.
        Bitmap blurredBitmap = Bitmap.createBitmap(
                source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Created before the try, so the finally block only destroys a context that exists.
        RenderScript renderScript = RenderScript.create(context);
        try {
            Allocation blurInput = Allocation.createFromBitmap(renderScript, source);
            Allocation blurOutPut = Allocation.createFromBitmap(renderScript, blurredBitmap);

            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(
                    renderScript, Element.U8_4(renderScript));
            // Radii above 25 are clamped, e.g. 40 blurs as 25.
            scriptIntrinsicBlur.setRadius(radius > 25 ? 25.0f : radius);
            scriptIntrinsicBlur.setInput(blurInput);
            scriptIntrinsicBlur.forEach(blurOutPut);
            blurOutPut.copyTo(blurredBitmap);
        } finally {
            // The RenderScript context is destroyed only after copyTo has moved the result into
            // blurredBitmap, or after a blur step has failed.
            renderScript.destroy();
        }
        return blurredBitmap;
    }

    /**
     * colorの透明度を変更する
     *
     * @param color 求める色に変更する色の値
     * @param alpha 求めるのalpha（透明度）
     * @return 変更処理後の色の値
     */
    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Checked explicitly because the IntRange annotation does not stop out-of-range values at
        // run time.
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits and puts alpha in the top byte: color 0xFF336699 with alpha 128 gives
        // 0x80336699.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
