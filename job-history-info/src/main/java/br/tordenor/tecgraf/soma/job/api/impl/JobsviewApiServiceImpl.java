/*
 * Implements the jobs-view service by ignoring every argument and answering HTTP 200 with an
 * ApiResponseMessage of code OK and a fixed text.
 */
package br.tordenor.tecgraf.soma.job.api.impl;

import br.tordenor.tecgraf.soma.job.api.ApiResponseMessage;
import br.tordenor.tecgraf.soma.job.api.JobsviewApiService;
import br.tordenor.tecgraf.soma.job.api.NotFoundException;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

public class JobsviewApiServiceImpl extends JobsviewApiService {
    /**
     * The result never depends on the query, paging, locale or security context, and no
     * NotFoundException is thrown here.
     */
    @Override
    public Response jobsviewGet(String q, Integer offset, Integer limit, Boolean asc, String attr, Boolean showParam, String locale, SecurityContext securityContext) throws NotFoundException {
        // do some magic!
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }
}
