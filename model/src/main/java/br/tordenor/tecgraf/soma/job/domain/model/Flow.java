/*
 * Maps the flow table. The id comes from a database sequence, and the two Object fields go through
 * JsonObjectConverter into jsonb columns.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

/**
 * The flow a multiflow runs: its name, its definition and its layout, both kept as JSON.
 */
@Entity
@Table(name = "flow")
public class Flow implements Serializable {

  /**
   * Hibernate asks public.flow_seq for a new value on every insert instead of reserving a block.
   * There is no setter, and updatable = false keeps the id out of updates.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "flow_generator")
  @SequenceGenerator(name = "flow_generator", sequenceName = "public.flow_seq", allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  @Column(name = "name", nullable = false)
  private String name;

  /**
   * Holds any object JsonObjectConverter turns into JSON; flowData is required (nullable = false),
   * while layoutData below may be null.
   */
  @Convert(converter = JsonObjectConverter.class)
  @JdbcTypeCode(SqlTypes.JSON)
  @Column(name = "flow_data", nullable = false, columnDefinition = "jsonb")
  private Object flowData;

  @Convert(converter = JsonObjectConverter.class)
  @JdbcTypeCode(SqlTypes.JSON)
  @Column(name = "layout_data", columnDefinition = "jsonb")
  private Object layoutData;

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Object getFlowData() {
    return flowData;
  }

  public void setFlowData(Object flowData) {
    this.flowData = flowData;
  }

  public Object getLayoutData() {
    return layoutData;
  }

  public void setLayoutData(Object layoutData) {
    this.layoutData = layoutData;
  }
}
