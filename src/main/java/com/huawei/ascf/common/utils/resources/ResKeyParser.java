/*
 * Converts a resource folder name, a '-'-separated list of qualifiers, into a list of Key entries,
 * each holding a KeyType code and an int value. parseQualifiers splits the name and passes the
 * segments to parseSegments with an ordered list of category matchers. Qualifiers must therefore
 * follow that order, each category at most once, and any segment no matcher accepts throws
 * IllegalArgumentException. Underscore-joined segments are split again and matched part by part
 * into a scratch list that is copied out only on full success. Results are kept per folder name in
 * a static concurrent cache.
 */
package com.huawei.ascf.common.utils.resources;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.huawei.ascf.common.utils.resources.model.DeviceType;
import com.huawei.ascf.common.utils.resources.model.InputDevice;
import com.huawei.ascf.common.utils.resources.model.Key;
import com.huawei.ascf.common.utils.resources.model.KeyType;
import com.huawei.ascf.common.utils.resources.model.NightMode;
import com.huawei.ascf.common.utils.resources.model.OrientationType;
import com.huawei.ascf.common.utils.resources.model.ResolutionType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ResKeyParser
 */
public class ResKeyParser {
    // folder name key cache
    private static final Map<String, List<Key>> keyCache = new ConcurrentHashMap<>();

    /**
     * Exact, case-sensitive segment words for device type; the same keys feed isKnownQualifier, so
     * these words are never taken as a language or region.
     */
    private static final Map<String, DeviceType> deviceTypes =
            ImmutableMap.of("phone", DeviceType.PHONE, "tablet", DeviceType.TABLET, "car", DeviceType.CAR, "tv",
            DeviceType.TV,
                "wearable", DeviceType.WEARABLE, "2in1", DeviceType.TWOINONE);

    private static final Map<String, OrientationType> orientationTypes =
            ImmutableMap.of("vertical", OrientationType.VERTICAL, "horizontal", OrientationType.HORIZONTAL);

    private static final Map<String, NightMode> nightModes =
            ImmutableMap.of("dark", NightMode.DARK, "light", NightMode.LIGHT);

    private static final Map<String, InputDevice> inputDevices =
            ImmutableMap.of("pointingdevice", InputDevice.INPUTDEVICE_POINTINGDEVICE);

    /**
     * Resolution words map to density values used as the key value, e.g. "ldpi" gives 240.
     */
    private static final Map<String, ResolutionType> resolutionTypes =
            ImmutableMap.of("sdpi", ResolutionType.SDPI, "mdpi", ResolutionType.MDPI, "ldpi", ResolutionType.LDPI,
                "xldpi", ResolutionType.XLDPI, "xxldpi", ResolutionType.XXLDPI, "xxxldpi", ResolutionType.XXXLDPI);

    // regex pattern
    private static final Pattern mccPattern = Pattern.compile("mcc(\\d{3})");

    /**
     * Two or three digits after "mnc", e.g. "mnc01" or "mnc260".
     */
    private static final Pattern mncPattern = Pattern.compile("mnc(\\d{2,3})");

    /**
     * Applied with matches(), so the whole segment must be two or three lowercase letters, e.g.
     * "en".
     */
    private static final Pattern languagePattern = Pattern.compile("[a-z]{2,3}");

    /**
     * One uppercase letter then three lowercase, e.g. "Hans"; matchScript also requires length 4.
     */
    private static final Pattern scriptPattern = Pattern.compile("^[A-Z][a-z]{3}");

    /**
     * Numeric region of three digits, e.g. "419".
     */
    private static final Pattern regionNumberPattern = Pattern.compile("[0-9]{3}");

    /**
     * Letter region of two or three uppercase letters, e.g. "CN".
     */
    private static final Pattern regionLetterPattern = Pattern.compile("[A-Z]{2,3}");

    // each segment must be accepted by a matcher after the one that accepted the previous segment
    private static void parseSegments(String[] segmentList, List<Key> list,
                                      List<BiFunction<String, List<Key>, Boolean>> matcheres) {
        // Index of the first matcher the next segment may try; it only moves forward, so the same
        // matcher can never accept two segments.
        int matcherListIndex = 0;
        for (String segment : segmentList) {
            boolean hasMatcher = false;
            int i = matcherListIndex;
            while (i < matcheres.size()) {
                if (matcheres.get(i).apply(segment, list)) {
                    // Moving past the accepting matcher rejects out-of-order names: in
                    // "dark-phone", the night-mode matcher takes "dark", and "phone" is then tried
                    // only against later matchers and fails.
                    matcherListIndex = i + 1;
                    hasMatcher = true;
                    break;
                }
                i++;
            }
            // Keys added for earlier segments stay in list, but the exception leaves
            // parseQualifiers before the put, so a failed name is never cached and fails again on
            // each call.
            if (!hasMatcher) {
                throw new IllegalArgumentException("folderName is invalid");
            }
        }
    }

    /**
     * parseQualifiers
     *
     * @param folderName folderName
     * @return List<Key>
     */
    public static List<Key> parseQualifiers(String folderName) {
        // "base" gets a shared immutable empty list and is never stored in the cache.
        if (Objects.equals(folderName, "base")) {
            // base不带任何限定符
            return Collections.emptyList();
        }
        // A null folderName fails here, since ConcurrentHashMap rejects null keys with
        // NullPointerException.
        List<Key> cacheResult = keyCache.get(folderName);
        // A non-empty cached list is returned as is, so every caller for that name receives the
        // same instance.
        if (cacheResult != null && !cacheResult.isEmpty()) {
            return cacheResult;
        }
        // An empty cached list is reused as the target and parsed into again instead of allocating
        // a new one.
        List<Key> list = cacheResult == null ? new ArrayList<>() : cacheResult;
        // Categories are separated by '-'; underscores stay inside a segment for the MCC/MNC and
        // locale combinations.
        String[] segmentList = folderName.split("-");

        // Matcher order is the allowed qualifier order: MCC/MNC, locale, orientation, device type,
        // night mode, input device, resolution. For example "zh_CN-vertical-phone-dark" yields
        // LANGUAGE, REGION, ORIENTATION, DEVICETYPE and NIGHTMODE keys.
        parseSegments(segmentList, list,
            Lists.newArrayList((segment, keyList) -> matchMccMnc(segment, keyList),
                (segment, keyList) -> matchLocaleCombination(segment, keyList),
                (segment, keyList) -> matchOrientation(segment, keyList),
                (segment, keyList) -> matchDeviceType(segment, keyList),
                (segment, keyList) -> matchNightMode(segment, keyList),
                (segment, keyList) -> matchInputDevice(segment, keyList),
                (segment, keyList) -> matchResolution(segment, keyList)));
        // Reached only when every segment was accepted, so only fully parsed names are cached.
        keyCache.put(folderName, list);
        return list;
    }

    private static boolean matchLocaleCombination(String segment, List<Key> keyList) {
        // Each layout is applied only for as many parts as the segment has, so "zh" and "zh_Hans"
        // succeed with the first list. "zh_CN" fails the script check there and falls through to
        // the language_region list.
        List<List<BiFunction<String, List<Key>, Boolean>>> matchers =
            Lists.newArrayList(
                Lists.newArrayList(
                    // language_script_region
                    (segment1, keys) -> matchLanguage(segment1, keys), (segment1, keys) -> matchScript(segment1, keys),
                    (segment1, keys) -> matchRegion(segment1, keys)),
                Lists.newArrayList(
                    // language_script
                    (segment1, keys) -> matchLanguage(segment1, keys), (segment1, keys) -> matchScript(segment1, keys)),
                Lists.newArrayList(
                    // language_region
                    (segment1, keys) -> matchLanguage(segment1, keys),
                    (segment1, keys) -> matchRegion(segment1, keys)));

        String[] splitSegments = segment.split("_");
        int maxMatcherSize = 0;
        for (List<BiFunction<String, List<Key>, Boolean>> matcherList : matchers) {
            maxMatcherSize = Math.max(maxMatcherSize, matcherList.size());
        }
        // A segment with more parts than the longest layout would make matchAllSegments index past
        // the end of a matcher list. Such segments, e.g. "a_b_c_d" with 4 parts against a maximum
        // of 3, are rejected here.
        if (splitSegments.length > maxMatcherSize) {
            return false;
        }
        for (List<BiFunction<String, List<Key>, Boolean>> matcherList : matchers) {
            // A fresh scratch list per layout keeps keys from a partly matched layout out of
            // keyList, such as the LANGUAGE key of "zh" added before "CN" fails the script check.
            ArrayList<Key> keyTListTmp = new ArrayList<>();
            if (matchAllSegments(splitSegments, keyTListTmp, matcherList)) {
                keyList.addAll(keyTListTmp);
                return true;
            }
        }
        return false;
    }

    // search [language]
    private static boolean matchLanguage(String segment, List<Key> list) {
        // The locale matcher runs before orientation, device type and the rest, so words like "tv"
        // or "car" would otherwise pass as languages.
        if (isKnownQualifier(segment)) {
            return false;
        }
        if (!languagePattern.matcher(segment).matches()) {
            return false;
        }
        addStringKey(segment, KeyType.LANGUAGE, list);
        return true;
    }

    /**
     * The whole segment must be "mcc" plus exactly three digits; e.g. "mcc460" stores 460.
     */
    private static boolean matchMcc(String segment, List<Key> list) {
        if (!mccPattern.matcher(segment).matches()) {
            return false;
        }
        addNumericKey(segment, KeyType.MCC, list);
        return true;
    }

    private static boolean matchMccMnc(String segment, List<Key> list) {
        String[] splitSegments = segment.split("_");
        List<BiFunction<String, List<Key>, Boolean>> matchers = new ArrayList<>();
        // search [mcc][mnc]
        matchers.add((segment1, keys) -> matchMcc(segment1, keys));
        matchers.add((segment1, keys) -> matchMnc(segment1, keys));
        // A segment has at most two parts here, so this guard keeps matchAllSegments within the
        // two matchers. The first part must be an MCC, so a lone "mnc01" is rejected.
        if (splitSegments.length > matchers.size()) {
            return false;
        }
        // Keys go to a scratch list first, so an MCC accepted before a failing MNC part is not
        // left in list.
        List<Key> keyListTmp = new ArrayList<>();
        if (!matchAllSegments(splitSegments, keyListTmp, matchers)) {
            return false;
        }
        list.addAll(keyListTmp);
        return true;
    }

    private static boolean matchMnc(String segment, List<Key> list) {
        // find() accepts the pattern anywhere in the segment, unlike the matches() used for MCC.
        if (!mncPattern.matcher(segment).find()) {
            return false;
        }
        addNumericKey(segment, KeyType.MNC, list);
        return true;
    }

    // search [night]
    private static boolean matchNightMode(String segment, List<Key> list) {
        if (!nightModes.containsKey(segment)) {
            return false;
        }
        // Stores the enum code, e.g. "light" gives 1.
        addIntKey(nightModes.get(segment).getCode(), KeyType.NIGHTMODE, list);
        return true;
    }

    /**
     * [orientation]
     *
     * @param segment segment
     * @param list    List<Key>
     * @return boolean
     */
    private static boolean matchOrientation(String segment, List<Key> list) {
        if (!orientationTypes.containsKey(segment)) {
            return false;
        }
        addIntKey(orientationTypes.get(segment).getCode(), KeyType.ORIENTATION, list);
        return true;
    }

    /**
     * @param segment segment
     * @param list    list
     * @return boolean
     */
    private static boolean matchRegion(String segment, List<Key> list) {
        if (isKnownQualifier(segment)) {
            return false;
        }
        // With the length limited to 2 or 3, the three-digit find succeeds only when the whole
        // segment is digits. A region is therefore either three digits like "419" or two or three
        // uppercase letters like "CN".
        if (segment.length() < 2 || segment.length() > 3) {
            return false;
        }
        Matcher matcher = regionNumberPattern.matcher(segment);
        Matcher matcher2 = regionLetterPattern.matcher(segment);

        if (!matcher.find() && !matcher2.matches()) {
            return false;
        }
        addStringKey(segment, KeyType.REGION, list);
        return true;
    }

    /**
     * @param segment segment
     * @param list    list
     * @return boolean
     */
    private static boolean matchResolution(String segment, List<Key> list) {
        if (!resolutionTypes.containsKey(segment)) {
            return false;
        }
        addIntKey(resolutionTypes.get(segment).getCode(), KeyType.RESOLUTION, list);
        return true;
    }

    // search [script]
    private static boolean matchScript(String segment, List<Key> list) {
        if (isKnownQualifier(segment)) {
            return false;
        }
        // The length check and the start-anchored pattern together require exactly a four-letter
        // script such as "Latn".
        if (segment.length() != 4) {
            return false;
        }
        if (!scriptPattern.matcher(segment).find()) {
            return false;
        }
        addStringKey(segment, KeyType.SCRIPT, list);
        return true;
    }

    /**
     * isKnownQualifier
     *
     * @param segment segment
     * @return inKnown
     */
    private static boolean isKnownQualifier(String segment) {
        // Covers every enum-backed category. Lookups are exact map keys, so case must match.
        return deviceTypes.containsKey(segment) || orientationTypes.containsKey(segment)
            || nightModes.containsKey(segment) || inputDevices.containsKey(segment)
            || resolutionTypes.containsKey(segment);
    }

    // packs the UTF-8 bytes of the segment into the key value, first byte highest
    private static void addStringKey(String segment, KeyType languageKey, List<Key> list) {
        Key key = new Key();
        key.setType(languageKey.getCode());
        byte[] segmentBytes = segment.getBytes(StandardCharsets.UTF_8);
        for (byte segmentByte : segmentBytes) {
            // Each byte shifts the earlier value up by 8 bits: "en" is bytes 0x65 and 0x6E, giving
            // 0x656E. The & 0xff stops a byte above 0x7F from turning negative and setting the
            // high bits.
            key.setValue((key.getValue() << 8) | (segmentByte & 0xff));
        }
        list.add(key);
    }

    private static boolean matchInputDevice(String segment, List<Key> list) {
        if (!inputDevices.containsKey(segment)) {
            return false;
        }
        addIntKey(inputDevices.get(segment).getCode(), KeyType.INPUTDEVICE, list);
        return true;
    }

    private static boolean matchAllSegments(String[] splitSegments, List<Key> keyList,
                                            List<BiFunction<String, List<Key>, Boolean>> matchers) {
        // Applies matcher i to part i only for the parts present, so a shorter segment is checked
        // against a prefix of the list; callers must keep parts within the matcher count.
        for (int i = 0; i < splitSegments.length; i++) {
            if (!matchers.get(i).apply(splitSegments[i], keyList)) {
                return false;
            }
        }
        return true;
    }

    /**
     * deviceType
     * parse device,car,wearable
     *
     * @param segment segment
     * @param list    list
     * @return boolean
     */
    private static boolean matchDeviceType(String segment, List<Key> list) {
        // For example "tv" stores 4 and "2in1" stores 7.
        if (!deviceTypes.containsKey(segment)) {
            return false;
        }
        addIntKey(deviceTypes.get(segment).getCode(), KeyType.DEVICETYPE, list);
        return true;
    }

    private static void addNumericKey(String segment, KeyType numericKeyType, List<Key> list) {
        Key key = new Key();
        key.setType(numericKeyType.getCode());
        // substring(3) drops the three-letter prefix and parseInt drops leading zeros, so "mnc01"
        // and "mnc001" both store 1.
        key.setValue(Integer.parseInt(segment.substring(3)));
        list.add(key);
    }

    private static void addIntKey(int keyValue, KeyType intKeyType, List<Key> list) {
        Key key = new Key();
        key.setType(intKeyType.getCode());
        key.setValue(keyValue);
        list.add(key);
    }
}
