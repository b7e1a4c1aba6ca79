package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.FlowNodeExitCode;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper.FinishedJobMapper;

public class FinishedJobBuilder extends AbstractJobBuilder {

  /**
   * Maps the results, gives each flow node its exit code (a plain algorithm is node 0) and adds a
   * FINISHED entry, after which the job's currentStatus reads its exit status.
   */
  public void build(Job job, JobFinishedEvent event) {
    FinishedJobMapper.getInstance().map(event, job);
    // A node's exit code may be null and is passed on as null. An empty list sets no node codes,
    // and the FINISHED entry is still added.
    for (FlowNodeExitCode nodeExitCode : event.getFlowNodeIdExitCode()) {
      job.setAlgorithmExitCode(nodeExitCode.getFlowNodeId(), nodeExitCode.getExitCode());
    }
    job.addStatusHistory(newJobStatusHistory(StatusType.FINISHED, event.getTimestamp()));
  }
}
