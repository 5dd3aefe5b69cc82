package com.huawei.fastapp;

/**
 * Filter encoder that takes its output stream from the given options.
 */
public class TrailerFilter extends AbstractDefaultFlags implements Encodable {

    public final byte[] marker = new byte[1];

    public final DeltaOptions source;

    /**
     * Constructor.
     *
     * @param encoder Container encoder options.
     */
    public TrailerFilter(DeltaOptions encoder) {
        // The marker holds the distance minus one, e.g. distance 1 gives 0; the byte cast keeps
        // only the low eight bits, so 257 also gives 0.
        marker[0] = (byte) (encoder.getDistance() - 1);
        this.source = (DeltaOptions) encoder.clone();
    }

    @Override
    public byte[] getMarker() {
        return marker;
    }

    @Override
    public BaseOutputStream transform(BaseOutputStream stream, ArrayAllocator allocator) {
        return source.getOutputStream(stream, allocator);
    }

    @Override
    public boolean isTerminal() {
        return true;
    }

    @Override
    public long getHeaderSize() {
        return 3L;
    }
}
