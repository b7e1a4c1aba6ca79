package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.JobSystemFailureEvent;
import br.tordenor.tecgraf.soma.job.domain.model.ExitStatus;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;

public class SystemFailureJobBuilder extends AbstractJobBuilder {

  /**
   * Ends the job with the failure's exit status (same names in the event and the domain) at the
   * event's time.
   */
  public void build(Job job, JobSystemFailureEvent event) {
    // valueOf throws IllegalArgumentException for a name the domain enum lacks. A null exit status
    // throws NullPointerException.
    job.setExitStatus(ExitStatus.valueOf(event.getExitStatus().name()));
    job.setEndTime(toLocalDateTime(event.getTimestamp()));
    job.setLastModifiedTime(toLocalDateTime(event.getTimestamp()));
    // A system failure ends with FINISHED, the same entry a normal finish adds. No exit codes are
    // set.
    job.addStatusHistory(newJobStatusHistory(StatusType.FINISHED, event.getTimestamp()));
  }
}
