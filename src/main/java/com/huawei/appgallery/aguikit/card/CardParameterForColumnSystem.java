/*
 * Holds how many cards of each kind fit on one line, as static values shared across the process.
 * They start at fixed defaults, and init overwrites all eight from integer resources of the given
 * context. The public setters can change any single value afterwards. Each getter returns the
 * current value, so its result depends on whether and when init or a setter last ran.
 */
package com.huawei.appgallery.aguikit.card;

import android.content.Context;

public final class CardParameterForColumnSystem {

    /**
     * These defaults apply until init or a setter runs. Banner and large use 1 per line, detail
     * hot video, medium and small use 2, and detail screen v2 uses 3.
     */
    private static final int DEFAULT_CARD_NUMBER_BANNERCARD = 1;
    private static final int DEFAULT_CARD_NUMBER_DETAILHOTVIDEOCARD = 2;
    private static final int DEFAULT_CARD_NUMBER_DETAILSCREENCARDV2 = 3;
    private static final int DEFAULT_CARD_NUMBER_LARGE = 1;
    private static final int DEFAULT_CARD_NUMBER_MEDIUM = 2;
    private static final int DEFAULT_CARD_NUMBER_SMALL = 2;
    private static int bannercardNumberPreLine = DEFAULT_CARD_NUMBER_BANNERCARD;
    private static int detailhotvideocardNumberPreLine = DEFAULT_CARD_NUMBER_DETAILHOTVIDEOCARD;
    private static int detailscreencardv2NumberPreLine = DEFAULT_CARD_NUMBER_DETAILSCREENCARDV2;
    private static int largeCardNumberPreLine = DEFAULT_CARD_NUMBER_LARGE;

    /**
     * The substance two-image count reuses the medium default (2) and the teletext list count
     * reuses the banner default (1). Both start equal to those constants instead of having
     * defaults of their own.
     */
    private static int mediumCardNumberPreLine = DEFAULT_CARD_NUMBER_MEDIUM;
    private static int smallCardNumberPreLine = DEFAULT_CARD_NUMBER_SMALL;
    private static int substancetwoimagecardNumberPreLine = DEFAULT_CARD_NUMBER_MEDIUM;

    private static int teletextlistcardNumberPreLine = DEFAULT_CARD_NUMBER_BANNERCARD;

    public static int getBannercardNumberPreLine() {
        return bannercardNumberPreLine;
    }

    public static int getDetailhotvideocardNumberPreLine() {
        return detailhotvideocardNumberPreLine;
    }

    public static int getDetailscreencardv2NumberPreLine() {
        return detailscreencardv2NumberPreLine;
    }

    public static int getLargeCardNumberPreLine() {
        return largeCardNumberPreLine;
    }

    public static int getMediumCardNumberPreLine() {
        return mediumCardNumberPreLine;
    }

    public static int getSmallCardNumberPreLine() {
        return smallCardNumberPreLine;
    }

    public static int getSubstancetwoimagecardNumberPreLine() {
        return substancetwoimagecardNumberPreLine;
    }

    public static int getTeletextlistcardNumberPreLine() {
        return teletextlistcardNumberPreLine;
    }

    /**
     * Reads each count with Resources.getInteger, which throws Resources.NotFoundException for an
     * id the app's resources lack. A throw partway through leaves the earlier counts updated and
     * the later ones unchanged. The values are stored without range checks, so a resource of 0 or
     * a negative number is kept as it is. Calling init again, for example with a context whose
     * configuration selects different resource values, replaces all eight counts.
     */
    public static void init(Context context) {
        setSmallCardNumberPreLine(context.getResources()
            .getInteger(1896546319));
        setMediumCardNumberPreLine(context.getResources()
            .getInteger(1896546318));
        setLargeCardNumberPreLine(context.getResources()
            .getInteger(1896546317));
        setBannercardNumberPreLine(context.getResources()
            .getInteger(1896546314));
        setDetailhotvideocardNumberPreLine(context.getResources()
            .getInteger(1896546324));
        setDetailscreencardv2NumberPreLine(context.getResources()
            .getInteger(1896546323));
        setSubstancetwoimagecardNumberPreLine(context.getResources()
            .getInteger(1896546325));
        setTeletextlistcardNumberPreLine(context.getResources()
            .getInteger(1896546326));
    }

    /**
     * Each setter replaces the shared value that every later getter call sees. A later init call
     * overwrites it again.
     */
    public static void setBannercardNumberPreLine(int bannercardNumberPreLine) {
        CardParameterForColumnSystem.bannercardNumberPreLine = bannercardNumberPreLine;
    }

    public static void setDetailhotvideocardNumberPreLine(int detailhotvideocardNumberPreLine) {
        CardParameterForColumnSystem.detailhotvideocardNumberPreLine = detailhotvideocardNumberPreLine;
    }

    public static void setDetailscreencardv2NumberPreLine(int detailscreencardv2NumberPreLine) {
        CardParameterForColumnSystem.detailscreencardv2NumberPreLine = detailscreencardv2NumberPreLine;
    }

    public static void setLargeCardNumberPreLine(int largeCardNumberPreLine) {
        CardParameterForColumnSystem.largeCardNumberPreLine = largeCardNumberPreLine;
    }

    public static void setMediumCardNumberPreLine(int mediumCardNumberPreLine) {
        CardParameterForColumnSystem.mediumCardNumberPreLine = mediumCardNumberPreLine;
    }

    public static void setSmallCardNumberPreLine(int smallCardNumberPreLine) {
        CardParameterForColumnSystem.smallCardNumberPreLine = smallCardNumberPreLine;
    }

    public static void setSubstancetwoimagecardNumberPreLine(int substancetwoimagecardNumberPreLine) {
        CardParameterForColumnSystem.substancetwoimagecardNumberPreLine = substancetwoimagecardNumberPreLine;
    }

    public static void setTeletextlistcardNumberPreLine(int teletextlistcardNumberPreLine) {
        CardParameterForColumnSystem.teletextlistcardNumberPreLine = teletextlistcardNumberPreLine;
    }
}
