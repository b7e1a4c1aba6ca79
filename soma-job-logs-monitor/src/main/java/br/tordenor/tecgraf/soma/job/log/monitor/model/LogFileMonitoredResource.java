package br.tordenor.tecgraf.soma.job.log.monitor.model;

import java.nio.charset.Charset;

/**
 * A monitored log file: the next byte position to push and the charset forced for it (null when
 * none is).
 */
public class LogFileMonitoredResource {
  private final String filePath;
  private final Charset encoding;
  /**
   * Volatile so that a value set on one thread is seen by the next get on another. The object
   * holds no lock.
   */
  private volatile Long currentTimestamp;

  public LogFileMonitoredResource(String filePath, Long timestamp, Charset encoding) {
    this.filePath = filePath;
    this.currentTimestamp = timestamp;
    this.encoding = encoding;
  }

  public Long getCurrentTimestamp() {
    return currentTimestamp;
  }

  public void setCurrentTimestamp(Long currentTimestamp) {
    this.currentTimestamp = currentTimestamp;
  }

  public Charset getEncoding() {
    return encoding;
  }
}
