/*
 * Maps one row of job_algo_params, linked to its JobAlgorithm by job_algo_id. addParameter on the
 * algorithm is what sets that link. Ids come from public.job_algo_params_seq, one value per
 * insert.
 */
package br.tordenor.tecgraf.soma.job.domain.model;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A parameter of a job's algorithm, with its values in job_param_values.
 */
@Entity
@Table(name = "job_algo_params")
public class JobAlgorithmParameter implements Serializable {
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "job_algo_params_generator")
  @SequenceGenerator(name = "job_algo_params_generator", sequenceName = "public.job_algo_params_seq",
          allocationSize = 1)
  @Column(name = "id", updatable = false, nullable = false)
  private Long id;

  /**
   * Required, and owns the foreign key; the entity has a setter for it but no getter.
   */
  @ManyToOne
  @JoinColumn(name = "job_algo_id", nullable = false)
  private JobAlgorithm jobAlgorithm;

  @Column(name = "param_id", nullable = false)
  private String parameterId;

  @Column(name = "param_label", nullable = true)
  private String label;

  @Column(name = "param_type", nullable = true)
  private String type;

  /**
   * The values are not entities: each is a row of job_param_values keyed by job_algo_param_id, up
   * to 10000 characters, and loaded together with the parameter. SUBSELECT loads the values of all
   * parameters fetched by one query in one extra query.
   */
  @ElementCollection(fetch = FetchType.EAGER)
  @CollectionTable(name = "job_param_values", joinColumns = @JoinColumn(name = "job_algo_param_id"))
  @Column(name = "value", length = 10000)
  @Fetch(FetchMode.SUBSELECT)
  private List<String> value = new ArrayList<>();

  public Long getId() {
    return id;
  }

  public void setJobAlgorithm(JobAlgorithm jobAlgorithm) {
    this.jobAlgorithm = jobAlgorithm;
  }

  public String getParameterId() {
    return parameterId;
  }

  public void setParameterId(String parameterId) {
    this.parameterId = parameterId;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public List<String> getValue() {
    return value;
  }

  /**
   * Replaces the list object Hibernate tracks, not just its contents.
   */
  public void setValue(List<String> value) {
    this.value = value;
  }
}
