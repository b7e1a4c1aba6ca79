package br.tordenor.tecgraf.soma.job.domain.model;

/**
 * The states a job passes through. JobStatusHistory stores them by name, and Job's currentStatus
 * formula compares with the literal 'FINISHED'.
 */
public enum StatusType {
  /**
   * Rows store the names, so reordering constants is harmless, but renaming one strands existing
   * rows.
   */
  SCHEDULED,
  INIT,
  UPLOADING,
  EXECUTING,
  DOWNLOADING,
  FINISHED,
  RESCHEDULED
}
