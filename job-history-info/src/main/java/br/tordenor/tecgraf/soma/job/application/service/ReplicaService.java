package br.tordenor.tecgraf.soma.job.application.service;

import static br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.GenericSpecification.ComparisonOperator.EQ;

import br.tordenor.tecgraf.soma.job.domain.model.Multiflow;
import br.tordenor.tecgraf.soma.job.domain.model.Replica;
import br.tordenor.tecgraf.soma.job.domain.model.ReplicaJob;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.ReplicaRepository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.GenericSpecification;

import jakarta.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Records jobs run as replicas: one Replica per multiflow line, each job of a line a new version.
 */
@Service
public class ReplicaService {

  @Autowired
  private ReplicaRepository replicaRepository;

  /**
   * Adds the job to the line's replica (created with its first job) as the line's next version,
   * starting at 1.
   */
  @Transactional
  public ReplicaJob createReplicaJob(Multiflow multiflow, Integer lineNumber, String jobId, String replicaDependencyRaw) {
    // At most one Replica is expected per multiflow and line, and first() takes whichever matches.
    Replica replica = this.replicaRepository.first(new GenericSpecification<>(Replica.class, "multiflow", EQ, multiflow)
        .and(new GenericSpecification<>(Replica.class, "lineNumber", EQ, lineNumber)));
    if (replica == null) {
      replica = new Replica();
      replica.setMultiflow(multiflow);
      replica.setLineNumber(lineNumber);
      this.replicaRepository.add(replica);
    }
    ReplicaJob replicaJob = new ReplicaJob();
    replicaJob.setJobId(jobId);
    replicaJob.setReplicaDependencyRaw(replicaDependencyRaw);
    // The next version is the highest existing version plus one, so gaps are never refilled.
    // Versions 1, 2, 5 give 6, and an empty replica gives 1.
    replicaJob.setVersion(replica.getReplicaJobs().stream().mapToInt(ReplicaJob::getVersion).max().orElse(0) + 1);
    replica.addReplicaJob(replicaJob);
    // The replica is saved again after the job is attached, including when it was just added
    // above.
    this.replicaRepository.update(replica);
    return replicaJob;
  }
}
