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
 * Wraps one entity manager and transaction; the transaction begins as soon as the object is built.
 */
public abstract class JPAUnitOfWork implements UnitOfWork, Closeable {
	
    private EntityManager entityManager;
    private EntityManagerFactory factory;
    private FlushModeType flushModeType;
	private SynchronizationType synchronizationType;
	private Map<?, ?> map;
    
    public JPAUnitOfWork(EntityManagerFactory factory) {
        this.factory = factory;
        // Runs before any configure call, so the first manager always uses the factory defaults.
        start();
    }
    
	public void configure(FlushModeType flushModeType, SynchronizationType synchronizationType, Map<?, ?> map) {
		this.flushModeType = flushModeType;
		this.synchronizationType = synchronizationType;
		this.map = map;
	}

    @Override
    public void start() {
        if (this.entityManager != null) {
            throw new IllegalStateException("Unit of work is already started");
        }
        // Picks the factory overload matching which of synchronization type and property map were
        // configured.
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
        	this.entityManager.getTransaction().commit();
        } finally {
        	this.entityManager.close();
        }
    }

    @Override
    public void cancel() {
    	this.entityManager.getTransaction().setRollbackOnly();
    }
	@Override
	public void close() throws IOException {
		this.end();
	}

    protected EntityManager getEntityManager() {
        return entityManager;
    }
}
