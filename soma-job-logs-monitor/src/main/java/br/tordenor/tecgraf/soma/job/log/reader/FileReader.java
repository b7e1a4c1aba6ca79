package br.tordenor.tecgraf.soma.job.log.reader;

import br.tordenor.tecgraf.soma.job.log.monitor.event.FileChunk;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads a byte range of a log file and decodes it. At most maxLengthSize bytes are read at once,
 * and a UTF-8 sequence cut at the end of the range is left for the next read.
 */
public class FileReader {
  private final Integer maxLengthSize;
  private final Charset defaultCharset;
  private final boolean enableCharsetDetection;

  public FileReader(Integer maxLengthSize, Charset defaultCharset, boolean enableCharsetDetection) {
    this.maxLengthSize = maxLengthSize;
    this.defaultCharset = defaultCharset;
    this.enableCharsetDetection = enableCharsetDetection;
  }

  public Integer getMaxLengthSize() {
    return maxLengthSize;
  }

  /**
   * Reads from offset (clamped to the file) up to length bytes, or to the end of the file when
   * length is null, never more than maxLengthSize. The charset is the forced one, else the
   * detected one when detection is on, else the default.
   */
  public FileChunk readFile(String filePath, Long offset, Integer length, Charset forcedCharset) throws IOException {
    File file = new File(filePath);
    if (!file.isFile() || !file.canRead()) {
      throw new FileNotFoundException("File not found or not readable: " + filePath);
    }
    // Unless a charset is forced, detection opens and samples the file on every read.
    Charset charset = forcedCharset != null ? forcedCharset : guessCharset(file);
    long fileLength = file.length();
    // A null offset starts at 0. An offset past the end gives start = fileLength. Example: a
    // 100-byte file at offset 150 reads 0 bytes.
    long start = Math.max(0, Math.min(offset == null ? 0 : offset, fileLength));
    // A negative length reads nothing. Example: 100-byte file, start 40, length 500 gives wanted
    // 60.
    long wanted = length == null ? fileLength - start : Math.min(Math.max(length, 0), fileLength - start);
    // The cast fits because the value is capped by maxLengthSize. Example: wanted 5000 with
    // maxLengthSize 4096 reads 4096 bytes.
    byte[] buffer = new byte[(int) Math.min(wanted, maxLengthSize)];
    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
      raf.seek(start);
      // readFully throws EOFException if the file got shorter after its length was taken.
      raf.readFully(buffer);
    }
    // Only UTF-8 output is trimmed at the end. Other charsets decode the whole buffer.
    int end = charset == StandardCharsets.UTF_8 ? completeUtf8End(buffer) : buffer.length;
    return new FileChunk(file.toPath(), start, end, new String(buffer, 0, end, charset), fileLength, charset);
  }

  /**
   * Returns the buffer length, less the bytes of a UTF-8 sequence that the buffer ends in the
   * middle of.
   */
  private int completeUtf8End(byte[] buffer) {
    int i = buffer.length;
    int continuation = 0;
    // Walks back over at most three trailing continuation bytes (10xxxxxx), the most any UTF-8
    // sequence has.
    while (i > 0 && continuation < 3 && (buffer[i - 1] & 0xC0) == 0x80) {
      i--;
      continuation++;
    }
    // All bytes were continuation bytes and no lead byte was found, so nothing is trimmed.
    if (i == 0) {
      return buffer.length;
    }
    int lead = buffer[i - 1] & 0xFF;
    // Example: a buffer ending E2 82 gives continuation 1 and sequenceLength 3, and 3 > 2, so both
    // bytes are left for the next read. Ending E2 82 AC gives 3 > 3 false, so the whole buffer is
    // kept.
    int sequenceLength = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
    return sequenceLength > continuation + 1 ? i - 1 : buffer.length;
  }

  /**
   * Only UTF-8 and ISO-8859-1 detected with a confidence over 80 are taken; anything else gives
   * the default charset.
   */
  private Charset guessCharset(File file) throws IOException {
    if (!enableCharsetDetection) {
      return defaultCharset;
    }
    try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
      CharsetDetector detector = new CharsetDetector();
      // CharsetDetector reads a sample of the stream with mark and reset, which the buffered
      // stream supports.
      detector.setText(in);
      detector.enableInputFilter(true);
      CharsetMatch match = detector.detect();
      if (match != null && match.getConfidence() > 80) {
        switch (match.getName()) {
          case "UTF-8":
            return StandardCharsets.UTF_8;
          case "ISO-8859-1":
            return StandardCharsets.ISO_8859_1;
          default:
            break;
        }
      }
      return defaultCharset;
    }
  }
}
