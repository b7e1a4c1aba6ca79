/*
 * Base for specifications that also render as JPA criteria predicates, so one rule can test a
 * loaded element or filter a database query; and and or wrap this and another specification in
 * AndSpecification or OrSpecification.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence.specification;

import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.AndSpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.OrSpecification;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

public abstract class JPASpecification<T> implements Specification<T> {

	public abstract Predicate toPredicate(Root<T> root, CriteriaBuilder cb);

	public <S extends JPASpecification<T>> JPASpecification<T> and(S other) {
		return new AndSpecification<T>(this, other);
	}

	public <S extends JPASpecification<T>> JPASpecification<T> or(S other) {
		return new OrSpecification<T>(this, other);
	}
}
