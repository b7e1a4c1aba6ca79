/*
 * Maps job_status_history: one entity for each status a job reaches, with its timestamp, linked to
 * the owning Job. The two-argument constructor leaves the job unset, and job_id is non-null, so
 * setJob must come before persisting. Ids come from public.job_status_history_seq.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One status change of a job. job_id holds the numeric jobs.id, as Job's currentStatus formula
 * expects.
 */
@Entity
@Table(name = "job_status_history")
public class JobStatusHistory implements Serializable {
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "job_status_history_generator")
  @SequenceGenerator(name = "job_status_history_generator",
          sequenceName = "public.job_status_history_seq", allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  @ManyToOne
  @JoinColumn(name = "job_id", nullable = false)
  private Job job;

  /**
   * Stored as the name of the StatusType constant, so renaming a constant leaves existing rows
   * unreadable.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "job_status", nullable = false)
  private StatusType status;

  /**
   * LocalDateTime has no zone or offset, so the time is stored exactly as given, in whatever zone
   * the writer used.
   */
  @Column(name = "status_timestamp", nullable = false)
  private LocalDateTime timestamp;

  public JobStatusHistory() {
  }

  public JobStatusHistory(StatusType status, LocalDateTime timestamp) {
    this.status = status;
    this.timestamp = timestamp;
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

  public StatusType getStatus() {
    return status;
  }

  public void setStatus(StatusType status) {
    this.status = status;
  }

  public LocalDateTime getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(LocalDateTime timestamp) {
    this.timestamp = timestamp;
  }
}
