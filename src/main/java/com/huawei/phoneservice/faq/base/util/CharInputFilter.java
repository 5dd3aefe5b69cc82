/*
 * Input filter that rejects a whole inserted chunk whenever it contains any character the regular
 * expression matches. By default that is one of & < > " ' ( ).
 */
package com.huawei.phoneservice.faq.base.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharInputFilter implements InputFilter {
    // 过滤特殊字符
    private Pattern mPattern;

    public CharInputFilter() {
        this("[&<>\"'()]");
    }

    public CharInputFilter(String expr) {
        mPattern = Pattern.compile(expr);
    }

    @Override
    public CharSequence filter(
        CharSequence source,
        int start,
        int end,
        Spanned dest,
        int dstart,
        int dend) {
        // The matcher scans the whole source sequence, not only start to end. Returning "" drops
        // the edit entirely, while null accepts it unchanged.
        Matcher m = mPattern.matcher(source);
        if (m.find()) {
            return "";
        }
        return null;
    }
}
