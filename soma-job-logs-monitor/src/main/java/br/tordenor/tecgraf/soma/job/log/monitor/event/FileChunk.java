package br.tordenor.tecgraf.soma.job.log.monitor.event;

import java.nio.charset.Charset;
import java.nio.file.Path;

/**
 * A decoded piece of a log file: offset is the absolute byte position of the first byte, length
 * the number of bytes decoded (not characters), fileLength the file size when it was read.
 */
public class FileChunk {
  private final Path path;
  private final Long offset;
  private final Integer length;
  private final String data;
  private final Long fileLength;
  private final Charset charset;

  /**
   * offset + length is the byte position after this chunk, and the monitor stores it as the next
   * read start. Example: offset 100 and length 50 give 150. This can differ from data.length() for
   * multi-byte text.
   */
  public FileChunk(Path path, Long offset, Integer length, String data, Long fileLength, Charset charset) {
    this.path = path;
    this.offset = offset;
    this.length = length;
    this.data = data;
    this.fileLength = fileLength;
    this.charset = charset;
  }

  public Path getPath() {
    return path;
  }

  public Long getOffset() {
    return offset;
  }

  public Integer getLength() {
    return length;
  }

  public String getData() {
    return data;
  }

  public Long getFileLength() {
    return fileLength;
  }

  public Charset getCharset() {
    return charset;
  }
}
