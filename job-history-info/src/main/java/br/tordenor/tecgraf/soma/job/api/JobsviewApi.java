/*
 * Exposes GET /jobsview through JAX-RS and returns the delegate's Response for each query. The
 * delegate is fetched from JobsviewApiServiceFactory when the resource is built.
 */
package br.tordenor.tecgraf.soma.job.api;

import br.tordenor.tecgraf.soma.job.api.factories.JobsviewApiServiceFactory;

import jakarta.servlet.ServletConfig;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

/**
 * The /jobsview resource; its method hands its arguments to the JobsviewApiService delegate.
 */
@Path("/jobsview")
public class JobsviewApi {

    /**
     * Set once in the constructor and used for every request.
     */
    private final JobsviewApiService delegate;

    public JobsviewApi(@Context ServletConfig servletContext) {
        this.delegate = JobsviewApiServiceFactory.getJobsviewApi();
    }

    /**
     * showParam falls back to false when the request leaves it out. offset, limit, asc, attr, q
     * and locale have no default and arrive as null.
     */
    @GET
    @Produces({ "application/json" })
    public Response jobsviewGet(@QueryParam("q") String q, @QueryParam("offset") Integer offset,
            @QueryParam("limit") Integer limit, @QueryParam("asc") Boolean asc, @QueryParam("attr") String attr,
            @QueryParam("showParam") @DefaultValue("false") Boolean showParam, @QueryParam("locale") String locale,
            @Context SecurityContext securityContext) throws NotFoundException {
        return delegate.jobsviewGet(q, offset, limit, asc, attr, showParam, locale, securityContext);
    }
}
