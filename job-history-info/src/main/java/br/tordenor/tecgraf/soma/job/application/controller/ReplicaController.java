/*
 * Exposes the single and batch replica creation endpoints, each returning ReplicaAppService's
 * result as a 200 body.
 */
package br.tordenor.tecgraf.soma.job.application.controller;

import br.tordenor.tecgraf.soma.job.api.ReplicaApi;
import br.tordenor.tecgraf.soma.job.api.model.ReplicaJob;
import br.tordenor.tecgraf.soma.job.application.appservice.ReplicaAppService;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Serves /replica through ReplicaAppService.
 */
@Component
public class ReplicaController extends ReplicaApi {

    @Autowired
    private ReplicaAppService replicaAppService;

    public ReplicaController() {
        super(null);
    }

    @Override
    public Response replicaBatchPost(List<ReplicaJob> replicaJob, String locale, SecurityContext securityContext) {
        // The whole list goes to one transactional call, so results come back in request order,
        // and a failing item, such as one whose project the caller may not use, fails the whole
        // request.
        return Response.ok().entity(replicaAppService.createReplicaJobs(replicaJob)).build();
    }

    @Override
    public Response replicaPost(ReplicaJob replicaJob, String locale, SecurityContext securityContext) {
        // A refused permission check surfaces as 403 through WebApplicationExceptionMapper.
        return Response.ok().entity(replicaAppService.createReplicaJob(replicaJob)).build();
    }
}
