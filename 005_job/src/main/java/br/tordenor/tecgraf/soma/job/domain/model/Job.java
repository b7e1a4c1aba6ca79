package br.tordenor.tecgraf.soma.job.domain.model;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.CollectionId;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Type;

/**
 * Persistent job record holding submission data, execution results, the status history and, for
 * flows, the composing algorithms.
 */
@Entity
@Table(name = "jobs")
public class Job {
    /**
     * The surrogate key comes from the sequence public.jobs_seq with allocationSize 1, so each
     * insert takes one value from the database. It cannot be updated once it is written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "jobs_generator")
    @SequenceGenerator(name = "jobs_generator", sequenceName = "public.jobs_seq", allocationSize = 1)
    @Column(name = "id", updatable = false, nullable = false)
    private Long id;

    /**
     * This is the business identifier that JobService looks jobs up by. It must be unique across
     * all rows.
     */
    @Column(name = "job_id", unique = true)
    private String jobId;

    @Column(name = "group_id", nullable = true)
    private String groupId = null;

    /**
     * Several non-null columns start as null, such as project, owner, machine-selection flag,
     * submission time and priority. A builder must set them before the job is persisted, or the
     * insert fails.
     */
    @Column(name = "project_id", nullable = false)
    private String projectId = null;

    @Column(name = "user_id", nullable = false)
    private String jobOwner = null;

    @Column(name = "auto_machine_selected", nullable = false)
    private Boolean automaticallyMachineSelection = null;

    /**
     * Each selected machine is stored as its own row with a sequence-generated id. Because the
     * list carries that id, Hibernate can update single rows instead of rewriting the whole list.
     */
    @ElementCollection
    @CollectionTable(name = "job_selected_machines", joinColumns = @JoinColumn(name = "job_id"))
    @Column(name = "machine_name")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "selected_machine_generator")
    @SequenceGenerator(name = "selected_machine_generator", sequenceName = "public.job_selected_machines_seq",
        allocationSize = 1)
    @CollectionId(columns = { @Column(name = "id") }, generator = "selected_machine_generator",
        type = @Type(type = "long"))
    private List<String> selectedMachines = new ArrayList<>();

    /**
     * Process counts default to 1 and retries to 0, so these non-null columns are already valid on
     * a new Job.
     */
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

    // Informs if the current job can be run in multiple machines. Defaults to false.
    @Column(name = "multiple_execution", nullable = false)
    private Boolean multipleExecution = false;

    // Informs the current job type. Defaults to ALGORITHM.
    @Column(name = "job_type", nullable = false)
    @Enumerated(EnumType.STRING)
    private JobSpecificationType jobType = JobSpecificationType.ALGORITHM;

    @Column(name = "number_of_retries", nullable = false)
    private Integer numberOfRetries = 0;

    // Execution information: machine the job is running on.
    @Column(name = "execution_machine", nullable = true)
    private String executionMachine = null;

    // information acquired when job is finished.
    @Column(name = "end_time", nullable = true)
    private LocalDateTime endTime = null;

    /**
     * The result fields below stay null until a job finishes or reports them.
     */
    @Column(name = "exit_code", nullable = true)
    private Integer exitCode = null;

    @Column(name = "progress", nullable = true)
    private String progress = null;

    @Column(name = "guilty_node_id", nullable = true)
    private String guiltyNodeId = null;

    @Enumerated(EnumType.STRING)
    @Column(name = "exit_status", nullable = true)
    private ExitStatus exitStatus = null;

    @Column(name = "cpu_time", nullable = true)
    private Double cpuTime = null;

    /**
     * The wall clock time is an Integer, while cpu time and RAM are Doubles.
     */
    @Column(name = "wall_clock_time", nullable = true)
    private Integer wallclockTime = null;

    @Column(name = "ram_mem", nullable = true)
    private Double ramMemory = null;

    // Job history
    @OneToMany(mappedBy = "job", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("timestamp, id")
    @Fetch(value = FetchMode.SUBSELECT)
    private List<JobStatusHistory> statusHistory = new ArrayList<>();

    // Information about the flow, when the job is a flow.
    @Column(name = "flow_id", nullable = true)
    private String flowId = null;

    @Column(name = "flow_version", nullable = true)
    private String flowVersion;

    @Column(name = "flow_name", nullable = true)
    private String flowName;

    /**
     * The raw flow is stored as binary bytes. The getter and setter pass the same array reference
     * through.
     */
    @Column(name = "flow_raw", nullable = true)
    @Type(type = "org.hibernate.type.BinaryType")
    private byte[] flowRaw;

    @Column(name = "last_modified_time", nullable = true)
    private LocalDateTime lastModifiedTime = null;

    // Algorithms that compose the flow plus their execution information.
    @OneToMany(mappedBy = "job", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @Fetch(value = FetchMode.SUBSELECT)
    private List<JobAlgorithm> algorithms = new ArrayList<>();

    /**
     * Deletion is a flag rather than a row removal, so deleted jobs still exist in the table.
     */
    @Column(name = "is_deleted", nullable = false)
    private boolean isDeleted = false;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Boolean getAutomaticallyMachineSelection() {
        return automaticallyMachineSelection;
    }

    public void setAutomaticallyMachineSelection(Boolean automaticallyMachineSelection) {
        this.automaticallyMachineSelection = automaticallyMachineSelection;
    }

    public List<String> getSelectedMachines() {
        return selectedMachines;
    }

    public void setSelectedMachines(List<String> selectedMachines) {
        this.selectedMachines = selectedMachines;
    }

    public Integer getNumberOfProcesses() {
        return numberOfProcesses;
    }

    public void setNumberOfProcesses(Integer numberOfProcesses) {
        this.numberOfProcesses = numberOfProcesses;
    }

    public Integer getNumberOfProcessesByMachine() {
        return numberOfProcessesByMachine;
    }

    public void setNumberOfProcessesByMachine(Integer numberOfProcessesByMachine) {
        this.numberOfProcessesByMachine = numberOfProcessesByMachine;
    }

    public LocalDateTime getSubmissionTime() {
        return submissionTime;
    }

    public void setSubmissionTime(LocalDateTime submissionTime) {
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

    public JobSpecificationType getJobType() {
        return this.jobType;
    }

    public void setJobType(JobSpecificationType jobType) {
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

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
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

    public ExitStatus getExitStatus() {
        return exitStatus;
    }

    public void setExitStatus(ExitStatus exitStatus) {
        this.exitStatus = exitStatus;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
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

    /**
     * The returned list is the managed collection itself. New entries should go through
     * addStatusHistory so that the back-reference gets set.
     */
    public List<JobStatusHistory> getStatusHistory() {
        return statusHistory;
    }

    /**
     * Sets the owning side before adding; mappedBy makes JobStatusHistory.job the field that is
     * persisted. Entries are reloaded ordered by timestamp and then id.
     */
    public void addStatusHistory(JobStatusHistory jobStatusHistory) {
        jobStatusHistory.setJob(this);
        this.statusHistory.add(jobStatusHistory);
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

    public byte[] getFlowRaw() {
        return flowRaw;
    }

    public void setFlowRaw(byte[] flowRaw) {
        this.flowRaw = flowRaw;
    }

    public LocalDateTime getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(LocalDateTime lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public List<JobAlgorithm> getAlgorithms() {
        return algorithms;
    }

    /**
     * Same rule as for status history: the algorithm's job link must be set for it to be saved.
     * Cascade ALL with orphanRemoval means removing an algorithm from the list deletes its row.
     */
    public void addAlgorithm(JobAlgorithm algorithm) {
        algorithm.setJob(this);
        algorithms.add(algorithm);
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    /**
     * Only the first algorithm whose flow node id matches is updated. If none matches, nothing
     * changes and no error is raised.
     */
    public void setAlgorithmExitCode(Integer flowNodeId, Integer exitCode) {

        for (JobAlgorithm algorithm : algorithms) {
            if (algorithm.getFlowNodeId() == flowNodeId) {
                algorithm.setFlowNodeExitCode(exitCode);
                break;
            }
        }

    }

    /**
     * As with the exit code, only the first matching algorithm receives the progress value.
     */
    public void setAlgorithmProgress(Integer flowNodeId, String progress) {
        for (JobAlgorithm algorithm : algorithms) {
            if (algorithm.getFlowNodeId() == flowNodeId) {
                algorithm.setFlowNodeProgress(progress);
                break;
            }
        }

    }
}
