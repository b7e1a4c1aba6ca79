/*
 * Maps a row of multiflow_replica_file that ties one multiflow to one replica file, with a
 * parameter mapping of any JSON shape and a deleted flag. The mapping passes through
 * JsonObjectConverter, so it is stored as JSON text and read back as the plain values Jackson
 * builds. The multiflow side can be set by Multiflow.addMultiflowReplicaFile.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

/**
 * Links a multiflow to one of its replica files, with the mapping of the file's columns to the
 * flow's parameters. Only the newest link that is not deleted is the current one.
 */
@Entity
@Table(name = "multiflow_replica_file")
public class MultiflowReplicaFile implements Serializable {

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "multiflow_replica_file_generator")
  @SequenceGenerator(name = "multiflow_replica_file_generator", sequenceName = "public.multiflow_replica_file_seq", allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  @ManyToOne
  @JoinColumn(name = "multiflow_id", nullable = false)
  private Multiflow multiflow;

  @ManyToOne
  @JoinColumn(name = "replica_file_id", nullable = false)
  private ReplicaFile replicaFile;

  /**
   * Declared Object so any JSON shape fits. After a reload, a JSON object comes back as a Map and
   * an array as a List, not as the type that was stored. A null value is written as SQL null.
   */
  @Convert(converter = JsonObjectConverter.class)
  @JdbcTypeCode(SqlTypes.JSON)
  @Column(name = "parameter_mapping", columnDefinition = "jsonb")
  private Object parameterMapping;

  /**
   * A flagged row stays in the table; by the class comment, it then no longer counts as the
   * current link.
   */
  @Column(name = "is_deleted", nullable = false)
  private boolean isDeleted = false;

  public Long getId() {
    return id;
  }

  public Multiflow getMultiflow() {
    return multiflow;
  }

  public void setMultiflow(Multiflow multiflow) {
    this.multiflow = multiflow;
  }

  public ReplicaFile getReplicaFile() {
    return replicaFile;
  }

  public void setReplicaFile(ReplicaFile replicaFile) {
    this.replicaFile = replicaFile;
  }

  public Object getParameterMapping() {
    return parameterMapping;
  }

  public void setParameterMapping(Object parameterMapping) {
    this.parameterMapping = parameterMapping;
  }

  public boolean isDeleted() {
    return isDeleted;
  }

  public void setIsDeleted(boolean isDeleted) {
    this.isDeleted = isDeleted;
  }
}
