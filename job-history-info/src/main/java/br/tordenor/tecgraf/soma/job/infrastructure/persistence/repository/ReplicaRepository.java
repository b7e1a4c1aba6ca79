/*
 * Binds JPARepository to Replica: getType names the entity class, and getEntityManager hands out
 * the injected persistence context, which setEntityManager can swap. Through the class-level
 * @Transactional, every public method joins the caller's transaction or starts its own.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import br.tordenor.tecgraf.soma.job.domain.model.Replica;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementação do repositório do objeto {@link Replica}.
 *
 * @see JPARepository
 */
@Transactional
@Repository
public class ReplicaRepository extends JPARepository<Replica> {

	@PersistenceContext
	private EntityManager _entityManager;

	public Class<Replica> getType() {
		return Replica.class;
	}

	@Override
	public EntityManager getEntityManager() {
		return _entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		_entityManager = entityManager;
	}
}
