package br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork.impl;

import jakarta.persistence.EntityManagerFactory;

import java.io.IOException;

/**
 * The Class ScopedJPAUnitOfWork.
 * Unit whose close does nothing, so leaving a try-with-resources block neither commits nor closes;
 * end must be called explicitly.
 */
public class ScopedJPAUnitOfWork extends JPAUnitOfWork {
	
	/**
	 * Instantiates a new scoped JPA unit of work.
	 * 
	 * @param factory the factory
	 */
    public ScopedJPAUnitOfWork(EntityManagerFactory factory) {
		super(factory);
	}

	/**
	 * Nao haf nada, pois a unidade de trabalho nao pode fechar o EM.
	 * 
	 * @see java.lang.AutoCloseable#close()
	 */
	@Override
	public void close() throws IOException {
		// Nao haf nada, pois a unidade de trabalho nao pode fechar o EM
	}
}
