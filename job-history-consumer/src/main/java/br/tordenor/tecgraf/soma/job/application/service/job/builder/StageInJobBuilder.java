/*
 * Updates a Job from a stage-in event through the stage-in mapper, then appends an UPLOADING entry
 * to the job's status history.
 */
package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper.StageInJobMapper;

public class StageInJobBuilder extends AbstractJobBuilder {

  /**
   * {@inheritDoc}
   */
  public void build(Job job, JobStageInEvent event) {
    StageInJobMapper.getInstance().map(event, job);

    // The entry takes the event's timestamp rather than the current time, so the history shows
    // when stage-in happened; it is added after the mapper has run.
    job.addStatusHistory(newJobStatusHistory(StatusType.UPLOADING, event.getTimestamp()));
  }
}
