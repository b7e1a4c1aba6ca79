package br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork.impl;

import br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork.UnitOfWork;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.FlushModeType;
import javax.persistence.SynchronizationType;

/**
 * The Class JPAUnitOfWork.
 */
public abstract class JPAUnitOfWork implements UnitOfWork, Closeable {

	private EntityManager entityManager;
	private EntityManagerFactory factory;
	private FlushModeType flushModeType;
	private SynchronizationType synchronizationType;
	private Map<?, ?> map;

	/**
	 * Instantiates a new JPA unit of work.
	 * 
	 * @param factory the factory
	 */
	public JPAUnitOfWork(EntityManagerFactory factory) {
		this.factory = factory;
		// The constructor starts the unit of work before configure() can run, so flush mode,
		// synchronization type and map only take effect if start() is called again on a fresh
		// instance.
		start();
	}

	/**
	 * Configure.
	 * 
	 * @param flushModeType the flush mode type
	 * @param synchronizationType the synchronization type
	 * @param map the map
	 */
	public void configure(FlushModeType flushModeType, SynchronizationType synchronizationType, Map<?, ?> map) {
		this.flushModeType = flushModeType;
		this.synchronizationType = synchronizationType;
		this.map = map;
	}
	
	@Override
	public void start() {
		// A second start() on the same instance throws, even after end() has closed the manager.
		if (entityManager != null) {
			throw new IllegalStateException("Unit of work is already started");
		} else {
			// The four branches pick the createEntityManager overload matching which of
			// synchronizationType and map are set.
			if (synchronizationType == null && map == null) {
				entityManager = factory.createEntityManager();
			} else if (synchronizationType != null && map != null) {
				entityManager = factory.createEntityManager(synchronizationType, map);
			} else if (map != null) {
				entityManager = factory.createEntityManager(map);
			} else {
				entityManager = factory.createEntityManager(synchronizationType);
			}
			if (flushModeType != null) {
				entityManager.setFlushMode(flushModeType);
			}
			// Every started unit of work holds an open transaction until end() commits it.
			entityManager.getTransaction().begin();
		}
	}

	@Override
	public void end() {
		if (!entityManager.isOpen()) {
			throw new IllegalStateException("Unit of work was not started");
		} else {
			try {
				entityManager.getTransaction().commit();
			} finally {
				entityManager.close();
			}
		}
	}

	@Override
	public void cancel() {
		// ABORTA a unidade de trabalho
		entityManager.getTransaction().setRollbackOnly();
	}

	@Override
	public void close() throws IOException {
		// Closing commits, so try-with-resources ends the unit of work normally.
		end();

	}

	/**
	 * Gets the entity manager.
	 * 
	 * @return the entityManager
	 */
	protected EntityManager getEntityManager() {
		return entityManager;
	}

}
