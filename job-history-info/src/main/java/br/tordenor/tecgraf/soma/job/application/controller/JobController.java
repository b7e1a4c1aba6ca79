/*
 * Maps each /jobs/history endpoint onto JobAppService and wraps the outcome in a 200 response. For
 * lists and single jobs it creates the response object, lets the service fill it and returns it;
 * for delete and comment edits it returns an empty body. The locale and security context
 * parameters are accepted but not read here.
 */
package br.tordenor.tecgraf.soma.job.application.controller;

import br.tordenor.tecgraf.soma.job.api.JobsApi;
import br.tordenor.tecgraf.soma.job.api.model.Algorithm;
import br.tordenor.tecgraf.soma.job.api.model.JobData;
import br.tordenor.tecgraf.soma.job.api.model.JobFullResponse;
import br.tordenor.tecgraf.soma.job.api.model.JobPagination;
import br.tordenor.tecgraf.soma.job.api.model.JobResponse;
import br.tordenor.tecgraf.soma.job.api.model.NewComment;
import br.tordenor.tecgraf.soma.job.application.appservice.JobAppService;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Serves /jobs/history through JobAppService. With no limit the whole result is one page; with no
 * offset the page starts at the first job; the order is ascending unless asc=false.
 */
@Component
public class JobController extends JobsApi {

    @Autowired
    private JobAppService jobAppService;

    public JobController() {
        super(null);
    }

    @Override
    public Response jobsHistoryAlgorithmsGet(String q, String locale, SecurityContext securityContext) {
        List<Algorithm> algorithms = jobAppService.findDistinctAlgorithms(q).stream()
                .map(a -> new Algorithm().algorithmId(a.getAlgorithmId()).algorithmName(a.getAlgorithmName()))
                .collect(Collectors.toList());
        return Response.ok().entity(algorithms).build();
    }

    @Override
    public Response jobsHistoryDelete(List<String> jobIds, String locale, SecurityContext securityContext) {
        jobAppService.markJobsAsDeleted(jobIds);
        return Response.ok().build();
    }

    @Override
    public Response jobsHistoryGet(String q, Integer offset, Integer limit, Boolean asc, String attr, Boolean grouped,
            String locale, SecurityContext securityContext) {
        // processingDate is stamped in epoch milliseconds before the query runs, and
        // pagination.limit echoes the raw limit, so it stays null rather than Integer.MAX_VALUE
        // when no limit was sent.
        JobResponse response = new JobResponse()
                .data(new JobData().processingDate(System.currentTimeMillis()))
                .pagination(new JobPagination().limit(limit));
        // For example, limit=20 with no offset and no asc gives a page of 20 from offset 0 in
        // ascending order.
        int pageLimit = limit == null ? Integer.MAX_VALUE : limit;
        int pageOffset = offset == null ? 0 : offset;
        boolean ascending = asc == null || asc;
        // Boolean.TRUE.equals treats a missing grouped flag as false, so only grouped=true takes
        // the grouped query.
        if (Boolean.TRUE.equals(grouped)) {
            jobAppService.findGroupedJobs(q, pageLimit, pageOffset, ascending, attr, response);
        } else {
            jobAppService.findJobs(q, pageLimit, pageOffset, ascending, attr, response);
        }
        return Response.ok().entity(response).build();
    }

    @Override
    public Response jobsHistoryJobIdCommentPut(String jobId, NewComment newComment, String locale,
            SecurityContext securityContext) {
        // Only the comment text is handed on; the NewComment wrapper goes no further.
        jobAppService.editJobComment(jobId, newComment.getComment());
        return Response.ok().build();
    }

    @Override
    public Response jobsHistoryJobIdGet(String jobId, String locale, SecurityContext securityContext) {
        // The service fills this empty response in place rather than returning one.
        JobFullResponse response = new JobFullResponse();
        jobAppService.findFullJob(jobId, response);
        return Response.ok().entity(response).build();
    }
}
