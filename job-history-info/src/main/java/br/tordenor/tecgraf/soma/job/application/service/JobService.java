package br.tordenor.tecgraf.soma.job.application.service;

import br.tordenor.tecgraf.soma.job.api.model.JobPagination;
import br.tordenor.tecgraf.soma.job.api.model.JobResponse;
import br.tordenor.tecgraf.soma.job.application.JsonUndefined;
import br.tordenor.tecgraf.soma.job.domain.dto.JobMapper;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithm;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.JobAlgorithmRepository;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.JobGroupValCount;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.JobRepository;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.specification.JobByIdSpecification;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.specification.JobsInListSpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Sort;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.RSQLSpecFactory;

import com.github.tennaito.rsql.misc.SimpleMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jboss.logging.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service class for retrieving Job related information.
 *
 */
@Service
public class JobService {

  private static final Logger LOG = Logger.getLogger(JobService.class);

  /**
   * Shared by every query built in this class; the static block below fills its alias tables once,
   * before any instance exists.
   */
  private static final SimpleMapper mapper = new SimpleMapper(2);

  @Autowired
  private JobRepository         jobRepository;
  @Autowired
  private JobAlgorithmRepository jobAlgorithmRepository;

  static {
    // Aliases let RSQL queries use flat names that map onto nested Job paths, e.g. "paramValue"
    // resolves to algorithms.parameters.value.
    Map<String, String> jobAttribAliases = new HashMap<>(11);

    jobAttribAliases.put("jobStatus", "statusHistory.status");
    jobAttribAliases.put("jobStatusTimestamp", "statusHistory.timestamp");
    jobAttribAliases.put("algorithmId", "algorithms.algorithmId");
    jobAttribAliases.put("algorithmVersion", "algorithms.algorithmVersion");
    jobAttribAliases.put("algorithmName", "algorithms.algorithmName");
    jobAttribAliases.put("flowNodeId", "algorithms.flowNodeId");
    jobAttribAliases.put("parameterId", "algorithms.parameters.parameterId");
    jobAttribAliases.put("paramLabel", "algorithms.parameters.label");
    jobAttribAliases.put("paramType", "algorithms.parameters.type");
    jobAttribAliases.put("paramValue", "algorithms.parameters.value");
    jobAttribAliases.put("jobDependency", "jobDependencies.jobDependencyRaw");

    mapper.addMapping(Job.class, jobAttribAliases);

    // Same public names seen from JobAlgorithm, so each path is prefixed with "job." to reach the
    // owning Job.
    Map<String, String> jobJobAlgorithmAttribAliases = new HashMap<>(4);

    jobJobAlgorithmAttribAliases.put("jobStatus", "job.statusHistory.status");
    jobJobAlgorithmAttribAliases.put("exitStatus", "job.exitStatus");
    jobJobAlgorithmAttribAliases.put("currentStatus", "job.currentStatus");
    jobJobAlgorithmAttribAliases.put("jobDependency", "job.jobDependencies.jobDependencyRaw");
    jobJobAlgorithmAttribAliases.put("groupId", "job.groupId");

    mapper.addMapping(JobAlgorithm.class, jobJobAlgorithmAttribAliases);
  }

  JobService(JobRepository jobRepository,
             JobAlgorithmRepository jobAlgorithmRepository) {
    this.jobRepository = jobRepository;
    this.jobAlgorithmRepository = jobAlgorithmRepository;
  }

  /**
   * Retrieves a list of algorithms based on the given RSQL query.
   *
   * @param rsqlQuery
   *          The RSQL query used to filter the algorithms.
   * @return List of {@link JobAlgorithm} objects previously used in a job and
   *         filtered according to the given query.
   */
  @Transactional
  public List<JobAlgorithm> findDistinctAlgorithms(String rsqlQuery) {
    LOG.info("Querying distinct algorithms using the query: %s"
        .formatted(rsqlQuery));

    // A fresh factory per call, sharing the class-wide alias mapper.
    final RSQLSpecFactory<JobAlgorithm> jobAlgoRsqlBuilder =
        new RSQLSpecFactory<>(this.jobRepository.getEntityManager(), mapper);
    final JPASpecification<JobAlgorithm> query =
        jobAlgoRsqlBuilder.create(rsqlQuery);

    return this.jobAlgorithmRepository.findDistinct(query);
  }

  /**
   * Retrieves information about a job based on its ID.
   *
   * @param jobId
   *          The ID of the job to retrieve information about.
   * @return The {@link Job} object containing information about the job.
   */
  @Transactional
  public Job findJobByStringId(String jobId) {
    // Returns the first match for the id; the edit and delete methods below call setters on the
    // result directly.
    return this.jobRepository.first(new JobByIdSpecification(jobId));
  }

  @Transactional
  public void editJobComment(String jobId, String newComment) {
    Job job = this.findJobByStringId(jobId);

    job.setDescription(newComment);

    this.jobRepository.update(job);
  }

  @Transactional
  public void markJobAsDeleted(String jobId) {
    Job job = this.jobRepository.first(new JobByIdSpecification(jobId));

    job.setDeleted(true);

    this.jobRepository.update(job);
  }

  /**
   * Ids with no matching job are skipped; an empty list updates nothing.
   */
  @Transactional
  public void markJobsAsDeleted(List<String> jobIds) {
    JobsInListSpecification spec = new JobsInListSpecification(jobIds);
    List<Job> jobs = this.jobRepository.find(spec);

    for(Job curJob: jobs) {
      curJob.setDeleted(true);
      this.jobRepository.update(curJob);
    }
  }

  /**
   * Finds and returns jobs based on the given RSQL query.
   *
   * @param rsqlQuery
   *          The RSQL query used to filter the jobs.
   * @param limit
   *          The maximum number of jobs to return.
   * @param offset
   *          The offset of the first job to return.
   * @param ascending
   *          True if the jobs should be returned in ascending order, false
   *          otherwise.
   * @param sortAttribute
   *          The attribute to sort by. If null, no sorting is requested.
   * @param response
   *          The {@link JobResponse} to be filled with the found jobs and
   *          their information.
   */
  @Transactional
  public void findJobs(String rsqlQuery, int limit,  int offset,
                       boolean ascending, String sortAttribute,
                       JobResponse response) {
    LOG.info("Querying jobs using the query: %s".formatted(rsqlQuery));

    final RSQLSpecFactory<Job>     jobRsqlBuilderCount =
        new RSQLSpecFactory<>(this.jobRepository.getEntityManager(), mapper);
    final JPASpecification<Job> queryCount =
        jobRsqlBuilderCount.create(rsqlQuery);

    // total must match rsqlQuery result (not only the page queryCondition)
    int total = Math.toIntExact(this.jobRepository.countJobs(queryCount));

    JobPagination pagination = response.getPagination();
    pagination.setTotal(total);

    // With no matches the offset is reset to 0 and no page query is run.
    if (total == 0) {
      pagination.setOffset(0);
      response.getData().setJobs(Collections.emptyList());
    } else {
      // The total counts every match of rsqlQuery, so the offset is clamped against it before
      // fetching the page.
      offset = adjustOffset(offset, limit, total);

      Sort[] sorting = toSortArray(sortAttribute, ascending);

      final RSQLSpecFactory<Job> jobRsqlBuilderList =
          new RSQLSpecFactory<>(this.jobRepository.getEntityManager(), mapper);
      final JPASpecification<Job> queryCondition =
          jobRsqlBuilderList.create(rsqlQuery);
      // Ids are paged first, then full jobs are loaded by id, so the limit and offset apply to
      // jobs and not to joined rows; the sort is passed to both steps.
      List<Long> jobIds =
          this.jobRepository.findJobIds(queryCondition, limit, offset, sorting);
      List<Job> domainJobList =
          this.jobRepository.getJobs(jobIds, sorting);

      pagination.setOffset(offset);
      response.getData().setJobs(convertDomainJobListToApiJobList(domainJobList));
    }
  }

  /**
   * Moves an offset past the end of the results back to the last page.
   */
  public int adjustOffset(int offset, int limit, int total) {
    // Offset 0 and offsets within the results pass through unchanged. The limit is used as a
    // divisor here, so it must be non-zero.
    if ((offset > 0) && (offset >= total)) {
      // Example: total 20, limit 10, offset 25 gives 10; total 23, limit 10 gives 20, the start of
      // the partial last page.
      if (total % limit == 0) {
        // `total` is a multiple of `limit`
        offset = total - limit;
      } else {
        // return last page
        offset = total - (total % limit);
      }
    }

    return offset;
  }

  /**
   * Converts a String-like sort attribute and a sorting direction
   * requirement into an array of {@link Sort} objects.
   *
   * @param sortAttribute
   *          String-like sort attribute to use as base for sorting.
   * @param ascending
   *          True if the sorting should be asending. False if it should
   *          be descending.
   * @return A {@link Sort} array object containing the sort attribute and
   *         direction.
   */
  private Sort[] toSortArray(String sortAttribute, boolean ascending) {
    Sort[] sorting;

    // A null attribute yields an empty array, meaning unsorted, rather than a Sort with a null
    // field.
    if (sortAttribute == null) {
      sorting = new Sort[0];
    } else {
      sorting = new Sort[] { new Sort(sortAttribute, ascending) };
    }

    return sorting;
  }

  /**
   * Finds and retrieves information about grouped jobs based on a RSQL query.
   * The result is then stored in a {@link JobResponse} object.
   *
   * @param rsqlQuery
   *          The RSQL query used to filter the jobs.
   * @param limit
   *          The maximum number of jobs to return.
   * @param offset
   *          The offset of the first job to return.
   * @param ascending
   *          True if the jobs should be returned in ascending order, false
   *          otherwise.
   * @param sortAttribute
   *          The attribute to sort by. If null, no sorting is requested.
   * @param response
   *          The {@link JobResponse} to be filled with the found jobs and
   *          their information.
   */
  @Transactional
  public void findGroupedJobs(String rsqlQuery,
                              int limit,
                              int offset,
                              boolean ascending,
                              String sortAttribute,
                              JobResponse response) {
    LOG.info("Querying grouped jobs using the query: %s".formatted(rsqlQuery));

    final RSQLSpecFactory<Job> jobRsqlBuilderCount =
        new RSQLSpecFactory<>(this.jobRepository.getEntityManager(), mapper);
    final JPASpecification<Job> queryCount =
        jobRsqlBuilderCount.create(rsqlQuery);

    JobPagination pagination = response.getPagination();

    // Counts groups, not jobs, so pagination here works in units of groups.
    int total = Math.toIntExact(this.jobRepository.countGroups(queryCount));
    pagination.setTotal(total);

    if (total == 0) {
      pagination.setOffset(0);
      response.getData().setJobs(Collections.emptyList());
    } else {
      offset = adjustOffset(offset, limit, total);

      Sort[] sorting = toSortArray(sortAttribute, ascending);

      final RSQLSpecFactory<Job> jobRsqlBuilderList =
          new RSQLSpecFactory<>(this.jobRepository.getEntityManager(), mapper);
      final JPASpecification<Job> queryCondition =
          jobRsqlBuilderList.create(rsqlQuery);

      List<JobGroupValCount> groups =
          this.jobRepository.findGroupedJobs(queryCondition, limit, offset, sorting);

      // Each group is represented by its first job; jobId2Pos keeps the group's position so
      // results can be placed back in page order.
      List<String>      groupIds = new ArrayList<>(groups.size());
      Map<Long, Integer> jobId2Pos = new HashMap<>(groups.size());

      // get IDs
      for (int pos = 0; pos < groups.size(); pos++) {
        JobGroupValCount group = groups.get(pos);

        jobId2Pos.put(group.firstJobId, pos);
        groupIds.add(group.groupId);
      }

      List<String> groupsWithDescriptionVariation =
          this.jobRepository.findGroupIdsWithDescriptionVariation(groupIds);

      // From here groupIds holds only groups with more than one job; jobs of the remaining
      // singleton groups are returned as plain jobs.
      groupIds = this.jobRepository.findNotSingletonGroupIds(groupIds);

      // Jobs load in no particular order, so each one is written into the slot of its group rather
      // than appended.
      List<Job>      jobList = this.jobRepository.getJobs(jobId2Pos.keySet());
      br.tordenor.tecgraf.soma.job.api.model.Job[] apiJobs =
          new br.tordenor.tecgraf.soma.job.api.model.Job[groups.size()];

      for (Job job : jobList) {
        br.tordenor.tecgraf.soma.job.api.model.Job apiJob =
            this.convertDomainJobToApiJob(job);
        final int i = jobId2Pos.get(job.getId());

        apiJobs[i] = apiJob;

        // A real group shows its first job's data with per-job fields cleared and the group's
        // submission and last-modified times put in.
        if (groupIds.contains(job.getGroupId())) {
          JobGroupValCount group = groups.get(i);

          apiJob.setIsGroup(true);
          apiJob.setJobId(JsonUndefined.STRING);
          apiJob.setEndTime(JsonUndefined.STRING);
          apiJob.setCpuTime(JsonUndefined.DOUBLE);
          apiJob.setWallclockTime(null);
          apiJob.setRamMemory(JsonUndefined.DOUBLE);
          apiJob.setAlgorithms(JsonUndefined.typedList());
          apiJob.setStatusHistory(JsonUndefined.typedList());
          apiJob.setReplica(null);
          apiJob.setJobDependencies(null);
          apiJob.setSubmissionTime(group.submissionTime.toString());
          apiJob.setLastModifiedTime(group.lastModifiedTime.toString());

          // Each counter holds how many distinct values the field takes across the group; above 1
          // the value differs between members, so it is shown as undefined.
          if (group.projectId > 1L) {
            apiJob.setProjectId(JsonUndefined.STRING);
          }
          if (group.jobOwner > 1L) {
            apiJob.setJobOwner(JsonUndefined.STRING);
          }
          if (group.automaticallyMachineSelection > 1L) {
            apiJob.setAutomaticallyMachineSelection(null);
          }
          if (group.numberOfProcesses > 1L) {
            apiJob.setNumberOfProcesses(null);
          }
          if (group.numberOfProcessesByMachine > 1L) {
            apiJob.setNumberOfProcessesByMachine(null);
          }
          // The description variation comes from a separate repository query instead of a counter
          // on the group.
          if (groupsWithDescriptionVariation.contains(job.getGroupId())) {
            apiJob.setDescription(JsonUndefined.STRING);
          }
          if (group.priority > 1L) {
            apiJob.setPriority(null);
          }
          if (group.multipleExecution > 1L) {
            apiJob.setMultipleExecution(null);
          }
          if (group.jobType > 1L) {
            apiJob.setJobType(null);
          }
          if (group.executionMachine > 1L) {
            apiJob.setExecutionMachine(JsonUndefined.STRING);
          }
          if (group.exitCode > 1L) {
            apiJob.setExitCode(null);
          }
          if (group.guiltyNodeId > 1L) {
            apiJob.setGuiltyNodeId(JsonUndefined.STRING);
          }
          if (group.exitStatus > 1L) {
            apiJob.setExitStatus(null);
          }
          if (group.flowId > 1L) {
            apiJob.setFlowId(JsonUndefined.STRING);
          }
          if (group.flowVersion > 1L) {
            apiJob.setFlowVersion(JsonUndefined.STRING);
          }
          if (group.flowName > 1L) {
            apiJob.setFlowName(JsonUndefined.STRING);
          }
        } // ~if (isGroupId)
      } // ~for (Job job : jobList)

      pagination.setOffset(offset);
      // The array has one slot per group, so a slot whose first job was not loaded stays null in
      // the list.
      response.getData().setJobs(Arrays.asList(apiJobs));
    } // ~if
  } // ~findGroupedJobs()

  private List<br.tordenor.tecgraf.soma.job.api.model.Job>
      convertDomainJobListToApiJobList(List<Job> domainJobList) {
    return domainJobList.stream()
             .map(j -> this.convertDomainJobToApiJob(j))
             .collect(Collectors.toList());
  }

  private br.tordenor.tecgraf.soma.job.api.model.Job convertDomainJobToApiJob(
      Job domainJob) {
    return JobMapper.getInstance().map(domainJob);
  }

} // ~class JobService
