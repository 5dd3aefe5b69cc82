package com.huawei.fastapp;

import java.util.Iterator;
import java.util.List;

public class StringUtils2 {
    public static String removeAll(String target, String raw) {
        return raw.replace(target, "");
    }

    public static String joinList(String strx, List<String> strlist) {
        String res = "";
        Iterator<String> iterator = strlist.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            res += str + strx;
        }
        // drop the trailing separator
        res = res.substring(0, res.length() - strx.length());
        return res;
    }

    public static String joinArray(String strx, Object ...strs) {
        String res = "";

        int len = strs.length;

        for(int i = 0; i < len; ++i) {
            res += strs[i] + strx;
        }

        // drop the trailing separator
        res = res.substring(0, res.length() - strx.length());

        return res;
    }
}
