/*
 * Exposes the /replica resource, which accepts one ReplicaJob or a JSON array of them. Both calls
 * forward to a ReplicaApiService taken from ReplicaApiServiceFactory when the resource is built.
 */
package br.tordenor.tecgraf.soma.job.api;

import br.tordenor.tecgraf.soma.job.api.factories.ReplicaApiServiceFactory;
import br.tordenor.tecgraf.soma.job.api.model.ReplicaJob;

import jakarta.servlet.ServletConfig;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.List;

/**
 * The /replica resource; each method hands its arguments to the ReplicaApiService delegate.
 */
@Path("/replica")
public class ReplicaApi {

    /**
     * Set once in the constructor and used for every request.
     */
    private final ReplicaApiService delegate;

    public ReplicaApi(@Context ServletConfig servletContext) {
        this.delegate = ReplicaApiServiceFactory.getReplicaApi();
    }

    @POST
    @Path("/batch")
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    public Response replicaBatchPost(@NotNull @Valid List<@Valid ReplicaJob> replicaJob,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.replicaBatchPost(replicaJob, locale, securityContext);
    }

    /**
     * POST /replica accepts a single ReplicaJob object.
     */
    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    public Response replicaPost(@NotNull @Valid ReplicaJob replicaJob, @QueryParam("locale") String locale,
            @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.replicaPost(replicaJob, locale, securityContext);
    }
}
