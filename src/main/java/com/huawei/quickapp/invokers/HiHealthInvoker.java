/*
 * Routes a named call to one of 28 methods on a HiHealth instance by comparing the name from the
 * inherited methodInfo against fixed strings. After the null and type checks on the instance, each
 * branch casts the entries of args to the parameter types of its target and calls it. Most targets
 * take either a lone JSCallback or a String followed by a JSCallback; removeAllEventListeners
 * takes only a String, and addEventListener takes two Strings and a Map. Every path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.hihealth.HiHealth;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * HiHealthInvoker
 *
 */
public class HiHealthInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "HiHealthInvoker";

    /**
     * Hands HiHealth.class and the names string to the base class as given; nothing else is stored
     * here.
     */
    public HiHealthInvoker(String names) {
        super(HiHealth.class, names);
    }

    @Override
    public Object invoke(Object instance, Object... args)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
         // Returns null early because a null instance has no methods to call.
         if(instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        // Guards the HiHealth cast below; a mismatched object is reported with its class and
        // produces null, not an exception.
        if(!(instance instanceof HiHealth)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        HiHealth block = (HiHealth)instance;
        // No name means no branch can match, so a null methodInfo goes straight to the final null
        // return.
        if(methodInfo != null) {
            String method = methodInfo.getName();
            // Branches of this shape read only args[0] as a JSCallback, so any further elements
            // are ignored; an empty array throws ArrayIndexOutOfBoundsException and a non-callback
            // value throws ClassCastException.
            if("startReadingHeartRate".equals(method)) {
                block.startReadingHeartRate((JSCallback)args[0]);
                return null;
            }
            if("getWeight".equals(method)) {
                block.getWeight((JSCallback)args[0]);
                return null;
            }
            if("getDeviceList".equals(method)) {
                block.getDeviceList((JSCallback)args[0]);
                return null;
            }
            if("execQuery".equals(method)) {
                // Branches of this shape need at least two elements, a String then a JSCallback;
                // for example args of a query string and a callback call execQuery with both, and
                // a null first element is forwarded as null.
                block.execQuery((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getDataAuthStatus".equals(method)) {
                block.getDataAuthStatus((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("deleteSample".equals(method)) {
                block.deleteSample((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getHeight".equals(method)) {
                block.getHeight((JSCallback)args[0]);
                return null;
            }
            if("stopReadingRri".equals(method)) {
                block.stopReadingRri((JSCallback)args[0]);
                return null;
            }
            if("startReadingRri".equals(method)) {
                block.startReadingRri((JSCallback)args[0]);
                return null;
            }
            if("requestAuthorization".equals(method)) {
                block.requestAuthorization((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getCount".equals(method)) {
                block.getCount((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("saveSamples".equals(method)) {
                block.saveSamples((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("readFromWearable".equals(method)) {
                block.readFromWearable((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("pushMsgToWearable".equals(method)) {
                block.pushMsgToWearable((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("init".equals(method)) {
                block.init((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("stopRealTimeSportData".equals(method)) {
                block.stopRealTimeSportData((JSCallback)args[0]);
                return null;
            }
            if("getBirthday".equals(method)) {
                block.getBirthday((JSCallback)args[0]);
                return null;
            }
            if("startReadingAtrial".equals(method)) {
                block.startReadingAtrial((JSCallback)args[0]);
                return null;
            }
            if("writeToWearable".equals(method)) {
                block.writeToWearable((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getGender".equals(method)) {
                block.getGender((JSCallback)args[0]);
                return null;
            }
            // Exact matching keeps deleteSamples apart from deleteSample, and saveSamples apart
            // from saveSample, although each pair differs by one letter.
            if("deleteSamples".equals(method)) {
                block.deleteSamples((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("startRealTimeSportData".equals(method)) {
                block.startRealTimeSportData((JSCallback)args[0]);
                return null;
            }
            if("stopReadingAtrial".equals(method)) {
                block.stopReadingAtrial((JSCallback)args[0]);
                return null;
            }
            if("stopReadingHeartRate".equals(method)) {
                block.stopReadingHeartRate((JSCallback)args[0]);
                return null;
            }
            if("sendDeviceCommand".equals(method)) {
                block.sendDeviceCommand((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("removeAllEventListeners".equals(method)) {
                // Unlike its neighbours this call takes no callback, so only args[0] is read and
                // cast to String.
                block.removeAllEventListeners((String)args[0]);
                return null;
            }
            if("saveSample".equals(method)) {
                block.saveSample((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("addEventListener".equals(method)) {
                // The cast to raw Map checks only that args[2] is a Map; the types of its keys and
                // values are not checked here.
                block.addEventListener((String)args[0], (String)args[1], (Map)args[2]);
                return null;
            }
        }
        // Any unknown name falls through to null without calling the HiHealth instance.
        return null;
    }
}
