package br.tordenor.tecgraf.soma.logsmonitor.monitor;

import br.tordenor.tecgraf.soma.job.log.monitor.impl.JobLogMonitor;

import java.nio.charset.Charset;

import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Builds the "JobLogsResourceMonitor" bean from the job.logs.monitor.* settings: at most
 * maxLengthSize bytes per read, the default charset and its detection, and the file watcher
 * (inotify, or polling every watcherPollingIntervalMillis for file systems without it).
 */
@Setter
@Configuration
@ConfigurationProperties("job.logs.monitor")
public class JobLogsResourceMonitorConfiguration {
  /**
   * Integer settings left unset reach JobLogMonitor as null; the booleans default to false.
   */
  private Integer maxLengthSize;
  private Charset defaultCharset;
  private boolean charsetDetectionEnable;
  private boolean watcherPollingEnable;
  private Integer watcherThreadPoolSize;
  private Integer watcherPollingIntervalMillis;

  /**
   * Spring calls finishMonitoring on this monitor when the context shuts down.
   */
  @Bean(name = "JobLogsResourceMonitor", destroyMethod = "finishMonitoring")
  public JobLogMonitor jobLogsResourceMonitor() {
    return new JobLogMonitor(maxLengthSize, watcherPollingEnable, watcherThreadPoolSize,
        watcherPollingIntervalMillis, defaultCharset, charsetDetectionEnable);
  }
}
