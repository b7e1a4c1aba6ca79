/*
 * Builds JPA Criteria and HQL queries over Job entities in a Spring-managed transactional
 * repository, each method taking its builder from getEntityManager, which returns the injected or
 * explicitly set manager. Flat queries return jobs, ids or counts under a caller's
 * JPASpecification predicate, while findGroupedJobs groups by groupId and projects each group into
 * JobGroupValCount. Sort arguments become Order lists through createSorting for row queries and
 * createGroupSorting for grouped ones, and both paged queries handle maxResult and offset the same
 * way.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.specification.GroupsInListSpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Sort;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementação do repositório do objeto {@link Job}.
 * 
 * @see JPARepository
 */
@Transactional
@Repository
public class JobRepository extends JPARepository<Job> {

	@PersistenceContext
	private EntityManager _entityManager;

	/**
	 * {@inheritDoc}
	 */
	public Class<Job> getType() {
		return Job.class;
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
	 * Loads the jobs whose id is in ids, ordered by the Sort arguments; with no Sort the order
	 * list is empty and the database's order applies.
	 */
	public List<Job> getJobs(Collection<Long> ids, Sort... ordered) {
		EntityManager manager = getEntityManager();
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Job> criteria = builder.createQuery(Job.class);
		Root<Job> root = criteria.from(Job.class);
		root.alias("getJobs");

		criteria.where(root.get("id").in(ids))
				.orderBy(createSorting(builder, root, ordered));
		return manager.createQuery(criteria).getResultList();
	}
	
	/*
	 * Retorna os identificadores de grupo, dentre os informados, que possuem
	 * mais de um job.
	 */
	public List<String> findNotSingletonGroupIds(List<String> ids) {
		EntityManager manager = getEntityManager();
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<String> criteria = builder.createQuery(String.class);
		Root<Job> root = criteria.from(Job.class);
		root.alias("findNotSingletonGroupIds");

		Path<String> groupId = root.get("groupId");
		GroupsInListSpecification specification = new GroupsInListSpecification(
				ids);
		// Counting distinct job ids per group and keeping counts above 1 drops single-job groups:
		// a group with jobs 7 and 9 counts 2 and is returned, one with only job 7 counts 1 and is
		// not.
		criteria.select(groupId).where(specification.toPredicate(root, builder))
				.having(builder.greaterThan(
						builder.countDistinct(root.get("id")), 1L))
				.groupBy(groupId);
		return manager.createQuery(criteria).getResultList();
	}

	/**
	 * Returns one page of matching job ids in Sort order; maxResult 20 with offset 40 yields the
	 * 41st to 60th ids.
	 */
	public List<Long> findJobIds(JPASpecification<Job> specification,
			int maxResult, int offset, Sort... ordered) {
		EntityManager manager = getEntityManager();
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<Job> root = criteria.from(Job.class);
		root.alias("findJobIds");

		Predicate predicate = specification.toPredicate(root, builder);
		criteria.select(root.get("id")).where(predicate).orderBy(
				createSorting(builder, root, ordered));

		TypedQuery<Long> query = manager.createQuery(criteria);
		query.setMaxResults(maxResult);
		// An offset of zero or less leaves the first result unset, so the page starts at the first
		// row.
		if (offset > 0) {
			query.setFirstResult(offset);
		}
		return query.getResultList();
	}

	public long countGroups(JPASpecification<Job> specification) {
		CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<Job> jobRoot = criteria.from(Job.class);
		jobRoot.alias("countGroups");

		// Jobs with a null groupId add nothing here, since SQL COUNT(DISTINCT) ignores nulls.
		criteria.select(builder.countDistinct(jobRoot.get("groupId"))).where(
				specification.toPredicate(jobRoot, builder));
		return getEntityManager().createQuery(criteria).getSingleResult();
	}

	public long countJobs(JPASpecification<Job> specification) {
		CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<Job> jobRoot = criteria.from(Job.class);
		jobRoot.alias("countJobs");

		// Counting distinct ids keeps each job once even if joins in the specification's predicate
		// repeat its row.
		criteria.select(builder.countDistinct(jobRoot.get("id"))).where(
				specification.toPredicate(jobRoot, builder));
		return getEntityManager().createQuery(criteria).getSingleResult();
	}

	public List<String> findGroupIdsWithDescriptionVariation(
			List<String> groupIds) {
	    // Keeps a group only when the database's md5 over description gives more than one distinct
	    // hash, meaning at least two different descriptions; null descriptions hash to null and
	    // are not counted, and md5 must exist as a database function.
	    String hql = "    SELECT j.groupId\n" +
	                 "    FROM Job j\n" +
	                 "    WHERE j.groupId IN :groupIds\n" +
	                 "    GROUP BY j.groupId\n" +
	                 "    HAVING COUNT(DISTINCT function('md5', j.description)) > 1\n";
	
	    return getEntityManager()
	        .createQuery(hql, String.class)
	        .setParameter("groupIds", groupIds)
	        .getResultList();
	}

	public List<JobGroupValCount> findGroupedJobs(
			JPASpecification<Job> specification, 
			int maxResult, int offset,
			Sort... ordered) {
		CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
		CriteriaQuery<JobGroupValCount> grpCriteria = 
						builder.createQuery(JobGroupValCount.class);

		Root<Job> jobRoot = grpCriteria.from(Job.class);
		jobRoot.alias("findGroupedJobs");

		Path<Long> jobId = jobRoot.get("id");
		Path<String> jobGrpId = jobRoot.get("groupId");

		// The expressions follow the constructor's parameter order; a group of jobs 3, 5 and 8 run
		// on two machines gives firstJobId 3, jobCount 3 and executionMachine 2. A grouped query
		// can only order by aggregates or the group key, hence createGroupSorting.
		grpCriteria.select(builder.construct(JobGroupValCount.class,
				jobGrpId,
				builder.min(jobId),
				builder.count(jobId),
				builder.countDistinct(jobRoot.get("projectId")),
				builder.countDistinct(jobRoot.get("jobOwner")),
				builder.countDistinct(jobRoot.get("automaticallyMachineSelection")),
				builder.countDistinct(jobRoot.get("numberOfProcesses")),
				builder.countDistinct(jobRoot.get("numberOfProcessesByMachine")),
				builder.countDistinct(jobRoot.get("priority")),
				builder.countDistinct(jobRoot.get("multipleExecution")),
				builder.countDistinct(jobRoot.get("jobType")),
				builder.countDistinct(jobRoot.get("executionMachine")),
				builder.countDistinct(jobRoot.get("exitCode")),
				builder.countDistinct(jobRoot.get("guiltyNodeId")),
				builder.countDistinct(jobRoot.get("exitStatus")),
				builder.countDistinct(jobRoot.get("flowId")),
				builder.countDistinct(jobRoot.get("flowVersion")),
				builder.countDistinct(jobRoot.get("flowName")),
				builder.min(jobRoot.get("submissionTime")),
				builder.max(jobRoot.get("lastModifiedTime"))))
		.where(specification.toPredicate(jobRoot, builder))
		.groupBy(jobGrpId)
		.orderBy(createGroupSorting(builder, jobRoot, ordered));

		TypedQuery<JobGroupValCount> grpQuery = 
						getEntityManager().createQuery(grpCriteria);
		// Paging here counts groups, not jobs: offset 10 skips the first ten groups.
		grpQuery.setMaxResults(maxResult);
		if (offset > 0) {
			grpQuery.setFirstResult(offset);
		}
		return grpQuery.getResultList();
	}

	private <T> List<Order> createSorting(CriteriaBuilder builder,
			Root<T> root, Sort... ordered) {
		List<Order> sorting = new ArrayList<>();
		// Earlier Sort arguments take precedence; each names a Job attribute resolved by root.get,
		// which throws for an unknown name.
		for (Sort order : ordered) {
			if (order.isAscending()) {
				sorting.add(builder.asc(root.get(order.getAttribute())));
			} else {
				sorting.add(builder.desc(root.get(order.getAttribute())));
			}
		}
		return sorting;
	}

	private <T> List<Order> createGroupSorting(CriteriaBuilder builder,
			Root<T> root, Sort... ordered) {
		List<Order> sorting = new ArrayList<>();
		// Ascending orders groups by their minimum value, descending by their maximum: with
		// submission times {t1, t5} in group A and {t3} in B, ascending puts A (t1) first, and
		// descending also puts A (t5) first.
		for (Sort order : ordered) {
			if (order.isAscending()) {
				sorting.add(builder.asc(builder.min(root.get(
						order.getAttribute()))));
			} else {
				sorting.add(builder.desc(builder.max(root.get(
						order.getAttribute()))));
			}
		}
		return sorting;
	}

}
