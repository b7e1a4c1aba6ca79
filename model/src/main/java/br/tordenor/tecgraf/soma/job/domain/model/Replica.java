/*
 * Maps one row of the replica table: a numbered line belonging to a multiflow, together with the
 * replica jobs attached to it. Replica jobs are added through addReplicaJob and are saved and
 * removed along with the replica.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * No two replicas of the same multiflow may share a line number; saving a duplicate pair fails at
 * the database.
 */
@Entity
@Table(name = "replica", uniqueConstraints = @UniqueConstraint(
        name = "multiflow_replica_uk",
        columnNames = {"line_number", "multiflow_id"}))
public class Replica implements Serializable {

  // Primitive id, so it reads 0 until Hibernate assigns a value from public.replica_seq, one
  // sequence call per insert.
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "replica_generator")
  @SequenceGenerator(name = "replica_generator", sequenceName = "public.replica_seq",
          allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private long id;

  @Column(name = "line_number", nullable = false)
  private Integer lineNumber = null;

  // Required: a replica cannot be saved without its multiflow set.
  @ManyToOne
  @JoinColumn(name = "multiflow_id", foreignKey = @ForeignKey(
          name = "replica_multiflow_fk"), nullable = false)
  private Multiflow multiflow = null;

  // Eager and subselect-loaded. Cascade ALL saves the replica jobs with the replica, and
  // orphanRemoval deletes any removed from this list.
  @OneToMany(mappedBy = "replica", fetch = FetchType.EAGER, cascade = CascadeType.ALL,
          orphanRemoval = true)
  @Fetch(FetchMode.SUBSELECT)
  private List<ReplicaJob> replicaJobs = new ArrayList<>();

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public Integer getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(Integer lineNumber) {
    this.lineNumber = lineNumber;
  }

  public Multiflow getMultiflow() {
    return multiflow;
  }

  public void setMultiflow(Multiflow multiflow) {
    this.multiflow = multiflow;
  }

  public List<ReplicaJob> getReplicaJobs() {
    return replicaJobs;
  }

  // Sets the back reference before appending, because the replica-job side owns the foreign key
  // (mappedBy replica).
  public void addReplicaJob(ReplicaJob replicaJob) {
    replicaJob.setReplica(this);
    replicaJobs.add(replicaJob);
  }
}
