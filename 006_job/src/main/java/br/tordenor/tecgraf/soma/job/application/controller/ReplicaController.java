package br.tordenor.tecgraf.soma.job.application.controller;

import br.tordenor.tecgraf.soma.job.api.ReplicaApi;

import org.springframework.stereotype.Component;

/**
 * Serves /replica. It still answers through the generated ReplicaApiServiceImpl.
 */
@Component
public class ReplicaController extends ReplicaApi {

    public ReplicaController() {
        super(null);
    }
}
