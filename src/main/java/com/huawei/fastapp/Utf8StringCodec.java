/*
 * Encodes and decodes UTF-8 text against ByteBuffers, keeping one encoder, one decoder and one
 * reusable output buffer per thread. encodedLength encodes a sequence into that thread buffer and
 * remembers it. encode then copies the buffer into the target, re-encoding first only when handed
 * a different object than the last one measured, so measuring and then writing the same sequence
 * encodes it once. Decoding works on a duplicate, so the caller's buffer position and limit stay
 * unchanged.
 */
package com.huawei.fastapp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;

/**
 * Utf8 string encoder/decoder based on NIO {@link java.nio.charset.CharsetEncoder} and {@link java.nio.charset.CharsetDecoder}
 * with thread local caching.
 */
public class Utf8StringCodec extends RenderSettings {
  
  /**
   * Per-thread state; lastSequence is compared by object identity, not by content.
   */
  public static class CoderState {
    public CharSequence lastSequence = null;
    public ByteBuffer encodedBuffer = null;
    public final CharsetEncoder encoder;
    public final CharsetDecoder decoder;
  
    public CoderState() {
      Charset charset = StandardCharsets.UTF_8;
      encoder = charset.newEncoder();
      decoder = charset.newDecoder();
    }
  }
  
  public static CoderState createCoderState() {
    return new CoderState();
  }
  
  /**
   * withInitial creates a state lazily on each thread's first use, so no state is shared between
   * threads.
   */
  public static final ThreadLocal<CoderState> LOCAL_CODER = ThreadLocal.withInitial(() -> createCoderState());
  
  @Override
  public String decode(ByteBuffer buffer, int offset, int length) {
    CharsetDecoder decoder = LOCAL_CODER.get().decoder;
    // Reset clears any state left by an earlier decode on this thread.
    decoder.reset();
    // The duplicate shares content but has its own position and limit; an offset or end past the
    // buffer's bounds makes position or limit throw IllegalArgumentException.
    ByteBuffer buff = buffer.duplicate();
    ((Buffer) buff).position(offset);
    ((Buffer) buff).limit(offset + length);
    try {
      // Malformed bytes are reported by the decoder and rethrown as IllegalArgumentException.
      return decoder.decode(buff).toString();
    } catch (CharacterCodingException e) {
      throw new IllegalArgumentException("Bad encoding", e);
    }
  }
  
  @Override
  public void encode(CharSequence s, ByteBuffer buffer) {
    CoderState coderState = LOCAL_CODER.get();
    // Identity check only: the same mutable sequence object passed again after being changed
    // writes the bytes of its earlier encoding.
    if (s != coderState.lastSequence) {
      // re-encode if the sequence changed
      encodedLength(s);
    }
    // Throws BufferOverflowException when the target has fewer bytes remaining than the encoding.
    buffer.put(coderState.encodedBuffer);
  }
  
  /**
   * Encodes the sequence into the thread-local buffer and returns its UTF-8 length.
   */
  @Override
  public int encodedLength(CharSequence s) {
    CoderState coderState = LOCAL_CODER.get();
    // Worst-case size: the UTF-8 encoder allows 3 bytes per char, so 50 chars give a bound of 150.
    int currentLength = (int)(s.length() * coderState.encoder.maxBytesPerChar());
    if (coderState.encodedBuffer == null
        || coderState.encodedBuffer.capacity() < currentLength) {
      // The buffer only grows, with at least 128 bytes: 50 chars allocate 150, while 10 chars
      // (bound 30) get 128.
      coderState.encodedBuffer = ByteBuffer.allocate(Math.max(128, currentLength));
    }
    ((Buffer) coderState.encodedBuffer).clear();
    coderState.lastSequence = s;
    
    // A CharBuffer is encoded directly, so encoding advances its own position.
    CharBuffer input = s instanceof CharBuffer ? (CharBuffer)s : CharBuffer.wrap(s);
    CoderResult res = coderState.encoder.encode(input, coderState.encodedBuffer, true);
    // Unencodable input such as a lone surrogate becomes IllegalArgumentException.
    if (res.isError()) {
      try {
        res.throwException();
      } catch (CharacterCodingException e) {
        throw new IllegalArgumentException("bad character encoding", e);
      }
    }
    ((Buffer) coderState.encodedBuffer).flip();
    // After the flip, remaining equals the number of bytes written, which encode then copies out.
    return coderState.encodedBuffer.remaining();
  }
}
