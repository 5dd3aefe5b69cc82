/*
 * Reads a UTF-8 key=value file into a String map held in a static field, which getProperties
 * returns instead of rereading the file while that map is non-empty. Lines that are blank, start
 * with "#", or do not split into exactly two parts at "=" are skipped. A path that is not an
 * existing file yields a fresh empty map and leaves the cached field untouched. An IOException
 * mid-read is logged, and the entries read so far are returned.
 */
package com.huawei.fastapp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Properties loader
 *
 */
public class PropertiesLoader {
    public static final String TAG = "PropertiesLoador";

    public static final String COMMENT_PREFIX = "#";

    public static final String KEY_VALUE_SEPARATOR = "=";

    public static Map<String, String> properties;

    public static PropertiesLoader instance;

    /**
     * Gets instance of PropertiesLoader
     *
     * @return PropertiesLoader
     */
    public static synchronized PropertiesLoader getInstance() {
        if (instance == null) {
            instance = new PropertiesLoader();
        }
        return instance;
    }

    /**
     * Check if a string is comment
     *
     * @param strLine string
     * @return true if the string is comment, otherwise false
     */
    public static boolean isComment(String strLine) {
        // Only a "#" at index zero counts, so "  # note" is not a comment and is still split for a
        // key and value.
        return strLine != null && !strLine.trim().isEmpty() && strLine.indexOf(COMMENT_PREFIX) == 0;
    }

    /**
     * Loads properties from a certain file
     *
     * @param path file path
     * @return properties Map
     */
    public static Map<String, String> loadProperties(String path) {
        File valueFile = new File(path);
        if (!valueFile.isFile() || !valueFile.exists()) {
            return new HashMap<>();
        }
        AppLogger.logInfo(TAG, "External config file is exist.");
        // A new map replaces the shared cache on every load that finds the file, so entries from
        // an earlier file are dropped.
        properties = new HashMap<String, String>();
        FileInputStream fis = null;
        InputStreamReader sReader = null;
        BufferedReader bReader = null;
        try {
            fis = new FileInputStream(valueFile);
            sReader = new InputStreamReader(fis, "utf-8");
            bReader = new BufferedReader(sReader);
            String line = bReader.readLine();
            while (line != null) {
                if (!line.trim().isEmpty() && !isComment(line)) {
                    // Trailing empty strings are dropped, so "key=" gives one part and "a=b=c"
                    // gives three, and both are skipped; "a = b" is kept untrimmed as "a " mapped
                    // to " b".
                    String[] fromStrs = line.split(KEY_VALUE_SEPARATOR);
                    if (fromStrs.length == 2) {
                        properties.put(fromStrs[0], fromStrs[1]);
                    }
                }
                line = bReader.readLine();
            }
        } catch (IOException e) {
            AppLogger.logError(TAG, "load IOException: " + e.toString());
        } finally {
            try {
                // Each close is null-checked because construction may have failed partway through
                // the chain.
                if (bReader != null) {
                    bReader.close();
                }
                if (sReader != null) {
                    sReader.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                AppLogger.logError(TAG, "load IOException!");
            }
        }

        return properties;
    }

    /**
     * Gets properties from cache or get it from file
     *
     * @param item properties' item path
     * @return properties Map
     */
    public Map<String, String> getProperties(String item) {
        // The cache is static, so once any load has filled it, the item path is ignored; an empty
        // result makes every call read the file again.
        if (properties == null || properties.isEmpty()) {
            return loadProperties(item);
        } else {
            return properties;
        }
    }
}
