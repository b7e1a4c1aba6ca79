package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithm;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementação do repositório do objeto {@link JobAlgorithm}.
 * 
 * @see JPARepository
 */
@Transactional
@Repository
public class JobAlgorithmRepository extends JPARepository<JobAlgorithm> {

	/**
	 * Spring injects a container-managed, transaction-scoped EntityManager here; setEntityManager
	 * can replace it outside the container.
	 */
	@PersistenceContext
	private EntityManager _entityManager;

	/**
	 * {@inheritDoc}
	 */
	public Class<JobAlgorithm> getType() {
		return JobAlgorithm.class;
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
		_entityManager = entityManager;
	}

	
	/**
	 * Returns one JobAlgorithm for each distinct (algorithmId, algorithmName) pair among jobs
	 * matching the specification, ordered by name. An empty match gives an empty list.
	 */
	public List<JobAlgorithm> findDistinct(JPASpecification<JobAlgorithm> specification) {
		 CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();

	        // Cria a query de critérios para a entidade JobAlgorithm
	        CriteriaQuery<JobAlgorithm> queryCriteria = criteriaBuilder.createQuery(JobAlgorithm.class);

	        // Define a entidade raiz para a query
	        Root<JobAlgorithm> from = queryCriteria.from(JobAlgorithm.class);

	        // Aplica a condição do predicado
	        Predicate condition = specification.toPredicate(from, criteriaBuilder);
	        // Grouping by both selected columns is what removes duplicates. The multiselect builds
	        // JobAlgorithm through a constructor taking (algorithmId, algorithmName), so changing
	        // these columns or their order means changing that constructor too.
	        queryCriteria.multiselect(from.get("algorithmId"), from.get("algorithmName"))
	            .where(condition)
	            .groupBy(from.get("algorithmId"), from.get("algorithmName"))
	            .orderBy(criteriaBuilder.asc(from.get("algorithmName")));

	        // Prepara e executa a query com os critérios definidos
	        TypedQuery<JobAlgorithm> query = getEntityManager().createQuery(queryCriteria);
	        return query.getResultList();
	}

}
