package com.huawei.fastapp;

import android.icu.text.Transliterator;

/**
 * Pinyin of single Chinese characters (the search history's pinyin keys), read from the platform's ICU Han-Latin
 * transliteration without tone marks.
 */
public final class PinyinTable {
    private static final PinyinTable INSTANCE = new PinyinTable();

    private Transliterator transliterator;

    private PinyinTable() {
    }

    public static PinyinTable getInstance() {
        return INSTANCE;
    }

    /**
     * The entry of one character; its pinyin is null when the character is not a Chinese one.
     */
    public Entry getEntry(char ch) {
        if (!PinyinConverter.isChineseChar(ch)) {
            return new Entry(null);
        }
        synchronized (this) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return new Entry(transliterator.transliterate(String.valueOf(ch)).trim());
        }
    }

    /**
     * One character's pinyin.
     */
    public static final class Entry {
        private final String pinyin;

        Entry(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getPinyin() {
            return pinyin;
        }
    }
}
