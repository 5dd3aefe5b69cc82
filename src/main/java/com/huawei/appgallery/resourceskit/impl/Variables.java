/*
 * Expands ${name} references in string text. replaceVariables scans the text, getVariable checks
 * the name's characters, and getVariableValue asks the owning IResourcesOverlay for a string
 * resource of that name in the app package. The value's text is read from the raw Resources, so it
 * is not expanded again.
 */
package com.huawei.appgallery.resourceskit.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;

public class Variables {

    private final IResourcesOverlay mOverlay;
    private final Context           mAppContext;

    public Variables(Context context, IResourcesOverlay overlay) {
        this.mAppContext = context;
        this.mOverlay = overlay;
    }

    /**
     * Returns null for an empty name or for one with no matching string resource, which makes the
     * caller keep the reference as written.
     */
    private String getVariableValue(String variable) {
        if (TextUtils.isEmpty(variable)) {
            return null;
        }

        int id = mOverlay.getIdentifier(variable, "string", mAppContext.getPackageName());
        if (id == 0) {
            return null;
        }

        return mOverlay.getResources().getString(id);
    }

    public String replaceVariables(String input) {
        StringBuilder output = new StringBuilder(input.length());
        int len = input.length();
        for (int idx = 0; idx < len; ) {
            int off = input.indexOf("${", idx);
            if (off == -1) {
                // end of input
                output.append(input, idx, len);
                break;
            }

            // A backslash before "${" is dropped and the "$" is kept literally, e.g. "a\${x}"
            // becomes "a${x}".
            if (off - 1 >= 0 && input.charAt(off - 1) == '\\') {
                // escaped
                output.append(input, idx, off - 1);
                output.append('$');
                idx = off + 1;
            } else {
                // test ending of variable
                int beg = off + 2;
                int end = input.indexOf('}', beg);
                if (end != -1) {
                    // trying to replace "${XXX}" with variable value
                    String variable = getVariable(input, beg, end);
                    String value = getVariableValue(variable);
                    if (value == null) {
                        // cannot find the variable, copy string
                        output.append(input, idx, beg);
                        idx = beg;
                    } else {
                        // found variable, replace it
                        output.append(input, idx, off);
                        output.append(value);
                        idx = end + 1;
                    }
                } else {
                    // cannot find ending of variable, end of input.
                    output.append(input, idx, len);
                    break;
                }
            }
        }
        return output.toString();
    }

    private String getVariable(String input, int beg, int end) {
        // Only ASCII letters, digits and underscore are allowed; any other character, as in
        // "${a-b}", gives an empty name that is never resolved.
        for (int i = beg; i < end; ++i) {
            char ch = input.charAt(i);
            if ('0' <= ch && ch <= '9') {
                continue;
            }
            if ('a' <= ch && ch <= 'z') {
                continue;
            }
            if ('A' <= ch && ch <= 'Z') {
                continue;
            }
            if (ch != '_') {
                return "";
            }
        }
        return input.substring(beg, end);
    }
}
