/*
 * Static helpers for localized strings, in four groups. The format methods interleave a template's
 * literal pieces with values taken by position or by key from arrays, lists, maps or JSON.
 * expandTemplate and its helpers rewrite $t(...) and $tc(...) calls into a normalized form.
 * selectPluralForm runs a JEXL script calling $tcFun to pick one of several forms separated by a
 * vertical bar. resolveLocaleKey chooses a messages key using LANGUAGE_ALIAS_MAP and prefix
 * matching. A plural form is picked only after $tcFun has been defined in the JexlContext, for
 * example by running TC_FUN_DEFINITION through runTcFunScript.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.JexlScript;
import org.apache.commons.jexl3.JxltEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class I18nParserUtils {
    /**
     * Matches a brace-wrapped name of one or more ASCII letters, digits or underscores, such as
     * {count} or {user_1}, but not {} or {a-b}.
     */
    public static final String PLACEHOLDER_REGEX = "\\{([a-z]|[A-Z]|[0-9]|_)+\\}";

    /**
     * Matches $t( or $tc( up to the first closing parenthesis, so an argument that contains ')'
     * ends the match early.
     */
    public static final String TC_FUNCTION_REGEX = "\\$tc?\\([^\\)]*\\)";

    public static final String TC_FUN_NAME = "$tcFun";

    /**
     * Script text that defines $tcFun in a JEXL context as a function that delegates to
     * $cardMethods.defaultTcFun.
     */
    public static final String TC_FUN_DEFINITION = "$tcFun=function(choice, choicesLength) { " +
            "return $cardMethods.defaultTcFun(choice, choicesLength);};";

    // { or }
    public static final String BRACE_REGEX = "\\{|\\}";

    public static final String T_CALL_PREFIX = "$t(";

    public static final String TC_CALL_PREFIX = "$tc(";

    public static final String PARSER_NAME = "I18nFunParser";

    /**
     * Maps a language or language_script key to the key tried instead; resolveMappedLanguage and
     * resolveLocaleKey read it.
     */
    public static final Map<String, String> LANGUAGE_ALIAS_MAP = new HashMap<>(2);

    static {
        LANGUAGE_ALIAS_MAP.put("my", "my_MM");
        LANGUAGE_ALIAS_MAP.put("my_Qaag", "my_ZW");
    }

    /**
     * 格式化单位
     *
     * @param originStrings originStrings
     * @param formatKeys formatKeys
     * @param formatArray formatArray
     * @return String
     */
    public static String formatWithObjectArray(@NonNull String[] originStrings, @NonNull String[] formatKeys,
                                               @NonNull Object[] formatArray) {
        // Example: "Hello {name}!" split on PLACEHOLDER_REGEX gives the pieces "Hello " and "!".
        // For i=0 the method appends "Hello " and formatArray[0]; for i=1 it appends only "!",
        // because there is no second argument.
        StringBuilder convertBuilder = new StringBuilder();
        // String.split drops trailing empty pieces, so a template made only of placeholders, such
        // as "{a}{b}", gives an empty array. In that case the values are simply joined, one per
        // format key.
        if (originStrings.length == 0) {
            for (int k = 0; k < formatKeys.length; k++) {
                String argumentValue = getFormatArgument(formatArray, k);
                convertBuilder.append(argumentValue);
            }
        } else {
            for (int i = 0; i < originStrings.length; i++) {
                convertBuilder.append(originStrings[i]);
                if (i < formatArray.length) {
                    String argumentValue = getFormatArgument(formatArray, i);
                    convertBuilder.append(argumentValue);
                }
            }
        }

        return convertBuilder.toString();
    }

    /**
     * Only a '[' at index 0 counts, so leading whitespace makes this false.
     */
    public static boolean isArrayLiteral(@NonNull String originString) {
        return originString.startsWith("[");
    }

    /**
     * Returns false in APK loader mode or when the VM is null or destroyed. The null check runs
     * before isDestroyed, so a null VM is never dereferenced.
     */
    public static boolean isVmAvailable(ExpressionEngine3 jsPureVm) {
        return !QAEnvironment.isApkLoader() && jsPureVm != null && !jsPureVm.isDestroyed();
    }

    /**
     * 使用占位符
     *
     * @param originStr originStr
     * @return boolean
     */
    public static boolean containsPlaceholder(@NonNull String originStr) {
        // The pattern is compiled on every call. Any match is enough: "Hi {name}" gives true and
        // "Hi {}" gives false.
        return Pattern.compile(PLACEHOLDER_REGEX).matcher(originStr).find();
    }

    /**
     * 格式化单位
     *
     * @param originStrings originStrings
     * @param formatKeys formatKeys
     * @param formatArray formatArray
     * @return String
     */
    public static <T> String formatWithList(@NonNull String[] originStrings, @NonNull String[] formatKeys,
                                            @NonNull List<T> formatArray) {
        // Interleaves the same way as formatWithObjectArray but reads list elements by position;
        // missing or null elements become empty strings.
        StringBuilder convertBuilder = new StringBuilder();
        if (originStrings.length == 0) {
            for (int k = 0; k < formatKeys.length; k++) {
                String argumentValue = getListString(formatArray, k);
                convertBuilder.append(argumentValue);
            }
        } else {
            for (int i = 0; i < originStrings.length; i++) {
                convertBuilder.append(originStrings[i]);
                if (i < formatArray.size()) {
                    String argumentValue = getListString(formatArray, i);
                    convertBuilder.append(argumentValue);
                }
            }
        }

        return convertBuilder.toString();
    }

    /**
     * 格式化单位
     *
     * @param originStrings originStrings
     * @param formatKeys formatKeys
     * @param formatArray formatArray
     * @return String
     */
    public static String formatWithMap(@NonNull String[] originStrings, @NonNull String[] formatKeys,
        Map<Object, Object> formatArray) {
        // Values are looked up by placeholder name rather than by position. Example: pieces "Hi "
        // and "!", key name and a map name->Bob give "Hi Bob!". The guard compares against the
        // number of keys, so no value follows the last piece.
        StringBuilder convertBuilder = new StringBuilder();
        if (originStrings.length == 0) {
            for (String formatKey : formatKeys) {
                String argumentValue = getMapString(formatArray, formatKey);
                convertBuilder.append(argumentValue);
            }
        } else {
            for (int i = 0; i < originStrings.length; i++) {
                convertBuilder.append(originStrings[i]);
                if (i < formatKeys.length) {
                    String argumentValue = getMapString(formatArray, formatKeys[i]);
                    convertBuilder.append(argumentValue);
                }
            }
        }

        return convertBuilder.toString();
    }

    /**
     * 格式化单位
     *
     * @param originStrings originStrings
     * @param formatKeys formatKeys
     * @param formatArray formatArray
     * @return String
     */
    public static String formatWithJsonArray(@NonNull String[] originStrings, @NonNull String[] formatKeys,
                                             @NonNull JSONArray formatArray) {
        // Works by position like formatWithObjectArray, using the elements of the fastjson
        // JSONArray.
        StringBuilder convertBuilder = new StringBuilder();
        if (originStrings.length == 0) {
            for (int k = 0; k < formatKeys.length; k++) {
                String argumentValue = getJsonArrayString(formatArray, k);
                convertBuilder.append(argumentValue);
            }
        } else {
            for (int i = 0; i < originStrings.length; i++) {
                convertBuilder.append(originStrings[i]);
                if (i < formatArray.size()) {
                    String argumentValue = getJsonArrayString(formatArray, i);
                    convertBuilder.append(argumentValue);
                }
            }
        }

        return convertBuilder.toString();
    }

    /**
     * 格式化单位
     *
     * @param originStrings originStrings
     * @param formatKeys formatKeys
     * @param jsonObject jsonObject
     * @return String
     */
    public static String formatWithFastJsonObject(@NonNull String[] originStrings, @NonNull String[] formatKeys,
                                                  com.alibaba.fastjson.JSONObject jsonObject) {
        // Works by key like formatWithMap, reading the fastjson object; absent or null values
        // append nothing.
        StringBuilder convertBuilder = new StringBuilder();
        if (originStrings.length == 0) {
            for (String formatKey : formatKeys) {
                String argumentValue = getJsonString(jsonObject, formatKey);
                convertBuilder.append(argumentValue);
            }
        } else {
            for (int i = 0; i < originStrings.length; i++) {
                convertBuilder.append(originStrings[i]);
                if (i < formatKeys.length) {
                    String argumentValue = getJsonString(jsonObject, formatKeys[i]);
                    convertBuilder.append(argumentValue);
                }
            }
        }

        return convertBuilder.toString();
    }

    public static String getMapString(@NonNull Map<Object, Object> formatArray, String formatKey) {
        Object jo = formatArray.get(formatKey);
        // A missing key and a null value both give "".
        return jo == null ? "" : jo.toString();
    }

    public static <T> String getListString(@NonNull List<T> formatArray, int index) {
        // Out-of-range indexes and null elements both map to "", so the format loops do not throw
        // on short argument lists.
        if (formatArray.size() == 0 || index >= formatArray.size()) {
            return "";
        }

        Object jo = formatArray.get(index);
        return jo == null ? "" : jo.toString();
    }

    public static String getFormatArgument(@NonNull Object[] formatArray, int index) {
        if (formatArray.length == 0 || index >= formatArray.length) {
            return "";
        }
        Object argument = formatArray[index];
        return (argument == null) ? "" : argument.toString();
    }

    public static String getJsonArrayString(@NonNull JSONArray formatArray, int index) {
        if (index >= formatArray.size()) {
            return "";
        }
        Object jo = formatArray.get(index);
        return jo == null ? "" : jo.toString();
    }

    public static String getJsonString(@NonNull com.alibaba.fastjson.JSONObject jsonObject, String valueKey) {
        Object jo = jsonObject.get(valueKey);
        return jo == null ? "" : jo.toString();
    }

    /**
     * match language key, eg: my -> my_MM
     *
     * @param language String
     * @param message com.alibaba.fastjson.JSONObject
     * @return String
     */
    public static String findLanguageKey(String language, com.alibaba.fastjson.JSONObject message) {
        // Example: language "zh" with keys zh_TW, zh_CN and zh returns zh_CN. Only keys starting
        // with "zh_" are kept, and the smallest in sort order wins; "" means no key matched.
        Set<String> jsonStrings = message.keySet();
        if (jsonStrings == null) {
            return "";
        }

        List<String> jsonStringList = new ArrayList<>();

        for (String key : jsonStrings) {
            if (!TextUtils.isEmpty(key) && key.startsWith(language + "_")) {
                jsonStringList.add(key);
            }
        }

        if (jsonStringList.isEmpty()) {
            return "";
        }

        Collections.sort(jsonStringList);
        return jsonStringList.get(0);
    }

    public static String expandTemplate(String src) {
        // Example: "Hi $t('a.b')!" splits into "Hi " and "!" plus one call match, which is
        // normalized to $t(a.b), giving "Hi $t(a.b)!". Text made only of calls splits into an
        // empty array, so the normalized calls are just concatenated.
        String[] strings = I18nParserUtils.splitByTcCalls(src);
        String[] contents = I18nParserUtils.findAllMatches(src, TC_FUNCTION_REGEX);

        StringBuilder templateBuilder = new StringBuilder();
        if (strings.length == 0) {
            for (String content : contents) {
                templateBuilder.append(I18nParserUtils.normalizeTemplateCall(content.trim()));
            }
        } else {
            for (int i = 0; i < strings.length; i++) {
                templateBuilder.append(strings[i]);
                if (i < contents.length) {
                    templateBuilder.append(I18nParserUtils.normalizeTemplateCall(contents[i].trim()));
                }
            }
        }

        return templateBuilder.toString();
    }

    public static boolean isTcCall(@NonNull String call) {
        return call.startsWith(TC_CALL_PREFIX) && call.endsWith(")");
    }

    public static boolean isTCall(@NonNull String call) {
        return call.startsWith(T_CALL_PREFIX) && call.endsWith(")");
    }

    public static String normalizeTemplateCall(String call) {
        // A $tc( call never passes this check, because T_CALL_PREFIX needs '(' directly after $t.
        if (isTCall(call)) {
            String content = extractTcContent(call);
            // A $t call keeps at most two arguments; everything after the first comma stays
            // together, including any further commas.
            String[] arr = content.split(",", 2);
            return buildTcCall(arr, T_CALL_PREFIX, ")");
        }

        if (isTcCall(call)) {
            String content = extractTcContent(call);
            // When the text after the first comma of the whole call starts with { or [, the split
            // stops at two parts so commas inside the JSON stay intact; otherwise it allows up to
            // three. Example: $tc('k', 2, {"n":1}) becomes k, 2 and the object.
            boolean hasJsonArgs = hasJsonArgument(call);
            String[] arr = hasJsonArgs ? content.split(",", 2) : content.split(",", 3);
            return buildTcCall(arr, TC_CALL_PREFIX, ")");
        }
        return call;
    }

    public static boolean hasJsonArgument(String callStr) {
        // Example: for $tc('k', {"a":1}) the part after the first comma, once trimmed, starts with
        // '{', so this returns true.
        String[] arr = callStr.split(",", 2);
        if (arr.length == 2) {
            String jsonStr = arr[1].trim();
            if (jsonStr.startsWith("{") || jsonStr.startsWith("[")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each piece is trimmed. A piece starting with { is parsed with org.json and written out
     * again, becoming {} if it is not valid JSON; any other piece loses its surrounding quotes.
     * The pieces are rejoined with bare commas, so ["'k'", " 2"] with $tc( gives $tc(k,2).
     */
    public static String buildTcCall(String[] arr, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        for (int i = 0; i < arr.length; i++) {
            String item = arr[i].trim();
            if (item.startsWith("{")) {
                try {
                    sb.append(new JSONObject(item).toString());
                } catch (JSONException e) {
                    sb.append("{}");
                }
            } else {
                sb.append(stripQuotes(item));
            }
            if (i < arr.length - 1) {
                sb.append(",");
            }
        }
        sb.append(suffix);
        return sb.toString();
    }

    public static String stripQuotes(String text) {
        // Removes any run of leading and trailing single or double quotes, matched or not, so
        // 'abc" becomes abc.
        return text.replaceAll("^[\"']+|[\"']+$", "");
    }

    public static String extractTcContent(String call) {
        if (call.startsWith(T_CALL_PREFIX)) {
            // 3 is the length of T_CALL_PREFIX; the trailing ')' is removed only when it is
            // present.
            call = call.substring(3);
        } else if (call.startsWith(TC_CALL_PREFIX)) {
            call = call.substring(TC_CALL_PREFIX.length());
        }
        if (call.endsWith(")")) {
            call = call.substring(0, call.length() - 1);
        }
        return call;
    }

    public static String[] splitByRegex(@NonNull String originalStr, String regex) {
        return originalStr.split(regex);
    }

    public static String[] splitByTcCalls(String src) {
        // Piece i of this split comes just before match i of findAllMatches on the same regex;
        // String.split drops trailing empty pieces.
        return src.split(TC_FUNCTION_REGEX);
    }

    public static String[] findAllMatches(String input, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        List<String> result = new ArrayList<>();

        while (matcher.find()) {
            result.add(matcher.group());
        }

        return result.toArray(new String[result.size()]);
    }

    public static String[] findAllMatchesReplaced(@NonNull String originalStr, String regex, String replacedRegex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(originalStr);

        List<String> result = new ArrayList<>();

        while (matcher.find()) {
            String matchingSegment = matcher.group();
            // With an empty replacedRegex the matches are kept whole. With BRACE_REGEX, "{count}"
            // becomes "count", a bare name that formatWithMap can use as a key.
            if (TextUtils.isEmpty(replacedRegex)) {
                result.add(matchingSegment);
                continue;
            }
            String replaceSegment = matchingSegment.replaceAll(replacedRegex, "");
            result.add(replaceSegment);
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * "true" gives 1 and "false" gives 0. Empty or unparseable text returns def, so ("abc", 2.5f)
     * gives 2.5f.
     */
    public static float parseFloatOrDefault(String token, float def) {
        if (TextUtils.isEmpty(token)) {
            return def;
        }
        if ("true".equals(token)) {
            return 1.0f;
        }
        if ("false".equals(token)) {
            return 0f;
        }
        try {
            return Float.parseFloat(token);
        } catch (NumberFormatException ex) {
            StringBuilder sb = new StringBuilder();
            sb.append(token);
            sb.append(" cannot be cast to a float value!");
        }
        return def;
    }

    /**
     * Follows the same rules as parseFloatOrDefault; "1.5" is not an integer, so it returns def.
     */
    public static int parseIntOrDefault(String token, int def) {
        if (TextUtils.isEmpty(token)) {
            return def;
        }
        if ("true".equals(token)) {
            return 1;
        }
        if ("false".equals(token)) {
            return 0;
        }
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException ex) {
            StringBuilder sb = new StringBuilder();
            sb.append(token);
            sb.append(" cannot be cast to a integer!");
        }
        return def;
    }

    public static Object evaluateExpression(@NonNull String originalStr, JexlContext jc, boolean enableLogInfo) {
        try {
            // Compiles the text as a JEXL template expression and evaluates it against jc. On a
            // template error the method returns null, and logs the failure detail only when
            // enableLogInfo is set.
            return ExpressionEngine2.createExpression(originalStr).evaluate(jc);
        } catch (JxltEngine.Exception ex) {
            if (enableLogInfo) {
                FastLogUtils.print2Ide(6, "Evaluate expression: ${" + ex.getInfo().getDetail().toString() + "} fail.");
            }
            return null;
        }
    }

    public static String selectPluralForm(@NonNull String form,
                                          double choice, JexlContext jc) {
        // Example: form "none | one | {count} many" with choice 2 builds the script $tcFun(2.0,
        // 3), and a result of 2 selects "{count} many" after trimming. The result goes through
        // parseIntOrDefault, so "2.0" or null falls back to index 0; an index outside the options
        // returns the whole form.
        String[] options = form.split("\\|");
        StringBuilder b = new StringBuilder();
        b.append(TC_FUN_NAME).append("(").append(choice).append(", ").append(options.length).append(")");

        try {
            Object result = ExpressionEngine2.getJexlEngine().createScript(b.toString()).execute(jc);
            int formIndex = parseIntOrDefault(String.valueOf(result), 0);
            if (formIndex < 0 || formIndex >= options.length) {
                FastLogUtils.print2Ide(6, "Execute " + TC_FUN_NAME + " failed: " + TC_FUN_NAME + " result "
                        + formIndex + " should less than grep template length " + options.length
                        + ".Check your $tcFun");
                return form;
            }

            return options[formIndex].trim();
        } catch (JexlException ex) {
            FastLogUtils.print2Ide(6, "execute " + TC_FUN_NAME + " : " + ex.getInfo().getDetail().toString()
                    + "} fail.");
        }
        return form;
    }

    public static void runTcFunScript(String script, JexlContext jc) throws JexlException {
        // Unlike selectPluralForm, this lets a JexlException reach the caller.
        JexlScript tcFunScript = ExpressionEngine2.getJexlEngine().createScript(script);
        tcFunScript.execute(jc);
    }

    public static String resolveLanguageKey(String key, String defaultKey, com.alibaba.fastjson.JSONObject message) {
        String savedKey = findLanguageKey(key, message);
        // The containsKey check also keeps defaultKey when findLanguageKey returned "".
        if (!TextUtils.isEmpty(savedKey) && message.containsKey(savedKey)) {
            return savedKey;
        } else {
            return defaultKey;
        }
    }

    public static String resolveMappedLanguage(String key, String defaultKey, com.alibaba.fastjson.JSONObject message) {
        StringBuilder sb = new StringBuilder();
        sb.append("match map lang ").append(key);
        // A key not in LANGUAGE_ALIAS_MAP has no alias, and an alias missing from message falls
        // back to defaultKey; for example, "my" returns "my_MM" only if message has that key.
        String aliasKey = LANGUAGE_ALIAS_MAP.get(key);
        if (message.containsKey(aliasKey)) {
            return aliasKey;
        } else {
            return defaultKey;
        }
    }

    public static void logInfo(String source) {
        FastLogUtils.print2Ide(5, source);
    }

    public static String resolveLocaleKey(Locale locale, String defaultKey,
                                          @NonNull com.alibaba.fastjson.JSONObject message) {
        String language = locale.getLanguage();
        String region = locale.getCountry();
        String script = locale.getScript();
        // The region is upper-cased with Locale.ENGLISH so the key does not depend on the default
        // locale's casing rules. Example: zh-CN gives key zh_CN and, with no script, language2 zh.
        String key = TextUtils.isEmpty(region) ? language : language + "_" + region.toUpperCase(Locale.ENGLISH);
        String language2 = TextUtils.isEmpty(script) ? language : language + "_" + script;
        // When both key and language2 exist, language2 wins, so zh-CN with both "zh" and "zh_CN"
        // present resolves to "zh". When only key exists, the alias of language2 is tried first:
        // "my" with script Qaag and messages my and my_ZW resolves to my_ZW.
        if (message.containsKey(key)) {
            if (!message.containsKey(language2)) {
                return resolveMappedLanguage(language2, key, message);
            }
        } else if (!message.containsKey(language2)) {
            // fall back through the alias table, then the bare language, then any "language_" key
            if (!LANGUAGE_ALIAS_MAP.containsKey(language2)) {
                // Example: fr-CA with only fr_BE and fr_FR present has neither fr_CA nor fr, and
                // fr has no alias, so resolveLanguageKey returns fr_BE.
                if (message.containsKey(language)) {
                    return language;
                }
                return resolveLanguageKey(language, defaultKey, message);
            }
            // Example: "my" with no region and no "my" entry switches to my_MM; if that is absent
            // too, the prefix match or defaultKey is used.
            language2 = LANGUAGE_ALIAS_MAP.get(language2);
            if (!message.containsKey(language2)) {
                language2 = resolveLanguageKey(language, defaultKey, message);
            }
        }
        return language2;
    }
}
