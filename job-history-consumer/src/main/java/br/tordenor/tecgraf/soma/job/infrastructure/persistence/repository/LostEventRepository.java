/*
 * Gives the JPARepository base its entity type, LostEvent, and an EntityManager that the container
 * injects through @PersistenceContext.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import br.tordenor.tecgraf.soma.job.domain.model.LostEvent;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

/**
 * The consumer's repository of {@link LostEvent}, on the transaction's EntityManager.
 */
@Repository
public class LostEventRepository extends JPARepository<LostEvent> {

  /**
   * The container injects a shared EntityManager that works within the current transaction;
   * setEntityManager can replace it.
   */
  @PersistenceContext
  private EntityManager entityManager;

  @Override
  public Class<LostEvent> getType() {
    return LostEvent.class;
  }

  @Override
  public EntityManager getEntityManager() {
    return entityManager;
  }

  @Override
  public void setEntityManager(EntityManager entityManager) {
    this.entityManager = entityManager;
  }
}
