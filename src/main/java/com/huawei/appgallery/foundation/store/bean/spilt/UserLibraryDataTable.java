/*
 * Shortens names of shared libraries to fixed codes of one or two characters through a lookup
 * table built once when the class is initialized. Callers pass a name to getCompressedText and get
 * back its code, or the same name unchanged when the table has no entry for it. The table is
 * private and written only by the static block, so every lookup after class initialization reads
 * the same entries.
 */
package com.huawei.appgallery.foundation.store.bean.spilt;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, and every use goes through the static method, so there is no reason to
 * create an instance.
 */
public class UserLibraryDataTable {
    /**
     * Maps a library name (the key, matched exactly and case-sensitively) to its code. All the
     * values in the table are distinct, so each code stands for exactly one name.
     */
    private static final Map<String, String> USER_LIBRARY_DATA_TABLE = new HashMap();

    static {
        // Codes are given in sequence: single characters run 1 to 9, then A to Z, then a to z.
        // After that the codes switch to two characters, with a leading 0. Appending a new entry
        // means taking the next unused code in that sequence, so that no two names share a code.
        USER_LIBRARY_DATA_TABLE.put("android.ext.services", "1");
        USER_LIBRARY_DATA_TABLE.put("android.ext.shared", "2");
        USER_LIBRARY_DATA_TABLE.put("android.hidl.base-V1.0-java", "3");
        USER_LIBRARY_DATA_TABLE.put("android.hidl.manager-V1.0-java", "4");
        USER_LIBRARY_DATA_TABLE.put("android.test.base", "5");
        USER_LIBRARY_DATA_TABLE.put("android.test.mock", "6");
        USER_LIBRARY_DATA_TABLE.put("android.test.runner", "7");
        USER_LIBRARY_DATA_TABLE.put("androidx.camera.extensions.impl", "8");
        USER_LIBRARY_DATA_TABLE.put("com.android.future.usb.accessory", "9");
        USER_LIBRARY_DATA_TABLE.put("com.android.location.provider", "A");
        USER_LIBRARY_DATA_TABLE.put("com.android.media.remotedisplay", "B");
        USER_LIBRARY_DATA_TABLE.put("com.android.mediadrm.signer", "C");
        USER_LIBRARY_DATA_TABLE.put("com.android.nfc_extras", "D");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.gms", "E");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.maps", "F");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.trichromelibrary", "G");
        USER_LIBRARY_DATA_TABLE.put("com.gsma.services.nfc", "H");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.androidx", "I");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.audioalgo", "J");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.camerakit.impl", "K");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.hwpostcamera", "L");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.launcher.separated", "M");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.nb", "N");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.opcollect.separated", "O");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.smartlocation", "P");
        USER_LIBRARY_DATA_TABLE.put("cust-HiView-rdebug", "Q");
        USER_LIBRARY_DATA_TABLE.put("cust-HiViewTunnel-core", "R");
        USER_LIBRARY_DATA_TABLE.put("cust-HiViewTunnel-ue", "S");
        USER_LIBRARY_DATA_TABLE.put("hccm", "T");
        USER_LIBRARY_DATA_TABLE.put("HiView-rdebug", "U");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-core", "V");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-core-doubleofficer", "W");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-ue", "X");
        USER_LIBRARY_DATA_TABLE.put("HiViewTunnel-ue-doubleofficer", "Y");
        USER_LIBRARY_DATA_TABLE.put("hwcustframework", "Z");
        // Lower-case codes start here. Codes are case-sensitive, so "a" and "A" are different
        // entries.
        USER_LIBRARY_DATA_TABLE.put("hwframework", "a");
        USER_LIBRARY_DATA_TABLE.put("javax.obex", "b");
        USER_LIBRARY_DATA_TABLE.put("nearbysdk", "c");
        USER_LIBRARY_DATA_TABLE.put("org.apache.http.legacy", "d");
        USER_LIBRARY_DATA_TABLE.put("org.simalliance.openmobileapi", "e");
        USER_LIBRARY_DATA_TABLE.put("product-HiView-rdebug", "f");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-core", "g");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-core-doubleofficer", "h");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-ue", "i");
        USER_LIBRARY_DATA_TABLE.put("product-HiViewTunnel-ue-doubleofficer", "j");
        USER_LIBRARY_DATA_TABLE.put("com.android.contacts.separated", "k");
        USER_LIBRARY_DATA_TABLE.put("com.felicanetworks.felica", "l");
        USER_LIBRARY_DATA_TABLE.put("com.felicanetworks.felicaextra", "m");
        USER_LIBRARY_DATA_TABLE.put("com.google.android.media.effects", "n");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.android.totemweather", "o");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.iconnect.wearable", "p");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.nfc", "q");
        USER_LIBRARY_DATA_TABLE.put("com.huawei.theme.stat", "r");
        USER_LIBRARY_DATA_TABLE.put("frp-client", "s");
        USER_LIBRARY_DATA_TABLE.put("hwpay_hccm_lib", "t");
        USER_LIBRARY_DATA_TABLE.put("hwkeystore", "u");
        USER_LIBRARY_DATA_TABLE.put("lib.hwfeatures.HwWidget", "v");
        USER_LIBRARY_DATA_TABLE.put("soterkeystore", "w");
        USER_LIBRARY_DATA_TABLE.put("hwPartDeviceVirtualization", "x");
        USER_LIBRARY_DATA_TABLE.put("com.google.android", "y");
        USER_LIBRARY_DATA_TABLE.put("com.android.mms.separated", "z");
        // The single-character codes are used up at "z", so two-character codes start here with
        // "01" and continue 0-9 then A-R. The next new entry would take "0S".
        USER_LIBRARY_DATA_TABLE.put("com.huawei.systemmanager.separated", "01");
        USER_LIBRARY_DATA_TABLE.put("com.qti.dpmapi", "02");
        USER_LIBRARY_DATA_TABLE.put("com.qti.dpmframework", "03");
        USER_LIBRARY_DATA_TABLE.put("com.qti.location.sdk", "04");
        USER_LIBRARY_DATA_TABLE.put("com.qti.snapdragon.sdk.display", "05");
        USER_LIBRARY_DATA_TABLE.put("com.qti.vzw.ims.internal", "06");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.embmslibrary", "07");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qcrilhook", "08");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.audiosphere", "09");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice@1.0-java", "0A");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.imscmservice@1.1-java", "0B");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.lpa.uimlpalibrary", "0C");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.ltedirectdiscoverylibrary", "0D");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.QtiTelephonyServicelibrary", "0E");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.radioconfiginterfacelibrary", "0F");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.radioconfiglibrary", "0G");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.qti.remoteSimlock.uimremotesimlocklibrary", "0H");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.uimremoteclientlibrary", "0I");
        USER_LIBRARY_DATA_TABLE.put("com.qualcomm.uimremoteserverlibrary", "0J");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.cne", "0K");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.cneapiclient", "0L");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.wbc", "0M");
        USER_LIBRARY_DATA_TABLE.put("com.quicinc.wbcservice", "0N");
        USER_LIBRARY_DATA_TABLE.put("com.suntek.mway.rcs.client.aidl", "0O");
        USER_LIBRARY_DATA_TABLE.put("com.suntek.mway.rcs.client.api", "0P");
        USER_LIBRARY_DATA_TABLE.put("izat.xt.srv", "0Q");
        USER_LIBRARY_DATA_TABLE.put("org.codeaurora.btmultisimlibrary", "0R");
    }

    /**
     * Makes one exact-match lookup. For example, "javax.obex" returns "b", "com.qti.dpmapi"
     * returns "02", and an unlisted name such as "my.lib" comes back unchanged. A null argument is
     * not a key, so it falls through and null is returned.
     */
    public static String getCompressedText(String text) {
        if (USER_LIBRARY_DATA_TABLE.containsKey(text)) {
            return USER_LIBRARY_DATA_TABLE.get(text);
        }
        // An unknown name is passed through as is rather than dropped, so the output always holds
        // one entry for each input name.
        return text;
    }
}
