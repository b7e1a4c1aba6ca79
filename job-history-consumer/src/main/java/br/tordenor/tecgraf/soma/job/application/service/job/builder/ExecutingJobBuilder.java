/*
 * Applies a job executing event to a Job. The mapper copies the event's fields first, and then an
 * EXECUTING history entry is added at the event's timestamp.
 */
package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.JobExecutingEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper.ExecutingJobMapper;

public class ExecutingJobBuilder extends AbstractJobBuilder {

  public void build(Job job, JobExecutingEvent event) {
    ExecutingJobMapper.getInstance().map(event, job);
    job.addStatusHistory(newJobStatusHistory(StatusType.EXECUTING, event.getTimestamp()));
  }
}
