/*
 * Saves a new Flow by handing it to the flow repository inside a Jakarta transaction.
 */
package br.tordenor.tecgraf.soma.job.application.service;

import br.tordenor.tecgraf.soma.job.domain.model.Flow;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.FlowRepository;

import jakarta.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FlowService {

  @Autowired
  private FlowRepository flowRepository;

  @Transactional
  public void createFlow(Flow flow) {
    // The add runs within that transaction, so it commits or rolls back as a whole.
    this.flowRepository.add(flow);
  }
}
