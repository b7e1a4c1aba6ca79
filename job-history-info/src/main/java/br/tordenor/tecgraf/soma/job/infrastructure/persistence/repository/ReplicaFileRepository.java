package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import br.tordenor.tecgraf.soma.job.domain.model.ReplicaFile;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementação do repositório do objeto {@link ReplicaFile}.
 * 
 * @see JPARepository
 */
@Transactional
@Repository
public class ReplicaFileRepository extends JPARepository<ReplicaFile> {

	/**
	 * Spring injects a container-managed, transaction-scoped EntityManager here; setEntityManager
	 * lets callers replace it, for example in tests run outside the container.
	 */
	@PersistenceContext
	private EntityManager _entityManager;

	/**
	 * {@inheritDoc}
	 */
	public Class<ReplicaFile> getType() {
		return ReplicaFile.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EntityManager getEntityManager() {
		return _entityManager;
	}

	/**
	 * Define o EntityManager a ser utilizado por este repositório.
	 * 
	 * @param entityManager
	 *            Gerenciador de entidades JPA.
	 */
	public void setEntityManager(EntityManager entityManager) {
		// This overwrites the injected manager, and every later query from this repository uses
		// the new one.
		_entityManager = entityManager;
	}

}
