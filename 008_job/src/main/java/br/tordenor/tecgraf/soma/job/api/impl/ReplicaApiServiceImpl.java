package br.tordenor.tecgraf.soma.job.api.impl;

import br.tordenor.tecgraf.soma.job.api.ApiResponseMessage;
import br.tordenor.tecgraf.soma.job.api.NotFoundException;
import br.tordenor.tecgraf.soma.job.api.ReplicaApiService;
import br.tordenor.tecgraf.soma.job.api.model.ReplicaJob;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

/**
 * Concrete ReplicaApiService whose replicaPost result does not depend on its input.
 */
public class ReplicaApiServiceImpl extends ReplicaApiService {
    @Override
    public Response replicaPost(ReplicaJob body, String locale, SecurityContext securityContext) throws NotFoundException {
        // Always answers 200 OK with the same fixed ApiResponseMessage, whatever the body, locale
        // or security context, and never throws NotFoundException.
        return Response.ok().entity(new ApiResponseMessage(4, "magic!")).build();
    }
}
