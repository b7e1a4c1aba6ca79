/*
 * map builds the API Job in one pass. It copies the scalar fields, turns each LocalDateTime into
 * its ISO text and each enum into its name text. It then appends the status history, the
 * algorithms with their parameters, the dependency strings and, when present, the replica
 * reference. Every collection is copied into a new list, so the API object shares no list with the
 * domain entity. The mapper holds no state, so the single shared instance can be used from any
 * thread.
 */
package br.tordenor.tecgraf.soma.job.domain.dto;

import br.tordenor.tecgraf.soma.job.api.model.Algorithm;
import br.tordenor.tecgraf.soma.job.api.model.AlgorithmParameter;
import br.tordenor.tecgraf.soma.job.api.model.Replica;
import br.tordenor.tecgraf.soma.job.api.model.StatusChangeHistory;
import br.tordenor.tecgraf.soma.job.api.model.StatusType;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithm;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithmParameter;
import br.tordenor.tecgraf.soma.job.domain.model.JobDependency;
import br.tordenor.tecgraf.soma.job.domain.model.JobStatusHistory;
import br.tordenor.tecgraf.soma.job.domain.model.ReplicaJob;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Turns a domain Job into the API's Job. Run it inside the transaction that loaded the job, since
 * its algorithms and dependencies load lazily.
 */
public class JobMapper {

    private static final JobMapper INSTANCE = new JobMapper();

    public static JobMapper getInstance() {
        return INSTANCE;
    }

    public br.tordenor.tecgraf.soma.job.api.model.Job map(Job job) {
        // getSelectedMachines must not return null, since the ArrayList copy constructor throws on
        // null. Objects.toString(x, null) keeps a null job type or exit status as null instead of
        // the text "null". The three lists start empty, so jobs without history, algorithms or
        // dependencies give [], and the add...Item calls below have a list to append to.
        br.tordenor.tecgraf.soma.job.api.model.Job apiJob = new br.tordenor.tecgraf.soma.job.api.model.Job()
                .jobId(job.getJobId())
                .groupId(job.getGroupId())
                .projectId(job.getProjectId())
                .jobOwner(job.getJobOwner())
                .automaticallyMachineSelection(job.getAutomaticallyMachineSelection())
                .submissionMachines(new ArrayList<>(job.getSelectedMachines()))
                .numberOfProcesses(job.getNumberOfProcesses())
                .numberOfProcessesByMachine(job.getNumberOfProcessesByMachine())
                .submissionTime(toString(job.getSubmissionTime()))
                .description(job.getDescription())
                .priority(job.getPriority())
                .multipleExecution(job.getMultipleExecution())
                .jobType(Objects.toString(job.getJobType(), null))
                .numberOfAttempts(job.getNumberOfRetries())
                .executionMachine(job.getExecutionMachine())
                .endTime(toString(job.getEndTime()))
                .exitCode(job.getExitCode())
                .guiltyNodeId(job.getGuiltyNodeId())
                .exitStatus(Objects.toString(job.getExitStatus(), null))
                .cpuTime(job.getCpuTime())
                .wallclockTime(job.getWallclockTime())
                .ramMemory(job.getRamMemory())
                .currentStatus(job.getCurrentStatus())
                .progress(job.getProgress())
                .flowId(job.getFlowId())
                .flowVersion(job.getFlowVersion())
                .flowName(job.getFlowName())
                .lastModifiedTime(toString(job.getLastModifiedTime()))
                .isGroup(false)
                .statusHistory(new ArrayList<>())
                .algorithms(new ArrayList<>())
                .jobDependencies(new ArrayList<>());
        // Relies on every domain status name also being a value that StatusType.fromValue accepts.
        for (JobStatusHistory history : job.getStatusHistory()) {
            apiJob.addStatusHistoryItem(new StatusChangeHistory()
                    .status(StatusType.fromValue(history.getStatus().name()))
                    .timestamp(toString(history.getTimestamp())));
        }
        // Iterating these lazily loaded collections is what requires the loading transaction to
        // still be open.
        for (JobAlgorithm algorithm : job.getAlgorithms()) {
            Algorithm apiAlgorithm = new Algorithm()
                    .algorithmId(algorithm.getAlgorithmId())
                    .algorithmVersion(algorithm.getAlgorithmVersion())
                    .algorithmName(algorithm.getAlgorithmName())
                    .flowNodeId(algorithm.getFlowNodeId())
                    .parameters(new ArrayList<>());
            for (JobAlgorithmParameter parameter : algorithm.getParameters()) {
                // getValue must not return null, since it is copied into a new list.
                apiAlgorithm.addParametersItem(new AlgorithmParameter()
                        .id(parameter.getId())
                        .parameterId(parameter.getParameterId())
                        .label(parameter.getLabel())
                        .type(parameter.getType())
                        .value(new ArrayList<>(parameter.getValue())));
            }
            apiJob.addAlgorithmsItem(apiAlgorithm);
        }
        for (JobDependency dependency : job.getJobDependencies()) {
            // Only the raw dependency text is exposed, not the related jobs themselves.
            apiJob.addJobDependenciesItem(dependency.getJobDependencyRaw());
        }
        ReplicaJob replicaJob = job.getReplicaJob();
        // A job not run as a replica gets no replica field; otherwise the line number and
        // multiflow are reached through the replica, and each step may load another entity.
        if (replicaJob != null) {
            apiJob.setReplica(new Replica()
                    .lineNumber(replicaJob.getReplica().getLineNumber())
                    .multiflowId(replicaJob.getReplica().getMultiflow().getId())
                    .multiflowName(replicaJob.getReplica().getMultiflow().getName()));
        }
        return apiJob;
    }

    private static String toString(LocalDateTime time) {
        // LocalDateTime.toString drops zero seconds, so 10:30:00 prints as ...T10:30 while
        // 10:30:15 prints as ...T10:30:15.
        return time == null ? null : time.toString();
    }
}
