/*
 * Exposes the /jobs resource through JAX-RS. Every method passes its arguments unchanged to a
 * JobsApiService obtained from JobsApiServiceFactory when the resource is constructed, and returns
 * that service's Response as it is. Query parameters declared with wrapper types arrive as null
 * when the request omits them. They are passed on as null, so defaults are the delegate's concern.
 */
package br.tordenor.tecgraf.soma.job.api;

import br.tordenor.tecgraf.soma.job.api.factories.JobsApiServiceFactory;
import br.tordenor.tecgraf.soma.job.api.model.NewComment;

import jakarta.servlet.ServletConfig;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.List;

/**
 * The /jobs resource; each method hands its arguments to the JobsApiService delegate.
 */
@Path("/jobs")
public class JobsApi {

    /**
     * Set once in the constructor and shared by every request this instance serves.
     */
    private final JobsApiService delegate;

    public JobsApi(@Context ServletConfig servletContext) {
        // The factory chooses the service implementation; this class never creates one itself.
        this.delegate = JobsApiServiceFactory.getJobsApi();
    }

    /**
     * GET /jobs/history/algorithms, with an optional query q and locale.
     */
    @GET
    @Path("/history/algorithms")
    @Produces({ "application/json" })
    public Response jobsHistoryAlgorithmsGet(@QueryParam("q") String q, @QueryParam("locale") String locale,
            @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsHistoryAlgorithmsGet(q, locale, securityContext);
    }

    @DELETE
    @Path("/history")
    @Produces({ "application/json" })
    public Response jobsHistoryDelete(@NotNull @QueryParam("jobIds") List<String> jobIds,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsHistoryDelete(jobIds, locale, securityContext);
    }

    /**
     * GET /jobs/history with paging (offset, limit), sort order (asc, attr) and grouping. Any of
     * these left out of the request reaches the delegate as null.
     */
    @GET
    @Path("/history")
    @Produces({ "application/json" })
    public Response jobsHistoryGet(@QueryParam("q") String q, @QueryParam("offset") Integer offset,
            @QueryParam("limit") Integer limit, @QueryParam("asc") Boolean asc, @QueryParam("attr") String attr,
            @QueryParam("grouped") Boolean grouped, @QueryParam("locale") String locale,
            @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsHistoryGet(q, offset, limit, asc, attr, grouped, locale, securityContext);
    }

    @PUT
    @Path("/history/{jobId}/comment")
    @Consumes({ "application/json" })
    @Produces({ "application/json" })
    public Response jobsHistoryJobIdCommentPut(@PathParam("jobId") String jobId, @NotNull @Valid NewComment newComment,
            @QueryParam("locale") String locale, @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsHistoryJobIdCommentPut(jobId, newComment, locale, securityContext);
    }

    /**
     * GET /jobs/history/{jobId} for one job, identified by the path segment.
     */
    @GET
    @Path("/history/{jobId}")
    @Produces({ "application/json" })
    public Response jobsHistoryJobIdGet(@PathParam("jobId") String jobId, @QueryParam("locale") String locale,
            @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsHistoryJobIdGet(jobId, locale, securityContext);
    }
}
