package com.huawei.fastapp;

import java.security.SecureRandom;
import java.util.Random;

import net.lingala.zip4j.exception.ZipException;

public class ZipCryptoEncrypter implements ZipReader {
  public final ZipCryptoKeys cipherState;
  public byte[] header;

  public ZipCryptoEncrypter(char[] password, long crc, boolean useUtf8ForPassword) throws ZipException {
    this.cipherState = new ZipCryptoKeys();
    this.initKeys(password, crc, useUtf8ForPassword);
  }

  @Override
  public int read(byte[] bytes, int startIndex, int endIndex) throws ZipException {
    if (endIndex < 0) {
      throw new ZipException("invalid length specified to decrpyt data");
    } else {
      for(int i = startIndex; i < startIndex + endIndex; ++i) {
        bytes[i] = this.encryptByte(bytes[i]);
      }

      return endIndex;
    }
  }

  @Override
  public int readFully(byte[] readBuffer) throws ZipException {
    return this.read(readBuffer, 0, readBuffer.length);
  }

  public byte encryptByte(byte val) {
    int k = this.cipherState.decryptByte() & 255;
    byte t = (byte)(val ^ k);
    // The keys advance with the plain byte, so bytes must be encrypted in stream order.
    this.cipherState.updateKeys(val);
    return t;
  }

  public byte[] generateHeader() {
    byte[] header = new byte[12];
    Random rand = new SecureRandom();

    for(int i = 0; i < 12; ++i) {
      header[i] = this.encryptByte((byte)rand.nextInt(256));
    }

    return header;
  }

  public byte[] getHeader() {
    return this.header;
  }

  /**
   * Initializes the keys from the password and builds the encrypted header, whose last two bytes
   * carry the high bytes of the CRC.
   *
   * @param password the password
   * @param crc the CRC of the entry
   * @param useUtf8ForPassword whether the password is encoded as UTF-8
   * @throws ZipException if the password is null or empty
   */
  public final void initKeys(char[] password, long crc, boolean useUtf8ForPassword)
          throws ZipException {
    if (password == null || password.length <= 0) {
      throw new ZipException(
              "input password is null or empty, cannot initialize standard encrypter");
    }

    // Keys are set, advanced by generating the header, then reset. This way the header is
    // encrypted from the password's initial keys.
    this.cipherState.initKeys(password, useUtf8ForPassword);
    this.header = this.generateHeader();
    this.cipherState.initKeys(password, useUtf8ForPassword);
    // For crc 0x12345678, header[11] is 0x12 and header[10] is 0x34.
    this.header[11] = (byte) (crc >>> 24);
    this.header[10] = (byte) (crc >>> 16);
    // Leaves the keys advanced past the 12 header bytes, ready for entry data.
    this.readFully(this.header);
  }
}
