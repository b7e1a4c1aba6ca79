/*
 * Implements JobsApiService by answering each of its five operations with HTTP 200 and a new
 * ApiResponseMessage of type OK with a fixed text. No method body reads its query, ids, paging
 * values, comment, locale or SecurityContext, and none of them throws NotFoundException. The reply
 * is therefore identical for every input.
 */
package br.tordenor.tecgraf.soma.job.api.impl;

import br.tordenor.tecgraf.soma.job.api.ApiResponseMessage;
import br.tordenor.tecgraf.soma.job.api.JobsApiService;
import br.tordenor.tecgraf.soma.job.api.NotFoundException;
import br.tordenor.tecgraf.soma.job.api.model.NewComment;

import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.List;

public class JobsApiServiceImpl extends JobsApiService {

    @Override
    public Response jobsHistoryAlgorithmsGet(String q, String locale, SecurityContext securityContext)
            throws NotFoundException {

        // Neither q nor the caller's identity changes the result; any search string gets this 200
        // reply.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response jobsHistoryDelete(@NotNull List<String> jobIds, String locale, SecurityContext securityContext)
            throws NotFoundException {

        // jobIds is not inspected here, so an empty list and a list of ten ids get the same 200
        // reply.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response jobsHistoryGet(String q, Integer offset, Integer limit, Boolean asc, String attr, Boolean grouped, String locale, SecurityContext securityContext)
            throws NotFoundException {
        // offset, limit, asc, attr and grouped are not applied, so offset 0 with limit 10 returns
        // exactly what offset 50 with limit 5 returns.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response jobsHistoryJobIdCommentPut(String jobId, NewComment newComment, String locale, SecurityContext securityContext)
            throws NotFoundException {
        // The NewComment body and jobId are not read, and a null comment still yields 200.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }

    @Override
    public Response jobsHistoryJobIdGet(String jobId, String locale, SecurityContext securityContext)
            throws NotFoundException {
        // Any jobId, known or not, gets status 200, because no lookup happens before the Response
        // is built.
        return Response.ok().entity(new ApiResponseMessage(ApiResponseMessage.OK, "magic!")).build();
    }
}
