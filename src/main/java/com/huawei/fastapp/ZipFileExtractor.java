/*
 * Extracts entries from a zip model, either one entry by exact name or every header matched by a
 * wildcard name. getMatchingFiles makes that choice, and both getTaskSize and extract use it, so
 * progress size and extracted entries agree. extract opens a reader through createOutputStream,
 * which also stores it in the outputStream field. It then seeks to each header, builds the target
 * name, rejects names that fall outside the target directory and passes the entry to extractEntry
 * with one shared buffer. The field is closed in extract's finally block after the wrapper itself
 * is closed.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.exception.ZipException;

public class ZipFileExtractor extends AbstractZipTask<ZipFileExtractor.ExtractParams> {
  /**
   * Despite its name this holds the reader of the archive; extract seeks on it and closes it.
   */
  public SeekableInputStream outputStream;
  /**
   * Handed to every ZipOutputWrapper this task creates.
   */
  public char[] password;

  public ZipFileExtractor(ZipModel zipModel, char[] password,
      EnabledFlag enabledFlag,
      final ZipTaskRunner.TaskCallback taskCallback) {
    super(zipModel, enabledFlag, taskCallback);
    this.password = password;
  }

  @Override
  public long getTaskSize(ExtractParams params) throws ZipException {
    // Throws FILE_NOT_FOUND when a single, non-wildcard name is absent.
    return ZipHeaderUtils.getTotalSize(getMatchingFiles(
        ExtractParams.getEntryName(params)));
  }

  public final ZipOutputWrapper createOutputStream(
      EncodingConfig config)
      throws IOException {
    // Each call replaces the field, so extract must call this before seeking.
    outputStream = ZipFileUtils.createZipFileReader(getZipModel());
    return new ZipOutputWrapper(outputStream, password, config);
  }

  // Places the entry's name under the target directory.
  public final String resolveTargetName(String targetDir, String entryName,
      SeekSpec header) {
    // An empty target directory is returned unchanged.
    if (!ByteEncoding.isNonEmpty(targetDir)) {
      return targetDir;
    }
    // For a single entry the target directory itself is the name, and isWithinTargetDir then
    // accepts it through its equality check.
    if (!PlatformUtils.isWildcard(entryName)) {
      return targetDir;
    }
    // This avoids a double slash: targetDir "out/" gives "out/a.txt", not "out//a.txt".
    String separator = targetDir.endsWith("/") ? "" : "/";
    // entryName and the target are matched and inserted literally. For example, header
    // "docs/a.txt", entryName "docs/" and targetDir "out" give "out/a.txt".
    return header.getFileName().replaceFirst(Pattern.quote(entryName),
        Matcher.quoteReplacement(targetDir + separator));
  }

  @Override
  public void extract(ExtractParams params, ProgressMonitor monitor)
      throws IOException {

    List<SeekSpec> matches = getMatchingFiles(
        ExtractParams.getEntryName(params));

    try (ZipOutputWrapper outputWrapper = createOutputStream(
            params.holder)) {
        // One buffer, sized by the holder's block size, is reused for every entry.
        byte[] buffer = new byte[params.holder.getBlockSize()];

        for (SeekSpec header : matches) {
          outputStream.seek(header);

          String finalName = resolveTargetName(
              ExtractParams.getTargetPath(params),
              ExtractParams.getEntryName(params),
              header);

          // Normalized paths are compared. For example, header "docs/../../x", entryName "docs/"
          // and target "out" give "out/../../x", which normalizes to "../x" and is rejected.
          if (!isWithinTargetDir(ExtractParams.getTargetPath(params),
              finalName)) {
            // Throwing stops the remaining entries, but both the wrapper and the reader still get
            // closed.
            throw new ZipException("Entry " + header.getFileName()
                + " resolves outside of the target directory");
          }

          extractEntry(
              outputWrapper,
              header,
              ExtractParams.getZipFileName(params),
              finalName,
              monitor,
              buffer
          );
        }
    } finally {
        // Try-with-resources closes the wrapper before this finally block closes the reader field.
        InputStream stream = this.outputStream;
        if (stream != null) {
            stream.close();
        }
    }
  }

  // Checks that a name built from an entry's name stays under the target directory.
  private static boolean isWithinTargetDir(String targetDir, String finalName) {
    // A null name or one equal to the target skips the path comparison.
    if (finalName == null || finalName.equals(targetDir)) {
      return true;
    }
    Path base = Paths.get(targetDir).normalize();
    Path resolved = Paths.get(finalName).normalize();
    // Path.startsWith compares whole name elements, so "output/a" does not count as under "out".
    return resolved.startsWith(base);
  }

  // Returns the single named entry, or all headers matched under the given name.
  public final List<SeekSpec> getMatchingFiles(String entryName)
      throws ZipException {
    if (!PlatformUtils.isWildcard(entryName)) {
      SeekSpec match = ZipHeaderUtils.findFileHeader(getZipModel(),
          entryName);
      if (match == null) {
        throw new ZipException(
            "No file found with name "
                + entryName
                + " in zip file",
            ZipException.Type.FILE_NOT_FOUND);
      }
      return Collections.singletonList(match);
    }

    // A wildcard that matches nothing returns an empty list, and extract then only opens and
    // closes the reader.
    return ZipHeaderUtils.findFileHeaders(
        getZipModel().getCentralDirectory().getFileHeaders(),
        entryName);
  }

  /**
   * Fields are public, and the static getters take the instance as their argument.
   */
  public static class ExtractParams extends AbstractHolder {
    public String zipFileName;
    public String entryName;
    public String targetPath;

    public ExtractParams(String zipFileName, String entryName,
        String targetPath, EncodingConfig config) {
      super(config);
      this.zipFileName = zipFileName;
      this.entryName = entryName;
      this.targetPath = targetPath;
    }

    public static String getEntryName(ExtractParams self)
    {
        return self.entryName;
    }
    public static String getTargetPath(ExtractParams self) {
        return self.targetPath;
    }
    public static String getZipFileName(ExtractParams self)
    {
        return self.zipFileName;
    }
  }
}
