/*
 * Implements the repository on a JPA entity manager. Subclasses supply the entity class and the
 * manager. Writes delegate to persist, remove and merge, and queries are built by toQuery from the
 * specification's criteria predicate plus the given sorts. The find overloads all funnel into the
 * paging version, where null means no limit or offset. first reuses the same query capped at one
 * row, and count builds its own query.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl;

import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Repository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Sort;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.List;

@Transactional
public abstract class JPARepository<T> implements Repository<T, JPASpecification<T>> {

	@Override
	public void add(T element) {
		getEntityManager().persist(element);
	}

	@Override
	public void remove(T element) {
		getEntityManager().remove(element);
	}

	@Override
	public void update(T element) {
		getEntityManager().merge(element);
		// Flushing sends the merged changes to the database now, so constraint failures surface
		// from this call rather than at commit.
		getEntityManager().flush();
	}

	private TypedQuery<T> toQuery(JPASpecification<T> specification, Sort... sort) {

		CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
		CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(getType());
		Root<T> root = criteriaQuery.from(getType());
		Predicate predicate = specification.toPredicate(root, criteriaBuilder);
		criteriaQuery.where(predicate);
		// orderBy replaces any previous ordering, so all sorts are applied at once
		List<Order> orders = new ArrayList<>();
		// Sorts apply in the order given: (name ascending, date descending) orders by name and
		// breaks ties by date.
		for (Sort ordering : sort) {
			if (ordering.isAscending()) {
				orders.add(criteriaBuilder.asc(root.get(ordering.getAttribute())));
			} else {
				orders.add(criteriaBuilder.desc(root.get(ordering.getAttribute())));
			}
		}
		if (!orders.isEmpty()) {
			criteriaQuery.orderBy(orders);
		}
		return getEntityManager().createQuery(criteriaQuery);
	}

	/**
	 * Subclasses supply the entity class, used as both query root and result type, and the entity
	 * manager that every operation goes through.
	 */
	public abstract Class<T> getType();
	public abstract EntityManager getEntityManager();
	public abstract void setEntityManager(EntityManager entityManager);

	@Override
	public List<T> find(JPASpecification<T> specification, Sort... sort) {
		return find(specification, null, null, sort);
	}

	@Override
	public List<T> find(JPASpecification<T> specification, Integer maxResult, Sort... sort) {
		return find(specification, maxResult, null, sort);
	}

	@Override
	public List<T> find(JPASpecification<T> specification, Integer maxResult, Integer offset, Sort... sort) {

		TypedQuery<T> query = toQuery(specification, sort);

		// Null means no limit, and zero or a negative limit is rejected; with maxResult 10 and
		// offset 20 the query returns rows 21 to 30 of the sorted result.
		if (maxResult != null) {
			if (maxResult <= 0) {
				throw new IllegalArgumentException();
			}
			query.setMaxResults(maxResult);
		}

		if (offset != null) {
			if (offset < 0) {
				throw new IllegalArgumentException();
			}
			query.setFirstResult(offset);
		}

		return query.getResultList();
	}

	@Override
	public long count(JPASpecification<T> specification) {

		CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
		CriteriaQuery<Long> criteriaQuery = criteriaBuilder.createQuery(Long.class);
		Root<T> root = criteriaQuery.from(getType());
		// No sorts are taken here, since ordering does not change a count.
		criteriaQuery.select(criteriaBuilder.count(root));
		Predicate predicate = specification.toPredicate(root, criteriaBuilder);
		criteriaQuery.where(predicate);
		return getEntityManager().createQuery(criteriaQuery).getSingleResult();
	}

	@Override
	public T first(JPASpecification<T> specification, Sort... sort) {

		try {
			// With the limit of one, getSingleResult yields the first row in sort order; an empty
			// result throws NoResultException, which becomes null.
			return toQuery(specification, sort).setMaxResults(1).getSingleResult();
		}
		catch (NoResultException exception) {
			return null;
		}
	}
}
