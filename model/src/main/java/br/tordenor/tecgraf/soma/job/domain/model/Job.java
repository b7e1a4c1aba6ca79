/*
 * Maps a submitted job to the jobs table, along with its chosen machines, status history,
 * algorithms, dependencies and an optional replica link. The child side owns the foreign key for
 * statusHistory, algorithms and jobDependencies (mappedBy job). So children are added through
 * addStatusHistory, addAlgorithm and addDependency, which set the back reference before appending.
 * Cascade ALL then saves them with the job, and orphanRemoval deletes any taken out of the list.
 * currentStatus has no setter: the database computes it from the newest status-history row each
 * time the job is loaded. setAlgorithmExitCode and setAlgorithmProgress route per-node updates to
 * the matching entry in algorithms.
 */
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
import java.util.Objects;

import org.hibernate.annotations.CollectionId;
import org.hibernate.annotations.CollectionIdJdbcTypeCode;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.JoinFormula;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.hibernate.type.SqlTypes;

/**
 * Declares a database index on group_id, so renaming that column means changing the index
 * definition here too.
 */
@Entity
@Table(name = "jobs",
        indexes = {
                @Index(name = "jobs_group_id_idx", columnList = "group_id")
        }
)
public class Job implements Serializable {
  // Ids come from public.jobs_seq with allocationSize 1, so Hibernate fetches one sequence value
  // per inserted job and the sequence must step by 1. The column cannot be updated once written.
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "jobs_generator")
  @SequenceGenerator(name = "jobs_generator", sequenceName = "public.jobs_seq",
          allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  // Must be unique across jobs; the replicaJob mapping matches replica_job rows against this
  // string column, not against id.
  @Column(name = "job_id", unique = true)
  private String jobId;

  @Column(name = "group_id", nullable = true, columnDefinition = "VARCHAR")
  private String groupId = null;

  // projectId, jobOwner, automaticallyMachineSelection, submissionTime and priority start as null
  // but map to not-null columns, so each must be set before the job is flushed.
  @Column(name = "project_id", nullable = false, columnDefinition = "VARCHAR")
  private String projectId = null;

  @Column(name = "user_id", nullable = false, columnDefinition = "VARCHAR")
  private String jobOwner = null;

  @Column(name = "auto_machine_selected", nullable = false)
  private Boolean automaticallyMachineSelection = null;

  // Stored as an id bag in job_selected_machines: each name gets its own row id from
  // job_selected_machines_seq, so one machine may appear twice and single rows can be deleted. The
  // database removes these rows itself when the job row is deleted, and the collection loads
  // lazily by default.
  @ElementCollection
  @CollectionTable(name = "job_selected_machines", joinColumns = @JoinColumn(
          name = "job_id"))
  @Column(name = "machine_name", columnDefinition = "VARCHAR")
  @OnDelete(action = OnDeleteAction.CASCADE)
  @SequenceGenerator(name = "selected_machine_generator",
          sequenceName = "public.job_selected_machines_seq", allocationSize = 1)
  @CollectionId(
          column = @Column(name = "id"),
          generator = "selected_machine_generator")
  @CollectionIdJdbcTypeCode(SqlTypes.BIGINT)
  private List<String> selectedMachines = new ArrayList<>();

  // numberOfProcesses and numberOfProcessesByMachine default to 1 and numberOfRetries to 0, so a
  // job built without setting them still fills their not-null columns.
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

  // Stored as the constant name, so renaming a constant leaves saved rows unreadable; a new job
  // defaults to ALGORITHM.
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

  // Stored by constant name. When the newest status-history row is FINISHED, currentStatus reports
  // this column instead, so if it is still null then, currentStatus reads as null.
  @Enumerated(EnumType.STRING)
  @Column(name = "exit_status", nullable = true)
  private ExitStatus exitStatus = null;

  @Column(name = "cpu_time", nullable = true)
  private Double cpuTime = null;

  @Column(name = "wall_clock_time", nullable = true)
  private Integer wallclockTime = null;

  @Column(name = "ram_mem", nullable = true)
  private Double ramMemory = null;

  // Loaded eagerly and sorted ascending by timestamp, then id, so after a load the last element is
  // the newest entry. With SUBSELECT, Hibernate loads the histories of all jobs returned by one
  // query in a single extra query that reruns the first query as a subselect.
  @OneToMany(mappedBy = "job", fetch = FetchType.EAGER, cascade = CascadeType.ALL,
          orphanRemoval = true)
  @OrderBy("timestamp, id")
  @Fetch(FetchMode.SUBSELECT)
  private List<JobStatusHistory> statusHistory = new ArrayList<>();

  // The subquery takes this job's newest history row, ordering by status_timestamp and then id,
  // both descending, so id breaks ties. jsh.job_id is compared with the numeric id, not the job_id
  // string. Example: an older row S followed by a newer FINISHED row, with exit_status SUCCESS,
  // gives "SUCCESS". An older FINISHED row followed by a newer row S gives "S". A job with no
  // history rows gives null.
  @Formula(
          "(SELECT CASE WHEN jsh.job_status = 'FINISHED' THEN exit_status ELSE jsh.job_status END FROM job_status_history jsh WHERE jsh.job_id=id ORDER BY jsh.status_timestamp DESC, jsh.id DESC LIMIT 1)")
  private String currentStatus = null;

  @Column(name = "flow_id", nullable = true)
  private String flowId = null;

  @Column(name = "flow_version", nullable = true)
  private String flowVersion;

  @Column(name = "flow_name", nullable = true, columnDefinition = "VARCHAR")
  private String flowName;

  // The getter and setter pass the same array reference, so writing into the array after
  // setFlowRaw changes the entity's state.
  @Column(name = "flow_raw", nullable = true)
  private byte[] flowRaw;

  @Column(name = "last_modified_time", nullable = true)
  private LocalDateTime lastModifiedTime = null;

  // Ordered by id, and eager and subselect-loaded like statusHistory; setAlgorithmExitCode and
  // setAlgorithmProgress search this list in that order.
  @OneToMany(mappedBy = "job", fetch = FetchType.EAGER, cascade = CascadeType.ALL,
          orphanRemoval = true)
  @OrderBy("id")
  @Fetch(FetchMode.SUBSELECT)
  private List<JobAlgorithm> algorithms = new ArrayList<>();


  // setDeleted changes only this flag; the row and its child rows stay in place.
  @Column(name = "is_deleted", nullable = false)
  private boolean isDeleted = false;

  // Lazy, unlike the other child lists, so reading it needs an open persistence context;
  // addDependency builds its entries.
  @OneToMany(mappedBy = "job", fetch = FetchType.LAZY, cascade = CascadeType.ALL,
          orphanRemoval = true)
  @OrderBy("id")
  @Fetch(FetchMode.SUBSELECT)
  private List<JobDependency> jobDependencies = new ArrayList<>();

  // Has no join column of its own: the formula picks the replica_job row whose job_string_id
  // equals this job's job_id, and the reference is null when no such row exists. Because the
  // association is derived, Hibernate writes no column for it.
  @ManyToOne
  @JoinFormula(
          value = "(SELECT rj.job_string_id FROM replica_job rj WHERE rj.job_string_id = job_id)",
          referencedColumnName = "job_string_id")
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

  // Returns the live collection, so adding or removing names through it changes what is persisted.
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

  // Set only when the job is loaded from the database; it stays the same after addStatusHistory
  // until the job is reloaded.
  public String getCurrentStatus() {
    return currentStatus;
  }

  public List<JobStatusHistory> getStatusHistory() {
    return statusHistory;
  }

  // Sets the back reference first, because the child side owns the foreign key and an entry
  // without it would be saved with no job. The entry goes at the end whatever its timestamp, so
  // in-memory order can differ from the @OrderBy order until reload.
  public void addStatusHistory(JobStatusHistory jobStatusHistory) {
    jobStatusHistory.setJob(this);
    statusHistory.add(jobStatusHistory);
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

  // Follows the same back-reference rule as addStatusHistory; cascade ALL saves the algorithm with
  // the job.
  public void addAlgorithm(JobAlgorithm algorithm) {
    algorithm.setJob(this);
    algorithms.add(algorithm);
  }

  public boolean isDeleted() {
    return isDeleted;
  }

  public void setDeleted(boolean deleted) {
    isDeleted = deleted;
  }

  // Updates only the first algorithm whose flowNodeId matches, using Objects.equals, so null
  // matches null. With node ids 1, 2 and 3, a call with 2 sets that entry's exit code and stops. A
  // call with 7 changes nothing and reports no error.
  public void setAlgorithmExitCode(Integer flowNodeId, Integer exitCode) {
    for (JobAlgorithm algorithm : algorithms) {
      if (Objects.equals(algorithm.getFlowNodeId(), flowNodeId)) {
        algorithm.setFlowNodeExitCode(exitCode);
        break;
      }
    }
  }

  // Uses the same first-match lookup as setAlgorithmExitCode, but writes the node's progress text.
  public void setAlgorithmProgress(Integer flowNodeId, String progress) {
    for (JobAlgorithm algorithm : algorithms) {
      if (Objects.equals(algorithm.getFlowNodeId(), flowNodeId)) {
        algorithm.setFlowNodeProgress(progress);
        break;
      }
    }
  }

  public ReplicaJob getReplicaJob() {
    return replicaJob;
  }

  public void setReplicaJob(ReplicaJob replicaJob) {
    this.replicaJob = replicaJob;
  }

  public List<JobDependency> getJobDependencies() {
    return jobDependencies;
  }

  // Wraps the raw dependency text and the depended-on job in a new JobDependency owned by this
  // job. Cascade ALL inserts it when the job is persisted or flushed. Calling it twice with the
  // same arguments adds two entries.
  public void addDependency(String dependencyRaw, Job dependency) {
    JobDependency jobDependency = new JobDependency();
    jobDependency.setJob(this);
    jobDependency.setJobDependencyRaw(dependencyRaw);
    jobDependency.setJobDependency(dependency);
    jobDependencies.add(jobDependency);
  }
}
