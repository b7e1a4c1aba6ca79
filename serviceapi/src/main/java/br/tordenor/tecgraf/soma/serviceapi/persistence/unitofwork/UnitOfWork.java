package br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork;

/**
 * The Interface UnitOfWork.
 */
public interface UnitOfWork {

	/**
	 * Start.
	 */
	void start();
	/**
	 * End.
	 */
	void end();
	/**
	 * Cancel all the changes made in this unit of work.
	 */
	void cancel();
}
