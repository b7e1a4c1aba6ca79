/*
 * Applies a job init event to a Job. The mapper copies the event's fields first, and then an INIT
 * history entry is added at the event's timestamp.
 */
package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.JobInitEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper.InitJobMapper;

public class InitJobBuilder extends AbstractJobBuilder {

  public void build(Job job, JobInitEvent event) {
    InitJobMapper.getInstance().map(event, job);
    job.addStatusHistory(newJobStatusHistory(StatusType.INIT, event.getTimestamp()));
  }
}
