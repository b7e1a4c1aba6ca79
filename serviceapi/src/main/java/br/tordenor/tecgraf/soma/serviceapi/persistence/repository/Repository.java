/*
 * Declares generic storage for elements of T: add, remove and update, plus queries that select
 * elements with a specification of T, order them by optional sorts and page the results.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence.repository;

import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.Specification;

import java.util.List;

public interface Repository<T, W extends Specification<T>> {

	void add(T element);
	void remove(T element);
	void update(T element);
	List<T> find(W specification, Sort... sort);
	List<T> find(W specification, Integer maxResult, Sort... sort);
	List<T> find(W specification, Integer maxResult, Integer offset, Sort... sort);
	long count(W specification);
	T first(W specification, Sort... sort);
}
