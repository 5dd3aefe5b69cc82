/*
 * Abstract generic base that passes the buffer size to ProducerIndexQueue and adds fifteen public
 * long fields, with no logic of its own; subclasses work with those fields directly.
 */
package com.huawei.fastapp;

public abstract class AbstractRingBuffer<E> extends ProducerIndexQueue<E> {
    public long offsetA;
    public long extentA;
    public long positionA;
    public long baseValue;
    public long lengthA;
    public long resetMark;
    public long maxValueA;
    public long timeA;
    public long counterA;
    public long offsetB;
    public long extentB;
    public long positionB;
    public long lengthB;
    public long timeB;
    public long counterB;

    public AbstractRingBuffer(int bufferSize) {
        super(bufferSize);
    }

}
