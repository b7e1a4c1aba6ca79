/*
 * A flat row that puts a job's own columns beside one selected machine, one status change, one
 * algorithm and one parameter value, so one job can fill several rows that repeat its columns. The
 * class has only plain getters and setters. It has no @JsonProperty, so the JSON keys come from
 * the getter names, and no equals or hashCode, so two rows with the same values are still
 * different objects. The class-level JsonUndefined filter drops each property whose value it
 * accepts, except eight Integer and Boolean fields marked to be written always. Date-time columns
 * are held as strings, not parsed types.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One row of the job view: a job with one of its selected machines, one status change, one
 * algorithm and one value of one of its parameters. Times are ISO local date-times.
 */
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class JobView {
    /**
     * Apart from selectedMachine, the columns from here down to lastModifiedTime describe the job
     * itself, so they repeat on each row that belongs to the same job.
     */
    private String jobId;
    private String groupId;
    private String projectId;
    private String jobOwner;
    /**
     * ALWAYS keeps this flag in the JSON as null when it is unknown. A String column left null is
     * instead subject to the class-level filter.
     */
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Boolean automaticallyMachineSelection;
    /**
     * A row holds just one selected machine, so a job with several selected machines spreads over
     * several rows.
     */
    private String selectedMachine;
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer numberOfProcesses;
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer numberOfProcessesByMachine;
    /**
     * An ISO local date-time string with no zone or offset. It is written to JSON exactly as set,
     * and its time zone is not recorded in this class.
     */
    private String submissionTime;
    private String description;
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer priority;
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Boolean multipleExecution;
    private String jobType;
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer numberOfRetries;
    /**
     * Unlike selectedMachine, this is not one of the per-row choices named in the class
     * description; it is a column of the job.
     */
    private String executionMachine;
    private String endTime;
    /**
     * Written even when null, so a job without an exit code still shows the key with a null value.
     */
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer exitCode;
    private String guiltyNodeId;
    private String exitStatus;
    /**
     * cpuTime and ramMemory are Doubles without ALWAYS, so an unset value may be dropped by the
     * filter. wallclockTime, an Integer marked ALWAYS, is written as null instead.
     */
    private Double cpuTime;
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Integer wallclockTime;
    private Double ramMemory;
    /**
     * flowId, flowVersion and flowName are independent strings. Nothing in this class links or
     * checks them against each other.
     */
    private String flowId;
    private String flowVersion;
    private String flowName;
    private String lastModifiedTime;
    /**
     * jobStatus and jobStatusTimestamp together form the single status change carried by this row.
     * The timestamp is an ISO local date-time string like the other times.
     */
    private StatusType jobStatus;
    private String jobStatusTimestamp;
    private Long jaId;
    private String algorithmId;
    private String algorithmVersion;
    private String algorithmName;
    /**
     * parameterId, paramLabel and paramType describe the parameter whose single value this row
     * carries in paramValue.
     */
    private String parameterId;
    private String paramLabel;
    private String paramType;
    private Long jobAlgoParamId;
    /**
     * The value is always a String whatever paramType says; nothing here converts it by type.
     */
    private String paramValue;

    /**
     * Jackson takes each JSON key from the getter's name, so renaming a getter renames the key in
     * the response.
     */
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getJobOwner() {
        return jobOwner;
    }

    public void setJobOwner(String jobOwner) {
        this.jobOwner = jobOwner;
    }

    /**
     * A Boolean wrapper read through a get-prefixed getter, so the JSON key is
     * automaticallyMachineSelection and null stays possible.
     */
    public Boolean getAutomaticallyMachineSelection() {
        return automaticallyMachineSelection;
    }

    public void setAutomaticallyMachineSelection(Boolean automaticallyMachineSelection) {
        this.automaticallyMachineSelection = automaticallyMachineSelection;
    }

    public String getSelectedMachine() {
        return selectedMachine;
    }

    public void setSelectedMachine(String selectedMachine) {
        this.selectedMachine = selectedMachine;
    }

    public Integer getNumberOfProcesses() {
        return numberOfProcesses;
    }

    /**
     * Nothing ties numberOfProcesses to numberOfProcessesByMachine or to the selected machines;
     * each is stored as given.
     */
    public void setNumberOfProcesses(Integer numberOfProcesses) {
        this.numberOfProcesses = numberOfProcesses;
    }

    public Integer getNumberOfProcessesByMachine() {
        return numberOfProcessesByMachine;
    }

    public void setNumberOfProcessesByMachine(Integer numberOfProcessesByMachine) {
        this.numberOfProcessesByMachine = numberOfProcessesByMachine;
    }

    public String getSubmissionTime() {
        return submissionTime;
    }

    public void setSubmissionTime(String submissionTime) {
        this.submissionTime = submissionTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Boolean getMultipleExecution() {
        return multipleExecution;
    }

    public void setMultipleExecution(Boolean multipleExecution) {
        this.multipleExecution = multipleExecution;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public Integer getNumberOfRetries() {
        return numberOfRetries;
    }

    public void setNumberOfRetries(Integer numberOfRetries) {
        this.numberOfRetries = numberOfRetries;
    }

    public String getExecutionMachine() {
        return executionMachine;
    }

    public void setExecutionMachine(String executionMachine) {
        this.executionMachine = executionMachine;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public void setExitCode(Integer exitCode) {
        this.exitCode = exitCode;
    }

    public String getGuiltyNodeId() {
        return guiltyNodeId;
    }

    public void setGuiltyNodeId(String guiltyNodeId) {
        this.guiltyNodeId = guiltyNodeId;
    }

    public String getExitStatus() {
        return exitStatus;
    }

    public void setExitStatus(String exitStatus) {
        this.exitStatus = exitStatus;
    }

    public Double getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(Double cpuTime) {
        this.cpuTime = cpuTime;
    }

    public Integer getWallclockTime() {
        return wallclockTime;
    }

    public void setWallclockTime(Integer wallclockTime) {
        this.wallclockTime = wallclockTime;
    }

    public Double getRamMemory() {
        return ramMemory;
    }

    public void setRamMemory(Double ramMemory) {
        this.ramMemory = ramMemory;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowVersion() {
        return flowVersion;
    }

    public void setFlowVersion(String flowVersion) {
        this.flowVersion = flowVersion;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * The status is kept as a StatusType value and is serialized however that type maps to JSON;
     * nothing in this class converts it.
     */
    public StatusType getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(StatusType jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getJobStatusTimestamp() {
        return jobStatusTimestamp;
    }

    public void setJobStatusTimestamp(String jobStatusTimestamp) {
        this.jobStatusTimestamp = jobStatusTimestamp;
    }

    public Long getJaId() {
        return jaId;
    }

    public void setJaId(Long jaId) {
        this.jaId = jaId;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public String getAlgorithmVersion() {
        return algorithmVersion;
    }

    public void setAlgorithmVersion(String algorithmVersion) {
        this.algorithmVersion = algorithmVersion;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public String getParameterId() {
        return parameterId;
    }

    public void setParameterId(String parameterId) {
        this.parameterId = parameterId;
    }

    public String getParamLabel() {
        return paramLabel;
    }

    public void setParamLabel(String paramLabel) {
        this.paramLabel = paramLabel;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public Long getJobAlgoParamId() {
        return jobAlgoParamId;
    }

    public void setJobAlgoParamId(Long jobAlgoParamId) {
        this.jobAlgoParamId = jobAlgoParamId;
    }

    public String getParamValue() {
        return paramValue;
    }

    /**
     * The last column. A new column needs a field and a getter for its JSON key. If it must appear
     * when null, it also needs its own ALWAYS marking.
     */
    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
