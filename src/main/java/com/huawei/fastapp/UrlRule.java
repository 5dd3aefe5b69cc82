package com.huawei.fastapp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Pairs an action with a regex pattern matched against URLs.
 */
public class UrlRule {

    public String action;

    public String urlPattern;

    public String getAction() { return action; }

    public String getUrlPattern() { return urlPattern; }

    public void setAction(String action) { this.action = action; }

    public void setUrlPattern(String urlPattern) { this.urlPattern = urlPattern; }

    /**
     * Returns whether the url pattern is found in the given url; false for a missing or invalid pattern.
     */
    public boolean matches(String url) {
        if (urlPattern == null) {
            return false;
        }
        try {
            // The pattern is compiled on every call. find() accepts a match anywhere in the url,
            // and url must be non-null.
            Pattern pattern = Pattern.compile(urlPattern);
            Matcher matcher = pattern.matcher(url);
            return matcher.find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
