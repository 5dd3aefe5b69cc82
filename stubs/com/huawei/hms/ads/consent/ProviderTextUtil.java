// Stand-in for the ads consent SDK's provider text localizer: a text given as a JSON object of language -> text gives the
// device language's entry (else English, else the first); any other text is returned as it is.
package com.huawei.hms.ads.consent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

public final class ProviderTextUtil {
    private ProviderTextUtil() {
    }

    public static String localize(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return text;
        }
        try {
            JSONObject texts = new JSONObject(text);
            String language = Locale.getDefault().getLanguage();
            if (texts.has(language)) {
                return texts.getString(language);
            }
            if (texts.has("en")) {
                return texts.getString("en");
            }
            Iterator<String> keys = texts.keys();
            return keys.hasNext() ? texts.getString(keys.next()) : "";
        } catch (JSONException e) {
            return text;
        }
    }
}
