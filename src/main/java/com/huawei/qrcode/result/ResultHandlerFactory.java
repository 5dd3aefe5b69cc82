package com.huawei.qrcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Parses a decoded code into its kind of content (URI, text, contact, Wi-Fi ...) through ZXing's
 * result parsers. A result that cannot be parsed (such as none at all) throws.
 */
public final class ResultHandlerFactory {
    private ResultHandlerFactory() {
    }

    public static ParsedResult createHandler(Activity activity, Result rawResult) {
        if (rawResult == null) {
            throw new IllegalArgumentException("No result to handle");
        }
        return ResultParser.parseResult(rawResult);
    }
}
