/*
 * Declares the job history operations: searching and paging the job list, listing algorithms,
 * deleting jobs by id, reading one job and setting its comment. Each method returns a JAX-RS
 * Response and receives the caller's locale and SecurityContext. JobsApiServiceFactory hands out
 * the one implementation.
 */
package br.tordenor.tecgraf.soma.job.api;

import br.tordenor.tecgraf.soma.job.api.model.NewComment;

import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.util.List;

public abstract class JobsApiService {

    public abstract Response jobsHistoryAlgorithmsGet(String q, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response jobsHistoryDelete(@NotNull List<String> jobIds, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response jobsHistoryGet(String q, Integer offset, Integer limit, Boolean asc, String attr, Boolean grouped, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response jobsHistoryJobIdCommentPut(String jobId, NewComment newComment, String locale, SecurityContext securityContext)
            throws NotFoundException;

    public abstract Response jobsHistoryJobIdGet(String jobId, String locale, SecurityContext securityContext)
            throws NotFoundException;
}
