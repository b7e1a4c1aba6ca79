/*
 * Carries one aggregated row per job group, filled by the JPA constructor projection in
 * JobRepository.findGroupedJobs. Apart from the group id and the two timestamps, every field holds
 * an aggregate over the group's jobs, not a single job's value.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import java.time.LocalDateTime;

public class JobGroupValCount {

    public final String groupId;
    /**
     * Smallest job id in the group and its number of job rows; jobs 3, 5 and 8 give 3 and 3.
     */
    public final long firstJobId;
    public final long jobCount;
    /**
     * From here through flowName each field counts the distinct values of that job attribute in
     * the group, so 1 means all jobs share one value; SQL COUNT(DISTINCT) skips nulls, so an
     * all-null attribute gives 0.
     */
    public final long projectId;
    public final long jobOwner;
    public final long automaticallyMachineSelection;
    public final long numberOfProcesses;
    public final long numberOfProcessesByMachine;
    public final long priority;
    public final long multipleExecution;
    public final long jobType;
    public final long executionMachine;
    public final long exitCode;
    public final long guiltyNodeId;
    public final long exitStatus;
    public final long flowId;
    public final long flowVersion;
    public final long flowName;
    /**
     * Earliest submission time and latest modification time among the group's jobs.
     */
    public final LocalDateTime submissionTime;
    public final LocalDateTime lastModifiedTime;

    /**
     * The projection passes its select list to this constructor by position, so reordering these
     * parameters needs the same reordering there.
     */
    public JobGroupValCount(
        String groupId,
        long firstJobId,
        long jobCount,
        long projectId,
        long jobOwner,
        long automaticallyMachineSelection,
        long numberOfProcesses,
        long numberOfProcessesByMachine,
        long priority,
        long multipleExecution,
        long jobType,
        long executionMachine,
        long exitCode,
        long guiltyNodeId,
        long exitStatus,
        long flowId,
        long flowVersion,
        long flowName,
        LocalDateTime submissionTime,
        LocalDateTime lastModifiedTime)
    {
        this.groupId = groupId;
        this.firstJobId = firstJobId;
        this.jobCount = jobCount;
        this.projectId = projectId;
        this.jobOwner = jobOwner;
        this.automaticallyMachineSelection = automaticallyMachineSelection;
        this.numberOfProcesses = numberOfProcesses;
        this.numberOfProcessesByMachine = numberOfProcessesByMachine;
        this.priority = priority;
        this.multipleExecution = multipleExecution;
        this.jobType = jobType;
        this.executionMachine = executionMachine;
        this.exitCode = exitCode;
        this.guiltyNodeId = guiltyNodeId;
        this.exitStatus = exitStatus;
        this.flowId = flowId;
        this.flowVersion = flowVersion;
        this.flowName = flowName;
        this.submissionTime = submissionTime;
        this.lastModifiedTime = lastModifiedTime;
    }
}
