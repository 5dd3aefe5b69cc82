/*
 * Decodes one metadata section whose first byte must equal TABLE_ID_AIT by walking it with a bit
 * reader. decode checks that byte and passes the reader to parseAppInfoSection. That method skips
 * header fields, then loops over application entries and, inside each entry, over tagged
 * descriptors. It collects a base URL from TAG_APP_IDENTIFIER descriptors and a name from
 * TAG_APP_NAME descriptors, and builds one AppInfoTable per entry that has both.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;

import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@UnstableApi
public final class AppInfoTableParser extends SimpleMetadataDecoder {

  public static final int TABLE_ID_AIT = 0x74;
  public static final int TAG_APP_NAME = 0x15;
  public static final int TAG_APP_IDENTIFIER = 0x02;
  public static final int TAG_APP_TYPE = 0x03;

  @Override
  @Nullable
  public Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
    // get() advances the buffer and returns a signed byte; any other value yields null, meaning no
    // metadata.
    int tableId = buffer.get();
    if (tableId != TABLE_ID_AIT) {
      return null;
    }
    // The reader starts at index 0 of the backing array, so the byte just read falls inside the
    // first 12 bits that parseAppInfoSection skips.
    ParsableBitArray data = new ParsableBitArray(buffer.array(), buffer.limit());
    return parseAppInfoSection(data);
  }

  @Nullable
  public static Metadata parseAppInfoSection(ParsableBitArray sectionData) {
    sectionData.skipBits(12);
    int sectionBytesLeft = sectionData.readBits(12);
    // Example: if the 12-bit length leaves the reader at byte 3 and its value is 40, entries are
    // read while the position is below byte 39.
    int sectionLimit = sectionData.getBytePosition() + sectionBytesLeft - 4; // stop before the trailing 4 bytes
    sectionData.skipBits(44);
    // Reads a 12-bit byte count and skips that many bytes.
    sectionData.skipBytes(sectionData.readBits(12));
    sectionData.skipBits(16);

    List<AppInfoTable> appInfoTables = new ArrayList<>();
    while (sectionData.getBytePosition() < sectionLimit) {
      sectionData.skipBits(48);
      int applicationControlCode = sectionData.readBits(8);
      sectionData.skipBits(4);
      int appDescriptorLoopLength = sectionData.readBits(12);
      // This is the absolute byte offset where this entry's descriptors end.
      int nextDescriptorPosition = sectionData.getBytePosition() + appDescriptorLoopLength;
      String applicationName = null;
      String applicationBaseUrl = null;
      while (sectionData.getBytePosition() < nextDescriptorPosition) {
        int descriptorTag = sectionData.readBits(8);
        int descriptorLength = sectionData.readBits(8);
        int actualDescriptorBytesLeft = descriptorLength;
        int descriptorLimit = sectionData.getBytePosition() + actualDescriptorBytesLeft;
        if (descriptorTag == TAG_APP_IDENTIFIER) {
          int appProfileType = sectionData.readBits(16);
          sectionData.skipBits(8);
          if (appProfileType == TAG_APP_TYPE) {
              // If the loop runs more than once, only the last URL read is kept; qualifier values
              // are skipped one length-prefixed run at a time.
              while (sectionData.getBytePosition() < descriptorLimit) {
                int applicationUrlLen = sectionData.readBits(8);
                applicationBaseUrl = sectionData.readBytesAsString(applicationUrlLen, Charsets.US_ASCII);
                int qualifiersLength = sectionData.readBits(8);
                for (int i = 0; i < qualifiersLength; i++) {
                  int qualifierValLength = sectionData.readBits(8);
                  sectionData.skipBytes(qualifierValLength);
                }
              }
          }
        } else if (descriptorTag == TAG_APP_NAME) {
          applicationName = sectionData.readBytesAsString(descriptorLength, Charsets.US_ASCII);
        }
        // setPosition takes bits, hence the * 8. Jumping to descriptorLimit skips unknown tags and
        // any bytes left unread, so the next tag is read at the right place.
        sectionData.setPosition(descriptorLimit * 8);
      }
      sectionData.setPosition(nextDescriptorPosition * 8);

      // An entry that lacks either string is dropped; a kept entry stores the URL followed
      // directly by the name.
      if (applicationBaseUrl != null && applicationName != null) {
        appInfoTables.add(
            new AppInfoTable(
                applicationControlCode, applicationBaseUrl + applicationName));
      }
    }

    return !appInfoTables.isEmpty() ? new Metadata(appInfoTables) : null;
  }

  public AppInfoTableParser() {
    super();
  }
}
