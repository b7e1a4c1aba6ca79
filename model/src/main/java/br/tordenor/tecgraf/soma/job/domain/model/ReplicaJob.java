/*
 * Maps a row of replica_job that ties one job, referred to by its string id rather than by an
 * entity reference, to one Replica. Each row also carries an optional raw dependency text and a
 * version number.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * Links a job, by its string id (job_string_id, which Job's replicaJob join formula reads), to a
 * replica line of a multiflow.
 */
@Entity
@Table(name = "replica_job")
public class ReplicaJob implements Serializable {
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "replica_job_generator")
  @SequenceGenerator(name = "replica_job_generator", sequenceName = "public.replica_job_seq",
          allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  /**
   * Unique, so a second ReplicaJob with the same job id fails on insert. Job's join formula reads
   * this column by name, so renaming it breaks that join.
   */
  @Column(name = "job_string_id", nullable = false, unique = true)
  private String jobId;

  @ManyToOne
  @JoinColumn(name = "replica_id", nullable = false)
  private Replica replica;

  /**
   * Kept as unparsed text; nothing in this class reads its contents.
   */
  @Column(name = "replica_dependency_raw", nullable = true, columnDefinition = "VARCHAR")
  private String replicaDependencyRaw;

  @Column(name = "version", nullable = true)
  private Integer version;

  public Long getId() {
    return id;
  }

  public String getJobId() {
    return jobId;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public Replica getReplica() {
    return replica;
  }

  public void setReplica(Replica replica) {
    this.replica = replica;
  }

  public String getReplicaDependencyRaw() {
    return replicaDependencyRaw;
  }

  public void setReplicaDependencyRaw(String replicaDependencyRaw) {
    this.replicaDependencyRaw = replicaDependencyRaw;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }
}
