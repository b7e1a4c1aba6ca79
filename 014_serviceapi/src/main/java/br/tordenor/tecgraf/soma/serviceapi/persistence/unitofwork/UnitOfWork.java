package br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork;

public interface UnitOfWork {

	void start();
	void end();
	/**
	 * Cancel all the changes made in this unit of work.
	 */
	void cancel();
}
