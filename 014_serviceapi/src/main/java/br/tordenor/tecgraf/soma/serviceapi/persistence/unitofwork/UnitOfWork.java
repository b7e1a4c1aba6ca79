package br.tordenor.tecgraf.soma.serviceapi.persistence.unitofwork;

public interface UnitOfWork {

	void start();
	void end();
	void cancel();
}
