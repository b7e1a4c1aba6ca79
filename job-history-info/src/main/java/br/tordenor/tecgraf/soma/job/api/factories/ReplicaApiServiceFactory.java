/*
 * Holds one ReplicaApiServiceImpl, created when the class initializes, and getReplicaApi returns
 * it to every caller.
 */
package br.tordenor.tecgraf.soma.job.api.factories;

import br.tordenor.tecgraf.soma.job.api.ReplicaApiService;
import br.tordenor.tecgraf.soma.job.api.impl.ReplicaApiServiceImpl;

public class ReplicaApiServiceFactory {

    /**
     * This final static instance is never replaced, so all callers use the same object.
     */
    private final static ReplicaApiService service = new ReplicaApiServiceImpl();

    public static ReplicaApiService getReplicaApi()
    {
        return service;
    }
}
