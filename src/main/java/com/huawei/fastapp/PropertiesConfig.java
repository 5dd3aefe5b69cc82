/*
 * Wraps a java.util.Properties table that starts empty or is loaded from a stream, and returns an
 * empty string for missing keys. Load failures are logged rather than thrown.
 */
package com.huawei.fastapp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *
 * Class function: Read configuration file abstraction class
 *
 */
public class PropertiesConfig {
    public Properties properties;
    public static final String TAG = "Configuration";

    public PropertiesConfig(){
        properties = new Properties();
    }

    public void clear() {
        properties.clear();
    }

    public String getProperty(String key) {

        String value = "";
        // containsKey guards the lookup, so an absent key gives an empty string rather than null.
        if(properties.containsKey(key)){
            value = properties.getProperty(key);
        }
        return value;
    }

    public void setProperty(String key, String value) {

        properties.setProperty(key, value);
    }

    public PropertiesConfig(InputStream stream) {
        properties = new Properties();

        //Load the property list from the stream
        try {
            // The stream is not closed here; the caller keeps ownership of it.
            properties.load(stream);
        } catch (FileNotFoundException e1) {
            AppLogger.log(TAG, "Configuration read properties file failed, fileNotFoundException");
        } catch (IOException e2) {
            AppLogger.log(TAG, "Configurationload properties file failed");
        }
    }

}
