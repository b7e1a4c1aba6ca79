/*
 * Gives the JPARepository base its entity type, Job, and an EntityManager that the container
 * injects through @PersistenceContext.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

/**
 * The consumer's repository of {@link Job}, on the transaction's EntityManager.
 */
@Repository
public class ConsumerJobRepository extends JPARepository<Job> {

  /**
   * The container injects a shared EntityManager that works within the current transaction;
   * setEntityManager can replace it.
   */
  @PersistenceContext
  private EntityManager entityManager;

  @Override
  public Class<Job> getType() {
    return Job.class;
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
