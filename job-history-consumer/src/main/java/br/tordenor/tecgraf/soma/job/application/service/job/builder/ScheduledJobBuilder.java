/*
 * Fills a Job from its scheduled event. The mapper copies the common fields. The specification
 * becomes one JobAlgorithm for a plain algorithm, or one per flow node plus the flow's ids and raw
 * bytes for a flow. The given dependencies and a SCHEDULED history entry are added last.
 */
package br.tordenor.tecgraf.soma.job.application.service.job.builder;

import br.tordenor.tecgraf.soma.job.Algorithm;
import br.tordenor.tecgraf.soma.job.AlgorithmParameter;
import br.tordenor.tecgraf.soma.job.Flow;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.SpecificationType;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithm;
import br.tordenor.tecgraf.soma.job.domain.model.StatusType;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper.AlgorithmParameterMapper;
import br.tordenor.tecgraf.soma.job.domain.model.mapping.mapper.ScheduledJobMapper;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public class ScheduledJobBuilder extends AbstractJobBuilder {

  /**
   * Used when no dependencies are known; the empty map means no dependency is added.
   */
  public void build(Job job, JobScheduledEvent event) {
    build(job, event, Collections.emptyMap());
  }

  /**
   * Maps the event, adds the algorithm (or one per flow node, with the flow's ids and raw form),
   * one dependency per entry (the job is null when it is unknown) and a SCHEDULED entry.
   */
  public void build(Job job, JobScheduledEvent event, Map<String, Job> dependencies) {
    ScheduledJobMapper.getInstance().map(event, job);
    // Any type other than FLOW is treated as a single Algorithm, and the cast on that path fails
    // if the specification is of another kind.
    if (event.getSpecificationType() == SpecificationType.FLOW) {
      Flow flow = (Flow) event.getSpecification();
      job.setFlowId(flow.getFlowId());
      job.setFlowVersion(flow.getFlowVersion());
      job.setFlowName(flow.getFlowName());
      // The raw bytes are copied into an array the job owns, and a null buffer stays null.
      job.setFlowRaw(toBytes(flow.getRaw()));
      for (Algorithm algorithm : flow.getAlgorithms()) {
        job.addAlgorithm(newJobAlgorithm(algorithm));
      }
    } else {
      job.addAlgorithm(newJobAlgorithm((Algorithm) event.getSpecification()));
    }
    // Each map entry is passed to addDependency as its key and its job, and the job may be null.
    dependencies.forEach(job::addDependency);
    job.addStatusHistory(newJobStatusHistory(StatusType.SCHEDULED, event.getTimestamp()));
  }

  private JobAlgorithm newJobAlgorithm(Algorithm algorithm) {
    JobAlgorithm jobAlgorithm = new JobAlgorithm(algorithm.getAlgorithmId(),
        algorithm.getAlgorithmName());
    jobAlgorithm.setAlgorithmVersion(algorithm.getAlgorithmVersion());
    jobAlgorithm.setFlowNodeId(algorithm.getFlowNodeId());
    for (AlgorithmParameter parameter : algorithm.getParameters()) {
      // Each parameter is mapped into a new JobAlgorithmParameter and added in event order.
      jobAlgorithm.addParameter(AlgorithmParameterMapper.getInstance().map(parameter));
    }
    return jobAlgorithm;
  }

  private static byte[] toBytes(ByteBuffer buffer) {
    if (buffer == null) {
      return null;
    }
    // remaining() counts from position to limit, so only the unread bytes are copied. duplicate()
    // shares the content but keeps its own position, so reading it leaves the event's buffer
    // unread.
    byte[] bytes = new byte[buffer.remaining()];
    buffer.duplicate().get(bytes);
    return bytes;
  }
}
