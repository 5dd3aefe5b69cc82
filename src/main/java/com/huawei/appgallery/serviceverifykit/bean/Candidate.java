/*
 * Immutable record of one candidate: a result text plus five integer attributes (index, flag,
 * type, level, weight) that CandidateSelector filters and ranks on. Every field is set once in the
 * constructor and only read afterwards.
 */
package com.huawei.appgallery.serviceverifykit.bean;

public class Candidate
{
    private String text;
    private int weight;
    private int type;
    private int index;
    private int flag;
    private int level;

    /**
     * Nothing is checked here: any int value and any text reference are stored as given.
     */
    public Candidate(String text, int weight, int type, int index, int flag, int level) {
        this.text = text;
        this.weight = weight;
        this.type = type;
        this.index = index;
        this.flag = flag;
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getFlag() {
        return flag;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public int getWeight() {
        return weight;
    }
}
