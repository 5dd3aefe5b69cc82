/*
 * Abstract queue base that adds fifteen public long fields, each starting at zero, and passes its
 * capacity unchanged to QueueBase's constructor.
 */
package com.huawei.fastapp;

public abstract class AbstractCounterBase<E> extends QueueBase<E> {
    public long counterA;
    public long counterB;
    public long counterC;
    public long counterD;
    public long counterE;
    public long counterF;
    public long counterG;
    public long counterH;
    public long counterI;
    public long counterJ;
    public long counterK;
    public long counterL;
    public long counterM;
    public long counterN;
    public long counterZ;

    public AbstractCounterBase(int capacity) {
        super(capacity);
    }
}
