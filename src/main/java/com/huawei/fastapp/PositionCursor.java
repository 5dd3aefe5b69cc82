package com.huawei.fastapp;

/**
 * Cursor over the block entries of an {@link IndexDecoder}.
 */
public class PositionCursor {

    public IndexDecoder host;

    /**
     * Current position
     */
    public int position = -1;

    public long firstTimestamp = -1;

    public long lastTimestamp = -1;

    public long previousTimestamp = -1;

    public long currentTimestamp = -1;

    /**
     * Constructor.
     *
     * @param host Index file decoder instance
     */
    public PositionCursor(IndexDecoder host) {
        this.host = host;
    }

    /**
     * Obtains the value held by the decoder's stream flags.
     *
     * @return the stream flags value
     */
    public int getPosition() {
        // Returns the stream flags' checkType, not the position field.
        return this.host.getStreamFlags().checkType;
    }


    /**
     * Check for the next entry.
     *
     * @return Result
     */
    public boolean hasNextItem() {
        return this.host.containsBlock(this.position + 1);
    }

    /**
     * Move to the next index.
     */
    public void moveToNext() {
        // The decoder fills this cursor for the block after the current position.
        this.host.locateBlockByNumber(this, this.position + 1);
    }

}
