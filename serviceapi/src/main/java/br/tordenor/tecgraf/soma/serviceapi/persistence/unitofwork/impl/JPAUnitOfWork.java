package br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork.impl;

import br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork.UnitOfWork;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.FlushModeType;
import jakarta.persistence.SynchronizationType;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

/**
 * The Class JPAUnitOfWork.
 * Wraps one entity manager and transaction; the transaction begins as soon as the object is built.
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
        // Starts with no settings; configure() starts it again with its own.
        start();
    }
    
	/**
	 * Configure: the unit of work started by the constructor is rolled back and starts again with
	 * these settings.
	 * 
	 * @param flushModeType the flush mode type
	 * @param synchronizationType the synchronization type
	 * @param map the map
	 */
	public void configure(FlushModeType flushModeType, SynchronizationType synchronizationType, Map<?, ?> map) {
		this.flushModeType = flushModeType;
		this.synchronizationType = synchronizationType;
		this.map = map;
		this.entityManager.getTransaction().rollback();
		this.entityManager.close();
		this.entityManager = null;
		start();
	}

    @Override
    public void start() {
        // A second start() on the same instance throws, even after end() has closed the manager.
        if (this.entityManager != null) {
            throw new IllegalStateException("Unit of work is already started");
        }
        // The four branches pick the createEntityManager overload matching which of
        // synchronizationType and map are set.
        if (this.synchronizationType == null && this.map == null) {
        	this.entityManager = this.factory.createEntityManager();
        } else if (this.synchronizationType != null && this.map != null) {
        	this.entityManager = this.factory.createEntityManager(this.synchronizationType, this.map);
        } else if (this.map != null) {
        	this.entityManager = this.factory.createEntityManager(this.map);
        } else {
        	this.entityManager = this.factory.createEntityManager(this.synchronizationType);        	
        }
        
        // A configured flush mode is applied before the transaction begins.
        if (this.flushModeType != null) {
			this.entityManager.setFlushMode(this.flushModeType);
		}        
		// Every started unit of work holds an open transaction until end() commits or rolls it back.
		this.entityManager.getTransaction().begin();
    }

    @Override
    public void end() {
        // Only checks that the manager is open; calling end twice fails here because close ran the
        // first time.
        if (!this.entityManager.isOpen()) {
            throw new IllegalStateException("Unit of work was not started");
        }
        try {
        	// A cancelled unit of work is rolled back, not committed.
        	if (this.entityManager.getTransaction().getRollbackOnly()) {
        		this.entityManager.getTransaction().rollback();
        	} else {
        		this.entityManager.getTransaction().commit();
        	}
        } finally {
        	this.entityManager.close();
        }
    }

    @Override
    public void cancel() {
		// ABORTA a unidade de trabalho
    	this.entityManager.getTransaction().setRollbackOnly();
    }
	@Override
	public void close() throws IOException {
		// Closing ends the unit of work: it commits, or rolls back after cancel().
		this.end();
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
