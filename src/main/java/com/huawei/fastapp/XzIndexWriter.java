/*
 * Collects the size pair of each XZ block and writes them out as an XZ Index: an indicator byte,
 * the record count, the pairs as variable-length integers, padding, then a CRC32 of all the
 * preceding index bytes.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import org.tukaani.xz.XZIOException;
import org.tukaani.xz.common.EncoderUtil;

public class XzIndexWriter extends IndexRecordTracker
{
	public final ArrayList<LongPair> entries = new ArrayList<>();

	public XzIndexWriter()
	{
		super(new XZIOException("XZ Stream or its Index has grown too big"));
	}

	@Override
	public void addRecord(long unpaddedSize, long uncompressedSize) throws XZIOException
	{
		// The base call runs first, so if it throws, the pair is not stored.
		super.addRecord(unpaddedSize, uncompressedSize);
		entries.add(new LongPair(unpaddedSize, uncompressedSize));
	}

	public void writeIndex(OutputStream out) throws IOException
	{
		// Index Indicator
		CRC32 crc32 = new CRC32();
		CheckedOutputStream outChecked = new CheckedOutputStream(out, crc32);
		outChecked.write(0x00);

		// Number of Records
		EncoderUtil.encodeVLI(outChecked, recordCount);

		// List of Records
		for (LongPair p : entries)
		{
			EncoderUtil.encodeVLI(outChecked, p.first); // Unpadded Size
			EncoderUtil.encodeVLI(outChecked, p.second); // Uncompressed Size
		}

		// Index Padding
		for (int i = padding(); i > 0; --i)
			outChecked.write(0x00);

		// CRC32
		long value = crc32.getValue();
		// The checksum goes to the raw stream in little-endian order, so it is not itself summed;
		// 0x12345678 is written as 78 56 34 12.
		for (int i = 0; i < 4; ++i)
			out.write((byte) (value >>> (i * 8)));
	}
}
