/*
 * Accumulates per-record figures for an XZ index: padded block sizes, the uncompressed total, the
 * bytes each record's VLI fields take, and the record count. From these it derives the index
 * padding, the padded index size and a total size. Each addRecord throws the supplied exception
 * when a sum overflows or passes a fixed limit.
 */
package com.huawei.fastapp;

import org.tukaani.xz.XZIOException;
import org.tukaani.xz.common.Util;

public abstract class IndexRecordTracker {
	public long paddedSize = 0;
	public long uncompressedSize = 0;
	public long sizeBytes = 0;
	public long recordCount = 0;

	public final XZIOException error;

	public IndexRecordTracker(XZIOException error) {
		this.error = error;
	}

	public void addRecord(long unpaddedSize, long uncompressedSize)
			throws XZIOException {
		// Rounds up to a multiple of 4; 13 becomes 16.
		this.paddedSize += (unpaddedSize + 3) & ~3;
		this.uncompressedSize += uncompressedSize;

		sizeBytes += Util.getVLISize(unpaddedSize)
				+ Util.getVLISize(uncompressedSize);

		++recordCount;

		if (this.paddedSize < 0 || this.uncompressedSize < 0
				|| paddedUnpaddedSize() > 17179869184L || totalSize() < 0)
			throw error;
	}

	public int padding() {
		return (int) (4 - recordSize() & 3);
	}

	public long paddedUnpaddedSize() {
		return (recordSize() + 3) & ~3;
	}

	public long totalSize() {
		return 12 + paddedSize + paddedUnpaddedSize() + 12;
	}

	public final long recordSize() {
		return 1 + Util.getVLISize(recordCount) + sizeBytes + 4;
	}
}
