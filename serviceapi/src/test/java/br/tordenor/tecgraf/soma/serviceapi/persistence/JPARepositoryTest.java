/*
 * Checks the repository's find, count, first and update against five rows stored once before all
 * tests, through one shared entity manager. Conditions are GenericSpecification comparisons
 * combined with and/or, or AllSpecification for every row. Most queries sort by name so that the
 * joined-name strings are deterministic. A test that changes a row restores it, because every test
 * sees the same rows.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence;

import static br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.GenericSpecification.ComparisonOperator.*;
import static org.junit.jupiter.api.Assertions.*;

import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Sort;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.AllSpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.GenericSpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.GenericSpecification.ComparisonOperator;

import jakarta.persistence.EntityManager;

import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.SessionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JPARepositoryTest {

	static SessionFactory factory;
	static EntityManager em;
	static ServiceapiTestItem.Items items;
	static final JPASpecification<ServiceapiTestItem> ALL = new AllSpecification<>();
	static final Sort BY_NAME = new Sort("name", true);

	@BeforeAll
	static void fill() {
		factory = ServiceapiTestItem.factory();
		em = factory.createEntityManager();
		items = new ServiceapiTestItem.Items(em);
		em.getTransaction().begin();
		String[] names = {"alpha", "beta", "gamma", "delta", "epsilon"};
		// Beta and gamma share size 2, so sorts and size comparisons have a tie to resolve.
		int[] sizes = {1, 2, 2, 3, 4};
		for (int i = 0; i < names.length; i++) {
			items.add(new ServiceapiTestItem(names[i], sizes[i]));
		}
		em.getTransaction().commit();
	}

	@AfterAll
	static void close() {
		em.close();
		factory.close();
	}

	static GenericSpecification<ServiceapiTestItem> spec(String field, ComparisonOperator op, Object value) {
		return new GenericSpecification<>(ServiceapiTestItem.class, field, op, value);
	}

	static String names(List<ServiceapiTestItem> found) {
		return found.stream().map(item -> item.name).collect(Collectors.joining(","));
	}

	@Test
	void findSortsByEverySortInOrderAndPages() {
		// Size descending gives epsilon(4) and delta(3), then the beta/gamma tie at 2 is broken by
		// the second sort, name ascending.
		assertEquals("epsilon,delta,beta,gamma,alpha", names(items.find(ALL, new Sort("size", false), BY_NAME)));
		assertEquals("alpha,beta", names(items.find(ALL, 2, BY_NAME)));
		// Limit 2 and offset 2 over the name order alpha,beta,delta,epsilon,gamma skip alpha and
		// beta.
		assertEquals("delta,epsilon", names(items.find(ALL, 2, 2, BY_NAME)));
		assertEquals("alpha", names(items.find(ALL, 1, 0, BY_NAME)));
		assertEquals(5, items.find(ALL).size());
	}

	@Test
	void findRejectsLimitBelowOneAndNegativeOffset() {
		assertThrows(IllegalArgumentException.class, () -> items.find(ALL, 0, BY_NAME));
		assertThrows(IllegalArgumentException.class, () -> items.find(ALL, 1, -1, BY_NAME));
	}

	@Test
	void genericSpecificationOperators() {
		assertEquals("delta,epsilon", names(items.find(spec("size", GT, 2), BY_NAME)));
		assertEquals("alpha", names(items.find(spec("size", LT, 2), BY_NAME)));
		assertEquals("beta,delta,epsilon,gamma", names(items.find(spec("size", GTE, 2), BY_NAME)));
		assertEquals("alpha,beta,gamma", names(items.find(spec("size", LTE, 2), BY_NAME)));
		assertEquals("beta,gamma", names(items.find(spec("size", EQ, 2), BY_NAME)));
		assertEquals("alpha,delta,epsilon", names(items.find(spec("size", NE, 2), BY_NAME)));
		// As asserted, LIKE matches the fragment anywhere in the name: "mma" hits only gamma and
		// "alp" only alpha.
		assertEquals("alpha,gamma", names(items.find(spec("name", LIKE, "mma").or(spec("name", LIKE, "alp")), BY_NAME)));
	}

	@Test
	void andOrCombinations() {
		// Sizes 2 to 3 keep beta, gamma and delta.
		JPASpecification<ServiceapiTestItem> middle = spec("size", GTE, 2).and(spec("size", LT, 4));
		assertEquals("beta,delta,gamma", names(items.find(middle, BY_NAME)));
		assertEquals("alpha,beta,delta,gamma", names(items.find(middle.or(spec("name", EQ, "alpha")), BY_NAME)));
		// No size exceeds 9, so the or-branch matches only beta through "et", and the and leaves
		// beta.
		assertEquals("beta", names(items.find(middle.and(spec("name", LIKE, "et").or(spec("size", GT, 9))), BY_NAME)));
	}

	@Test
	void updateSavesADetachedElement() {
		ServiceapiTestItem item = items.first(spec("name", EQ, "epsilon"));
		// Detaching means the change reaches the database through update rather than through the
		// commit's dirty check.
		em.detach(item);
		item.name = "changed";
		em.getTransaction().begin();
		items.update(item);
		em.getTransaction().commit();
		assertEquals(1, items.count(spec("name", EQ, "changed")));
		// Restores the name so the other tests, which share these rows, still find epsilon.
		item.name = "epsilon";
		em.getTransaction().begin();
		items.update(item);
		em.getTransaction().commit();
	}

	@Test
	void countAndFirst() {
		assertEquals(5, items.count(ALL));
		assertEquals(3, items.count(spec("size", GTE, 2).and(spec("size", LT, 4))));
		// Of the two size-2 rows, name descending puts gamma first.
		assertEquals("gamma", items.first(spec("size", EQ, 2), new Sort("name", false)).name);
		// No match gives null, not an exception.
		assertNull(items.first(spec("name", EQ, "zeta")));
	}
}
