/*
 * Holds four int flags about an image, each starting at -1 until set, and lets copyData take all
 * four from another result.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

public class VisualIntentionResult {

    /**
     * A value of -1 marks a flag that has not been set; the class itself gives no meaning to any
     * other value.
     */
    private int hasText = -1;
    private int needTranslated = -1;
    private int hasClothing = -1;
    private int hasQrCode = -1;

    /**
     * A null source leaves all four fields unchanged. Otherwise every field is overwritten, so a
     * source still at -1 puts this result back to -1 as well. hasQrCode is read straight from the
     * field, which gives the same value as getHasQrCode.
     */
    public void copyData(VisualIntentionResult visualintentionresult) {
        if (visualintentionresult != null) {
            hasText = visualintentionresult.getHasText();
            needTranslated = visualintentionresult.getNeedTranslated();
            hasClothing = visualintentionresult.getHasClothing();
            hasQrCode = visualintentionresult.hasQrCode;
        }
    }

    public int getHasClothing() {
        return hasClothing;
    }

    public int getHasQrCode() {
        return hasQrCode;
    }

    public int getHasText() {
        return hasText;
    }

    public int getNeedTranslated() {
        return needTranslated;
    }

    public void setHasClothing(int hasclothing) {
        hasClothing = hasclothing;
    }

    public void setHasQrCode(int hasqrcode) {
        hasQrCode = hasqrcode;
    }

    public void setHasText(int hastext) {
        hasText = hastext;
    }

    public void setNeedTranslated(int needtranslated) {
        needTranslated = needtranslated;
    }
}
