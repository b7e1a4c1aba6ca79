package br.tordenor.tecgraf.soma.job.domain;

/**
 * The job states sent to WebSocket clients.
 */
public enum StatusTypeVO {
  /**
   * Any code relying on ordinal() or compareTo depends on this declaration order.
   */
  SCHEDULED,
  UPLOADING,
  EXECUTING,
  DOWNLOADING,
  FINISHED,
  RESCHEDULED
}
