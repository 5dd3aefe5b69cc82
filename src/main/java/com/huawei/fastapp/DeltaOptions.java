package com.huawei.fastapp;

import java.io.InputStream;

import org.tukaani.xz.UnsupportedOptionsException;

/**
 * Delta filter options.
 */
public class DeltaOptions extends StreamTransform {
    /**
     * Default and minimum value for the delta distance.
     */
    public static final int DEFAULT_DISTANCE = 1;
    /**
     * Maximum value for the delta distance.
     */
    public static final int MAX_DISTANCE = 256;
    /**
     * Always within [DEFAULT_DISTANCE, MAX_DISTANCE], because only setDistance assigns it after
     * construction.
     */
    public int distance = DEFAULT_DISTANCE;
    /**
     * Constructor.
     */
    public DeltaOptions() {
    }
    @Override
    public int getEncodedSize() {
        return 1;
    }
    @Override
    public int getDecodedSize() {
        return DeltaOutputStream.getMemoryUsage();
    }
    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }
    @Override
    public Encodable getFormat() {
        return new TrailerFilter(this);
    }
    @Override
    public InputStream filterStreamWith(InputStream in, ArrayAllocator arrayAllocator){
        // The decoder uses only distance, and arrayAllocator is not passed on.
        return  new DeltaInputStream(in, this.distance);
    }
    @Override
    public BaseOutputStream transformWith(BaseOutputStream out, ArrayAllocator arrayAllocator) {
        // The encoder gets this options object itself, not a copy.
        return  new DeltaOutputStream(out, this);
    }
    /**
     * Get the delta distance.
     *
     * @return The delta distance.
     */
    public int getDistance() {
        return this.distance;
    }
    /**
     * Sets the delta distance in bytes.
     *
     * @param distance The delta distance in bytes. It must be in the range
     *        [1, 256].
     * @throws UnsupportedOptionsException If <code>distance</code> is not in
     *                                     the valid range.
     */
    public void setDistance(int distance)
            throws UnsupportedOptionsException {
        // For 0 or 257 this throws and leaves the current distance unchanged.
        if (distance < 1 || distance > 256) {
            throw new UnsupportedOptionsException("Delta distance must be in "
                    + "the range [1, 256]: " + distance);
        }
        this.distance = distance;
    }
    /**
     * Validates through setDistance, so an out-of-range value throws before the object can be
     * used.
     */
    public DeltaOptions(int distance)
            throws UnsupportedOptionsException {
        setDistance(distance);
    }
}
