/*
 * Implements ReplicaApiService by returning HTTP 200 and a new ApiResponseMessage of type OK with
 * a fixed text for both single and batch replica posts. It reads neither the ReplicaJob data nor
 * the caller's context.
 */
package br.tordenor.tecgraf.soma.job.api.impl;

import br.tordenor.tecgraf.soma.job.api.ApiResponseMessage;
import br.tordenor.tecgraf.soma.job.api.NotFoundException;
import br.tordenor.tecgraf.soma.job.api.ReplicaApiService;
import br.tordenor.tecgraf.soma.job.api.model.ReplicaJob;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.List;

public class ReplicaApiServiceImpl extends ReplicaApiService {

    @Override
    public Response replicaBatchPost(List<ReplicaJob> replicaJob, String locale, SecurityContext securityContext)
            throws NotFoundException {

        // The list size is not examined, so an empty batch and a batch of 100 jobs get the same
        // reply.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response replicaPost(ReplicaJob replicaJob, String locale, SecurityContext securityContext)
            throws NotFoundException {

        // The ReplicaJob is not read, so a null body also gets status 200.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }
}
