package br.tordenor.tecgraf.soma.job.api;

import br.tordenor.tecgraf.soma.job.api.model.ReplicaJob;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

public abstract class ReplicaApiService {
    /**
     * Handles a POST of a replica job; locale and security context come from the request.
     */
    public abstract Response replicaPost(ReplicaJob body, String locale,SecurityContext securityContext) throws NotFoundException;
}
