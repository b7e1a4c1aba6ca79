/*
 * Maps one row of job_algorithms, tied to its Job and owning its parameters. Adding a parameter
 * through addParameter sets the back-reference, and persisting or removing the algorithm cascades
 * to its parameters. The id comes from public.job_algorithms_seq, one value per insert.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * An algorithm a job runs: the job's only one, or one node of its flow (flowNodeId), with that
 * node's exit code and progress.
 */
@Entity
@Table(name = "job_algorithms")
public class JobAlgorithm implements Serializable {
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "job_algorithms_generator")
  @SequenceGenerator(name = "job_algorithms_generator", sequenceName = "public.job_algorithms_seq",
          allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  /**
   * Owning side of the link to the job; job_id is non-null, so setJob must be called before the
   * row is flushed.
   */
  @ManyToOne
  @JoinColumn(name = "job_id", nullable = false)
  private Job job;

  @Column(name = "algo_id", nullable = false)
  private String algorithmId;

  @Column(name = "algo_version", nullable = false)
  private String algorithmVersion;

  @Column(name = "algo_name", nullable = false)
  private String algorithmName;

  @Column(name = "flow_node_id", nullable = true)
  private Integer flowNodeId;

  @Column(name = "flow_node_exit_code", nullable = true)
  private Integer flowNodeExitCode;

  @Column(name = "flow_node_progress", nullable = true)
  private String flowNodeProgress;

  /**
   * The parameter's jobAlgorithm field owns the foreign key, so a parameter added to this list
   * without setJobAlgorithm is not linked. Every operation cascades, and removing a parameter from
   * the list deletes its row. The list loads with the algorithm, sorted by id; with SUBSELECT, the
   * parameters of all algorithms loaded by one query come in one extra query.
   */
  @OneToMany(mappedBy = "jobAlgorithm", fetch = FetchType.EAGER, cascade = CascadeType.ALL,
          orphanRemoval = true)
  @OrderBy("id")
  @Fetch(FetchMode.SUBSELECT)
  private List<JobAlgorithmParameter> parameters = new ArrayList<>();

  public JobAlgorithm() {
  }

  /**
   * Leaves version and job unset, though both columns are non-null, so both must be set before
   * persisting.
   */
  public JobAlgorithm(String algorithmId, String algorithmName) {
    this.algorithmId = algorithmId;
    this.algorithmName = algorithmName;
  }

  public Long getId() {
    return id;
  }

  public Job getJob() {
    return job;
  }

  public void setJob(Job job) {
    this.job = job;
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

  public Integer getFlowNodeId() {
    return flowNodeId;
  }

  public void setFlowNodeId(Integer flowNodeId) {
    this.flowNodeId = flowNodeId;
  }

  public Integer getFlowNodeExitCode() {
    return flowNodeExitCode;
  }

  public void setFlowNodeExitCode(Integer flowNodeExitCode) {
    this.flowNodeExitCode = flowNodeExitCode;
  }

  public String getFlowNodeProgress() {
    return flowNodeProgress;
  }

  public void setFlowNodeProgress(String flowNodeProgress) {
    this.flowNodeProgress = flowNodeProgress;
  }

  /**
   * Returns the live list, so changes made to it are what Hibernate saves.
   */
  public List<JobAlgorithmParameter> getParameters() {
    return parameters;
  }

  // Sets the owning back-reference before adding, as Job.addAlgorithm does.
  public void addParameter(JobAlgorithmParameter parameter) {
    parameter.setJobAlgorithm(this);
    parameters.add(parameter);
  }
}
