/*
 * Describes one entry of the job history, or a group of jobs, as a flat bean of thirty-three
 * properties. Jackson maps these to and from JSON under fixed key names and in a fixed order. Each
 * property has a constant with its JSON key, a field, a fluent method that sets it and returns
 * this, a getter and a setter. The four list properties also have an add method that creates the
 * list on first use. The property order, equals, hashCode and toString each list every property,
 * so a new property has to be added to all four.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A job of the history, or a group of jobs.
 */
@JsonPropertyOrder({
        // Jackson writes JSON keys in the order of this list. A property left off it would be
        // written after these, so each new constant belongs here too.
        Job.JSON_PROPERTY_JOB_ID,
        Job.JSON_PROPERTY_GROUP_ID,
        Job.JSON_PROPERTY_PROJECT_ID,
        Job.JSON_PROPERTY_JOB_OWNER,
        Job.JSON_PROPERTY_AUTOMATICALLY_MACHINE_SELECTION,
        Job.JSON_PROPERTY_SUBMISSION_MACHINES,
        Job.JSON_PROPERTY_NUMBER_OF_PROCESSES,
        Job.JSON_PROPERTY_NUMBER_OF_PROCESSES_BY_MACHINE,
        Job.JSON_PROPERTY_SUBMISSION_TIME,
        Job.JSON_PROPERTY_DESCRIPTION,
        Job.JSON_PROPERTY_PRIORITY,
        Job.JSON_PROPERTY_MULTIPLE_EXECUTION,
        Job.JSON_PROPERTY_JOB_TYPE,
        Job.JSON_PROPERTY_NUMBER_OF_ATTEMPTS,
        Job.JSON_PROPERTY_EXECUTION_MACHINE,
        Job.JSON_PROPERTY_END_TIME,
        Job.JSON_PROPERTY_EXIT_CODE,
        Job.JSON_PROPERTY_GUILTY_NODE_ID,
        Job.JSON_PROPERTY_EXIT_STATUS,
        Job.JSON_PROPERTY_CPU_TIME,
        Job.JSON_PROPERTY_WALLCLOCK_TIME,
        Job.JSON_PROPERTY_RAM_MEMORY,
        Job.JSON_PROPERTY_STATUS_HISTORY,
        Job.JSON_PROPERTY_CURRENT_STATUS,
        Job.JSON_PROPERTY_PROGRESS,
        Job.JSON_PROPERTY_FLOW_ID,
        Job.JSON_PROPERTY_FLOW_VERSION,
        Job.JSON_PROPERTY_FLOW_NAME,
        Job.JSON_PROPERTY_LAST_MODIFIED_TIME,
        Job.JSON_PROPERTY_ALGORITHMS,
        Job.JSON_PROPERTY_IS_GROUP,
        Job.JSON_PROPERTY_REPLICA,
        Job.JSON_PROPERTY_JOB_DEPENDENCIES
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class Job {
    // Each constant is the JSON key for its field. The same constant is used in the field
    // annotation, the getter annotation and the order list, so changing a key's text here changes
    // it in all three.
    public static final String JSON_PROPERTY_JOB_ID = "jobId";
    @JsonProperty(JSON_PROPERTY_JOB_ID)
    private String jobId;

    public static final String JSON_PROPERTY_GROUP_ID = "groupId";
    @JsonProperty(JSON_PROPERTY_GROUP_ID)
    private String groupId;

    public static final String JSON_PROPERTY_PROJECT_ID = "projectId";
    @JsonProperty(JSON_PROPERTY_PROJECT_ID)
    private String projectId;

    public static final String JSON_PROPERTY_JOB_OWNER = "jobOwner";
    @JsonProperty(JSON_PROPERTY_JOB_OWNER)
    private String jobOwner;

    // Most properties pass through the class-level JsonUndefined filter. Every Boolean and Integer
    // field in this class instead carries Include.ALWAYS, so its key is written even when the
    // value is null.
    public static final String JSON_PROPERTY_AUTOMATICALLY_MACHINE_SELECTION = "automaticallyMachineSelection";
    @JsonProperty(JSON_PROPERTY_AUTOMATICALLY_MACHINE_SELECTION)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Boolean automaticallyMachineSelection;

    // Machine names are kept as plain strings in the order given. Duplicates and nulls are stored
    // as they come.
    public static final String JSON_PROPERTY_SUBMISSION_MACHINES = "submissionMachines";
    @JsonProperty(JSON_PROPERTY_SUBMISSION_MACHINES)
    private List<String> submissionMachines;

    // This is a boxed Integer, so null (not set) and 0 are different values. Because of ALWAYS,
    // null is written as "numberOfProcesses": null, and 0 is written as 0.
    public static final String JSON_PROPERTY_NUMBER_OF_PROCESSES = "numberOfProcesses";
    @JsonProperty(JSON_PROPERTY_NUMBER_OF_PROCESSES)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer numberOfProcesses;

    public static final String JSON_PROPERTY_NUMBER_OF_PROCESSES_BY_MACHINE = "numberOfProcessesByMachine";
    @JsonProperty(JSON_PROPERTY_NUMBER_OF_PROCESSES_BY_MACHINE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer numberOfProcessesByMachine;

    // The time is kept as a String, so this class neither parses it nor checks its format. equals
    // compares the text exactly.
    public static final String JSON_PROPERTY_SUBMISSION_TIME = "submissionTime";
    @JsonProperty(JSON_PROPERTY_SUBMISSION_TIME)
    private String submissionTime;

    public static final String JSON_PROPERTY_DESCRIPTION = "description";
    @JsonProperty(JSON_PROPERTY_DESCRIPTION)
    private String description;

    public static final String JSON_PROPERTY_PRIORITY = "priority";
    @JsonProperty(JSON_PROPERTY_PRIORITY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer priority;

    public static final String JSON_PROPERTY_MULTIPLE_EXECUTION = "multipleExecution";
    @JsonProperty(JSON_PROPERTY_MULTIPLE_EXECUTION)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Boolean multipleExecution;

    public static final String JSON_PROPERTY_JOB_TYPE = "jobType";
    @JsonProperty(JSON_PROPERTY_JOB_TYPE)
    private String jobType;

    public static final String JSON_PROPERTY_NUMBER_OF_ATTEMPTS = "numberOfAttempts";
    @JsonProperty(JSON_PROPERTY_NUMBER_OF_ATTEMPTS)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer numberOfAttempts;

    public static final String JSON_PROPERTY_EXECUTION_MACHINE = "executionMachine";
    @JsonProperty(JSON_PROPERTY_EXECUTION_MACHINE)
    private String executionMachine;

    public static final String JSON_PROPERTY_END_TIME = "endTime";
    @JsonProperty(JSON_PROPERTY_END_TIME)
    private String endTime;

    public static final String JSON_PROPERTY_EXIT_CODE = "exitCode";
    @JsonProperty(JSON_PROPERTY_EXIT_CODE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer exitCode;

    public static final String JSON_PROPERTY_GUILTY_NODE_ID = "guiltyNodeId";
    @JsonProperty(JSON_PROPERTY_GUILTY_NODE_ID)
    private String guiltyNodeId;

    public static final String JSON_PROPERTY_EXIT_STATUS = "exitStatus";
    @JsonProperty(JSON_PROPERTY_EXIT_STATUS)
    private String exitStatus;

    // This is a Double without ALWAYS, so unlike the Integer wall-clock time it goes through the
    // class-level filter. Whether it is written depends on that filter.
    public static final String JSON_PROPERTY_CPU_TIME = "cpuTime";
    @JsonProperty(JSON_PROPERTY_CPU_TIME)
    private Double cpuTime;

    public static final String JSON_PROPERTY_WALLCLOCK_TIME = "wallclockTime";
    @JsonProperty(JSON_PROPERTY_WALLCLOCK_TIME)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer wallclockTime;

    public static final String JSON_PROPERTY_RAM_MEMORY = "ramMemory";
    @JsonProperty(JSON_PROPERTY_RAM_MEMORY)
    private Double ramMemory;

    // The elements are model objects. @Valid on the getter makes Bean Validation check each
    // element as well as the list.
    public static final String JSON_PROPERTY_STATUS_HISTORY = "statusHistory";
    @JsonProperty(JSON_PROPERTY_STATUS_HISTORY)
    private List<StatusChangeHistory> statusHistory;

    // This value is set on its own. Nothing in this class copies exitStatus or the last status
    // change into it, so any agreement among them is up to the code that fills the bean.
    public static final String JSON_PROPERTY_CURRENT_STATUS = "currentStatus";
    @JsonProperty(JSON_PROPERTY_CURRENT_STATUS)
    private String currentStatus;

    public static final String JSON_PROPERTY_PROGRESS = "progress";
    @JsonProperty(JSON_PROPERTY_PROGRESS)
    private String progress;

    public static final String JSON_PROPERTY_FLOW_ID = "flowId";
    @JsonProperty(JSON_PROPERTY_FLOW_ID)
    private String flowId;

    public static final String JSON_PROPERTY_FLOW_VERSION = "flowVersion";
    @JsonProperty(JSON_PROPERTY_FLOW_VERSION)
    private String flowVersion;

    public static final String JSON_PROPERTY_FLOW_NAME = "flowName";
    @JsonProperty(JSON_PROPERTY_FLOW_NAME)
    private String flowName;

    public static final String JSON_PROPERTY_LAST_MODIFIED_TIME = "lastModifiedTime";
    @JsonProperty(JSON_PROPERTY_LAST_MODIFIED_TIME)
    private String lastModifiedTime;

    public static final String JSON_PROPERTY_ALGORITHMS = "algorithms";
    @JsonProperty(JSON_PROPERTY_ALGORITHMS)
    private List<Algorithm> algorithms;

    // As a Boolean wrapper, null, true and false are three distinct states. With ALWAYS, null is
    // written as null rather than dropped.
    public static final String JSON_PROPERTY_IS_GROUP = "isGroup";
    @JsonProperty(JSON_PROPERTY_IS_GROUP)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Boolean isGroup;

    // A single nested object held by reference. equals and hashCode delegate to the Replica's own
    // equals and hashCode.
    public static final String JSON_PROPERTY_REPLICA = "replica";
    @JsonProperty(JSON_PROPERTY_REPLICA)
    private Replica replica;

    // Job ids as strings, stored exactly as given, with no lookup or check against other jobs.
    public static final String JSON_PROPERTY_JOB_DEPENDENCIES = "jobDependencies";
    @JsonProperty(JSON_PROPERTY_JOB_DEPENDENCIES)
    private List<String> jobDependencies;

    // Fluent form of setJobId: sets the field and returns this, so calls chain, as in new
    // Job().jobId("a").priority(3).
    public Job jobId(String jobId) {
        this.jobId = jobId;
        return this;
    }

    /**
     * The job id.
     *
     * @return jobId
     */
    @ApiModelProperty(value = "The job id.")
    @JsonProperty(JSON_PROPERTY_JOB_ID)
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public Job groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * The group id.
     *
     * @return groupId
     */
    @ApiModelProperty(value = "The group id.")
    @JsonProperty(JSON_PROPERTY_GROUP_ID)
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Job projectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    /**
     * The project id.
     *
     * @return projectId
     */
    @ApiModelProperty(value = "The project id.")
    @JsonProperty(JSON_PROPERTY_PROJECT_ID)
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Job jobOwner(String jobOwner) {
        this.jobOwner = jobOwner;
        return this;
    }

    /**
     * The user who submitted the job.
     *
     * @return jobOwner
     */
    @ApiModelProperty(value = "The user who submitted the job.")
    @JsonProperty(JSON_PROPERTY_JOB_OWNER)
    public String getJobOwner() {
        return jobOwner;
    }

    public void setJobOwner(String jobOwner) {
        this.jobOwner = jobOwner;
    }

    public Job automaticallyMachineSelection(Boolean automaticallyMachineSelection) {
        this.automaticallyMachineSelection = automaticallyMachineSelection;
        return this;
    }

    /**
     * Whether the machine was chosen automatically.
     *
     * @return automaticallyMachineSelection
     */
    @ApiModelProperty(value = "Whether the machine was chosen automatically.")
    @JsonProperty(JSON_PROPERTY_AUTOMATICALLY_MACHINE_SELECTION)
    public Boolean getAutomaticallyMachineSelection() {
        return automaticallyMachineSelection;
    }

    public void setAutomaticallyMachineSelection(Boolean automaticallyMachineSelection) {
        this.automaticallyMachineSelection = automaticallyMachineSelection;
    }

    public Job submissionMachines(List<String> submissionMachines) {
        this.submissionMachines = submissionMachines;
        return this;
    }

    // When the list is null, this creates it first. Later calls append to the list already held,
    // which may be one passed to submissionMachines or the setter, so that caller's list grows
    // too; an unmodifiable list makes add throw.
    public Job addSubmissionMachinesItem(String submissionMachinesItem) {
        if (this.submissionMachines == null) {
            this.submissionMachines = new ArrayList<>();
        }
        this.submissionMachines.add(submissionMachinesItem);
        return this;
    }

    /**
     * The machines chosen at submission.
     *
     * @return submissionMachines
     */
    @ApiModelProperty(value = "The machines chosen at submission.")
    @JsonProperty(JSON_PROPERTY_SUBMISSION_MACHINES)
    public List<String> getSubmissionMachines() {
        // Returns the live list, not a copy, so edits through it change this job and its hash
        // code.
        return submissionMachines;
    }

    public void setSubmissionMachines(List<String> submissionMachines) {
        this.submissionMachines = submissionMachines;
    }

    public Job numberOfProcesses(Integer numberOfProcesses) {
        this.numberOfProcesses = numberOfProcesses;
        return this;
    }

    /**
     * The number of processes.
     *
     * @return numberOfProcesses
     */
    @ApiModelProperty(value = "The number of processes.")
    @JsonProperty(JSON_PROPERTY_NUMBER_OF_PROCESSES)
    public Integer getNumberOfProcesses() {
        return numberOfProcesses;
    }

    public void setNumberOfProcesses(Integer numberOfProcesses) {
        this.numberOfProcesses = numberOfProcesses;
    }

    public Job numberOfProcessesByMachine(Integer numberOfProcessesByMachine) {
        this.numberOfProcessesByMachine = numberOfProcessesByMachine;
        return this;
    }

    /**
     * The number of processes by machine.
     *
     * @return numberOfProcessesByMachine
     */
    @ApiModelProperty(value = "The number of processes by machine.")
    @JsonProperty(JSON_PROPERTY_NUMBER_OF_PROCESSES_BY_MACHINE)
    public Integer getNumberOfProcessesByMachine() {
        return numberOfProcessesByMachine;
    }

    public void setNumberOfProcessesByMachine(Integer numberOfProcessesByMachine) {
        this.numberOfProcessesByMachine = numberOfProcessesByMachine;
    }

    public Job submissionTime(String submissionTime) {
        this.submissionTime = submissionTime;
        return this;
    }

    /**
     * When the job was submitted.
     *
     * @return submissionTime
     */
    @ApiModelProperty(value = "When the job was submitted.")
    @JsonProperty(JSON_PROPERTY_SUBMISSION_TIME)
    public String getSubmissionTime() {
        return submissionTime;
    }

    public void setSubmissionTime(String submissionTime) {
        this.submissionTime = submissionTime;
    }

    public Job description(String description) {
        this.description = description;
        return this;
    }

    /**
     * The job description.
     *
     * @return description
     */
    @ApiModelProperty(value = "The job description.")
    @JsonProperty(JSON_PROPERTY_DESCRIPTION)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // Any Integer is stored, including negative values and null. No range is checked here.
    public Job priority(Integer priority) {
        this.priority = priority;
        return this;
    }

    /**
     * The job priority.
     *
     * @return priority
     */
    @ApiModelProperty(value = "The job priority.")
    @JsonProperty(JSON_PROPERTY_PRIORITY)
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Job multipleExecution(Boolean multipleExecution) {
        this.multipleExecution = multipleExecution;
        return this;
    }

    /**
     * Whether the job is a multiple execution.
     *
     * @return multipleExecution
     */
    @ApiModelProperty(value = "Whether the job is a multiple execution.")
    @JsonProperty(JSON_PROPERTY_MULTIPLE_EXECUTION)
    public Boolean getMultipleExecution() {
        return multipleExecution;
    }

    public void setMultipleExecution(Boolean multipleExecution) {
        this.multipleExecution = multipleExecution;
    }

    // The string is stored as given. This class does not limit it to the two values the getter's
    // doc names.
    public Job jobType(String jobType) {
        this.jobType = jobType;
        return this;
    }

    /**
     * ALGORITHM or FLOW.
     *
     * @return jobType
     */
    @ApiModelProperty(value = "ALGORITHM or FLOW.")
    @JsonProperty(JSON_PROPERTY_JOB_TYPE)
    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public Job numberOfAttempts(Integer numberOfAttempts) {
        this.numberOfAttempts = numberOfAttempts;
        return this;
    }

    /**
     * The number of attempts.
     *
     * @return numberOfAttempts
     */
    @ApiModelProperty(value = "The number of attempts.")
    @JsonProperty(JSON_PROPERTY_NUMBER_OF_ATTEMPTS)
    public Integer getNumberOfAttempts() {
        return numberOfAttempts;
    }

    public void setNumberOfAttempts(Integer numberOfAttempts) {
        this.numberOfAttempts = numberOfAttempts;
    }

    public Job executionMachine(String executionMachine) {
        this.executionMachine = executionMachine;
        return this;
    }

    /**
     * The machine the job ran on.
     *
     * @return executionMachine
     */
    @ApiModelProperty(value = "The machine the job ran on.")
    @JsonProperty(JSON_PROPERTY_EXECUTION_MACHINE)
    public String getExecutionMachine() {
        return executionMachine;
    }

    public void setExecutionMachine(String executionMachine) {
        this.executionMachine = executionMachine;
    }

    public Job endTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * When the job ended.
     *
     * @return endTime
     */
    @ApiModelProperty(value = "When the job ended.")
    @JsonProperty(JSON_PROPERTY_END_TIME)
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    // Because of ALWAYS, a job whose exit code is unset gives "exitCode": null, which a reader can
    // tell apart from an exit code of 0.
    public Job exitCode(Integer exitCode) {
        this.exitCode = exitCode;
        return this;
    }

    /**
     * The exit code.
     *
     * @return exitCode
     */
    @ApiModelProperty(value = "The exit code.")
    @JsonProperty(JSON_PROPERTY_EXIT_CODE)
    public Integer getExitCode() {
        return exitCode;
    }

    public void setExitCode(Integer exitCode) {
        this.exitCode = exitCode;
    }

    public Job guiltyNodeId(String guiltyNodeId) {
        this.guiltyNodeId = guiltyNodeId;
        return this;
    }

    /**
     * The flow node that failed.
     *
     * @return guiltyNodeId
     */
    @ApiModelProperty(value = "The flow node that failed.")
    @JsonProperty(JSON_PROPERTY_GUILTY_NODE_ID)
    public String getGuiltyNodeId() {
        return guiltyNodeId;
    }

    public void setGuiltyNodeId(String guiltyNodeId) {
        this.guiltyNodeId = guiltyNodeId;
    }

    public Job exitStatus(String exitStatus) {
        this.exitStatus = exitStatus;
        return this;
    }

    /**
     * The exit status.
     *
     * @return exitStatus
     */
    @ApiModelProperty(value = "The exit status.")
    @JsonProperty(JSON_PROPERTY_EXIT_STATUS)
    public String getExitStatus() {
        return exitStatus;
    }

    public void setExitStatus(String exitStatus) {
        this.exitStatus = exitStatus;
    }

    public Job cpuTime(Double cpuTime) {
        this.cpuTime = cpuTime;
        return this;
    }

    /**
     * The CPU time.
     *
     * @return cpuTime
     */
    @ApiModelProperty(value = "The CPU time.")
    @JsonProperty(JSON_PROPERTY_CPU_TIME)
    public Double getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(Double cpuTime) {
        this.cpuTime = cpuTime;
    }

    // Stored as a whole number, while cpuTime is a Double. This class fixes no unit for either.
    public Job wallclockTime(Integer wallclockTime) {
        this.wallclockTime = wallclockTime;
        return this;
    }

    /**
     * The wall-clock time.
     *
     * @return wallclockTime
     */
    @ApiModelProperty(value = "The wall-clock time.")
    @JsonProperty(JSON_PROPERTY_WALLCLOCK_TIME)
    public Integer getWallclockTime() {
        return wallclockTime;
    }

    public void setWallclockTime(Integer wallclockTime) {
        this.wallclockTime = wallclockTime;
    }

    public Job ramMemory(Double ramMemory) {
        this.ramMemory = ramMemory;
        return this;
    }

    /**
     * The RAM used.
     *
     * @return ramMemory
     */
    @ApiModelProperty(value = "The RAM used.")
    @JsonProperty(JSON_PROPERTY_RAM_MEMORY)
    public Double getRamMemory() {
        return ramMemory;
    }

    public void setRamMemory(Double ramMemory) {
        this.ramMemory = ramMemory;
    }

    public Job statusHistory(List<StatusChangeHistory> statusHistory) {
        this.statusHistory = statusHistory;
        return this;
    }

    // Appends at the end and never sorts, so the oldest-first order stated on the getter holds
    // only if items are added in time order.
    public Job addStatusHistoryItem(StatusChangeHistory statusHistoryItem) {
        if (this.statusHistory == null) {
            this.statusHistory = new ArrayList<>();
        }
        this.statusHistory.add(statusHistoryItem);
        return this;
    }

    /**
     * The status changes, oldest first.
     *
     * @return statusHistory
     */
    @Valid
    @ApiModelProperty(value = "The status changes, oldest first.")
    @JsonProperty(JSON_PROPERTY_STATUS_HISTORY)
    public List<StatusChangeHistory> getStatusHistory() {
        return statusHistory;
    }

    public void setStatusHistory(List<StatusChangeHistory> statusHistory) {
        this.statusHistory = statusHistory;
    }

    public Job currentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
        return this;
    }

    /**
     * The latest status; the exit status once finished.
     *
     * @return currentStatus
     */
    @ApiModelProperty(value = "The latest status; the exit status once finished.")
    @JsonProperty(JSON_PROPERTY_CURRENT_STATUS)
    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public Job progress(String progress) {
        this.progress = progress;
        return this;
    }

    /**
     * The job progress.
     *
     * @return progress
     */
    @ApiModelProperty(value = "The job progress.")
    @JsonProperty(JSON_PROPERTY_PROGRESS)
    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public Job flowId(String flowId) {
        this.flowId = flowId;
        return this;
    }

    /**
     * The flow id.
     *
     * @return flowId
     */
    @ApiModelProperty(value = "The flow id.")
    @JsonProperty(JSON_PROPERTY_FLOW_ID)
    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public Job flowVersion(String flowVersion) {
        this.flowVersion = flowVersion;
        return this;
    }

    /**
     * The flow version.
     *
     * @return flowVersion
     */
    @ApiModelProperty(value = "The flow version.")
    @JsonProperty(JSON_PROPERTY_FLOW_VERSION)
    public String getFlowVersion() {
        return flowVersion;
    }

    public void setFlowVersion(String flowVersion) {
        this.flowVersion = flowVersion;
    }

    public Job flowName(String flowName) {
        this.flowName = flowName;
        return this;
    }

    /**
     * The flow name.
     *
     * @return flowName
     */
    @ApiModelProperty(value = "The flow name.")
    @JsonProperty(JSON_PROPERTY_FLOW_NAME)
    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public Job lastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
        return this;
    }

    /**
     * When the job last changed.
     *
     * @return lastModifiedTime
     */
    @ApiModelProperty(value = "When the job last changed.")
    @JsonProperty(JSON_PROPERTY_LAST_MODIFIED_TIME)
    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public Job algorithms(List<Algorithm> algorithms) {
        this.algorithms = algorithms;
        return this;
    }

    // Same lazy creation as the other add methods: the first call on a null list makes an
    // ArrayList, and later calls append to whatever list is held.
    public Job addAlgorithmsItem(Algorithm algorithmsItem) {
        if (this.algorithms == null) {
            this.algorithms = new ArrayList<>();
        }
        this.algorithms.add(algorithmsItem);
        return this;
    }

    /**
     * The algorithms run.
     *
     * @return algorithms
     */
    @Valid
    @ApiModelProperty(value = "The algorithms run.")
    @JsonProperty(JSON_PROPERTY_ALGORITHMS)
    public List<Algorithm> getAlgorithms() {
        // @Valid makes Bean Validation cascade into each Algorithm in the list.
        return algorithms;
    }

    public void setAlgorithms(List<Algorithm> algorithms) {
        this.algorithms = algorithms;
    }

    // Takes a Boolean, so isGroup(null) puts the flag back into the unset state instead of false.
    public Job isGroup(Boolean isGroup) {
        this.isGroup = isGroup;
        return this;
    }

    /**
     * Whether this entry stands for a group of jobs.
     *
     * @return isGroup
     */
    @ApiModelProperty(value = "Whether this entry stands for a group of jobs.")
    @JsonProperty(JSON_PROPERTY_IS_GROUP)
    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    // Stores the given Replica itself, so later changes to that object show through this job.
    public Job replica(Replica replica) {
        this.replica = replica;
        return this;
    }

    /**
     * The multiflow replica the job runs, if any.
     *
     * @return replica
     */
    @Valid
    @ApiModelProperty(value = "The multiflow replica the job runs, if any.")
    @JsonProperty(JSON_PROPERTY_REPLICA)
    public Replica getReplica() {
        return replica;
    }

    public void setReplica(Replica replica) {
        this.replica = replica;
    }

    public Job jobDependencies(List<String> jobDependencies) {
        this.jobDependencies = jobDependencies;
        return this;
    }

    // Adds the id even if it is already present. Adding "j1" twice leaves two entries, and equals
    // then compares both.
    public Job addJobDependenciesItem(String jobDependenciesItem) {
        if (this.jobDependencies == null) {
            this.jobDependencies = new ArrayList<>();
        }
        this.jobDependencies.add(jobDependenciesItem);
        return this;
    }

    /**
     * The jobs this job depends on, as given.
     *
     * @return jobDependencies
     */
    @ApiModelProperty(value = "The jobs this job depends on, as given.")
    @JsonProperty(JSON_PROPERTY_JOB_DEPENDENCIES)
    public List<String> getJobDependencies() {
        return jobDependencies;
    }

    public void setJobDependencies(List<String> jobDependencies) {
        this.jobDependencies = jobDependencies;
    }

    // Compares all thirty-three properties, so two entries with the same jobId but different
    // progress are not equal. Code that wants identity by id has to compare jobId directly.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Because the test compares exact classes, a subclass instance never equals a Job, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Job other = (Job) o;
        // Objects.equals handles null on either side and stops at the first mismatch. The Double
        // fields use Double.equals, so NaN equals NaN, while 0.0 and -0.0 differ.
        return Objects.equals(this.jobId, other.jobId) &&
                Objects.equals(this.groupId, other.groupId) &&
                Objects.equals(this.projectId, other.projectId) &&
                Objects.equals(this.jobOwner, other.jobOwner) &&
                Objects.equals(this.automaticallyMachineSelection, other.automaticallyMachineSelection) &&
                Objects.equals(this.submissionMachines, other.submissionMachines) &&
                Objects.equals(this.numberOfProcesses, other.numberOfProcesses) &&
                Objects.equals(this.numberOfProcessesByMachine, other.numberOfProcessesByMachine) &&
                Objects.equals(this.submissionTime, other.submissionTime) &&
                Objects.equals(this.description, other.description) &&
                Objects.equals(this.priority, other.priority) &&
                Objects.equals(this.multipleExecution, other.multipleExecution) &&
                Objects.equals(this.jobType, other.jobType) &&
                Objects.equals(this.numberOfAttempts, other.numberOfAttempts) &&
                Objects.equals(this.executionMachine, other.executionMachine) &&
                Objects.equals(this.endTime, other.endTime) &&
                Objects.equals(this.exitCode, other.exitCode) &&
                Objects.equals(this.guiltyNodeId, other.guiltyNodeId) &&
                Objects.equals(this.exitStatus, other.exitStatus) &&
                Objects.equals(this.cpuTime, other.cpuTime) &&
                Objects.equals(this.wallclockTime, other.wallclockTime) &&
                Objects.equals(this.ramMemory, other.ramMemory) &&
                Objects.equals(this.statusHistory, other.statusHistory) &&
                Objects.equals(this.currentStatus, other.currentStatus) &&
                Objects.equals(this.progress, other.progress) &&
                Objects.equals(this.flowId, other.flowId) &&
                Objects.equals(this.flowVersion, other.flowVersion) &&
                Objects.equals(this.flowName, other.flowName) &&
                Objects.equals(this.lastModifiedTime, other.lastModifiedTime) &&
                Objects.equals(this.algorithms, other.algorithms) &&
                Objects.equals(this.isGroup, other.isGroup) &&
                Objects.equals(this.replica, other.replica) &&
                Objects.equals(this.jobDependencies, other.jobDependencies);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirty-three fields as equals, so equal jobs hash equal. Lists hash by
        // content, so a job changed after it was put in a HashSet or used as a HashMap key may no
        // longer be found there.
        return Objects.hash(jobId, groupId, projectId, jobOwner, automaticallyMachineSelection, submissionMachines, numberOfProcesses, numberOfProcessesByMachine, submissionTime, description, priority, multipleExecution, jobType, numberOfAttempts, executionMachine, endTime, exitCode, guiltyNodeId, exitStatus, cpuTime, wallclockTime, ramMemory, statusHistory, currentStatus, progress, flowId, flowVersion, flowName, lastModifiedTime, algorithms, isGroup, replica, jobDependencies);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each property goes on its own line as "name: value", and every value passes through
        // toIndentedString so nested text lines up.
        sb.append("class Job {\n");
        sb.append("    jobId: ").append(toIndentedString(jobId)).append("\n");
        sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
        sb.append("    projectId: ").append(toIndentedString(projectId)).append("\n");
        sb.append("    jobOwner: ").append(toIndentedString(jobOwner)).append("\n");
        sb.append("    automaticallyMachineSelection: ").append(toIndentedString(automaticallyMachineSelection)).append("\n");
        sb.append("    submissionMachines: ").append(toIndentedString(submissionMachines)).append("\n");
        sb.append("    numberOfProcesses: ").append(toIndentedString(numberOfProcesses)).append("\n");
        sb.append("    numberOfProcessesByMachine: ").append(toIndentedString(numberOfProcessesByMachine)).append("\n");
        sb.append("    submissionTime: ").append(toIndentedString(submissionTime)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    priority: ").append(toIndentedString(priority)).append("\n");
        sb.append("    multipleExecution: ").append(toIndentedString(multipleExecution)).append("\n");
        sb.append("    jobType: ").append(toIndentedString(jobType)).append("\n");
        sb.append("    numberOfAttempts: ").append(toIndentedString(numberOfAttempts)).append("\n");
        sb.append("    executionMachine: ").append(toIndentedString(executionMachine)).append("\n");
        sb.append("    endTime: ").append(toIndentedString(endTime)).append("\n");
        sb.append("    exitCode: ").append(toIndentedString(exitCode)).append("\n");
        sb.append("    guiltyNodeId: ").append(toIndentedString(guiltyNodeId)).append("\n");
        sb.append("    exitStatus: ").append(toIndentedString(exitStatus)).append("\n");
        sb.append("    cpuTime: ").append(toIndentedString(cpuTime)).append("\n");
        sb.append("    wallclockTime: ").append(toIndentedString(wallclockTime)).append("\n");
        sb.append("    ramMemory: ").append(toIndentedString(ramMemory)).append("\n");
        // A list prints through its own toString. Line breaks inside the elements get the extra
        // indent, so a nested status change's lines sit under this key.
        sb.append("    statusHistory: ").append(toIndentedString(statusHistory)).append("\n");
        sb.append("    currentStatus: ").append(toIndentedString(currentStatus)).append("\n");
        sb.append("    progress: ").append(toIndentedString(progress)).append("\n");
        sb.append("    flowId: ").append(toIndentedString(flowId)).append("\n");
        sb.append("    flowVersion: ").append(toIndentedString(flowVersion)).append("\n");
        sb.append("    flowName: ").append(toIndentedString(flowName)).append("\n");
        sb.append("    lastModifiedTime: ").append(toIndentedString(lastModifiedTime)).append("\n");
        sb.append("    algorithms: ").append(toIndentedString(algorithms)).append("\n");
        sb.append("    isGroup: ").append(toIndentedString(isGroup)).append("\n");
        sb.append("    replica: ").append(toIndentedString(replica)).append("\n");
        sb.append("    jobDependencies: ").append(toIndentedString(jobDependencies)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null value prints as the text null, so an unset field still shows its key.
        if (o == null) {
            return "null";
        }
        // Puts four spaces after every line break, so "class X {\n    a: 1\n}" becomes "class X
        // {\n        a: 1\n    }", one level deeper.
        return o.toString().replace("\n", "\n    ");
    }
}
