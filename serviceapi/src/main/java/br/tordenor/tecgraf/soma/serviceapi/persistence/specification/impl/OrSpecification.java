/*
 * Combines two specifications with a logical OR, both as a database predicate and as an in-memory
 * test of one element.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl;

import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

/**
 * Matches the elements that either specification matches.
 */
public class OrSpecification<T> extends JPASpecification<T> {

	private final JPASpecification<T> left;
	private final JPASpecification<T> right;

	public OrSpecification(JPASpecification<T> left, JPASpecification<T> right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public Predicate toPredicate(Root<T> root, CriteriaBuilder cb) {
		// Both sides build their predicates on the same root, so either may match the same row.
		return cb.or(left.toPredicate(root, cb), right.toPredicate(root, cb));
	}

	@Override
	public boolean isSatisfiedBy(T element) {
		// Short-circuits: right is not evaluated once left accepts the element.
		return left.isSatisfiedBy(element) || right.isSatisfiedBy(element);
	}
}
