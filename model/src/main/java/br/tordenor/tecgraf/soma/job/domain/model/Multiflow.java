/*
 * Maps a row of multiflow with its flow, project id, two UTC times and a deleted flag, and holds
 * the list of its replica-file links. Every JPA operation on the multiflow cascades to those
 * links, so persisting a new multiflow also inserts the links added through
 * addMultiflowReplicaFile. The links load in id order. Nothing in the class changes
 * lastModifiedTime or the flag on its own; callers set them through the setters.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * A flow saved in a project to be run once per line of a replica file. Deleting only sets the
 * flag.
 */
@Entity
@Table(name = "multiflow")
public class Multiflow implements Serializable {

  /**
   * Each insert takes its next value from public.multiflow_seq; allocationSize 1 means no block of
   * ids is held in memory ahead of use.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "multiflow_generator")
  @SequenceGenerator(name = "multiflow_generator", sequenceName = "public.multiflow_seq", allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  @Column(name = "name", nullable = false)
  private String name;

  @ManyToOne
  @JoinColumn(name = "flow_id", nullable = false)
  private Flow flow;

  @Column(name = "project_id", nullable = false)
  private String projectId;

  @Column(name = "creation_time", nullable = false)
  private LocalDateTime creationTime = LocalDateTime.now(ZoneOffset.UTC);

  /**
   * Starts equal to creationTime because field initializers run in order; on load, both fields
   * take the row's values instead.
   */
  @Column(name = "last_modified_time", nullable = false)
  private LocalDateTime lastModifiedTime = creationTime;

  @Column(name = "is_deleted", nullable = false)
  private boolean isDeleted = false;

  /**
   * Ids come from a rising sequence, so ordering by id puts the newest link last. Removing a link
   * from this list does not delete its row, as orphanRemoval is not set.
   */
  @OneToMany(mappedBy = "multiflow", cascade = CascadeType.ALL)
  @OrderBy("id")
  private List<MultiflowReplicaFile> multiflowReplicaFiles = new ArrayList<>();

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Flow getFlow() {
    return flow;
  }

  public void setFlow(Flow flow) {
    this.flow = flow;
  }

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public LocalDateTime getCreationTime() {
    return creationTime;
  }

  public LocalDateTime getLastModifiedTime() {
    return lastModifiedTime;
  }

  public void setLastModifiedTime(LocalDateTime lastModifiedTime) {
    this.lastModifiedTime = lastModifiedTime;
  }

  public boolean isDeleted() {
    return isDeleted;
  }

  public void setIsDeleted(boolean isDeleted) {
    this.isDeleted = isDeleted;
  }

  /**
   * Returns the mapped list itself, not a copy, so changes made to it reach the mapping; adding
   * through addMultiflowReplicaFile also sets the link's side.
   */
  public List<MultiflowReplicaFile> getMultiflowReplicaFiles() {
    return multiflowReplicaFiles;
  }

  // The link owns the foreign key, so its back-reference is set before it is added.
  public void addMultiflowReplicaFile(MultiflowReplicaFile multiflowReplicaFile) {
    multiflowReplicaFile.setMultiflow(this);
    multiflowReplicaFiles.add(multiflowReplicaFile);
  }
}
