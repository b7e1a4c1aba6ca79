package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.JobProgressEvent;
import br.tordenor.tecgraf.soma.job.NodeProgress;
import br.tordenor.tecgraf.soma.job.domain.model.Job;

public class JobProgressBuilder extends AbstractJobBuilder {

  /**
   * Sets the job's progress and each flow node's progress; progress is no status, so the history
   * is left as it is.
   */
  public void build(Job job, JobProgressEvent event) {
    job.setProgress(event.getProgress());
    // Nodes are addressed by flow node id. An empty list updates only the job-level progress.
    for (NodeProgress nodeProgress : event.getNodesProgress()) {
      job.setAlgorithmProgress(nodeProgress.getFlowNodeId(), nodeProgress.getFlowNodeProgress());
    }
    // The last modified time follows the event even though no history entry is added.
    job.setLastModifiedTime(toLocalDateTime(event.getTimestamp()));
  }
}
