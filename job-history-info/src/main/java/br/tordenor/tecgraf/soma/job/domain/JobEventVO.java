/*
 * Events are built by calling setters on a fresh instance and turned into text with toJson, which
 * serializes through the getters with one shared mapper. Because of NON_NULL, a field that was
 * never set is omitted. The setters for timestamp, priority, submission time, CPU time and
 * wallclock time take primitives, so once such a field is set it cannot go back to null, and a
 * zero is still written. The JSON keys follow the order in which the fields are declared, and the
 * WebSocket test's expected frames depend on that order.
 */
package br.tordenor.tecgraf.soma.job.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One job event as sent to WebSocket clients, in JSON. Only the fields an event sets are sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobEventVO {

  /**
   * One mapper serves every instance; an ObjectMapper can be shared across threads once
   * configured, and this one keeps the default configuration.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * CREATE for a newly scheduled job, UPDATE for every later change.
   */
  public enum JobEventType {
    CREATE,
    UPDATE
  }

  private JobEventType type;
  private String state;
  private String jobId;
  private String projectId;
  private String groupId;
  private Long timestamp;
  private String executionMachine;
  /**
   * Stays null until addAlgorithm is first called, so an event without algorithms has no
   * algorithms key at all.
   */
  private List<AlgorithmSpecificationVO> algorithms;
  private String description;
  private Integer priority;
  /**
   * Stored as given, so an empty list is written as [] while a null list is omitted.
   */
  private List<String> selectedMachines;
  private Long submissionTime;
  private Integer exitCode;
  private String exitStatus;
  private Long cpuTime;
  private Long wallclockTime;

  public String toJson() {
    try {
      return MAPPER.writeValueAsString(this);
    } catch (JsonProcessingException e) {
      // Wrapped in an unchecked exception so callers of toJson need no throws clause.
      throw new IllegalStateException(e);
    }
  }

  public JobEventType getType() {
    return type;
  }

  public void setType(JobEventType type) {
    this.type = type;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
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

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * When the event happened, in epoch milliseconds (JSON key "timestamp").
   */
  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getExecutionMachine() {
    return executionMachine;
  }

  public void setExecutionMachine(String executionMachine) {
    this.executionMachine = executionMachine;
  }

  public List<AlgorithmSpecificationVO> getAlgorithms() {
    return algorithms;
  }

  public void addAlgorithm(AlgorithmSpecificationVO algorithm) {
    if (algorithms == null) {
      algorithms = new ArrayList<>();
    }
    algorithms.add(algorithm);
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

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public List<String> getSelectedMachines() {
    return selectedMachines;
  }

  public void setSelectedMachines(List<String> selectedMachines) {
    this.selectedMachines = selectedMachines;
  }

  public Long getSubmissionTime() {
    return submissionTime;
  }

  public void setSubmissionTime(long submissionTime) {
    this.submissionTime = submissionTime;
  }

  public Integer getExitCode() {
    return exitCode;
  }

  /**
   * Takes a boxed Integer, unlike the other numeric setters, so a null exit code can be passed and
   * is then omitted from the JSON.
   */
  public void setExitCode(Integer exitCode) {
    this.exitCode = exitCode;
  }

  public String getExitStatus() {
    return exitStatus;
  }

  public void setExitStatus(String exitStatus) {
    this.exitStatus = exitStatus;
  }

  public Long getCpuTime() {
    return cpuTime;
  }

  public void setCpuTime(long cpuTime) {
    this.cpuTime = cpuTime;
  }

  public Long getWallclockTime() {
    return wallclockTime;
  }

  public void setWallclockTime(long wallclockTime) {
    this.wallclockTime = wallclockTime;
  }
}
