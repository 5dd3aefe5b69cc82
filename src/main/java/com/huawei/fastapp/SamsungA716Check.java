package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;

import java.util.Locale;

/**
 * Detects the Samsung SM-A716 device.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SamsungA716Check implements Quirk {

    /**
     * Whether the device is a Samsung SM-A716 model.
     *
     * @return true on a Samsung SM-A716 device
     */
    public static boolean isSamsungA716() {
      String manufacturer = Build.MANUFACTURER;
      // Locale.US upper-casing keeps the comparison free of locale-specific case rules such as
      // Turkish dotted i. The prefix match also accepts any model suffix.
      Locale locale = Locale.US;
      return "SAMSUNG".equals(manufacturer.toUpperCase(locale))
          && Build.MODEL.toUpperCase(locale).startsWith("SM-A716");
    }
}
