package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search history's pinyin key (SearchHistoryTask/SearchHistoryRpkTask): each Chinese character becomes its
 * lower-case toneless pinyin, any other character stays as it is, joined by the separator.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinConverterTest {
    @Test
    public void chineseCharactersBecomePinyinOthersStay() {
        assertTrue(PinyinConverter.containsChinese("a中"));
        assertFalse(PinyinConverter.containsChinese("abc"));
        assertEquals("zhong:guo:A", PinyinConverter.getInstance().toPinyin("中国A", ":"));
        assertEquals("", PinyinConverter.getInstance().toPinyin("", ":"));
    }
}
