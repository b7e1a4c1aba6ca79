/*
 * Creates a single MultiflowApiServiceImpl at class load, and getMultiflowApi gives that same
 * object to every caller.
 */
package br.tordenor.tecgraf.soma.job.api.factories;

import br.tordenor.tecgraf.soma.job.api.MultiflowApiService;
import br.tordenor.tecgraf.soma.job.api.impl.MultiflowApiServiceImpl;

public class MultiflowApiServiceFactory {

    /**
     * Every request shares this one instance, so fields added to it would be shared across
     * threads.
     */
    private final static MultiflowApiService service = new MultiflowApiServiceImpl();

    public static MultiflowApiService getMultiflowApi()
    {
        return service;
    }
}
