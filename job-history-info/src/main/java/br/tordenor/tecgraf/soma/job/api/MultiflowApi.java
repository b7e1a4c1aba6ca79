/*
 * Exposes the /multiflow resource: list by project, read, patch and delete by numeric id, and
 * create. Each call forwards to a MultiflowApiService taken from MultiflowApiServiceFactory at
 * construction, and that service's Response is returned unchanged.
 */
package br.tordenor.tecgraf.soma.job.api;

import br.tordenor.tecgraf.soma.job.api.factories.MultiflowApiServiceFactory;
import br.tordenor.tecgraf.soma.job.api.model.Multiflow;
import br.tordenor.tecgraf.soma.job.api.model.MultiflowPatch;

import jakarta.servlet.ServletConfig;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PATCH;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

/**
 * The /multiflow resource; each method hands its arguments to the MultiflowApiService delegate.
 */
@Path("/multiflow")
public class MultiflowApi {

    /**
     * Set once in the constructor and used for every request.
     */
    private final MultiflowApiService delegate;

    public MultiflowApi(@Context ServletConfig servletContext) {
        this.delegate = MultiflowApiServiceFactory.getMultiflowApi();
    }

    @GET
    @Produces({ "application/json" })
    public Response multiflowGet(@NotNull @QueryParam("projectId") String projectId, @QueryParam("locale") String locale,
            @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.multiflowGet(projectId, locale, securityContext);
    }

    /**
     * DELETE /multiflow/{multiflowId}; the path segment is converted to a Long, and under JAX-RS a
     * segment that does not convert, such as "abc", yields 404.
     */
    @DELETE
    @Path("/{multiflowId}")
    @Produces({ "application/json" })
    public Response multiflowMultiflowIdDelete(@PathParam("multiflowId") Long multiflowId,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.multiflowMultiflowIdDelete(multiflowId, locale, securityContext);
    }

    /**
     * GET /multiflow/{multiflowId} reads one entry by its Long id.
     */
    @GET
    @Path("/{multiflowId}")
    @Produces({ "application/json" })
    public Response multiflowMultiflowIdGet(@PathParam("multiflowId") Long multiflowId,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.multiflowMultiflowIdGet(multiflowId, locale, securityContext);
    }

    @PATCH
    @Path("/{multiflowId}")
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    public Response multiflowMultiflowIdPatch(@PathParam("multiflowId") Long multiflowId,
            @NotNull @Valid MultiflowPatch multiflowPatch, @QueryParam("locale") String locale,
            @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.multiflowMultiflowIdPatch(multiflowId, multiflowPatch, locale, securityContext);
    }

    @POST
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    public Response multiflowPost(@NotNull @Valid Multiflow multiflow, @QueryParam("locale") String locale,
            @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.multiflowPost(multiflow, locale, securityContext);
    }
}
