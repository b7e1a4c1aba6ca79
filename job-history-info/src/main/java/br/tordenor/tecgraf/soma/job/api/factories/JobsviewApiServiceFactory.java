/*
 * Holds one shared JobsviewApiServiceImpl, created once when the class loads, and returns that
 * same instance from every getJobsviewApi call.
 */
package br.tordenor.tecgraf.soma.job.api.factories;

import br.tordenor.tecgraf.soma.job.api.JobsviewApiService;
import br.tordenor.tecgraf.soma.job.api.impl.JobsviewApiServiceImpl;

public class JobsviewApiServiceFactory {

    private final static JobsviewApiService service = new JobsviewApiServiceImpl();

    public static JobsviewApiService getJobsviewApi() {
        return service;
    }
}
