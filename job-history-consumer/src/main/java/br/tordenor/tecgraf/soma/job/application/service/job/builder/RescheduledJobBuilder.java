/*
 * Updates an existing Job from a job-rescheduled event by passing both to the rescheduling mapper;
 * unlike the stage-in builder, it appends no status-history entry.
 */
package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper.RescheduledJobMapper;

public class RescheduledJobBuilder extends AbstractJobBuilder {

  /**
   * {@inheritDoc}
   */
  public void build(Job job, JobRescheduledEvent event) {
    RescheduledJobMapper.getInstance().map(event, job);
  }

}
