package br.tordenor.tecgraf.soma.job.domain.model;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Lob;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

@Entity
@Immutable
@Subselect(value = "SELECT " +
    // Identificador sintético da linha: job, histórico de status e parâmetro.
    "(((j.id || '#') || jsh.id) || '#') || jpv.job_algo_param_id as generated_view_id," +
    "j.id, j.job_id, j.group_id, j.project_id, j.user_id, j.auto_machine_selected," +
    "jsm.machine_name, j.number_of_processes, " +
    " j.number_of_processes_by_machine,"+
    "j.submission_time, j.description, j.priority, j.multiple_execution, j.job_type," +
    "j.number_of_retries, j.execution_machine, j.end_time, j.exit_code," +
    "j.guilty_node_id, j.exit_status, j.cpu_time, j.wall_clock_time," +
    "    j.ram_mem, j.flow_id, j.flow_version, j.flow_name,  j.flow_raw, j.last_modified_time, j.is_deleted," +
    "jsh.id as job_statushistory_id, jsh.job_status, jsh.status_timestamp," +
    "ja.id as ja_id, ja.algo_id, ja.algo_version, ja.algo_name, jap.param_id, jap.param_label, jap.param_type,"+
    "jpv.job_algo_param_id, jpv.value " +
    "FROM jobs j " +
    "LEFT JOIN job_selected_machines jsm ON (j.id = jsm.job_id) " +
    "JOIN job_status_history jsh ON(j.id = jsh.job_id) " +
    "JOIN job_algorithms ja ON (j.id = ja.job_id) " +
    "JOIN job_algo_params jap ON (jap.job_algo_id = ja.id) " +
    "JOIN job_param_values jpv ON (jpv.job_algo_param_id = jap.id) " +
    "ORDER BY j.id, job_statushistory_id, jpv.job_algo_param_id" )
@Synchronize({ "jobs", "job_status_history" })
public class JobView {

    // The key has to be the synthetic concatenation, since no base-table id is unique here. For
    // example, job 7 with status row 12 and parameter row 30 yields "7#12#30". Using the job id
    // alone as the key would make Hibernate fold distinct rows into one instance.
    @Id
    @Column(name = "generated_view_id", updatable = false, nullable = false)
    private String viewId;

    // This is the database id from jobs and repeats across every row of the same job, so it cannot
    // serve as the identifier.
    @Column(name = "id", nullable = false)
    private Long id;

    // The unique flag only describes the jobs table. In this view the value repeats once for each
    // status and parameter row of the job.
    @Column(name = "job_id", unique = true)
    private String jobId;

    @Column(name = "group_id", nullable = true)
    private String groupId = null;

    @Column(name = "project_id", nullable = false)
    private String projectId = null;

    @Column(name = "user_id", nullable = false)
    private String jobOwner = null;

    @Column(name = "auto_machine_selected", nullable = false)
    private Boolean automaticallyMachineSelection = null;

    // This comes from a LEFT JOIN, so it is null when the job has no selected machine. If a job
    // has several selected machines, each of its rows is multiplied by that count.
    @Column(name = "machine_name", nullable = true)
    private String selectedMachine = null;

    @Column(name = "number_of_processes", nullable = false)
    private Integer numberOfProcesses = 1;

    @Column(name = "number_of_processes_by_machine", nullable = false)
    private Integer numberOfProcessesByMachine = 1;

    @Column(name = "submission_time", nullable = false)
    private LocalDateTime submissionTime = null;

    @Column(name = "description", nullable = true, length = 500)
    private String description = null;

    @Column(name = "priority", nullable = false)
    private Integer priority = null;

    @Column(name = "multiple_execution", nullable = false)
    private Boolean multipleExecution = false;

    @Column(name = "job_type", nullable = false)
    @Enumerated(EnumType.STRING)
    private JobSpecificationType jobType = JobSpecificationType.ALGORITHM;

    @Column(name = "number_of_retries", nullable = false)
    private Integer numberOfRetries = 0;

    @Column(name = "execution_machine", nullable = true)
    private String executionMachine = null;

    @Column(name = "end_time", nullable = true)
    private LocalDateTime endTime = null;

    @Column(name = "exit_code", nullable = true)
    private Integer exitCode = null;

    @Column(name = "guilty_node_id", nullable = true)
    private String guiltyNodeId = null;

    @Enumerated(EnumType.STRING)
    @Column(name = "exit_status", nullable = true)
    private ExitStatus exitStatus = null;

    @Column(name = "cpu_time", nullable = true)
    private Double cpuTime = null;

    @Column(name = "wall_clock_time", nullable = true)
    private Integer wallclockTime = null;

    @Column(name = "ram_mem", nullable = true)
    private Double ramMemory = null;

    @Column(name = "flow_id", nullable = true)
    private String flowId = null;

    @Column(name = "flow_version", nullable = true)
    private String flowVersion;

    @Column(name = "flow_name", nullable = true)
    private String flowName;

    @Lob
    @Column(name = "flow_raw", nullable = true)
    private byte[] flowRaw;

    @Column(name = "last_modified_time", nullable = true)
    private LocalDateTime lastModifiedTime = null;

    @Column(name = "is_deleted", nullable = false)
    private boolean isDeleted = false;

    // This is a primitive long, so the column must never be null. The inner join on
    // job_status_history guarantees that, and it also means jobs with no status history produce no
    // rows at all.
    @Column(name = "job_statushistory_id")
    private long jobStatushistoryId;

    @Enumerated(EnumType.STRING)
    @Column(name = "job_status", nullable = false)
    private StatusType jobStatus = null;

    @Column(name = "status_timestamp", nullable = false)
    private LocalDateTime jobStatusTimestamp = null;

    // This is aliased from job_algorithms.id so it does not clash with jobs.id in the select list.
    @Column(name = "ja_id")
    private Long jaId;

    @Column(name = "algo_id", nullable = false)
    private String algorithmId;

    @Column(name = "algo_version", nullable = false)
    private String algorithmVersion;

    @Column(name = "algo_name", nullable = false)
    private String algorithmName;

    @Column(name = "param_id", nullable = false)
    private String parameterId;

    @Column(name = "param_label", nullable = false)
    private String paramLabel;

    @Column(name = "param_type", nullable = false)
    private String paramType;

    // This is the last part of the synthetic key and the last ORDER BY column. Within one job and
    // status entry, rows come sorted by parameter row.
    @Column(name = "job_algo_param_id", nullable = false)
    private Long jobAlgoParamId;

    // The inner joins on algorithms, parameters and values mean a job missing any of these is
    // absent from the view.
    @Column(name = "value", nullable = false, length = 10000)
    private String paramValue;

    public String getViewId() {
        return viewId;
    }

    public Long getId() {
        return id;
    }

    public String getJobId() {
        return jobId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getJobOwner() {
        return jobOwner;
    }

    public Boolean getAutomaticallyMachineSelection() {
        return automaticallyMachineSelection;
    }

    public String getSelectedMachine() {
        return selectedMachine;
    }

    public Integer getNumberOfProcesses() {
        return numberOfProcesses;
    }

    public Integer getNumberOfProcessesByMachine() {
        return numberOfProcessesByMachine;
    }

    public LocalDateTime getSubmissionTime() {
        return submissionTime;
    }

    public String getDescription() {
        return description;
    }

    public Integer getPriority() {
        return priority;
    }

    public Boolean getMultipleExecution() {
        return multipleExecution;
    }

    public JobSpecificationType getJobType() {
        return jobType;
    }

    public Integer getNumberOfRetries() {
        return numberOfRetries;
    }

    public String getExecutionMachine() {
        return executionMachine;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public String getGuiltyNodeId() {
        return guiltyNodeId;
    }

    public ExitStatus getExitStatus() {
        return exitStatus;
    }

    public Double getCpuTime() {
        return cpuTime;
    }

    public Integer getWallclockTime() {
        return wallclockTime;
    }

    public Double getRamMemory() {
        return ramMemory;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getFlowVersion() {
        return flowVersion;
    }

    public String getFlowName() {
        return flowName;
    }

    // This returns the internal array without copying it, so callers that change it alter this
    // entity's state.
    public byte[] getFlowRaw() {
        return flowRaw;
    }

    public LocalDateTime getLastModifiedTime() {
        return lastModifiedTime;
    }

    // The field is isDeleted, but the getter follows the boolean "is" convention, so
    // property-based mapping or serialization sees the name "deleted". Rows flagged as deleted are
    // still returned, because the select does not filter on this column.
    public boolean isDeleted() {
        return isDeleted;
    }

    public long getJobStatushistoryId() {
        return jobStatushistoryId;
    }

    public StatusType getJobStatus() {
        return jobStatus;
    }

    public LocalDateTime getJobStatusTimestamp() {
        return jobStatusTimestamp;
    }

    public Long getJaId() {
        return jaId;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public String getAlgorithmVersion() {
        return algorithmVersion;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public String getParameterId() {
        return parameterId;
    }

    public String getParamLabel() {
        return paramLabel;
    }

    public String getParamType() {
        return paramType;
    }

    public Long getJobAlgoParamId() {
        return jobAlgoParamId;
    }

    public String getParamValue() {
        return paramValue;
    }
}
