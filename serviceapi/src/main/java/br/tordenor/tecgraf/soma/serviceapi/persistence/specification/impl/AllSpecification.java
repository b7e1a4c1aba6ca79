/*
 * Matches every element: in memory it returns true, and in a query it yields a predicate that
 * filters nothing out.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl;

import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

public class AllSpecification<T> extends JPASpecification<T> {

	@Override
	public Predicate toPredicate(Root<T> root, CriteriaBuilder cb) {
		// A conjunction of zero predicates is true, so the query returns all rows.
		return cb.and();
	}

	@Override
	public boolean isSatisfiedBy(T element) {
		return true;
	}
}
