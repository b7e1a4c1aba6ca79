/*
 * Saves a new ReplicaFile by handing it to the replica file repository, mirroring the flow
 * service.
 */
package br.tordenor.tecgraf.soma.job.application.service;

import br.tordenor.tecgraf.soma.job.domain.model.ReplicaFile;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.ReplicaFileRepository;

import jakarta.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReplicaFileService {

  @Autowired
  private ReplicaFileRepository replicaFileRepository;

  /**
   * The Jakarta transaction wraps the add, so a failure inside the repository rolls the insert
   * back.
   */
  @Transactional
  public void createReplicaFile(ReplicaFile file) {
    this.replicaFileRepository.add(file);
  }
}
