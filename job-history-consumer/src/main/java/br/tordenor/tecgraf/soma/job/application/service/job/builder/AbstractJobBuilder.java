package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.domain.model.JobStatusHistory;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Base of the builders that apply one job event to a Job.
 */
public abstract class AbstractJobBuilder {

  /**
   * A history entry with the given status at the event's timestamp (epoch milliseconds, read as
   * UTC like LongToLocalDateTimeConverter).
   */
  protected JobStatusHistory newJobStatusHistory(StatusType status, long timestamp) {
    return new JobStatusHistory(status, toLocalDateTime(timestamp));
  }

  /**
   * The timestamp is epoch milliseconds read as UTC, so the result does not depend on the server's
   * time zone. For example, 1500 gives 1.5 seconds past the epoch.
   */
  protected LocalDateTime toLocalDateTime(long timestamp) {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneOffset.UTC);
  }
}
