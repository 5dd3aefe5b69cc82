/*
 * Mutable holder of a text, a subtext and an int kind; the empty constructor gives kind 0 and null
 * strings.
 */
package com.huawei.fastapp;

/**
 * Text with a kind code and a subtext.
 */
public class TypedText {
    /**
     * Kind values 1 to 3; setKind accepts any int, and the default 0 matches none of them.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public int kind;
    public String text;
    public String subtext;

    public TypedText(int kind, String text, String subtext) {
        this.kind = kind;
        this.text = text;
        this.subtext = subtext;
    }

    public TypedText() {
        this(0, null, null);
    }

    public String getText() {
        return text;
    }

    public String getSubtext() {
        return subtext;
    }

    public int getKind() {
        return kind;
    }

    public void setText(String text) {
        this.text = text;
    }


    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
