package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.annotations.CollectionId;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.JoinFormula;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.hibernate.annotations.Type;

/**
 * Persistent job record. Child collections are saved and deleted through cascades from this
 * entity. The group_id index supports lookups by group.
 */
@Entity
@Table(name = "jobs", indexes = {@Index(name = "jobs_group_id_idx", columnList = "group_id")})
public class Job implements Serializable {

    // allocationSize 1 makes every insert take exactly one value from public.jobs_seq. This keeps
    // ids in step with the sequence when other writers use it too.
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "jobs_generator")
    @SequenceGenerator(name = "jobs_generator", sequenceName = "public.jobs_seq", allocationSize = 1)
    @Column(name = "id", updatable = false, nullable = false)
    private Long id;

    // Unique external identifier, separate from the numeric surrogate id. Replica lookups and
    // dependencies refer to jobs by this string.
    @Column(name = "job_id", unique = true)
    private String jobId;

    @Column(name = "group_id", nullable = true, columnDefinition = "VARCHAR")
    private String groupId = null;

    @Column(name = "project_id", nullable = false, columnDefinition = "VARCHAR")
    private String projectId = null;

    @Column(name = "user_id", nullable = false, columnDefinition = "VARCHAR")
    private String jobOwner = null;

    // Non-null column with no default. It must be set before the first save, like projectId,
    // jobOwner, submissionTime and priority.
    @Column(name = "auto_machine_selected", nullable = false)
    private Boolean automaticallyMachineSelection = null;

    // Machine names live in job_selected_machines, keyed by this job's id. Each row gets its own
    // surrogate id from job_selected_machines_seq, so duplicate machine names are allowed. The
    // database deletes these rows when the job row is deleted.
    @ElementCollection
    @CollectionTable(name = "job_selected_machines", joinColumns = @JoinColumn(name = "job_id"))
    @Column(name = "machine_name", columnDefinition = "VARCHAR")
    @JoinColumn(name = "id")
    @OnDelete(action = OnDeleteAction.CASCADE)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "selected_machine_generator")
    @SequenceGenerator(name = "selected_machine_generator", sequenceName = "public.job_selected_machines_seq", allocationSize = 1)
    @CollectionId(columns = @Column(name = "id"), generator = "selected_machine_generator", type = @Type(type = "long"))
    private List<String> selectedMachines = new ArrayList<>();

    // Both process counts default to 1 and cannot be null in the table. Setting them to null makes
    // the insert fail.
    @Column(name = "number_of_processes", nullable = false)
    private Integer numberOfProcesses = 1;

    @Column(name = "number_of_processes_by_machine", nullable = false)
    private Integer numberOfProcessesByMachine = 1;

    @Column(name = "submission_time", nullable = false)
    private LocalDateTime submissionTime = null;

    @Column(name = "description", nullable = true, columnDefinition = "VARCHAR")
    private String description = null;

    @Column(name = "priority", nullable = false)
    private Integer priority = null;

    @Column(name = "multiple_execution", nullable = false)
    private Boolean multipleExecution = false;

    // Stored as the enum constant's name. Renaming a constant leaves existing rows unreadable.
    @Column(name = "job_type", nullable = false)
    @Enumerated(EnumType.STRING)
    private JobSpecificationType jobType = JobSpecificationType.ALGORITHM;

    @Column(name = "number_of_retries", nullable = false)
    private Integer numberOfRetries = 0;

    @Column(name = "execution_machine", nullable = true, columnDefinition = "VARCHAR")
    private String executionMachine = null;

    @Column(name = "end_time", nullable = true)
    private LocalDateTime endTime = null;

    @Column(name = "exit_code", nullable = true)
    private Integer exitCode = null;

    @Column(name = "progress", nullable = true)
    private String progress = null;

    @Column(name = "guilty_node_id", nullable = true)
    private String guiltyNodeId = null;

    // Stored by name like jobType. It is also compared to the text in the currentStatus formula,
    // which substitutes it for a FINISHED history entry.
    @Enumerated(EnumType.STRING)
    @Column(name = "exit_status", nullable = true)
    private ExitStatus exitStatus = null;

    @Column(name = "cpu_time", nullable = true)
    private Double cpuTime = null;

    @Column(name = "wall_clock_time", nullable = true)
    private Integer wallclockTime = null;

    @Column(name = "ram_mem", nullable = true)
    private Double ramMemory = null;

    // Ordering by timestamp and then id keeps entries with equal timestamps in a stable order.
    // Because of orphanRemoval, removing an entry from this list deletes its row. Eager loading
    // with SUBSELECT fetches the histories of all loaded jobs in one extra query instead of one
    // query per job.
    @OneToMany(mappedBy = "job", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("timestamp, id")
    @Fetch(FetchMode.SUBSELECT)
    private List<JobStatusHistory> statusHistory = new ArrayList<>();

    // Latest history status; a finished job reports its exit status instead
    @Formula("(SELECT CASE WHEN jsh.job_status = 'FINISHED' THEN exit_status ELSE jsh.job_status END FROM job_status_history jsh WHERE jsh.job_id=id ORDER BY jsh.status_timestamp DESC, jsh.id DESC LIMIT 1)")
    private String currentStatus = null;

    @Column(name = "flow_id", nullable = true)
    private String flowId = null;

    @Column(name = "flow_version", nullable = true)
    private String flowVersion;

    @Column(name = "flow_name", nullable = true, columnDefinition = "VARCHAR")
    private String flowName;

    // Raw bytes of the flow, stored as a binary column. The array is kept as given, not copied.
    @Column(name = "flow_raw", nullable = true)
    @Type(type = "org.hibernate.type.BinaryType")
    private byte[] flowRaw;

    @Column(name = "last_modified_time", nullable = true)
    private LocalDateTime lastModifiedTime = null;

    // Lazy, unlike statusHistory. Read it inside a session or after it has been initialized.
    // orphanRemoval deletes algorithms removed from the list.
    @OneToMany(mappedBy = "job", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @Fetch(FetchMode.SUBSELECT)
    private List<JobAlgorithm> algorithms = new ArrayList<>();

    // Flag only. Setting it leaves the row and its child rows in place.
    @Column(name = "is_deleted", nullable = false)
    private boolean isDeleted = false;

    @OneToMany(mappedBy = "job", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @Fetch(FetchMode.SUBSELECT)
    private List<JobDependency> jobDependencies = new ArrayList<>();

    // Links by the string job_id rather than the numeric id: the formula selects the replica_job
    // row whose job_string_id equals this job's job_id. It stays null when no such row exists.
    @ManyToOne
    @JoinFormula(value = "(SELECT rj.job_string_id FROM replica_job rj WHERE rj.job_string_id = job_id)", referencedColumnName = "job_string_id")
    private ReplicaJob replicaJob = null;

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

    // Replaces the whole collection instance. Hibernate then treats the old machine rows as
    // removed and writes the new list in full.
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
        return jobType;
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

    // Read-only value from the formula above. There is no setter because Hibernate would ignore
    // any assigned value on save.
    public String getCurrentStatus() {
        return currentStatus;
    }

    public List<JobStatusHistory> getStatusHistory() {
        return statusHistory;
    }

    // The history side holds the foreign key (mappedBy = "job"). Setting the back-reference before
    // adding is what makes the row persist with its job link.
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

    // Same as addStatusHistory: the algorithm owns the foreign key, so the back-reference must be
    // set for the link to be saved.
    public void addAlgorithm(JobAlgorithm algorithm) {
        algorithm.setJob(this);
        this.algorithms.add(algorithm);
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    // Updates only the first algorithm whose flow node id matches, then stops. With no match,
    // nothing changes. The algorithms list is lazy, so this needs an open session or an already
    // loaded list.
    public void setAlgorithmExitCode(Integer flowNodeId, Integer exitCode) {
        for (JobAlgorithm algorithm : algorithms) {
            if (algorithm.getFlowNodeId() == flowNodeId) {
                algorithm.setFlowNodeExitCode(exitCode);
                break;
            }
        }
    }

    // Same lookup as setAlgorithmExitCode, but it sets the progress of the matching algorithm.
    public void setAlgorithmProgress(Integer flowNodeId, String progress) {
        for (JobAlgorithm algorithm : algorithms) {
            if (algorithm.getFlowNodeId() == flowNodeId) {
                algorithm.setFlowNodeProgress(progress);
                break;
            }
        }
    }

    public ReplicaJob getReplicaJob() {
        return this.replicaJob;
    }

    public void setReplicaJob(ReplicaJob replicaJob) {
        this.replicaJob = replicaJob;
    }

    public List<JobDependency> getJobDependencies() {
        return jobDependencies;
    }

    // Wraps the raw dependency text and the referenced job in a new JobDependency owned by this
    // job. It is saved through the cascade on jobDependencies. Calling it twice with the same
    // arguments adds two entries.
    public void addDependency(String dependencyRaw, Job dependency) {
        JobDependency jobDependency = new JobDependency();
        jobDependency.setJob(this);
        jobDependency.setJobDependencyRaw(dependencyRaw);
        jobDependency.setJobDependency(dependency);
        jobDependencies.add(jobDependency);
    }
}
