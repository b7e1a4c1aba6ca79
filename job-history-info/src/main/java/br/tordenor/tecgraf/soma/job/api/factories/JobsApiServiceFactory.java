/*
 * Builds one JobsApiServiceImpl when the class loads, and getJobsApi returns that same instance to
 * every caller.
 */
package br.tordenor.tecgraf.soma.job.api.factories;

import br.tordenor.tecgraf.soma.job.api.JobsApiService;
import br.tordenor.tecgraf.soma.job.api.impl.JobsApiServiceImpl;

public class JobsApiServiceFactory {

    /**
     * Shared by all callers, so any state added to the implementation is seen by concurrent
     * requests.
     */
    private final static JobsApiService service = new JobsApiServiceImpl();

    public static JobsApiService getJobsApi()
    {
        return service;
    }
}
