package br.tordenor.tecgraf.soma.logservice.service;

import br.tordenor.tecgraf.soma.logservice.contoller.JobLogController;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import io.quarkus.runtime.configuration.CharsetConverter;
import io.smallrye.config.WithConverter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.enterprise.context.ApplicationScoped;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

@ApplicationScoped
public class JobLogService {

  /**
   * Logs under the controller's category, not this class.
   */
  private static final Logger LOG = Logger.getLogger(JobLogController.class);

  @ConfigProperty(name = "application.basedir")
  public String baseDir;

  @ConfigProperty(name = "application.logsdir.pattern")
  public String logsDirPattern;

  @ConfigProperty(name = "application.charset.detection.enable")
  public boolean charsetDetectionEnable;

  @ConfigProperty(name = "application.charset.default")
  public @WithConverter(CharsetConverter.class) Charset defaultCharset;

  /**
   * Check if a file with provided <code>filename</code> exists on the file system and is readable.
   *
   * @return true if exists and readable.
   */
  public boolean fileExistsAndIsReadable(String fileName, String jobIdFixed, String projectId) {
    File file = getFile(fileName, jobIdFixed, projectId);
    return file.exists() && file.isFile() && file.canRead();
  }

  /**
   * Read a file in the file system.
   *
   * @param fileName this is the file name.
   * @param jobIdFixed id of job to get logs from.
   * @param projectId this is the project id.
   * @param forcedCharset optional charset requested by client. If null, the charset is guessed.
   * @param offset offset to start reading at in the file.
   *               if positive, this is the offset to start reading.
   *               If negative, this is the number of bytes before the end of the file to start reading.
   *               If null, a negative offset of <code>length</code> is used.
   * @param length max bytes to read. If a multi-byte sequence is started, the next bytes
   *               required to complete it can be included.
   * @param chunkLength max length of a chunk. If a multi-byte sequence is started, the next bytes
   *               required to complete it can be included.
   * @return an object containing the file length, encoding and a list of chunks read from the file.
   */
  public FileDataRead readFile(
          String fileName, String jobIdFixed, String projectId, Charset forcedCharset, Long offset, Integer length, Integer chunkLength) throws IOException {
    LOG.debugf("Reading file [%s, %s, %s] with parameters [offset=%d, length=%d, chunkLength=%d, forcedCharset=%s]",
            projectId, jobIdFixed, fileName, offset, length, chunkLength, forcedCharset);

    File file = getFile(fileName, jobIdFixed, projectId);
    Charset charset = this.guessCharset(file, forcedCharset);

    int extraBytes = 0;
    // Reads extra bytes past length so the last chunk can complete a multi-byte sequence;
    // splitting still uses the requested length.
    if (charset == StandardCharsets.UTF_8) {
      // there can be up to 6 trailing bytes that complete unicode sequences for the UTF-8 charset.
      extraBytes = 3 * 2;
    }

    long fileLength = file.length();
    // E.g. file of 100 bytes, offset null, length 30: starts at 70. Offset -200 clamps to 0;
    // offset 500 clamps to 100.
    long o = adjustOffset(offset, length, fileLength);
    // Bounded by the bytes left after o.
    int len = adjustLength(o, length + extraBytes, fileLength);

    // nothing to read: return a single empty chunk.
    if (len == 0) {
      FileDataRead fileDataRead = new FileDataRead(charset, fileLength);
      fileDataRead.splitIntoChunks(o, length, new byte[0], chunkLength);
      return fileDataRead;
    }

    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
      byte[] buffer = new byte[len];
      raf.seek(o);
      int bytesRead = raf.read(buffer);
      LOG.debugf("Bytes read from file [%s, %s, %s]: %d",
              projectId, jobIdFixed, fileName, bytesRead);

      // A single read filled fewer bytes than the length measured earlier, which is treated as the
      // file having been truncated.
      if (bytesRead < buffer.length) {
        LOG.fatalf("File [%s, %s, %s] shrank from %d bytes, reading from offset %d got only %d bytes",
                projectId, jobIdFixed, fileName, fileLength, o, bytesRead);
        throw new IOException("log file shrank");
      }

      FileDataRead fileDataRead = new FileDataRead(charset, fileLength);
      fileDataRead.splitIntoChunks(o, length, buffer, chunkLength);
      return fileDataRead;
    }
  }

  /**
   * Guess file name based on the relative file path to get only the actual file name
   */
  public String getFileName(String fileName, String jobIdFixed, String projectId) {
    return getFilePath(fileName, jobIdFixed, projectId).toAbsolutePath().getFileName().toString();
  }

  public InputStream getFileAsStream(String fileName, String jobIdFixed, String projectId) throws FileNotFoundException {
    final File file = getFile(fileName, jobIdFixed, projectId);
    LOG.debugf("Getting FileInputStream from path: %s", file.getAbsolutePath());
    return new FileInputStream(file);
  }

  /**
   * Returns the file length in bytes.
   *
   * @return the file length in bytes.
   */
  public long getFileLength(String fileName, String jobIdFixed, String projectId) throws FileNotFoundException {
    return getFile(fileName, jobIdFixed, projectId).length();
  }

  /**
   * Make the logs dir path according to configured pattern.
   *
   * @param jobId id of job to get logs from.
   * @param projectId id of project to get logs from.
   * @return logs dir path according to configured pattern.
   */
  private String getLogsDirPath(String jobId, String projectId) {
    String logsDirPath = this.logsDirPattern;
    // Substitution is plain text, so ids must not contain the placeholders themselves.
    logsDirPath = logsDirPath.replace("__ROOT__", this.baseDir);
    logsDirPath = logsDirPath.replace("__PROJECT__", projectId);
    logsDirPath = logsDirPath.replace("__JOB__", jobId);
    return logsDirPath;
  }

  /**
   * Get file path combining log dir path and file name.
   *
   * @param fileName log name.
   * @param jobIdFixed id of job to get logs from.
   * @param projectId id of project to get logs from.
   * @return file path combining log dir path and file name.
   */
  private Path getFilePath(String fileName, String jobIdFixed, String projectId) {
    // Rejects ".." segments in ids before they are substituted into the directory pattern.
    if (hasParentReference(jobIdFixed) || hasParentReference(projectId)) {
      throw new IllegalArgumentException("Invalid job or project id");
    }
    String logsDirPath = this.getLogsDirPath(jobIdFixed, projectId);
    Path logsDir = Path.of(logsDirPath).toAbsolutePath().normalize();
    Path filePath = Path.of(logsDirPath, fileName).toAbsolutePath().normalize();
    // After normalization the file must stay inside the logs directory, so a fileName like "../x"
    // is refused.
    if (!filePath.startsWith(logsDir)) {
      throw new IllegalArgumentException("Invalid log file name");
    }
    return filePath;
  }

  private boolean hasParentReference(String value) {
    for (Path part : Path.of(value)) {
      if ("..".equals(part.toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get file object.
   *
   * @param fileName log name.
   * @param jobIdFixed id of job to get logs from.
   * @param projectId id of project to get logs from.
   * @return file object.
   */
  private File getFile(String fileName, String jobIdFixed, String projectId) {
    return getFilePath(fileName, jobIdFixed, projectId).toFile();
  }

  /**
   * o is the requested offset, len the requested length, n the file length; the result is always
   * within 0..n.
   */
  private long adjustOffset(Long o, Integer len, Long n) {
    if (o == null) {
      // tail
      return Math.max(n - len, 0);
    } else if (o >= 0) {
      return Math.min(n, o);
    } else {
      // tail
      return Math.max(n + o, 0);
    }
  }

  private int adjustLength(long o, int len, long n) {
      return (int) Math.min(len, n-o);
  }

  /**
   * Try to guess file charset.
   *
   * @param file the file to guess.
   * @return the guessed charset.
   */
  private Charset guessCharset(File file, Charset forcedCharset) throws IOException {
    Charset ret;

    // Precedence: client charset, then the configured default when detection is off, then
    // detection.
    if (forcedCharset != null) {
      ret = forcedCharset;
      LOG.debugf(
              "Using charset %s requested by client for file %s.", ret, file.getAbsolutePath());
      return forcedCharset;
    }

    if (!this.charsetDetectionEnable) {
      ret = this.defaultCharset;
      LOG.debugf(
              "Using charset %s for file %s. Auto-detection is disabled.", ret, file.getAbsolutePath());
      return ret;
    }

    try (BufferedInputStream bs = new BufferedInputStream(new FileInputStream(file))) {
      CharsetDetector charsetDetector = new CharsetDetector();
      charsetDetector.setText(bs);
      // Filters out markup-like input before detecting.
      charsetDetector.enableInputFilter(true);

      final String UTF_8 = "UTF-8";
      final String ISO_8859_1 = "ISO-8859-1";
      CharsetMatch cm = charsetDetector.detect();
      if (cm != null) {
        // Only UTF-8 and ISO-8859-1 with confidence above 80 are used; everything else falls back
        // to the default charset.
        if (cm.getConfidence() > 80) {
          switch (cm.getName()) {
            case UTF_8:
              ret = StandardCharsets.UTF_8;
              LOG.debugf(
                      "Guessed charset %s with confidence %d for file %s",
                      ret,
                      cm.getConfidence(),
                      file.getAbsolutePath());
              break;
            case ISO_8859_1:
              ret = StandardCharsets.ISO_8859_1;
              LOG.debugf(
                      "Guessed charset %s with confidence %d for file %s",
                      ret,
                      cm.getConfidence(),
                      file.getAbsolutePath());
              break;
            default:
              ret = this.defaultCharset;
              LOG.debugf(
                      "Using default charset %s for file %s because the guessed charset was not UTF-8 nor ISO-8859-1 [guessed charset %s with confidence %d]",
                      ret, file.getAbsolutePath(), cm.getName(), cm.getConfidence());
              break;
          }
        } else {
          ret = this.defaultCharset;
          LOG.debugf(
                  "Using default charset %s for file %s because the confidence was lower than 80 [guessed charset %s with confidence %d]",
                  ret, file.getAbsolutePath(), cm.getName(), cm.getConfidence());
        }
      } else {
        ret = this.defaultCharset;
      }
    }

    return ret;
  }

}
