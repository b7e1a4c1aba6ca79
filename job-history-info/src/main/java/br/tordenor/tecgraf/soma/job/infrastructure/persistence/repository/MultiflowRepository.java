/*
 * Ties the JPARepository base to Multiflow by supplying the entity class and the
 * container-injected EntityManager, which setEntityManager lets a caller replace. The class-level
 * @Transactional wraps each public method in a Spring transaction, joining one the caller already
 * has.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import br.tordenor.tecgraf.soma.job.domain.model.Multiflow;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementação do repositório do objeto {@link Multiflow}.
 * 
 * @see JPARepository
 */
@Transactional
@Repository
public class MultiflowRepository extends JPARepository<Multiflow> {

	@PersistenceContext
	private EntityManager _entityManager;

	public Class<Multiflow> getType() {
		return Multiflow.class;
	}

	@Override
	public EntityManager getEntityManager() {
		return _entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		_entityManager = entityManager;
	}
}
