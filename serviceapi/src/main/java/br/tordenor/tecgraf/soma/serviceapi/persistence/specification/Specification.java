/*
 * Tests a single element in memory against a rule.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence.specification;

public interface Specification<T> {

	boolean isSatisfiedBy(T element);
}
