/*
 * Serves the jobs-view request. It checks the paging arguments, reads the Authorization header,
 * asks JobAppService for the caller's projects and wraps the client query so it only matches those
 * projects, and only non-deleted jobs unless the query names isDeleted. Rows are fetched from the
 * view and pagination is built from their total count, with a second fetch if the offset was
 * adjusted. The result goes back either as flat view rows or as Job objects assembled by grouping
 * rows that share a job id.
 */
package br.tordenor.tecgraf.soma.job.application.controller;

import br.tordenor.tecgraf.soma.job.api.JobsviewApi;
import br.tordenor.tecgraf.soma.job.api.NotFoundException;
import br.tordenor.tecgraf.soma.job.api.model.Algorithm;
import br.tordenor.tecgraf.soma.job.api.model.AlgorithmParameter;
import br.tordenor.tecgraf.soma.job.api.model.Job;
import br.tordenor.tecgraf.soma.job.api.model.JobData;
import br.tordenor.tecgraf.soma.job.api.model.JobPagination;
import br.tordenor.tecgraf.soma.job.api.model.JobResponse;
import br.tordenor.tecgraf.soma.job.api.model.JobViewData;
import br.tordenor.tecgraf.soma.job.api.model.JobViewResponse;
import br.tordenor.tecgraf.soma.job.api.model.StatusChangeHistory;
import br.tordenor.tecgraf.soma.job.api.model.StatusType;
import br.tordenor.tecgraf.soma.job.application.Tuple;
import br.tordenor.tecgraf.soma.job.application.appservice.JobAppService;
import br.tordenor.tecgraf.soma.job.domain.dto.DomainMapper;
import br.tordenor.tecgraf.soma.job.domain.model.JobView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class JobViewController extends JobsviewApi {

    /**
     * Supplies the project lookup, query check, view search and pagination building, called in
     * that order by jobsviewGet.
     */
    @Autowired
    private JobAppService jobAppService;

    @Autowired
    private HttpServletRequest request;

    public JobViewController() {
        super(null);
    }

    /**
     * Paging checks run before the token check, so a bad limit or offset gets 400 even when no
     * Authorization header is sent.
     */
    @Override
    public Response jobsviewGet(String q, Integer offset, Integer limit, Boolean asc, String attr, Boolean showParam,
                                String locale, SecurityContext securityContext) throws NotFoundException {
        // Rejects zero or negative limits, e.g. limit=0 gives 400; a null limit passes.
        if(limit != null && limit <= 0)
            return Response.status(HttpStatus.BAD_REQUEST.value(), "Limit must be a positive number").build();
        // Offset 0 is allowed; only negative values are refused.
        if(offset != null && offset < 0)
            return Response.status(HttpStatus.BAD_REQUEST.value(), "Offset must be a positive number or zero").build();
        // A limit without an offset is accepted, but an offset without a limit is not.
        if(offset != null && limit == null)
            return Response.status(HttpStatus.BAD_REQUEST.value(), "Limit is mandatory using offset").build();
        // The whole header value, scheme prefix included, is passed on as the token; a missing or
        // empty header falls through to 401.
        final String accessToken = request.getHeader("Authorization");
        if (accessToken != null && !accessToken.isEmpty()) {
            Tuple<List<JobView>, Integer> tuple;

            final List<String> projectIds = jobAppService.getUserProjects(locale, accessToken);
            // This check also guarantees at least one comma below; with no projects, lastIndexOf
            // would return -1 and deleteCharAt would throw.
            if(projectIds.isEmpty())
                throw new NotFoundException(HttpStatus.NOT_FOUND.value(), "User has access to no projects");
            // For projects a and b this builds "projectId=in=(a,b," and then drops the trailing
            // comma to give "projectId=in=(a,b)".
            final StringBuilder projectsQuery = new StringBuilder("projectId=in=(");
            for(String projectId: projectIds) {
                projectsQuery.append(projectId);
                projectsQuery.append(",");
            }
            projectsQuery.deleteCharAt(projectsQuery.lastIndexOf(","));
            projectsQuery.append(")");
            // E.g. "isDeleted==false;projectId=in=(a,b)", used alone when the client sends no
            // query.
            String baseQuery = "isDeleted==false;" + projectsQuery;
            // The raw client query is checked before the project filter is joined to it; a null q
            // is passed as well.
            jobAppService.checkWholeQuery(q);
            // With q "jobOwner==x" the result is
            // "(jobOwner==x);(isDeleted==false;projectId=in=(a,b))".
            if(q != null && q.length() != 0) {
                // This is a plain substring test, so isDeleted anywhere in q, even inside a value,
                // drops the isDeleted==false part while the project filter stays.
                if(!q.contains("isDeleted"))
                    q = String.format("(%s);(%s)", q, baseQuery);
                else
                    // queries on deleted jobs are still limited to the user's projects
                    q = String.format("(%s);(%s)", q, projectsQuery);
            }
            else
                q = baseQuery;

            // The first tuple element holds the matching view rows and the second the total count
            // that pagination is built from.
            tuple = jobAppService.findJobsFromView(q, offset, limit, asc, attr);

            JobPagination pagination = jobAppService.buildPaginationInfo(tuple.getSecond(), offset, limit);
            // If buildPaginationInfo settled on a different offset than the one requested, the
            // rows are fetched again at that offset so data and pagination agree.
            if (offset != pagination.getOffset()) {
                tuple = jobAppService.findJobsFromView(q, pagination.getOffset(), limit, asc, attr);
            }
            // A true showParam selects grouped Job objects; otherwise the view rows are returned
            // as they are.
            return responseJobs(tuple, pagination, showParam);
        }
        else {
            return Response.status(HttpStatus.UNAUTHORIZED.value()).build();
        }
    }

    /**
     * Both branches stamp processingDate with the current epoch milliseconds and map the domain
     * rows to API JobView objects through DomainMapper.
     */
    private Response responseJobs(Tuple<List<JobView>, Integer> tuple, JobPagination pagination, boolean convertToJob) {
        if (convertToJob) {
            JobData data = new JobData();
            data.processingDate(System.currentTimeMillis());
            br.tordenor.tecgraf.soma.job.api.model.JobView[] jobViews = DomainMapper.convert(tuple.getFirst(), br.tordenor.tecgraf.soma.job.api.model.JobView[].class);
            List<Job> convertedJobList = convertToJobList(jobViews);
            data.jobs(convertedJobList);
            JobResponse response = new JobResponse();
            response.data(data);
            response.pagination(pagination);
            return Response.ok().entity(response).build();
        }
        else {
            JobViewData data = new JobViewData();
            data.processingDate(System.currentTimeMillis());
            // One element per view row, so the same job can appear in several rows.
            data.jobs(Arrays.asList(DomainMapper.convert(tuple.getFirst(), br.tordenor.tecgraf.soma.job.api.model.JobView[].class)));
            JobViewResponse response = new JobViewResponse();
            response.data(data);
            response.pagination(pagination);
            return Response.ok().entity(response).build();
        }
    }

    /**
     * Groups view rows by job id into one Job each, keeping the order in which job ids first
     * appear through the LinkedHashMap. Three per-job side maps remember which statuses, algorithm
     * relations and parameters were already added, so repeated rows add nothing twice. E.g. two
     * rows for job J1 with statuses RUNNING and FINISHED and the same parameter give one Job with
     * two status entries, one algorithm and one parameter.
     */
    private List<Job> convertToJobList(br.tordenor.tecgraf.soma.job.api.model.JobView[] jobs) {
        Map<String, Job> jobsMap = new LinkedHashMap<>();
        Map<String, Map<String, Boolean>> jobStatusMap = new HashMap<>();
        Map<String, Map<String, Algorithm>> jobAlgoMap = new HashMap<>();
        Map<String, Map<String, AlgorithmParameter>> jobAlgoParamMap = new HashMap<>();
        for(br.tordenor.tecgraf.soma.job.api.model.JobView jobView : jobs) {
            String jobId = jobView.getJobId();
            Job firstJobCreation = null;
            // Only a job's first row creates the Job, so its scalar fields come from that row;
            // later rows only add list items.
            if (!jobsMap.containsKey(jobId)) {
                firstJobCreation = createJob(jobView);
                jobStatusMap.put(jobId, new HashMap<String, Boolean>());
                jobAlgoMap.put(jobId, new HashMap<String, Algorithm>());
                jobAlgoParamMap.put(jobId, new HashMap<String, AlgorithmParameter>());

                jobsMap.put(jobId, firstJobCreation);
            }

            // submission_machines
            if (!jobView.getAutomaticallyMachineSelection()) {
                // Only rows with manual machine selection add machines, and each selected machine
                // is added once; a null list is filled by the first add.
                String selectedMachine = jobView.getSelectedMachine();
                Job job = jobsMap.get(jobId);
                List<String> submissionMachines = job.getSubmissionMachines();
                if (submissionMachines !=null) {
                    // job.getSubmissionMachines() should really be a map of string... a hash set would work too
                    if (!submissionMachines.contains(selectedMachine))
                        job.addSubmissionMachinesItem(selectedMachine);
                }
                else
                    job.addSubmissionMachinesItem(selectedMachine);
            }

            // jobs_status_history
            Map<String, Boolean> statusHistoryMap = jobStatusMap.get(jobId);
            // One history entry per distinct status, keyed by its string form; the timestamp comes
            // from the first row with that status, and later rows with it are ignored.
            StatusType statusType = jobView.getJobStatus();
            String statusStr = statusType.toString();
            if (!statusHistoryMap.containsKey(statusStr)) {
                StatusChangeHistory sch = new StatusChangeHistory();
                sch.setStatus(statusType);
                sch.setTimestamp(jobView.getJobStatusTimestamp());
                statusHistoryMap.put(statusStr, true);
                jobsMap.get(jobId).addStatusHistoryItem(sch);
            }

            // job_algorithms_params
            Map<String, AlgorithmParameter> paramMap = jobAlgoParamMap.get(jobId);
            // E.g. jaId 7 and parameter "p1" give key "7#p1"; a null jaId gives "null#p1".
            String paramId = jobView.getJaId() + "#" + jobView.getParameterId();
            // Parameters are keyed by job-algorithm relation and parameter id, so each
            // AlgorithmParameter gathers the distinct values of its own rows, and parameters
            // without values (no job-algorithm parameter id) stay apart.
            if (!paramMap.containsKey(paramId)) {
                // Id, label and type are taken from the first row seen for this key.
                AlgorithmParameter algoParameter = new AlgorithmParameter();
                algoParameter.setId(jobView.getJobAlgoParamId());
                algoParameter.setParameterId(jobView.getParameterId());
                algoParameter.setLabel(jobView.getParamLabel());
                algoParameter.setType(jobView.getParamType());
                paramMap.put(paramId, algoParameter);
            }
            AlgorithmParameter algoParameter = paramMap.get(paramId);
            List<String> parameterValues = algoParameter.getValue();
            // Values are kept distinct in first-seen order; a null value list is created by the
            // first add.
            if (parameterValues == null || !parameterValues.contains(jobView.getParamValue()))
                algoParameter.addValueItem(jobView.getParamValue());

            // algorithms
            Map<String, Algorithm> algorithmMap = jobAlgoMap.get(jobId);
            String algorithmId = jobView.getAlgorithmId();
            Long jaId = jobView.getJaId();
            // Rows with no job-algorithm relation share the empty key, so they collect into one
            // Algorithm per job.
            String keyJaId = "";
            if (jaId != null)
                keyJaId = Long.toString(jaId);
            // Each distinct relation gets its own Algorithm, even when two relations point to the
            // same algorithm id; name and version come from the first row.
            if (!algorithmMap.containsKey(keyJaId)) {
                Algorithm algorithm  = new Algorithm();
                algorithm.setAlgorithmId(algorithmId);
                algorithm.setAlgorithmVersion(jobView.getAlgorithmVersion());
                algorithm.setAlgorithmName(jobView.getAlgorithmName());
                algorithmMap.put(keyJaId, algorithm);
                jobsMap.get(jobId).addAlgorithmsItem(algorithm); // addAlgorithmsItem - when a new algorithm relation is created
            }
            Algorithm algorithm = algorithmMap.get(keyJaId);
            List<AlgorithmParameter> parameters = algorithm.getParameters();
            // indexOf stops a parameter being added twice to its algorithm.
            if (parameters == null || parameters.indexOf(algoParameter) == -1)
                algorithm.addParametersItem(algoParameter);
        }
        // Copies the grouped jobs into a new list in first-seen order.
        return new LinkedList<>(jobsMap.values());
    }

    /**
     * Copies a row's scalar fields into a new Job; the view's retry count becomes
     * numberOfAttempts. Submission machines, status history and algorithms are left unset here and
     * filled by convertToJobList.
     */
    private Job createJob(br.tordenor.tecgraf.soma.job.api.model.JobView jobView) {
        Job newJob = new Job();
        newJob.setJobId(jobView.getJobId());
        newJob.groupId(jobView.getGroupId());
        newJob.setProjectId(jobView.getProjectId());
        newJob.jobOwner(jobView.getJobOwner());
        newJob.setAutomaticallyMachineSelection(jobView.getAutomaticallyMachineSelection());
        newJob.setNumberOfProcesses(jobView.getNumberOfProcesses());
        newJob.setNumberOfProcessesByMachine(jobView.getNumberOfProcessesByMachine());
        newJob.setSubmissionTime(jobView.getSubmissionTime());
        newJob.setDescription(jobView.getDescription());
        newJob.setPriority(jobView.getPriority());
        newJob.setMultipleExecution(jobView.getMultipleExecution());
        newJob.setJobType(jobView.getJobType());
        newJob.setNumberOfAttempts(jobView.getNumberOfRetries());
        newJob.setExecutionMachine(jobView.getExecutionMachine());
        newJob.setEndTime(jobView.getEndTime());
        newJob.setExitCode(jobView.getExitCode());
        newJob.setGuiltyNodeId(jobView.getGuiltyNodeId());
        newJob.setExitStatus(jobView.getExitStatus());
        newJob.setCpuTime(jobView.getCpuTime());
        newJob.setWallclockTime(jobView.getWallclockTime());
        newJob.setRamMemory(jobView.getRamMemory());
        newJob.setFlowId(jobView.getFlowId());
        newJob.setFlowVersion(jobView.getFlowVersion());
        newJob.setFlowName(jobView.getFlowName());
        newJob.setLastModifiedTime(jobView.getLastModifiedTime());
        return newJob;
    }
}
