/*
 * Maps job_dependencies. Each row belongs to one job and records a dependency both as raw text
 * and, when resolved, as a link to another Job. Ids come from public.job_dependencies_seq, one
 * value per insert.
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
 * A job's dependency: the raw id as the event gave it, and the job it names when that job is
 * known (null otherwise).
 */
@Entity
@Table(name = "job_dependencies")
public class JobDependency implements Serializable {
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "job_dependencies_generator")
  @SequenceGenerator(name = "job_dependencies_generator",
          sequenceName = "public.job_dependencies_seq", allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  @ManyToOne
  @JoinColumn(name = "job_id", nullable = false)
  private Job job;

  /**
   * Declared as VARCHAR with no length. It is required even when jobDependency is set.
   */
  @Column(name = "job_dependency_raw", nullable = false, columnDefinition = "VARCHAR")
  private String jobDependencyRaw;

  /**
   * Nullable, so a dependency on an unknown job is saved with only its raw id; there is a setter
   * but no getter.
   */
  @ManyToOne
  @JoinColumn(name = "job_dependency_id", nullable = true)
  private Job jobDependency;

  public Long getId() {
    return id;
  }

  public Job getJob() {
    return job;
  }

  public void setJob(Job job) {
    this.job = job;
  }

  public String getJobDependencyRaw() {
    return jobDependencyRaw;
  }

  public void setJobDependencyRaw(String jobDependencyRaw) {
    this.jobDependencyRaw = jobDependencyRaw;
  }

  public void setJobDependency(Job jobDependency) {
    this.jobDependency = jobDependency;
  }
}
