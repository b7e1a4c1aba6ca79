/*
 * Maps a row of replica_file, which holds a required path and an optional name; the id is taken
 * from public.replica_file_seq on insert.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * A replica file (the table of parameter values, one line per replica) given by its path.
 */
@Entity
@Table(name = "replica_file")
public class ReplicaFile implements Serializable {

  /**
   * Null until the entity is persisted and the sequence value is assigned.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "replica_file_generator")
  @SequenceGenerator(name = "replica_file_generator", sequenceName = "public.replica_file_seq", allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  /**
   * The column allows null, so callers of getName must handle a missing name; path is the field
   * the table requires.
   */
  @Column(name = "name")
  private String name;

  @Column(name = "path", nullable = false)
  private String path;

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }
}
