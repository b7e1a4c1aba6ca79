package br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork.impl;

import jakarta.persistence.EntityManagerFactory;

import java.io.IOException;

/**
 * Unit whose close does nothing, so leaving a try-with-resources block neither commits nor closes;
 * end must be called explicitly.
 */
public class ScopedJPAUnitOfWork extends JPAUnitOfWork {
	
    public ScopedJPAUnitOfWork(EntityManagerFactory factory) {
		super(factory);
	}

	@Override
	public void close() throws IOException {}
}
