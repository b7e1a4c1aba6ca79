/*
 * Checks when a unit of work commits by counting rows through a separate entity manager, which
 * sees only committed data. Work is a subclass whose items() repository runs on the unit of work's
 * own entity manager.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence;

import static org.junit.jupiter.api.Assertions.*;

import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.AllSpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork.impl.JPAUnitOfWork;
import br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork.impl.ScopedJPAUnitOfWork;

import jakarta.persistence.EntityManager;
import jakarta.persistence.FlushModeType;

import org.hibernate.SessionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScopedJPAUnitOfWorkTest {

	static SessionFactory factory;

	@BeforeAll
	static void open() {
		factory = ServiceapiTestItem.factory();
	}

	@AfterAll
	static void close() {
		factory.close();
	}

	/** Rows committed, seen from an entity manager of its own. */
	static long committed() {
		EntityManager em = factory.createEntityManager();
		try {
			return new ServiceapiTestItem.Items(em).count(new AllSpecification<>());
		} finally {
			em.close();
		}
	}

	static class Work extends ScopedJPAUnitOfWork {
		Work() {
			super(factory);
		}

		ServiceapiTestItem.Items items() {
			return new ServiceapiTestItem.Items(getEntityManager());
		}
	}

	@Test
	void endCommitsButCloseDoesNot() throws Exception {
		long before = committed();
		Work work = new Work();
		try (work) {
			work.items().add(new ServiceapiTestItem("kept", 1));
		}
		// Closing without end must leave the added row uncommitted; only end makes it visible.
		assertEquals(before, committed());
		work.end();
		assertEquals(before + 1, committed());
	}

	@Test
	void cancelThenEndOrCloseLeavesNothing() throws Exception {
		long before = committed();
		Work work = new Work();
		work.items().add(new ServiceapiTestItem("dropped", 1));
		// After cancel, end must not commit the added row.
		work.cancel();
		work.end();
		// An anonymous JPAUnitOfWork is cancelled and then closed; the final count covers it too.
		JPAUnitOfWork closed = new JPAUnitOfWork(factory) {};
		closed.cancel();
		closed.close();
		assertEquals(before, committed());
	}

	@Test
	void configureStartsWithItsSettings() {
		Work work = new Work();
		// The flush mode is read back through the repository's entity manager to prove the setting
		// took effect.
		work.configure(FlushModeType.COMMIT, null, null);
		assertEquals(FlushModeType.COMMIT, work.items().getEntityManager().getFlushMode());
		work.end();
	}

	@Test
	void secondStartIsRefused() {
		Work work = new Work();
		// The test expects construction to have started the unit of work already; end is still
		// called afterwards.
		assertThrows(IllegalStateException.class, work::start);
		work.end();
	}
}
