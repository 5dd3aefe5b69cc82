/*
 * Helpers for quick-card reporting: errorMessageOf turns card error codes into readable text, and
 * parseCardInfo extracts card identity and versions from a card URL into a CardInfo2.
 */
package com.huawei.fastapp;

import android.net.Uri;

public class QuickCardReportHelper {
    public static final String TAG = "QuickCardReportUtil";
    public static final String EVENT_SHOW = "quickCardShow";

    /**
     * Codes 1001 to 1004 have fixed messages; any other code is echoed back, so 42 yields "error
     * code is 42".
     */
    public static String errorMessageOf(int errorCode){
        switch (errorCode){
            case 1001:
                return "render card exception";
            case 1002:
                return "template loading failed";
            case 1003:
                return "get json object failed";
            case 1004:
                return "A duplicate layoutId appears in the data source";
            default:return "error code is "+errorCode;
        }
    }

    /**
     * The host becomes the card id and the ver and minPlatformVer query values the card and quick
     * card versions. Null input, and opaque URIs on which getQueryParameter throws, return the
     * empty default.
     */
    public static CardInfo2 parseCardInfo(String cardUrl) {
        CardInfo2 cardInfo = new CardInfo2.Builder2().build();
        if (cardUrl == null) {
            return cardInfo;
        }
        try {
            Uri parsed = Uri.parse(cardUrl);
            String cardId = parsed.getHost();
            String cardVersion = parsed.getQueryParameter("ver");
            String quickCardVersion = parsed.getQueryParameter("minPlatformVer");
            cardInfo = new CardInfo2.Builder2()
                    .setCardId(cardId)
                    .setCardVersion(cardVersion)
                    .setUri(cardUrl)
                    .setQuickCardVersion(quickCardVersion)
                    .build();
        } catch (Exception e) {
            // unparsable url, keep the default card info
        }
        return cardInfo;
    }
}
