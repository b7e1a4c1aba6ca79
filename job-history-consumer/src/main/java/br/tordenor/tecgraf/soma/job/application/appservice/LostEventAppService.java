/*
 * Stores an event that could not be applied as a LostEvent through the repository. It then logs a
 * warning with the Kafka partition and offset the event came from.
 */
package br.tordenor.tecgraf.soma.job.application.appservice;

import br.tordenor.tecgraf.soma.job.domain.model.LostEvent;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Repository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps a status event that could not be applied, in its own transaction.
 */
@Service
public class LostEventAppService {

  private final Logger logger = LoggerFactory.getLogger(LostEventAppService.class);

  private final Repository<LostEvent, JPASpecification<LostEvent>> lostEventRepository;

  @Autowired
  public LostEventAppService(
      Repository<LostEvent, JPASpecification<LostEvent>> lostEventRepository) {
    this.lostEventRepository = lostEventRepository;
  }

  /**
   * Runs in a Spring-managed transaction when called through the bean. The partition and offset
   * only go to the log; the stored entity is the LostEvent alone.
   */
  @Transactional
  public void saveLostEvent(LostEvent lostEvent, int partitionId, long lastOffset) {
    // The add happens before the log, so a failing add throws and no warning is written.
    lostEventRepository.add(lostEvent);
    logger.warn("Lost event {} kept for Kafka partition {}, offset {}.", lostEvent.getEventId(),
        partitionId, lastOffset);
  }
}
