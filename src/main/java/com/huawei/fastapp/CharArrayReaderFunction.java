/*
 * Adapts an UncheckedBufferedReader to IOFunction, filling the passed char array and returning the
 * read count, which is -1 at end of stream.
 */
package com.huawei.fastapp;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class CharArrayReaderFunction implements IOFunction {

	public final UncheckedBufferedReader reader;

	public CharArrayReaderFunction(UncheckedBufferedReader reader) {
		this.reader = reader;
	}

	@Override
	public final Object apply(Object buffer) {
		// Any argument that is not a char[] fails this cast with a ClassCastException.
		return reader.read((char[]) buffer);
	}

}
