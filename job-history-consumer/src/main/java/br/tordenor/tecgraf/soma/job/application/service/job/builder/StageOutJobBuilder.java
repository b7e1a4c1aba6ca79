/*
 * Applies a job stage-out event to a Job. The mapper copies the event's fields first, and then a
 * DOWNLOADING history entry is added at the event's timestamp.
 */
package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.JobStageOutEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper.StageOutJobMapper;

public class StageOutJobBuilder extends AbstractJobBuilder {

  public void build(Job job, JobStageOutEvent event) {
    StageOutJobMapper.getInstance().map(event, job);
    job.addStatusHistory(newJobStatusHistory(StatusType.DOWNLOADING, event.getTimestamp()));
  }
}
